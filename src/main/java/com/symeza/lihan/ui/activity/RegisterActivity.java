/*
 * Registers a new account by phone number. getCode checks the number against
 * Constant.PATTERN_PHONE and asks the server to send an SMS code; on success it starts a 60-second
 * TimeCount that locks the get-code button and shows the seconds left. submit checks the phone,
 * the code and a 6 to 16 character password. It then posts the phone, the lowercased MD5 password
 * and the code as typed, and the server decides whether the code matches. On status 0 it opens
 * LoginActivity after one second. The right title-bar text and the login button both open
 * LoginActivity, and onDestroy cancels the countdown.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.R;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.LogUtil;
import com.symeza.lihan.utils.MD5Generate;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView mIvLeft;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.tv_right)
    private TextView mTvRight;
    @ViewInject(R.id.et_phones_numbers)
    private EditText mEtPhonesNumbers;
    @ViewInject(R.id.et_phones_code)
    private EditText mEtPhonesCode;
    @ViewInject(R.id.et_password)
    private EditText mEtPassword;
    @ViewInject(R.id.bt_getcode)
    private Button mBtGetCode;
    @ViewInject(R.id.bt_register)
    private Button mBtRegister;
    @ViewInject(R.id.bt_login)
    private Button mBtLogin;

    /**
     * Set from the "data" field of a successful code response.
     */
    private String verifyCode;// 验证码
    private HttpUtils httpUtils;
    /**
     * Built once in getData and restarted after each successful code request. onDestroy cancels
     * it.
     */
    private TimeCount time;// 计时器


    @Override
    protected void injectView() {
        ViewUtils.inject(this);
    }

    @Override
    protected void getData() {
        mTvTitle.setText(getResources().getString(R.string.register));
        mIvRight.setVisibility(View.GONE);
        // The right title-bar text doubles as a login link. Its listener is set here, not in
        // setListener, and onKeyEv handles it under R.id.tv_right.
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(getResources().getString(R.string.login));
        mTvRight.setOnClickListener(this);
        // 60000 ms in total with a tick every 1000 ms, so the button label counts down about once
        // a second for one minute.
        time = new TimeCount(60000, 1000);
        httpUtils = new HttpUtils();
    }

    @Override
    protected void setListener() {
        mBtGetCode.setOnClickListener(this);
        mBtRegister.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
    }

    @Override
    protected void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.bt_getcode:
                getCode();
                break;
            case R.id.bt_register:
                submit();
                break;
            case R.id.bt_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            default:
                break;
        }
    }

    // 获取验证码
    private void getCode() {
        // Both the empty check and the pattern match use the trimmed phone text.
        if (TextUtils.isEmpty(mEtPhonesNumbers.getText().toString().trim())) {
            showInfo("请输入手机号");
        } else if (!Constant.PATTERN_PHONE.matcher(mEtPhonesNumbers.getText().toString().trim()).matches()) {
            showInfo("请输入正确手机号");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", mEtPhonesNumbers.getText().toString().trim());
            // No loading indicator is shown for this request, so the failure path only calls
            // setNetworkMethod.
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/index.php?s=/Reg/jsoncode", params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException ex, String msg) {

                    setNetworkMethod(CTX);
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    String result = info.result;
                    LogUtil.d(TAG, "code:" + result);
                    JSONObject jsonObj = JSONObject.parseObject(result);
                    // The countdown starts only after status 0. If the request fails or the status
                    // is non-zero, the get-code button stays clickable.
                    if (jsonObj.getIntValue("status") == 0) {
                        showInfo("短信已发送");
                        time.start();
                        verifyCode = jsonObj.getString("data");
                    } else {
                        // This endpoint's error text is read from "message", while the register
                        // reply is read from "msg".
                        showInfo(jsonObj.getString("message"));
                    }
                }
            });
        }
    }

    // 注册提交
    private void submit() {
        if (TextUtils.isEmpty(mEtPhonesNumbers.getText().toString().trim())) {
            showInfo("请输入手机号");
        } else if (!Constant.PATTERN_PHONE.matcher(mEtPhonesNumbers.getText().toString().trim()).matches()) {
            showInfo("手机号格式不对");
        } else if (TextUtils.isEmpty(mEtPhonesCode.getText().toString().trim())) {
            showInfo("请输入验证码");
        } else if (TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
            showInfo("请输入密码");
        } else if (mEtPassword.getText().toString().trim().length() < 6 || mEtPassword.getText().toString().trim().length() > 16) {
            showInfo("请输入6~16位的密码");
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("phone", mEtPhonesNumbers.getText().toString().trim());
            params.addBodyParameter("pwd", MD5Generate.getMD5Pass(mEtPassword.getText().toString().trim()).toLowerCase());
            // The code is sent as typed, and nothing here compares it with verifyCode.
            params.addBodyParameter("code", mEtPhonesCode.getText().toString().trim());
            showLoading();
            // Locks the register button while the request is in flight so repeat taps send no
            // duplicates. Both callbacks unlock it.
            mBtRegister.setClickable(false);
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/index.php?s=/Reg/regjson", params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException ex, String msg) {
                    hideLoading();
                    setNetworkMethod(CTX);
                    mBtRegister.setClickable(true);
                }

                @Override
                public void onSuccess(ResponseInfo<String> info) {
                    hideLoading();
                    mBtRegister.setClickable(true);
                    String result = info.result;
                    JSONObject jsonObj = JSONObject.parseObject(result);
                    if (jsonObj.getIntValue("status") == 0) {
                        showInfo("注册成功，请登录");
                        // java.util.Timer runs its task on its own thread after 1000 ms.
                        // Cancelling inside run ends that timer after its one run.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                timer.cancel();
                                startActivity(new Intent(CTX, LoginActivity.class));
                                finish();
                            }
                        }, 1000);
                    } else {
                        showInfo(jsonObj.getString("msg"));
                    }
                }

            });
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so onTick and onFinish no longer touch mBtGetCode once the
        // activity is gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * CountDownTimer subclass that drives the get-code button's locked state and label.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // When the minute is up, the button is relabelled for a resend and unlocked.
            mBtGetCode.setText("重新发送");
            mBtGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows whole seconds left, using integer
            // division. For example, 45600 ms / 1000 shows 45.
            mBtGetCode.setClickable(false);
            mBtGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

}
