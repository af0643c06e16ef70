/*
 * Base for the app's fragments. onCreate builds a ServerDataManager for the host_url string with
 * no progress dialog and no network listener. onCreateView then runs initView and initData in that
 * order and returns contentView.
 */
package com.lornera.chenjunwuliudriver.view.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lornera.chenjunwuliudriver.R;
import com.lornera.elementlib.model.ServerDataManager;

/**
 * Fragment 基类：onCreateView 里依次调用 initView()、initData()，返回子类创建的 contentView。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * A subclass sets this in initView or initData. onCreateView returns it unchanged, so if it
     * stays null the fragment has no view.
     */
    protected View contentView;
    protected ServerDataManager serverDataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverDataManager = new ServerDataManager(getActivity(), getString(R.string.host_url), null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView runs first, so initData can already use the views and the contentView that
        // initView created.
        initView(inflater, container);
        initData(inflater);
        return contentView;
    }

    protected abstract void initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initData(LayoutInflater inflater);

    /**
     * 页面切换到当前时要做的事，由子类实现
     */
    public abstract void doWhenActive();

    public void showToastShort(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }
}
