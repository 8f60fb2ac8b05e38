/*
 * Flips the stored boolean preference Constant.SECRET_SAFE with a single image switch. getData
 * reads it (default false) and picks the icon. Each click on the image flips the field, saves the
 * new value and swaps the icon. A true value shows online_off and false shows online_on.
 */
package com.symeza.lihan.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symeza.lihan.R;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_secret)
public class SecretActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_secret)
	private ImageView mIvSecret;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	/**
	 * In-memory copy of the preference. onKeyEv keeps it in step with each write, so clicks do not
	 * re-read shared preferences.
	 */
	private boolean secretSafe;


	@Override
	protected void injectView() {
		ViewUtils.inject(this);
	}

	@Override
	protected void getData() {
		mTvTitle.setText(getResources().getString(R.string.secret_safe));
		// This screen has no right-hand title-bar action.
		mIvRight.setVisibility(View.GONE);
		secretSafe = SettingUtils.getSharedPreferences(CTX, Constant.SECRET_SAFE, false);
		if (secretSafe) {
			mIvSecret.setImageResource(R.drawable.online_off);
		}else {
			mIvSecret.setImageResource(R.drawable.online_on);
		}
	}

	@Override
	protected void setListener() {
		mIvLeft.setOnClickListener(this);
		mIvSecret.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_secret:
			// Each tap writes the opposite value and updates the icon and field together, so two
			// taps bring back the starting state.
			if (secretSafe) {
				mIvSecret.setImageResource(R.drawable.online_on);
				SettingUtils.setEditor(CTX, Constant.SECRET_SAFE, false);
				secretSafe = false;
			}else {
				mIvSecret.setImageResource(R.drawable.online_off);
				SettingUtils.setEditor(CTX, Constant.SECRET_SAFE, true);
				secretSafe = true;
			}
			break;

		default:
			break;
		}
	}

}
