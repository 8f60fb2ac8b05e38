/*
 * Settings screen: three rows only show a fixed message when tapped, the back arrow closes the
 * screen, and the exit row empties the stored settings and the user, audio and video tables before
 * returning to the login screen. The activity registers itself as the click listener for every row
 * and the back arrow, and onKeyEv chooses the action by the id of the tapped view.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symeza.lihan.LiHanApplication;
import com.symeza.lihan.R;
import com.symeza.lihan.db.dao.actual.AudioDaoImpl;
import com.symeza.lihan.db.dao.actual.UserDaoImpl;
import com.symeza.lihan.db.dao.actual.VideoDaoImpl;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	
	@ViewInject(R.id.rl_disturb)
	private RelativeLayout mRlDisturb;
	@ViewInject(R.id.rl_update)
	private RelativeLayout mRlUpdate;
	@ViewInject(R.id.rl_bluetooth)
	private RelativeLayout mRlBluetooth;
	@ViewInject(R.id.rl_exit)
	private RelativeLayout mRlExit;
	@Override
	protected void injectView() {
		ViewUtils.inject(this);
		mTvTitle.setText(getResources().getString(R.string.setting));
	}

	@Override
	protected void getData() {
		// The settings screen has no right-hand title-bar action, so that icon is hidden.
		mIvRight.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		mRlDisturb.setOnClickListener(this);
		mRlUpdate.setOnClickListener(this);
		mRlBluetooth.setOnClickListener(this);
		mRlExit.setOnClickListener(this);
		mIvLeft.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.rl_disturb:
			showInfo("设置成功");
			break;
		case R.id.rl_update:
			showInfo("当前已是最新版本");
			break;
		case R.id.rl_bluetooth:
			showInfo("开发中...");
			break;
		case R.id.rl_exit:
			SettingUtils.clear(CTX);//清理所有信息
			// The stored settings and all three tables are emptied before the application-level
			// exit call and before the login screen is opened.
			new UserDaoImpl(CTX).deleteAll();
			new AudioDaoImpl(CTX).deleteAll();
			new VideoDaoImpl(CTX).deleteAll();
			LiHanApplication.getInstance().exit();
			showInfo("退出成功");
			// The login screen is posted to start 1000 ms later, about one second after the
			// confirmation message appears; finish() then removes this screen from the back stack.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(CTX, LoginActivity.class));
					finish();
				}
			}, 1000);
			
			break;
			
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
}
