/*
 * Shows the news screen. One GET request returns a JSON reply whose data holds three arrays. They
 * fill a focus-image pager with a row of indicator dots, plus two short lists of news and offline
 * items. On a status of 0, getData parses the reply into newsFocus, news and offlines and then
 * calls initData, which builds every view from those lists. A Handler message loop moves the pager
 * forward every six seconds while isRunning is true; onDestroy clears the flag and drops the
 * queued message and the pending request. Header buttons and the two more icons are routed through
 * onKeyEv.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.actual.FocusAdapter;
import com.symeza.lihan.adapter.actual.NewsListAdapter;
import com.symeza.lihan.bean.Focus;
import com.symeza.lihan.bean.New;
import com.symeza.lihan.model.OnPageChangeListenerAdapter;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.Utils;
import com.symeza.lihan.view.ListViewEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻页面
 * 
 */
@ContentView(R.layout.activity_news)
public class NewsActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.tv_tip)
	private TextView mTvTip;
	@ViewInject(R.id.vp_focus)
	private ViewPager mVpFocus;
	@ViewInject(R.id.ll_points)
	private LinearLayout mLlPoints;
	@ViewInject(R.id.rl_focus)
	private RelativeLayout mRlFocus;

	@ViewInject(R.id.sv_news)
	private ScrollView mSvNews;
	@ViewInject(R.id.iv_news_more)
	private ImageView mIvNewsMore;
	@ViewInject(R.id.lv_news)
	private ListViewEx mLvNews;
	@ViewInject(R.id.iv_offlines_more)
	private ImageView mIvOfflinesMore;
	@ViewInject(R.id.lv_offline)
	private ListViewEx mLvOffline;

	private List<Focus> newsFocus = new ArrayList<Focus>();// 新闻焦点图
	/**
	 * Pager pages built in initData, one ImageView per focus entry in the same order, so page i
	 * shows the picture of newsFocus.get(i).
	 */
	private List<View> viewList = new ArrayList<View>();

	private List<New> news = new ArrayList<New>(); // 新闻公告
	private List<New> offlines = new ArrayList<New>(); // 最新离线下载
	private NewsListAdapter newsAdapter;
	private NewsListAdapter offlineAdapter;

	/**
	 * Index of the dot that is currently enabled; it starts at 0 to match the first dot, which
	 * initData enables.
	 */
	private int lastPosition;

	private HttpUtils httpUtils;

	@Override
	protected void injectView() {
		// Binds the @ViewInject fields from the layout, so every view field is null before this
		// call and usable after it.
		ViewUtils.inject(this);

		mTvTitle.setText(getResources().getString(R.string.news));
		mIvRight.setVisibility(View.GONE);
	}

	@Override
	protected void getData() {
		httpUtils = new HttpUtils();
		showLoading();
		// The returned handle is kept in httpHandler so onDestroy can cancel a reply that has not
		// arrived yet.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, "http://www.app-host.example/index.php?s=/Reg/newsjson",
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException ex, String msg) {
						// On a transport failure no list is parsed, so initData does not run and
						// the auto-scroll loop never starts.
						hideLoading();
						setNetworkMethod(CTX);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoading();
						String result = responseInfo.result;
						JSONObject jsonObj = JSONObject.parseObject(result);
						// A status of 0 is the success case; data is then a JSON array whose slots
						// 0, 1 and 2 hold the focus, news and offline arrays, in that order.
						if (jsonObj.getIntValue("status") == 0) {
							JSONArray jsonArr = JSONArray.parseArray(jsonObj
									.getString("data"));

							/** 解析焦点图数据 */
							JSONArray focusArr = jsonArr.getJSONArray(0);
							// Each slot is written back to a JSON string by fastjson and read
							// again by Gson into a typed list, which replaces the empty list the
							// field started with.
							newsFocus = new Gson().fromJson(
									focusArr.toJSONString(),
									new TypeToken<List<Focus>>() {
									}.getType());
							/** 解析新闻公告 */
							JSONArray newsArr = jsonArr.getJSONArray(1);
							news = new Gson().fromJson(newsArr.toJSONString(),
									new TypeToken<List<New>>() {
									}.getType());
							/** 解析最新离线下载 */
							JSONArray offlinesArr = jsonArr.getJSONArray(2);
							offlines = new Gson().fromJson(
									offlinesArr.toJSONString(),
									new TypeToken<List<New>>() {
									}.getType());
							// 初始化视图
							initData();
						} else {
							// Any other status shows the server's msg text and leaves the lists
							// and views as they were.
							showInfo(jsonObj.getString("msg"));
						}
					}
				});
	}

	private void initData() {
		// These containers are made visible here, only after a successful reply.
		mRlFocus.setVisibility(View.VISIBLE);
		mLlPoints.setVisibility(View.VISIBLE);
		mSvNews.setVisibility(View.VISIBLE);

		// 初始化焦点图片
		for (int i = 0; i < newsFocus.size(); i++) {
			Focus focus = newsFocus.get(i);

			// Each focus entry adds one full-size page image and one indicator dot, so viewList
			// and mLlPoints gain the same number of children, index for index.
			ImageView ivFocus = new ImageView(this);
			ivFocus.setScaleType(ImageView.ScaleType.FIT_XY);
			// 显示图片
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.news_default)
					.showImageOnFail(R.drawable.news_default)
					.showImageForEmptyUri(R.drawable.news_default).build();

			// news_default covers loading, a failed load and an empty pic URL, so every page shows
			// at least the placeholder.
			ImageLoader.getInstance().displayImage(focus.pic, ivFocus, options);
			viewList.add(ivFocus);

			ImageView ivPoint = new ImageView(this);
			LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ivPoint.setLayoutParams(pointParams);
			ivPoint.setScaleType(ImageView.ScaleType.FIT_XY);
			ivPoint.setImageDrawable(getResources()
					.getDrawable(R.drawable.point_bg));

			// Only the first dot starts enabled, which matches page 0 and the initial lastPosition
			// of 0.
			if (i == 0) {
				ivPoint.setEnabled(true);
			} else {
				ivPoint.setEnabled(false);
			}
			mLlPoints.addView(ivPoint);
		}

		mVpFocus.setAdapter(new FocusAdapter(CTX, viewList, FocusAdapter.FOCUS_NEWS, newsFocus));
		mVpFocus.setOnPageChangeListener(new OnPageChangeListenerAdapter() {

			@Override
			public void onPageSelected(int position) {
				// The modulo maps a page position back to a focus index; with 3 entries, position
				// 7 gives dot 1. The old dot is disabled before the new one is enabled, so one dot
				// stays lit even when both indexes are equal.
				int i = position % newsFocus.size();

				mLlPoints.getChildAt(lastPosition).setEnabled(false);
				mLlPoints.getChildAt(i).setEnabled(true);

				mTvTip.setText(Utils.getMoreStr(newsFocus.get(i).title, 20));

				lastPosition = i;
			}
		});

		// The constructor argument picks which list a click reads.
		mLvNews.setOnItemClickListener(new MyOnItemClickListener(NewsListActivity.TYPE_NEWS));
		mLvOffline.setOnItemClickListener(new MyOnItemClickListener(NewsListActivity.TYPE_OFFLINES));
		// The adapters are created after getData has reassigned the lists, so they show the parsed
		// lists, and the click listener reads those same lists by position.
		newsAdapter = new NewsListAdapter(news, CTX);
		mLvNews.setAdapter(newsAdapter);
		offlineAdapter = new NewsListAdapter(offlines, CTX);
		mLvOffline.setAdapter(offlineAdapter);

		// Starts the carousel: the first message is sent at once, so the pager moves from page 0
		// to page 1 immediately, then one page every 6000 ms while isRunning holds.
		isRunning = true;
		handler.sendEmptyMessage(0);
	}

	/**
	 * Opens NewsDetailActivity for the tapped row. TYPE_NEWS reads from news and any other value
	 * from offlines. The position is used directly as the list index.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		int type;

		public MyOnItemClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The type is forwarded together with the id and title of the tapped row.
			Intent intent = new Intent(CTX, NewsDetailActivity.class);
			intent.putExtra("type", type);
			if (type == NewsListActivity.TYPE_NEWS) {
				intent.putExtra("id", news.get(position).id);
				intent.putExtra("title", news.get(position).title);
			} else {
				intent.putExtra("id", offlines.get(position).id);
				intent.putExtra("title", offlines.get(position).title);
			}
			startActivity(intent);
		}

	};

	/** 是否自动播放 */
	private boolean isRunning;
	/**
	 * Set in getData and cancelled in onDestroy.
	 */
	private HttpHandler<String> httpHandler;
	/**
	 * Each message moves the pager one page forward and, while isRunning is true, queues the next
	 * one 6000 ms later, so the loop keeps one message waiting at a time.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			mVpFocus.setCurrentItem(mVpFocus.getCurrentItem() + 1);
			// 根据全局布尔变量是否发送延迟自循环消息
			if (isRunning) {
				handler.sendEmptyMessageDelayed(0, 6000);
			}
		}
	};

	/**
	 * Clearing the flag stops the loop; the queued message and a pending reply are dropped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止发送延迟消息
		isRunning = false;
		handler.removeMessages(0);
		httpHandler.cancel();
	}

	@Override
	protected void setListener() {
		mIvLeft.setOnClickListener(this);
		mIvRight.setOnClickListener(this);

		mIvNewsMore.setOnClickListener(this);
		mIvOfflinesMore.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {
		// One intent serves both more icons; only the type extra differs, and NewsListActivity
		// reads it to choose its title and its request type.
		Intent intent = new Intent(CTX, NewsListActivity.class);
		switch (v.getId()) {
		case R.id.iv_news_more: // 更多新闻公告
			intent.putExtra("type", NewsListActivity.TYPE_NEWS);
			startActivity(intent);
			break;
		case R.id.iv_offlines_more: // 更多离线下载
			intent.putExtra("type", NewsListActivity.TYPE_OFFLINES);
			startActivity(intent);
			break;
		case R.id.iv_left:
			finish();
			break;

		case R.id.iv_right: // 分享
			startShare("我在在示例应用的移动端，你也来看看吧！", "示例应用",
					"http://www.app-host.example/mobile.php");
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
