/*
 * Binds a phone number to the logged-in user in two steps: request an SMS code, then submit phone,
 * code and user id. Both steps validate the phone against Constant.PATTERN_PHONE and post to the
 * same endpoint, told apart by their parameters. A 60-second CountDownTimer disables the code
 * button after each request. On a successful submit the user is told to log in again, and
 * LoginActivity opens one second later.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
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

@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;
	@ViewInject(R.id.et_code)
	private EditText mEtCode;
	@ViewInject(R.id.bt_getcode)
	private Button mBtnGetCode;
	@ViewInject(R.id.btn_submit)
	private Button mBtnSubmit;
	/**
	 * Created once in getData and restarted by each code request; onDestroy cancels it.
	 */
	private Timer timer;
	private String userId;
	private HttpUtils httpUtils;
	/**
	 * Holds the "data" field returned by a successful code request.
	 */
	protected String verifyCode;

	@Override
	protected void injectView() {
		ViewUtils.inject(this);
		mTvTitle.setText(getResources().getString(R.string.bind_phone));
	}

	@Override
	protected void getData() {
		httpUtils = new HttpUtils();
		// Runs 60000 ms and ticks every 1000 ms, so the button shows a seconds countdown for one
		// minute.
		timer = new Timer(60000, 1000);
		userId = SettingUtils.getSharedPreferences(CTX, Constant.USER_ID, "");
		mIvRight.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		mIvLeft.setOnClickListener(this);
		mBtnGetCode.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.bt_getcode:
			getCode();
			break;
		case R.id.btn_submit:
			submit();
			break;

		default:
			break;
		}
	}

	private void submit() {
		if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
			showInfo("手机号不能为空");
		} else if (!Constant.PATTERN_PHONE.matcher(mEtPhone.getText().toString().trim()).matches()) {
			showInfo("请输入正确的手机号");
		} else if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
			showInfo("验证码不能为空");
		} else {
			// Sending uid and code together with the phone is what makes this a bind request
			// rather than a code request.
			RequestParams params = new RequestParams();
			params.addBodyParameter("uid", userId);
			params.addBodyParameter("phone", mEtPhone.getText().toString().trim());
			params.addBodyParameter("code", mEtCode.getText().toString().trim());
			showLoading();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-site.example/index.php?s=/Reg/jsoncode",
					params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException ex, String msg) {
					hideLoading();
					setNetworkMethod(CTX);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoading();
					String result = responseInfo.result;
					JSONObject jsonObj = JSONObject.parseObject(result);
					if (jsonObj.getIntValue("status") == 0) {
						showInfo("修改成功，请重新登录");
						// The delay lets the success message show before LoginActivity opens; this
						// screen is not finished here.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								startActivity(new Intent(CTX, LoginActivity.class));
							}
						}, 1000);
					} else {
						showInfo(jsonObj.getString("message"));
					}
				}
			});
		}
	}

	private void getCode() {
		if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
			showInfo("手机号不能为空");
		} else if (!Constant.PATTERN_PHONE.matcher(mEtPhone.getText().toString().trim()).matches()) {
			showInfo("请输入正确的手机号");
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("phone", mEtPhone.getText().toString().trim());
			// The countdown starts before the request is sent, so the button is locked for a
			// minute even if the request fails.
			timer.start();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-site.example/index.php?s=/Reg/jsoncode",
					params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException ex, String msg) {
					setNetworkMethod(CTX);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					JSONObject jsonObj = JSONObject.parseObject(result);
					if (jsonObj.getIntValue("status") == 0) {
						showInfo("短信已发送");
						// Errors on this endpoint are read from the "message" key.
						verifyCode = jsonObj.getString("data");
					} else {
						showInfo(jsonObj.getString("message"));
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks so the timer does not update the button after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Locks the code button while counting down and unlocks it with a resend label when finished.
	 */
	class Timer extends CountDownTimer {

		public Timer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 59400 ms left shows as "59秒后重新发送".
			mBtnGetCode.setText(millisUntilFinished / 1000 + "秒后重新发送");
			mBtnGetCode.setClickable(false);
		}

		@Override
		public void onFinish() {
			mBtnGetCode.setText("重新发送");
			mBtnGetCode.setClickable(true);
		}
	}

}
