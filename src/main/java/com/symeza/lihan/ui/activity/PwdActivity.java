/*
 * Lets the logged-in user change their password. getData reads the saved user id from shared
 * preferences, loads that user from the local UserDao and shows its user field. submit checks the
 * three fields, then posts the id with MD5-derived old and new passwords. On a status 0 reply it
 * calls LiHanApplication's exit, opens LoginActivity after one second and finishes. userId is set
 * in getData and read in submit, so getData has to run before the submit button is used.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.LiHanApplication;
import com.symeza.lihan.R;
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

@ContentView(R.layout.activity_pwd)
public class PwdActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.tv_cur_phone)
	private TextView mTvCurPhone;
	@ViewInject(R.id.et_cur_pwd)
	private EditText mEtCurPwd;
	@ViewInject(R.id.et_new_pwd)
	private EditText mEtNewPwd;
	@ViewInject(R.id.btn_submit)
	private Button mBtnSubmit;
	@ViewInject(R.id.et_renewpwd)
	private EditText mEtReNewPwd;

	/**
	 * Created in getData and reused for every submit request.
	 */
	private HttpUtils httpUtils;
	/**
	 * The id read in getData; submit posts it as the "uid" body parameter.
	 */
	private String userId;
	private UserDao userDao;


	@Override
	protected void injectView() {
		ViewUtils.inject(this);
		// This page has no right-hand title-bar action, so that icon is hidden.
		mIvRight.setVisibility(View.GONE);
	}
	@Override
	protected void getData() {
		httpUtils = new HttpUtils();
		// Falls back to an empty string when no id has been saved.
		userId = SettingUtils.getSharedPreferences(CTX, Constant.USER_ID, "");
		userDao = new UserDaoImpl(CTX);
		User user = userDao.queryObject("id", userId);
		mTvCurPhone.setText(user.user);
	}

	@Override
	protected void setListener() {
		mIvLeft.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);

	}

	@Override
	protected void onKeyEv(View v) {
		// Dispatches on the clicked view's id; only the two views registered in setListener are
		// handled.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_submit:
			submit();
			break;

		default:
			break;
		}
	}

	private void submit() {
		// Fields are checked in order and only the first failing rule is reported. Each check uses
		// the trimmed text.
		if (TextUtils.isEmpty(mEtCurPwd.getText().toString().trim())) {
			showInfo("请输入当前登录密码");
		} else if (TextUtils.isEmpty(mEtNewPwd.getText().toString().trim())) {
			showInfo("请输入新密码");
		} else if (mEtNewPwd.getText().toString().trim().length()<6||mEtNewPwd.getText().toString().trim().length()>16) {
			showInfo("请输入6~16位长度的新密码");
		} else if (!mEtReNewPwd.getText().toString().trim().equals(mEtNewPwd.getText().toString().trim())) {
			showInfo("两次输入新密码不一致");
		} else {
			final RequestParams params = new RequestParams();
			params.addBodyParameter("uid", userId);
			// Both passwords go through MD5Generate.getMD5Pass on the trimmed text and are
			// lowercased before sending.
			params.addBodyParameter("oldpwd", MD5Generate.getMD5Pass(mEtCurPwd.getText().toString().trim()).toLowerCase());
			params.addBodyParameter("newpwd", MD5Generate.getMD5Pass(mEtNewPwd.getText().toString().trim()).toLowerCase());
			// Both callbacks call hideLoading, so the indicator is cleared whichever way the
			// request ends.
			showLoading();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/index.php?s=/Reg/uppassjson", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException ex, String msg) {
					hideLoading();
					setNetworkMethod(CTX);
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {

					hideLoading();
					String result = info.result;
					JSONObject jsonObj = JSONObject.parseObject(result);
					// Status 0 means success. Any other status shows the server's "msg" text.
					if (jsonObj.getIntValue("status")==0) {
						showInfo("修改成功，请重新登录");
						// The Handler is created in the response callback and runs the exit steps
						// 1000 ms after the success message is shown.
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// Calls exit first, then starts LoginActivity and finishes this
								// screen, so the user has to sign in again.
								LiHanApplication.getInstance().exit();
								startActivity(new Intent(CTX,LoginActivity.class));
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

}
