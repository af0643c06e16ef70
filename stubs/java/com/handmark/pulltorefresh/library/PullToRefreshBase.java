/*
 * Stand-in for Android-PullToRefresh's PullToRefreshBase (not served by any registry): a vertical
 * container holding a header label and the refreshable view. A downward drag of more than 60dp
 * while the view is at its top (or setRefreshing) enters the refreshing state, shows the header and
 * calls the refresh listener; onRefreshComplete hides it again. Mode.DISABLED turns the pull off.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final TextView header;
    private final int pullDistance;
    private CharSequence lastUpdatedLabel;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean pulled;
    private float startY;
    private OnRefreshListener<T> onRefreshListener;

    private final ILoadingLayout loadingLayout = new ILoadingLayout() {
        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
            updateHeader();
        }
    };

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        pullDistance = (int) (60 * density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when a pull down would start a refresh (the view is scrolled to its top). */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return loadingLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Enters the refreshing state and calls the refresh listener (ignored while refreshing). */
    public void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        updateHeader();
        header.setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    private void updateHeader() {
        header.setText(lastUpdatedLabel == null ? "正在刷新..." : "正在刷新...\n最后更新: " + lastUpdatedLabel);
    }

    /** Watches every gesture (a child cannot hide it); once a pull has started a refresh, the rest of the gesture is consumed here. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            pulled = false;
            startY = ev.getY();
        } else if (pulled) {
            return true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mode != Mode.DISABLED && !refreshing) {
            if (!isReadyForPull()) {
                startY = ev.getY();
            } else if (ev.getY() - startY > pullDistance) {
                pulled = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                setRefreshing(true);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
