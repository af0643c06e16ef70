/*
 * A Gallery that turns each fling into one arrow-key press, so it moves by a single item. It also
 * takes over a drag from its children once the drag is clearly horizontal.
 */
package com.lornera.chenjunwuliudriver.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

/**
 * 每次滑动只翻一页的 Gallery
 */
public class SlideOnePageGallery extends Gallery {
    /**
     * Copy of the latest ACTION_DOWN, kept so it can be replayed to onTouchEvent once a drag is
     * judged horizontal.
     */
    private MotionEvent down;

    public SlideOnePageGallery(Context context) {
        super(context);
    }

    public SlideOnePageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 手指向右滑看上一页，向左滑看下一页
        int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
        // Gallery's own key handling moves the selection one position; because super.onFling is
        // never called, the normal multi-item fling scroll does not happen.
        onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 横向拖动超过触摸阈值且大于纵向时由 Gallery 接管，竖向仍交给卡片滚动
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            down = MotionEvent.obtain(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && down != null) {
            float dx = Math.abs(ev.getX() - down.getX());
            if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - down.getY())) {
                // Replaying the saved down first gives the Gallery's gesture handling a start
                // point before the move; returning true then routes later events of this gesture
                // to the Gallery instead of the child.
                onTouchEvent(down);
                onTouchEvent(ev);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
