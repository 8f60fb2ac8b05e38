/*
 * Checks that the account's phone can receive an SMS code before the user goes on to bind a phone.
 * getCode posts the account's user name as the phone number. On success it stores the code the
 * server returns and starts a 60-second countdown that keeps the resend button disabled. submit
 * compares the trimmed input with that stored code and opens BindPhoneActivity on a match. user is
 * loaded in getData, and getCode reads it later.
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
import com.symeza.lihan.bean.User;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.db.dao.actual.UserDao;
import com.symeza.lihan.db.dao.actual.UserDaoImpl;
import com.symeza.lihan.ui.BaseActivity;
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

@ContentView(R.layout.activity_phone)
public class PhoneActivity extends BaseActivity {

    @ViewInject(R.id.iv_left)
    private ImageView mIvLeft;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.tv_phone_tip)
    private TextView mTvPhoneTip;

    @ViewInject(R.id.et_code)
    private EditText mEtCode;

    @ViewInject(R.id.bt_getcode)
    private Button mBtGetCode;

    @ViewInject(R.id.btn_submit)
    private Button mBtSubmit;

    /**
     * Countdown that blocks resending; it is started only after a successful send and cancelled in
     * onDestroy.
     */
    private Timer timer;
    private UserDao userDao;
    private User user;
    private String userId;
    private HttpUtils httpUtils;
    /**
     * The code from the server's reply; it stays null until a send succeeds, so any submit before
     * that is rejected.
     */
    private String verifyCode;

    @Override
    protected void injectView() {
        ViewUtils.inject(this);
    }

    @Override
    protected void getData() {
        mTvTitle.setText(getResources().getString(R.string.bind_phone));
        userId = SettingUtils.getSharedPreferences(CTX, Constant.USER_ID, "");
        userDao = new UserDaoImpl(CTX);
        // Lasts 60,000 ms and ticks every 100 ms; the label shows whole seconds, so 59,900 ms left
        // reads as 59.
        timer = new Timer(60000, 100);
        httpUtils = new HttpUtils();
        // user.user serves as the phone number, both in the tip text and in the getCode request.
        user = userDao.queryObject("id", userId);
        mTvPhoneTip.setText("请输入" + user.user + "收到的验证码");
        mIvRight.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        mIvLeft.setOnClickListener(this);
        mBtGetCode.setOnClickListener(this);
        mBtSubmit.setOnClickListener(this);
    }

    @Override
    protected void onKeyEv(View v) {
        // Dispatches the three clicks registered in setListener by view id.
        switch (v.getId()){
            case R.id.bt_getcode:
                getCode();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.iv_left:
                finish();
                break;
        }
    }

    private void submit() {
        // The input is trimmed both here and in the comparison, so blank input counts as empty and
        // stray spaces do not cause a mismatch.
        if(TextUtils.isEmpty(mEtCode.getText().toString().trim())){
            showInfo("请输入验证码");
        }else {
            // A null verifyCode means no code has been sent yet, and that case shows the same
            // error as a wrong code.
            if(verifyCode == null || !verifyCode.equals(mEtCode.getText().toString().trim())){
                showInfo("验证码输入错误");
            }else {
                // This activity is not finished, so going back from BindPhoneActivity returns
                // here.
                startActivity(new Intent(CTX, BindPhoneActivity.class));
            }
        }
    }

    private void getCode() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", user.user);
        String url = "http://www.app-vendor.example/index.php?s=/Reg/jsoncode";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException ex, String msg) {
                setNetworkMethod(CTX);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                JSONObject jsonObj = JSONObject.parseObject(result);
                // The timer starts only when the server reports status 0, so a failed request
                // leaves the button clickable.
                if(jsonObj.getIntValue("status") == 0) {
                    showInfo("短信已发送");
                    timer.start();
                    verifyCode = jsonObj.getString("data");
                }else {
                    // On a non-zero status the server's text is shown from the message field.
                    showInfo(jsonObj.getString("message"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops ticks from changing the button after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Declared as an inner class so its callbacks can reach mBtGetCode.
     */
    class Timer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtGetCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
            // The button is disabled again on every tick, and onFinish is the only place that
            // enables it.
            mBtGetCode.setClickable(false);
        }

        @Override
        public void onFinish() {
            mBtGetCode.setText("重新发送");
            mBtGetCode.setClickable(true);
        }
    }
}
