/*
 * Lists audio groups in a pull-to-refresh expandable list. Pages of 20 are fetched from the server
 * by POST. A successful page 1 replaces the list, later pages append, and every group is expanded
 * after each load. curPage holds the page that the next pull-up asks for. Tapping a child stores
 * its group in DataCenter and opens the player with the child's position and Audio.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.DataCenter;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.actual.ExpandAdapter;
import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.ui.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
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

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_audio)
public class AudioActivity extends BaseActivity {

	private static final String TAG=AudioActivity.class.getSimpleName();
	/**
	 * Advanced to pn + 1 after every response with status 0. A failed request leaves it unchanged,
	 * so the next pull-up retries the same page.
	 */
	private int curPage = 1;
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.lv_expand)
	private PullToRefreshExpandableListView mLvExpand;

	/** 音频列表 */
	private List<Audio> mAudios = new ArrayList<Audio>();

	/**
	 * Wraps mAudios itself, so changing the list and then calling notifyDataSetChanged updates the
	 * rows.
	 */
	private ExpandAdapter adapter;

	private Intent intent;
	private ExpandableListView refreshableView;
	private HttpUtils httpUtils;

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
		case R.id.iv_right:
			startShare("我在在张远诵经的移动端，你也来看看吧！", "张远诵经", "http://www.chanting.example/mobile.php?s=/Tingsong");
			break;

		default:
			break;
		}
	}

	@Override
	protected void injectView() {
		ViewUtils.inject(this);
		mTvTitle.setText(getResources().getString(R.string.fojing));
		// GONE removes the share icon from the layout, so it takes no space.
		mIvRight.setVisibility(View.GONE);
	}

	@Override
	protected void getData() {
		adapter = new ExpandAdapter(mAudios, CTX);
		// 分组标签 = null 去掉左侧箭头
		refreshableView = mLvExpand.getRefreshableView();
		refreshableView.setGroupIndicator(null);
		// 数据适配器生成
		refreshableView.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up loading.
		mLvExpand.setMode(PullToRefreshBase.Mode.BOTH);
		// 选中第一个分组
		refreshableView.setSelectedGroup(0);

		mLvExpand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down always requests page 1, which clears the list once it succeeds.
				getDataFromServer(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// After page 1 loads, curPage is 2; after page 2 loads, it is 3.
				getDataFromServer(curPage);
			}
		});
		refreshableView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// A group without children opens the player with no extras, which says so and
				// closes. Returning false still lets the list toggle the group.
				if (adapter.getChildrenCount(groupPosition) == 0) {
					intent = new Intent(CTX, AudioPlayActivity.class);
					CTX.startActivity(intent);
				}
				return false;
			}
		});

		// 为子选项添加监听事件
		refreshableView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				intent = new Intent(CTX, AudioPlayActivity.class);
				// Stores the tapped child's group; the Audio extra comes from the same group's
				// arr.
				DataCenter.get().setParent(mAudios.get(groupPosition));
				intent.putExtra("position", childPosition);
				intent.putExtra("audio", mAudios.get(groupPosition).arr.get(childPosition));
				startActivity(intent);
				return false;
			}
		});
		getDataFromServer(1);
	}

	/**
	 * Builds a new HttpUtils for each request. Only page 1 shows the loading dialog; later pages
	 * rely on the pull indicator.
	 */
	private void getDataFromServer(final int pn) {
		httpUtils = new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("page", pn+"");
		// The page size is fixed at 20 rows.
		params.addBodyParameter("size", "20");
		 
		if(pn==1)
		{
			showLoading();
		}
		 
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.chanting.example/index.php?s=/Reg/audioListjson", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException ex, String msg) {
				showInfo("请求服务故障，请稍后重试");
				if(pn==1)
				{
					hideLoading();
				}
				// Ends the refresh indicator on failure too; otherwise the list would stay in its
				// refreshing state.
				mLvExpand.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) { 
				String result=responseInfo.result;
				JSONObject jsonObj = JSONObject.parseObject(result);
				// Status 0 is success. Any other status shows the server's msg and leaves the list
				// and curPage unchanged.
				if (jsonObj.getIntValue("status") == 0) {
					// Gson turns the "data" string into a list of Audio.
					List<Audio> audios = new Gson().fromJson(jsonObj.getString("data"), new TypeToken<List<Audio>>() {
					}.getType());
					
					if(pn==1)
					{
						// The list is cleared only after a successful page-1 response, so a failed
						// refresh keeps the old rows.
						mAudios.clear();
					}
					
					if (audios != null) {
						mAudios.addAll(audios);
						adapter.notifyDataSetChanged();
						// 要保证每组都是展开状态，通过父控件.expandGroup（）
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							refreshableView.expandGroup(i, true);
						}
					} else {
						// curPage still advances after a null page. For example, a null page 3
						// sets curPage to 4.
						showInfo("没有更多数据了");
					}
					// 下一次上拉加载的页码
					curPage = pn + 1;
				} else {
					showInfo(jsonObj.getString("msg"));
				}
				
				if(pn==1)
				{
					hideLoading();
				}
				
				// Stops the refresh indicator on the success path.
				mLvExpand.onRefreshComplete();
			}
		});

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
