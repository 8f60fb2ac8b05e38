/*
 * Account settings screen. It reads the stored user id from shared preferences, looks up that user
 * in the local user table and shows the record's user field in the phone row. Tapping a row opens
 * the matching settings screen.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeza.lihan.R;
import com.symeza.lihan.bean.User;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.db.dao.actual.UserDao;
import com.symeza.lihan.db.dao.actual.UserDaoImpl;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_person_account)
public class AccountSafeActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.tv_phone)
	private TextView mTvPhone;
	@ViewInject(R.id.rl_bind_phone)
	private RelativeLayout mRlBindPhone;
	@ViewInject(R.id.rl_update_psd)
	private RelativeLayout mRlUpdatePsd;
	@ViewInject(R.id.rl_online_mode)
	private RelativeLayout mRlOnlineMode;
	@ViewInject(R.id.rl_secret_safe)
	private RelativeLayout mRlSecretSafe;
	@ViewInject(R.id.rl_start_intime)
	private RelativeLayout mRlStartIntime;
	private String userId;
	private UserDao userDao;

	@Override
	protected void injectView() {
		ViewUtils.inject(this);
	}

	@Override
	protected void getData() {
		mTvTitle.setText(getResources().getString(R.string.account));
		// INVISIBLE hides the icon but keeps its space in the title bar.
		mIvRight.setVisibility(View.INVISIBLE);
		// The lookup below uses whatever id is stored under USER_ID.
		userId = SettingUtils.getSharedPreferences(CTX, Constant.USER_ID, "");
		
		userDao=new UserDaoImpl(CTX);
		// Matches on the "id" column.
		User user=userDao.queryObject("id", userId);
		mTvPhone.setText(user.user);
		
		// Row listeners are registered here, together with the data setup.
		mRlBindPhone.setOnClickListener(this);
		mRlOnlineMode.setOnClickListener(this);
		mRlSecretSafe.setOnClickListener(this);
		mRlStartIntime.setOnClickListener(this);
		mRlUpdatePsd.setOnClickListener(this);
		mIvLeft.setOnClickListener(this);
	}

	/**
	 * Rows without a case, such as rl_start_intime, fall through to default, and then
	 * super.onClick runs for every click.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bind_phone:
			startActivity(new Intent(CTX, PhoneActivity.class));
			break;
		case R.id.rl_update_psd:
			startActivity(new Intent(CTX, PwdActivity.class));
			break;
		case R.id.rl_online_mode:
			startActivity(new Intent(CTX, OnlineActivity.class));
			break;
		case R.id.rl_secret_safe:
			startActivity(new Intent(CTX, SecretActivity.class));
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
}
