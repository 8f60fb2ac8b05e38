/*
 * Shows one news item in a WebView. getData reads id, url and title from the launching intent. A
 * non-empty url is loaded directly. Otherwise the id is POSTed to the detail endpoint, and the
 * content of a status-0 reply is wrapped by Utils.getHtmlData and loaded as UTF-8 HTML. The title
 * and id are kept for the share button, and onActivityResult forwards results to the social SDK's
 * SSO handler.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.R;
import com.symeza.lihan.bean.NewDetail;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.LogUtil;
import com.symeza.lihan.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 新闻详情页面
 * 
 */
@ContentView(R.layout.activity_news_detail)
public class NewsDetailActivity extends BaseActivity {
	private static final String TAG = NewsDetailActivity.class.getSimpleName();
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.wv_news_detail)
	private WebView mWvNewsDetail;

	private HttpUtils httpUtils;
	/**
	 * -1 when the intent has no id extra; in that case -1 is still sent in the request and put
	 * into the share link.
	 */
	private int id; // 新闻id
	private String url; // 传入的网页地址
	private String mTitle; // 新闻标题

	@Override
	protected void injectView() {
		ViewUtils.inject(this);
		mTvTitle.setText(getResources().getString(R.string.news_detail));

		mWvNewsDetail.setBackgroundColor(Color.TRANSPARENT); // 设置背景透明
	}

	@Override
	protected void getData() {
		id = getIntent().getIntExtra("id", -1);
		url = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(url)) { // 有网页地址时直接加载
			mWvNewsDetail.loadUrl(url);
		} else { // 否则按新闻id请求详情
			httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", id + "");
			showLoading();
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-host.example/index.php?s=/Reg/newsDetail", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException ex, String msg) {
							hideLoading();
							setNetworkMethod(CTX);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							hideLoading();
							String result = responseInfo.result;
							LogUtil.d(TAG, "data:" + result);
							JSONObject jsonObj = JSONObject.parseObject(result);
							// Status 0 means data holds a NewDetail object; a null parse result
							// leaves the WebView empty.
							if (jsonObj.getIntValue("status") == 0) { // 获取成功
								NewDetail newDetail = JSONObject.parseObject(
										jsonObj.getString("data"),
										NewDetail.class);
								if (newDetail != null) {
									// Passing the charset in both the MIME type and the encoding
									// argument lets the WebView read non-ASCII content as UTF-8.
									mWvNewsDetail.loadData(
											Utils.getHtmlData(newDetail.content),
											"text/html; charset=utf-8", "utf-8");
								}
							} else {
								// Other statuses show the server's msg and load nothing into the
								// WebView.
								showInfo(jsonObj.getString("msg"));
							}
						}
					});
		}
	}

	@Override
	protected void setListener() {
		mIvLeft.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {

		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		case R.id.iv_right: // 分享
			// The shared link is built from the news id. NewsListActivity opens this screen
			// without a title extra, so mTitle is null on that path.
			startShare(mTitle, "示例应用", "http://www.app-host.example/mobile.php?s=/About/show/id/"
					+ id);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/** SSO授权回调 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
