/*
 * Shows a paged, pull-to-refresh grid of films or talks, chosen by the "type" extra. Pulling down
 * reloads page 1 and replaces the list; pulling up requests curPage and appends the results. Each
 * request posts page, a size of 20 and type. The shared videos list is what the adapter displays,
 * and it is redrawn with notifyDataSetChanged after each load.
 */
package com.symeza.lihan.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.actual.VideosListAdapter;
import com.symeza.lihan.bean.Video;
import com.symeza.lihan.ui.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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

@ContentView(R.layout.activity_videos_list)
public class VideosListActivity extends BaseActivity {

	/**
	 * These are the values of the "type" extra and of the type field posted to the server;
	 * VideosActivity passes the same constants.
	 */
	public static final int TYPE_MOVIES = 0;
	public static final int TYPE_SPEAK = 1;
	
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;

	@ViewInject(R.id.gv_videos_list)
	private PullToRefreshGridView mGvVideosList;
	
	private HttpUtils httpUtils;
	private List<Video> videos = new ArrayList<Video>();
	private VideosListAdapter videosListAdapter;

	private int type;
	
	@Override
	protected void injectView() {
		ViewUtils.inject(this);
		mIvRight.setVisibility(View.GONE);
	}

	@Override
	protected void getData() {
		// A missing extra defaults to TYPE_MOVIES. Any other value gets the speak title.
		type = getIntent().getIntExtra("type", TYPE_MOVIES);
		if(type == TYPE_MOVIES) {
			mTvTitle.setText(getResources().getString(R.string.video_movile));
		} else {
			mTvTitle.setText(getResources().getString(R.string.video_speak));
		}
		videosListAdapter = new VideosListAdapter(videos, CTX);
		// BOTH enables pulling at the top to reload and at the bottom to load more.
		mGvVideosList.setMode(PullToRefreshBase.Mode.BOTH);
		mGvVideosList.setAdapter(videosListAdapter);
		mGvVideosList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					getDataFromServer(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				getDataFromServer(curPage);
			}
		});
		getDataFromServer(1);
	}

	/**
	 * The next page to request; after a successful load of page n it holds n + 1.
	 */
	private int curPage = 1;
	
	private void getDataFromServer(final int pn) {
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", pn + "");
		params.addBodyParameter("size", "20");
		params.addBodyParameter("type", type + "");
		// showLoading is matched by hideLoading at the start of both callbacks.
		showLoading();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.sutra-app.example/index.php?s=/Reg/videoslistjson", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException ex, String msg) {
				hideLoading();
				setNetworkMethod(CTX);
				mGvVideosList.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoading();
				String result = responseInfo.result;
				JSONObject jsonObj = JSONObject.parseObject(result);
				if (jsonObj.getIntValue("status") == 0) {
					List<Video> videosList = new Gson().fromJson(jsonObj.getString("data"), new TypeToken<List<Video>>() {}.getType());
					// Page 1 replaces the list. For example, the first load sets curPage to 1 and
					// the increment below makes it 2, so the next pull up requests page 2 and
					// appends it.
					if(pn == 1) {
						videos.clear();
						// 重新从第一页开始计数
						curPage = 1;
					}
					videos.addAll(videosList);
					// Every branch calls onRefreshComplete, so the pull indicator closes whatever
					// the result.
					mGvVideosList.onRefreshComplete();
					videosListAdapter.notifyDataSetChanged();
					curPage++;
				} else if(jsonObj.getIntValue("status") == 99) {
					showInfo("没有更多数据了");
					mGvVideosList.onRefreshComplete();
				} else {
					showInfo(jsonObj.getString("msg"));
					mGvVideosList.onRefreshComplete();
				}
			}
		});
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
}
