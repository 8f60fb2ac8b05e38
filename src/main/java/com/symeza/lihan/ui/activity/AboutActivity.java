/*
 * Shows two bundled HTML pages, "about" and "contact us", in a transparent WebView. The two tab
 * rows switch the page and restyle the labels. The activity is the click listener for its views,
 * handles clicks in onKeyEv, and passes sign-in results to the social SDK.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symeza.lihan.R;
import com.symeza.lihan.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.ll_contact_us)
	private LinearLayout mLlContactUs;
	@ViewInject(R.id.ll_about_lihan)
	private LinearLayout mLlAboutLihan;
	@ViewInject(R.id.wv_content)
	private WebView mWvContent;
	@ViewInject(R.id.tv_contact_us)
	private TextView mTvContactUs;
	@ViewInject(R.id.tv_about_lihan)
	private TextView mTvAboutLihan;

	@Override
	protected void injectView() {
		ViewUtils.inject(this);
		mWvContent.setBackgroundColor(Color.TRANSPARENT);// 背景透明
		// The about page is loaded on entry; tapping ll_about_lihan loads it again.
		mWvContent.loadUrl("file:///android_asset/about_lihan.htm");
	}

	@Override
	protected void getData() {
		mTvTitle.setText(getResources().getString(R.string.about_lihan));

	}

	@Override
	protected void setListener() {
		mIvLeft.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
		mLlContactUs.setOnClickListener(this);
		mLlAboutLihan.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {
		// Each tab case gives its own label the selected color and the tit1 background, and gives
		// the other label black and tit2.
		switch (v.getId()) {
		case R.id.ll_about_lihan:
			mTvContactUs
					.setTextColor(getResources().getColor(R.color.black));
			mTvContactUs.setBackgroundResource(R.drawable.tit2);
			mTvAboutLihan.setTextColor(getResources().getColor(
					R.color.selected_text_color));
			mTvAboutLihan.setBackgroundResource(R.drawable.tit1);
			mWvContent.loadUrl("file:///android_asset/about_lihan.htm");
			break;
		case R.id.ll_contact_us:
			mTvAboutLihan
					.setTextColor(getResources().getColor(R.color.black));
			mTvAboutLihan.setBackgroundResource(R.drawable.tit2);
			mTvContactUs.setTextColor(getResources().getColor(
					R.color.selected_text_color));
			mTvContactUs.setBackgroundResource(R.drawable.tit1);
			mWvContent.loadUrl("file:///android_asset/contact_us.htm");
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			// The share button passes a title, text and page link to startShare.
			startShare("张远个人介绍", "张远诵经", "http://www.chanting.example/mobile.php?s=/About");
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
