/*
 * Base for the app's screens. onCreate sets TAG to the subclass name, creates a FinalBitmap and a
 * ServerDataManager whose progress callbacks open and close this activity's dialog, then calls
 * initView followed by initData. Subclasses must call setContentView in initView, because the
 * title-bar helpers find their views in the inflated layout. The back key goes through back(),
 * which subclasses can override, unless doExit turns on the double-press exit.
 */
package com.lornera.chenjunwuliudriver.view.activity.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.elementlib.control.listener.ProgressDialogListener;
import com.lornera.elementlib.model.ServerDataManager;

import net.tsz.afinal.FinalBitmap;

/**
 * 普通界面的基类：onCreate 里依次调用 initView()、initData()；标题栏（include_title）、提示、进度框的公共方法。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected String TAG;
    /**
     * 为 true 时按返回键需要在 2 秒内按两次才退出
     */
    protected boolean doExit = false;
    protected FinalBitmap finalBitmap;
    protected ServerDataManager serverDataManager;
    private ProgressDialog progressDialog;
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        finalBitmap = FinalBitmap.create(this);
        // The listener routes the server manager's show and dismiss calls to this activity's
        // single progress dialog.
        serverDataManager = new ServerDataManager(this, getString(R.string.host_url), new ProgressDialogListener() {
            @Override
            public void show(String message) {
                showProgressDialog(message);
            }

            @Override
            public void dismiss() {
                dismissProgressDialog();
            }
        }, null);
        // initView runs first so that views exist before initData reads them; swapping the calls
        // would make $ and the title helpers find null.
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void showBackBtn() {
        View backBtn = findViewById(R.id.common_title_btn_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.common_title_tv_title)).setText(title);
    }

    /**
     * 标题栏右侧文字按钮，文字为空或没有监听时隐藏
     */
    public void showRightTv(String text, View.OnClickListener listener) {
        View rightBtn = findViewById(R.id.common_title_btn_right);
        if (text == null || text.length() == 0 || listener == null) {
            rightBtn.setVisibility(View.GONE);
            rightBtn.setOnClickListener(null);
            return;
        }
        ((TextView) findViewById(R.id.common_title_tv_right)).setText(text);
        rightBtn.setOnClickListener(listener);
        rightBtn.setVisibility(View.VISIBLE);
    }

    public void showToastShort(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    public void showProgressDialog(String message) {
        // One dialog is reused for all calls; a later message only replaces the text of the one
        // already shown.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (doExit) {
            // Example: the first press always shows the hint, because exitTime starts at 0, and
            // sets exitTime. A second press 1500 ms later is within 2000 ms and finishes; a press
            // at 2500 ms shows the hint again and restarts the window.
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToastShort("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            back();
        }
    }
}
