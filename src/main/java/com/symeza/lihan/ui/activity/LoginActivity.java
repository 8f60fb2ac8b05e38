/*
 * Login screen that first validates the phone number and password on the device. It then posts the
 * phone and a lowercase MD5 of the password to the login URL. On status 0 it saves the returned
 * user to the local database and opens PersonCenterActivity; any other status shows the server's
 * msg, and a request failure offers the network settings prompt. While the request runs, the
 * loading dialog is shown and the login button is unclickable, and both callbacks restore them.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.R;
import com.symeza.lihan.UrlConstant;
import com.symeza.lihan.bean.User;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.db.dao.actual.UserDao;
import com.symeza.lihan.db.dao.actual.UserDaoImpl;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.MD5Generate;
import com.symeza.lihan.utils.SettingUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView mIvLeft;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.et_password)
    private EditText mEtPassword;
    @ViewInject(R.id.btn_login)
    private Button mBtnLogin;
    @ViewInject(R.id.tv_register)
    private TextView mTvRegister;

    private HttpUtils httpUtils;

    @Override
    protected void injectView() {
        ViewUtils.inject(this);
    }

    @Override
    protected void getData() {
        // The title is set here because BaseActivity runs injectView first, so the views are
        // already bound.
        mTvTitle.setText(getResources().getString(R.string.login));
        mIvRight.setVisibility(View.GONE);
        // One HttpUtils instance serves every login attempt on this screen.
        httpUtils = new HttpUtils();
    }

    @Override
    protected void setListener() {
        mIvLeft.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
    }

    @Override
    protected void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    // 登录提交
    private void login() {
        // Both inputs are trimmed, so surrounding spaces neither fail the checks nor reach the
        // server.
        String phone = mEtPhone.getText().toString().trim();
        String pwd = mEtPassword.getText().toString().trim();
        // The checks run in order and stop at the first failure, so only one message appears; for
        // example, an invalid phone number together with an empty password reports only the phone.
        if (TextUtils.isEmpty(phone)) {
            showInfo("请输入手机号");
        } else if (!Constant.PATTERN_PHONE.matcher(phone).matches()) {
            showInfo("手机号格式不对");
        } else if (TextUtils.isEmpty(pwd)) {
            showInfo("请输入密码");
        } else if (pwd.length() < 6 || pwd.length() > 16) {
            showInfo("请输入6~16位的密码");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", phone);
            // Only the hash is sent, as lowercase text; the plain password never leaves the
            // device.
            params.addBodyParameter("pwd", MD5Generate.getMD5Pass(pwd).toLowerCase());
            showLoading();
            // Blocks repeated taps until one of the callbacks makes the button clickable again.
            mBtnLogin.setClickable(false);
            httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.LOGIN_URL, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException ex, String msg) {
                    hideLoading();
                    mBtnLogin.setClickable(true);
                    setNetworkMethod(CTX);
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    hideLoading();
                    mBtnLogin.setClickable(true);
                    JSONObject jsonObj = JSONObject.parseObject(info.result);
                    // Status 0 means success, and in that case data carries the User.
                    if (jsonObj.getIntValue("status") == 0) {
                        saveUser(jsonObj.getObject("data", User.class));
                        startActivity(new Intent(CTX, PersonCenterActivity.class));
                        // The login screen is finished, so pressing back in the personal center
                        // does not return to it.
                        finish();
                    } else {
                        showInfo(jsonObj.getString("msg"));
                    }
                }
            });
        }
    }

    // 保存用户到本地, 已有该id则更新
    private void saveUser(User user) {
        UserDao userDao = new UserDaoImpl(CTX);
        // Looks the user up by the server id column, not by the local _id key.
        User old = userDao.queryObject("id", String.valueOf(user.id));
        if (old == null) {
            userDao.insert(user);
        } else {
            // Copies the local key onto the fresh object so that the update rewrites the existing
            // row instead of missing it.
            user._id = old._id;
            userDao.update(user);
        }
        // Stores the logged-in user's server id in settings under Constant.USER_ID.
        SettingUtils.setEditor(CTX, Constant.USER_ID, String.valueOf(user.id));
    }
}
