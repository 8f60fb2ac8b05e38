/*
 * Video home screen: one POST request fetches three lists at once. These are banner items, shown
 * in an auto-advancing ViewPager with dot indicators and a caption, a grid of films and a grid of
 * talks. getData sends the request; on success the three lists replace the fields, and initData
 * builds the banner pages, dots and adapters, then starts the handler that turns the banner every
 * 5000 ms. Tapping a grid item opens the detail screen with that item's fields, the "more" icons
 * open the full list for the matching type, and onDestroy stops the timer and cancels the request.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.DataCenter;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.actual.FocusAdapter;
import com.symeza.lihan.adapter.actual.VideosListAdapter;
import com.symeza.lihan.bean.Focus;
import com.symeza.lihan.bean.Video;
import com.symeza.lihan.model.OnPageChangeListenerAdapter;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.Utils;
import com.symeza.lihan.view.GridViewEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_videos)
public class VideosActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	
	@ViewInject(R.id.vp_focus)
	private ViewPager mVpFocus;
	@ViewInject(R.id.ll_points)
	private LinearLayout mLlPoints;
	@ViewInject(R.id.tv_tip)
	private TextView mTvTip;
	
	
	@ViewInject(R.id.iv_videos_more)
	private ImageView mIvVideosMore;

	@ViewInject(R.id.gv_videos)
	private GridViewEx mGvVideos;
	
	@ViewInject(R.id.iv_speak_more)
	private ImageView mIvSpeakMore;

	@ViewInject(R.id.gv_speak)
	private GridViewEx mGvSpeak;

	/**
	 * Banner entries; their order matches the pages in viewList and the dots in mLlPoints, all of
	 * which are filled by initData.
	 */
	private List<Focus> videosFocus = new ArrayList<Focus>();
	private List<View> viewList = new ArrayList<View>();
	private List<Video> videos = new ArrayList<Video>();
	private List<Video> speaks = new ArrayList<Video>();
	
	private HttpUtils httpUtils;
	
	@Override
	protected void injectView() {
		ViewUtils.inject(this);
		mTvTitle.setText(getResources().getString(R.string.video));
		mIvRight.setVisibility(View.GONE);
	}

	@Override
	protected void getData() {
		httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The handle is kept so that onDestroy can cancel the request if the screen closes before
		// the reply arrives.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.sutra-app.example/index.php?s=/Reg/videosjson", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException ex, String msg) {
				setNetworkMethod(CTX);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jsonObj = JSONObject.parseObject(result);
				// Status 0 means success; any other status shows the server's msg field and leaves
				// the banner and grids unfilled.
				if (jsonObj.getIntValue("status") == 0) {
					// data holds an array of three arrays: index 0 banner items, index 1 films,
					// index 2 talks, each converted by Gson into a typed list.
					JSONArray jsonArr = JSONArray.parseArray(jsonObj.getString("data"));
					JSONArray focusArr = jsonArr.getJSONArray(0);
					videosFocus = new Gson().fromJson(focusArr.toJSONString(), new TypeToken<List<Focus>>() {}.getType());
					JSONArray videosArr = jsonArr.getJSONArray(1);
					videos = new Gson().fromJson(videosArr.toJSONString(), new TypeToken<List<Video>>() {}.getType());
					JSONArray speaksArr = jsonArr.getJSONArray(2);
					speaks = new Gson().fromJson(speaksArr.toJSONString(), new TypeToken<List<Video>>() {}.getType());
					// The fields now point to the new lists, and the adapters and click listeners
					// built in initData read them from there.
					initData();
				} else {
					showInfo(jsonObj.getString("msg"));

				}

			}
		});
	}

	/**
	 * Builds one full-size image page and one dot per banner item, so for 3 items viewList and
	 * mLlPoints each get 3 children and only the first dot starts enabled.
	 */
	private void initData() {
		for(int i = 0; i < videosFocus.size(); i++) {
			Focus focus = videosFocus.get(i);
			
			ImageView ivFocus = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			ivFocus.setScaleType(ImageView.ScaleType.FIT_XY);
			ivFocus.setLayoutParams(params);
			
			// The launcher icon is shown when loading fails or the item has no picture URL.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
        		.showImageOnFail(R.drawable.ic_launcher)
        		.showImageForEmptyUri(R.drawable.ic_launcher)
        		.build();
			
			DataCenter.IMAGE_LOADER.displayImage(focus.pic, ivFocus,options);
			
			viewList.add(ivFocus);
			
			ImageView ivPoint = new ImageView(this);
			LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			ivPoint.setLayoutParams(pointParams);
			ivPoint.setScaleType(ImageView.ScaleType.FIT_XY);
			ivPoint.setImageDrawable(getResources().getDrawable(R.drawable.point_bg));
			if(i == 0) {
				ivPoint.setEnabled(true);
			} else {
				ivPoint.setEnabled(false);
			}
			mLlPoints.addView(ivPoint);
		}
		
		mVpFocus.setAdapter(new FocusAdapter(CTX,viewList,FocusAdapter.FOCUS_VIDEOS,videosFocus));
		mVpFocus.setOnPageChangeListener(new OnPageChangeListenerAdapter(){
			@Override
			public void onPageSelected(int position) {
				// The position is reduced modulo the banner count, so page 7 with 3 items selects
				// item 1. The previous dot is disabled, the new one enabled, and the caption is
				// set to the title shortened by Utils.getMoreStr with a limit of 20.
				int i = position % videosFocus.size();
				mLlPoints.getChildAt(lastPosition).setEnabled(false);
				mLlPoints.getChildAt(i).setEnabled(true);
				mTvTip.setText(Utils.getMoreStr(videosFocus.get(i).title,20));
				lastPosition = i;
			}
		});
		
		mGvVideos.setAdapter(new VideosListAdapter(videos, CTX));
		mGvSpeak.setAdapter(new VideosListAdapter(speaks, CTX));
		
		mGvVideos.setOnItemClickListener(new MyOnItemClickListener(VideosListActivity.TYPE_MOVIES));
		mGvSpeak.setOnItemClickListener(new MyOnItemClickListener(VideosListActivity.TYPE_SPEAK));
		
		// The first message is handled right away, so the banner moves one page as soon as the
		// data is shown and then once every 5000 ms.
		isRunning = true;
        handler.sendEmptyMessage(0);
	}
	
	@Override
	protected void setListener() {
		mIvVideosMore.setOnClickListener(this);
		mIvSpeakMore.setOnClickListener(this);
		mIvLeft.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_videos_more:
			Intent intent = new Intent(CTX, VideosListActivity.class);
			intent.putExtra("type", VideosListActivity.TYPE_MOVIES);
			startActivity(intent);
			break;
		case R.id.iv_speak_more:
			Intent speakIntent = new Intent(CTX, VideosListActivity.class);
			speakIntent.putExtra("type", VideosListActivity.TYPE_SPEAK);
			startActivity(speakIntent);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right:
			// The share uses a fixed text, title and link.
			startShare("我在在张明诵经的移动端，你也来看看吧！", "张明诵经", "http://www.sutra-app.example/mobile.php?s=/Video");
			break;
		default:
			break;
		}
	}
	
	/**
	 * TYPE_MOVIES reads from videos and TYPE_SPEAK from speaks, the same values passed as "type"
	 * to VideosListActivity.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		
		private int type;
		
		public MyOnItemClickListener(int type) {
			super();
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Intent intent = new Intent(CTX, VideosDetailActivity.class);
			Video video = null;
			if(type == VideosListActivity.TYPE_MOVIES) {
				video = videos.get(position);
			} else if(type == VideosListActivity.TYPE_SPEAK) {
				video = speaks.get(position);
			}
			
			intent.putExtra("id", video.id);
			intent.putExtra("path", video.url);
			intent.putExtra("title", video.title);
			intent.putExtra("content", video.content);
			startActivity(intent);
		}
		
	}
	
	//////////////////FOCUS//////////////////
	private int lastPosition;
	private boolean isRunning;
	private HttpHandler<String> httpHandler;
    /**
     * Each message advances the banner one page and, while isRunning is true, schedules the next
     * one 5000 ms later, so a single message chain drives the auto-scroll.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	mVpFocus.setCurrentItem(mVpFocus.getCurrentItem() + 1);
        	if(isRunning) {
        		handler.sendEmptyMessageDelayed(0, 5000);
        	}
        }
    };
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clearing the flag stops reposting; the queued message and a pending reply are dropped.
    	isRunning = false;
    	handler.removeMessages(0);
    	httpHandler.cancel();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A social-login flow started for sharing returns its result here; the result is passed to
		// the SSO handler registered for this request code, if there is one.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
