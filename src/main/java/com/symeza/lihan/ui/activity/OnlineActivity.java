/*
 * Toggles a stored boolean setting kept under Constant.ONLINE_MODE. getData reads it, with false
 * as the default, and picks the icon to match. Each tap on mIvOnline flips the field, the stored
 * value and the icon together, so the three stay in step. The back icon finishes the screen.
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

@ContentView(R.layout.activity_online)
public class OnlineActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.iv_online)
	private ImageView mIvOnline;

	private boolean onlineMode;

	@Override
	protected void injectView() {
		ViewUtils.inject(this);
	}

	@Override
	protected void getData() {
		mTvTitle.setText(getResources().getString(R.string.online_mode));
		mIvRight.setVisibility(View.GONE);

		// A stored true shows online_off and false shows online_on; onKeyEv applies the same
		// pairing after each flip.
		onlineMode = SettingUtils.getSharedPreferences(CTX, Constant.ONLINE_MODE, false);
		if (onlineMode) {
			mIvOnline.setImageResource(R.drawable.online_off);
		} else {
			mIvOnline.setImageResource(R.drawable.online_on);
		}

	}

	@Override
	protected void setListener() {
		mIvLeft.setOnClickListener(this);
		mIvOnline.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {

		switch (v.getId()) {
		case R.id.iv_online:
			// The new value is written to preferences before the field changes, so leaving and
			// reopening the screen restores the state shown last.
			if (onlineMode) {
				mIvOnline.setImageResource(R.drawable.online_on);
				SettingUtils.setEditor(CTX, Constant.ONLINE_MODE, false);
				onlineMode = false;
			} else {
				mIvOnline.setImageResource(R.drawable.online_off);
				SettingUtils.setEditor(CTX, Constant.ONLINE_MODE, true);
				onlineMode = true;
			}
			break;

		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
