/*
 * Base activity that fixes the startup order: onCreate sets CTX, then calls injectView, getData
 * and setListener in turn, so a subclass must bind its views in injectView before getData uses
 * them. Clicks on any view that uses this activity as its listener are routed to onKeyEv. The
 * class also provides toasts, a lazily built loading dialog, a prompt that opens wireless
 * settings, and sharing through ShareTools.
 */
package com.symeza.lihan.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.symeza.lihan.R;
import com.symeza.lihan.utils.ShareTools;

/**
 * activity 基类: injectView, getData, setListener in turn; clicks go to onKeyEv.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context CTX;
    /**
     * Holds the simple name of the concrete subclass, not of BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CTX = this;
        injectView();
        getData();
        setListener();
    }

    /** 设置布局并注入控件 */
    protected abstract void injectView();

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
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // The dialog is built on first use and then reused for every later show.
        if (loading == null) {
            loading = new Dialog(this, R.style.loadingDialog);
            loading.setContentView(R.layout.dialog_loading);
        }
        loading.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loading != null && loading.isShowing()) loading.dismiss();
    }

    /** 网络不可用时提示打开设置 */
    public void setNetworkMethod(final Context context) {
        // The positive button opens the system wireless settings from the given context; the
        // negative button only closes the dialog.
        new AlertDialog.Builder(context).setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** 分享应用 */
    protected void share() {
        // The app name is used as both the share text and the share title.
        String name = getString(R.string.app_name);
        startShare(name, name, "http://www.sutra-app.example/down.html");
    }

    /** 打开分享 */
    public void startShare(String text, String title, String url) {
        ShareTools share = new ShareTools(this);
        share.setShareContent(text, title, url);
        share.openShareEdit();
    }
}
