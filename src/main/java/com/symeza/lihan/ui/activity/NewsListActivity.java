/*
 * Shows a paged, pull-to-refresh list of one category, chosen by the type extra. getData sets the
 * title, binds the adapter to mNews and requests page 1. Pulling down reloads page 1, and pulling
 * up requests curPage. getDataFromServer POSTs page, size and type; on status 0 it replaces mNews
 * for page 1 or appends for later pages, then advances curPage. Tapping a row opens
 * NewsDetailActivity with the row's id and the type.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.actual.NewsListAdapter;
import com.symeza.lihan.bean.New;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_news_list)
public class NewsListActivity extends BaseActivity {
	private static final String TAG = NewsListActivity.class.getSimpleName();

	/**
	 * These values are also used for the type extra and the type request parameter, and
	 * NewsActivity passes them when it opens this screen.
	 */
	public static final int TYPE_NEWS = 0;// 新闻公告
	public static final int TYPE_OFFLINES = 1;// 最新离线下载

	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;

	@ViewInject(R.id.lv_news_list)
	private PullToRefreshListView mLvNewsList;

	private NewsListAdapter newsListAdapter;
	private HttpUtils httpUtils;

	/**
	 * The next page to request when pulling up; it becomes 2 once page 1 has loaded.
	 */
	private int curPage = 1; // 当前页码
	public int type; // 0:新闻公告 1:最新离线下载
	private List<New> mNews = new ArrayList<New>();

	@Override
	protected void injectView() {
		ViewUtils.inject(this);

	}

	@Override
	protected void getData() {
		// Defaults to TYPE_NEWS when the extra is missing; any other value gets the offline title.
		type = getIntent().getIntExtra("type", TYPE_NEWS);
		if (type == TYPE_NEWS) {
			mTvTitle.setText(getResources().getString(R.string.news_sub));
		} else {
			mTvTitle.setText(getResources().getString(R.string.news_offline));
		}

		httpUtils = new HttpUtils();
		newsListAdapter = new NewsListAdapter(mNews, CTX);
		mLvNewsList.setAdapter(newsListAdapter);

		// BOTH enables pull-down and pull-up; the listener below maps pull-down to a reload and
		// pull-up to the next page.
		mLvNewsList.setMode(PullToRefreshBase.Mode.BOTH);
		mLvNewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getDataFromServer(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getDataFromServer(curPage);
			}

		});

		mLvNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.d(TAG, "position:" + position);
				Intent intent = new Intent(CTX, NewsDetailActivity.class);
				intent.putExtra("type", type);
				// The pull-to-refresh list counts its header row as position 0, so position - 1
				// indexes mNews: tapping the first item gives position 1 and reads mNews.get(0).
				intent.putExtra("id", mNews.get(position - 1).id);
				startActivity(intent);
			}
		});

		getDataFromServer(1);
	}

	@Override
	protected void setListener() {
		mIvLeft.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {

		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void getDataFromServer(final int pn) {
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", pn + "");
		// The page size is fixed at 20 items per request.
		params.addBodyParameter("size", "20");
		params.addBodyParameter("type", type + "");
		showLoading();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-host.example/index.php?s=/Reg/newslistjson", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException ex, String msg) {
						hideLoading();
						setNetworkMethod(CTX);
						mLvNewsList.onRefreshComplete();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoading();
						String result = responseInfo.result;
						JSONObject jsonObj = JSONObject.parseObject(result);
						if (jsonObj.getIntValue("status") == 0) {
							List<New> newsList = new Gson().fromJson(
									jsonObj.getString("data"),
									new TypeToken<List<New>>() {
									}.getType());
							// Page 1 clears the list and resets curPage before appending, so a
							// pull-down replaces the rows. Trace: pn 1 sets curPage to 1, then to
							// 2; the next pull-up sends page 2 and leaves curPage at 3.
							if (pn == 1) {
								mNews.clear();
								curPage = 1;
							}
							// A null data list shows the no-more-data notice and keeps the current
							// rows; curPage is still increased below.
							if (newsList != null) {
								mNews.addAll(newsList);
								newsListAdapter.notifyDataSetChanged();
							} else {
								showInfo("没有更多数据了");
							}
							curPage++;
						} else {
							showInfo(jsonObj.getString("msg"));
						}
						// Ends the pull indicator after both success and error-status replies, as a failure does.
						mLvNewsList.onRefreshComplete();
					}
				});
	}
}
