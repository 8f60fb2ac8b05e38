/*
 * Base fragment that, on each onCreateView, inflates the layout id returned by loadView and then
 * runs injectView, getData and setListener in turn, with clicks routed to onKeyEv. startShare
 * forwards to the hosting activity, which must be a BaseActivity for the cast to succeed.
 */
package com.symeza.lihan.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * fragment 基类: loadView, injectView, getData, setListener in turn; clicks go to onKeyEv.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context CTX;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadView(), container, false);
        injectView(view);
        // CTX is assigned after injectView, so injectView sees the value from any earlier view
        // creation, while getData and setListener see the current activity.
        CTX = getActivity();
        getData();
        setListener();
        return view;
    }

    /** 布局id */
    protected abstract int loadView();

    /** 注入控件 */
    protected abstract void injectView(View view);

    /** 加载数据 */
    protected abstract void getData();

    /** 设置监听 */
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        onKeyEv(v);
    }

    /** 处理点击 */
    protected void onKeyEv(View v) {
    }

    public void showInfo(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 打开分享 */
    public void startShare(String text, String title, String url) {
        ((BaseActivity) getActivity()).startShare(text, title, url);
    }
}
