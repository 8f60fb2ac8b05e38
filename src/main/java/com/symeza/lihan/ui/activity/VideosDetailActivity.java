/*
 * Plays one video and records it as recently watched. getData takes a serialized Video from the
 * "video" extra, or builds one from the separate id, path, title and content extras. It fills the
 * subject and content text, then plays the url in the VideoView with a MediaController. save then
 * writes the play time through VideoDao, inserting a new row or updating the stored row's time.
 * The left header icon closes the screen, and the right one shares the video.
 */
package com.symeza.lihan.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.symeza.lihan.R;
import com.symeza.lihan.bean.Video;
import com.symeza.lihan.db.dao.actual.VideoDao;
import com.symeza.lihan.db.dao.actual.VideoDaoImpl;
import com.symeza.lihan.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 视频详情: plays the video given as the extra "video", or as id, path, title and content, and
 * saves it with the time for the history.
 */
@ContentView(R.layout.activity_videos_detail)
public class VideosDetailActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;

	@ViewInject(R.id.surface_view)
	private VideoView mVideoView;
	@ViewInject(R.id.tv_subject)
	private TextView mTvSubject;
	@ViewInject(R.id.video_details_content)
	private TextView mTvContent;

	/**
	 * Set once in getData. save and the share action read it afterwards, so both need getData to
	 * have run.
	 */
	private Video video;

	@Override
	protected void injectView() {
		// Fills every @ViewInject field from the layout. The title text set next, and any later
		// use of these views, depend on this having run first.
		ViewUtils.inject(this);
		mTvTitle.setText(getResources().getString(R.string.video));
	}

	@Override
	protected void getData() {
		// A whole Video in the extras takes precedence. Only when it is absent are the loose
		// extras read, and a missing "id" then becomes 0.
		video = (Video) getIntent().getSerializableExtra("video");
		if (video == null) {
			video = new Video();
			video.id = getIntent().getIntExtra("id", 0);
			video.url = getIntent().getStringExtra("path");
			video.title = getIntent().getStringExtra("title");
			video.content = getIntent().getStringExtra("content");
		}
		mTvSubject.setText(video.title);
		mTvContent.setText(video.content);

		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoPath(video.url);
		// Playback starts as soon as the data is read, with no wait for user input.
		mVideoView.start();
		// Runs after video is complete, so a newly inserted history row carries the url, title and
		// content too.
		save();
	}

	/** 保存到最近播放: a new row, or the new time on the row with this id. */
	private void save() {
		// Looks up the stored row by the id given as a string. For a known id only that row's
		// ltime changes, so its stored title and url stay as they were. For example, a row with id
		// 11 and ltime 1000 gets the current time, and no second row appears.
		VideoDao dao = new VideoDaoImpl(CTX);
		video.ltime = System.currentTimeMillis();
		Video saved = dao.queryObject("id", video.id + "");
		if (saved == null) {
			dao.insert(video);
		} else {
			saved.ltime = video.ltime;
			dao.update(saved);
		}
	}

	@Override
	protected void setListener() {
		// Both header icons share the activity as their click listener, and the handler tells them
		// apart by view id.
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
			// Shares the video title, with the app name as the second argument and a page address
			// ending in video.id as the third.
			startShare(video.title, getResources().getString(R.string.app_name),
					"http://www.sutra-app.example/mobile.php?s=/Video/show/id/" + video.id);
			break;
		default:
			break;
		}
	}
}
