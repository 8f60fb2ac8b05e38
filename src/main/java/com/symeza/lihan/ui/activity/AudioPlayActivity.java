/*
 * Plays one audio item from the album held by DataCenter and shows its progress, lyrics and
 * comments. getData binds PlayerService, and once the binder arrives MusicServiceConn starts
 * playback and records the item's last-listened time in the local audio table. Progress reaches
 * the screen as messages to the public static handler, which writes into the static views.
 * Previous and next walk parent.arr by currentPosition and call init to refresh the title and
 * reload comments. Comments are fetched and posted over HTTP with xUtils, and responses are read
 * with fastjson and Gson.
 */
package com.symeza.lihan.ui.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.DataCenter;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.actual.CommentAdapter;
import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.bean.Comment;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.db.dao.actual.AudioDao;
import com.symeza.lihan.db.dao.actual.AudioDaoImpl;
import com.symeza.lihan.model.ProgressBarListenerAdapter;
import com.symeza.lihan.service.MusicInterface;
import com.symeza.lihan.service.PlayerService;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.DateUtils;
import com.symeza.lihan.utils.SettingUtils;
import com.symeza.lihan.view.ListViewEx;
import com.symeza.lihan.view.LrcView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.makeramen.RoundedImageView;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_audio_play)
public class AudioPlayActivity extends BaseActivity {

	@ViewInject(R.id.iv_previous)
	private ImageView mIvPrevious;

	@ViewInject(R.id.iv_next)
	private ImageView mIvNext;
	/**
	 * Its tag holds the player state as a string, compared against the PlayerService state
	 * constants when the button is pressed; nothing in this class sets the tag.
	 */
	@ViewInject(R.id.iv_play)
	public static ImageView mIvPlay;
	@ViewInject(R.id.iv_collect)
	private ImageView mIvCollect;
	@ViewInject(R.id.iv_comment)
	private ImageView mIvComment;
	@ViewInject(R.id.iv_size)
	private ImageView mIvSize;
	@ViewInject(R.id.tv_subject)
	private TextView mTvSubject;
	@ViewInject(R.id.lrcShowView)
	public static LrcView mLrcView;
	@ViewInject(R.id.seekbar)
	private static SeekBar mSeekBar;
	@ViewInject(R.id.tv_current)
	private static TextView mTvCurrent;
	@ViewInject(R.id.tv_total)
	private static TextView mTvTotal;
	@ViewInject(R.id.tv_close)
	private TextView mTvClose;
	@ViewInject(R.id.loading)
	public static ProgressBar loading;
	@ViewInject(R.id.rl_lrcs)
	private RelativeLayout mRlLrcs;
	@ViewInject(R.id.ll_comments)
	private LinearLayout mLlComments;
	@ViewInject(R.id.lv_comments)
	private ListViewEx mLvComments;
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.iv_history)
	private ImageView mIvHistory;
	@ViewInject(R.id.iv_list)
	private ImageView mIvList;
	@ViewInject(R.id.tv_history)
	private TextView mTvHistory;
	@ViewInject(R.id.tv_list)
	private TextView mTvList;
	@ViewInject(R.id.ll_tools)
	private LinearLayout mLlTools;
	@ViewInject(R.id.et_comment)
	private EditText mEtComment;
	@ViewInject(R.id.bt_submit)
	private Button mBtSubmit;
	@ViewInject(R.id.iv_photo)
	private RoundedImageView mIvPhoto;

	private List<Comment> comments = new ArrayList<Comment>();
	private static final String TAG = AudioPlayActivity.class.getSimpleName();
	private MusicInterface musicInterface; // 这是我们和服务的桥梁
	private MusicServiceConn musicServiceConn;
	private Intent intent;
	/**
	 * Last lyric line index received by the handler; static because the handler itself is static.
	 */
	private static int lrcIndex;
	private Audio currentAudio;
	private AudioDao audioDao;
	private String userId;
	private HttpUtils httpUtils;
	private CommentAdapter adapter;
	private Audio parent;
	/**
	 * Index of currentAudio inside parent.arr; previous and next move it by one and stay within 0
	 * to size - 1.
	 */
	private int currentPosition;
	/**
	 * mCurrentItem is the saved lyric font-size choice, while mCurrentChooseItem is the dialog's
	 * tentative choice, copied over only on confirm.
	 */
	protected int mCurrentItem;
	protected int mCurrentChooseItem;
	/**
	 * Expects a Bundle with "duration", "current" and "lrcIndex"; a missing key reads as 0. It
	 * touches the static views directly, so it must only run after injection has filled them.
	 */
	public static Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int duration = bundle.getInt("duration");
			int current = bundle.getInt("current");
			lrcIndex = bundle.getInt("lrcIndex");
			// The max is set before the progress so the new position is checked against this
			// track's length and not the previous track's.
			mSeekBar.setMax(duration);
			mSeekBar.setProgress(current);
			mTvTotal.setText(DateUtils.formatTime(duration));
			mTvCurrent.setText(DateUtils.formatTime(current));
			mLrcView.setIndex(lrcIndex);
			mLrcView.invalidate();
		};
	};

	@Override
	protected void injectView() {
		// Views are injected only when the Vitamio check passes; otherwise every @ViewInject field
		// stays null.
		if (LibsChecker.checkVitamioLibs(CTX)) {
			ViewUtils.inject(this);
			mTvTitle.setText(getResources().getString(R.string.fojing));
		}

	}

	@Override
	protected void getData() {
		// An empty string stands for "not logged in", which submitComment checks before posting.
		userId = SettingUtils.getSharedPreferences(CTX, Constant.USER_ID, "");
		audioDao = new AudioDaoImpl(CTX);
		httpUtils = new HttpUtils();
		currentAudio = (Audio) getIntent().getSerializableExtra("audio");
		// Without an audio extra the screen closes at once, before the service is bound, so
		// musicServiceConn stays null for onDestroy.
		if (currentAudio == null) {
			showInfo("当前专辑没有音频");
			finish();
			return;
		}
		parent = DataCenter.get().getParent();
		// Defaults to 0, so a missing position is treated as the first item and disables
		// "previous".
		currentPosition = getIntent().getIntExtra("position", 0);
		intent = new Intent(this, PlayerService.class);
		musicServiceConn = new MusicServiceConn();
		bindService(intent, musicServiceConn, Context.BIND_AUTO_CREATE);
		// Uses mSeekBar, so views must already be injected when getData runs.
		mSeekBar.setOnSeekBarChangeListener(new ProgressBarListenerAdapter() {

			@Override
			public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
				// Playback is paused and the spinner shown before seeking; progress uses the same
				// unit as the duration the handler put into the bar's max.
				loading.setVisibility(View.VISIBLE);
				musicInterface.playerPause();
				int progress = seekBar.getProgress();
				musicInterface.seekTo(progress);
			}
		});
		// Runs before the service connects, so comments load while playback is still starting.
		init();

	}

	private void init() {
		mTvSubject.setText(currentAudio.title);
		getComments();
	}

	@Override
	protected void setListener() {
		mIvPrevious.setOnClickListener(this);
		mIvNext.setOnClickListener(this);
		mIvPlay.setOnClickListener(this);
		mIvCollect.setOnClickListener(this);
		mIvComment.setOnClickListener(this);
		mIvSize.setOnClickListener(this);
		mIvHistory.setOnClickListener(this);
		mBtSubmit.setOnClickListener(this);
		mIvList.setOnClickListener(this);
		mIvLeft.setOnClickListener(this);
		mIvRight.setOnClickListener(this);
		mTvList.setOnClickListener(this);
		mTvHistory.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {
		switch (v.getId()) {
		case R.id.iv_previous:
			// At index 0 only a message is shown. Otherwise, for example at index 3, the player is
			// handed arr[2] and currentPosition becomes 2, then init reloads the title and
			// comments.
			if (currentPosition == 0) {
				showInfo("当前专辑没有上一首");
			} else {
				musicInterface.playPrevious(parent.arr.get(currentPosition - 1));
				currentPosition--;
				currentAudio = parent.arr.get(currentPosition);
				init();
			}
			break;
		case R.id.iv_play:
			// A state matching none of the three constants falls through and does nothing.
			int state = Integer.valueOf(mIvPlay.getTag().toString());
			switch (state) {
			case PlayerService.TO_PLAY:
				musicInterface.play(currentAudio);
				break;
			case PlayerService.PLAYING:
				musicInterface.pause();
				break;
			case PlayerService.PAUSING:
				musicInterface.resumePlay();
				break;
			}
			break;
		case R.id.iv_next:
			// With an album of 5 items, index 4 is the last and shows the message; at index 2 the
			// player gets arr[3] and the index becomes 3.
			if (currentPosition == parent.arr.size() - 1) {
				showInfo("当前专辑没有下一首");
			} else {
				musicInterface.playNext(parent.arr.get(currentPosition + 1));
				currentPosition++;
				currentAudio = parent.arr.get(currentPosition);
				init();
			}
			break;
		case R.id.iv_list:
		case R.id.tv_list:
			Intent intent = new Intent(CTX, AudioActivity.class);
			// CLEAR_TOP reuses an existing AudioActivity in the task and removes the screens above
			// it, and finish closes this one as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.iv_history:
		case R.id.tv_history:
			startActivity(new Intent(CTX, HistoryActivity.class));
			finish();
			break;
		case R.id.iv_right:
			startShare(currentAudio.title, "陈明诵经",
					"http://www.app-site.example/mobile.php?s=/Tingsong/show/id/" + currentAudio.id);
			break;
		case R.id.iv_collect:
			showInfo("收藏成功");
			break;
		case R.id.iv_comment:
			commentAction();
			break;
		case R.id.iv_size:
			changeSize();
			break;
		case R.id.bt_submit:
			submitComment();
			break;
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void submitComment() {
		// Whitespace-only input counts as empty, and the trimmed text is what gets posted.
		if (TextUtils.isEmpty(mEtComment.getText().toString().trim())) {
			showInfo("请输入内容");
		} else if (TextUtils.isEmpty(userId)) {
			showInfo("请先登录，登录后才可发表评论");
		} else {
			RequestParams params = new RequestParams("utf-8");
			params.addBodyParameter("uid", userId);
			// Type "0" with "did" set to the audio id marks the comment as belonging to this audio
			// item, the same pair getComments queries with.
			params.addBodyParameter("type", "0");
			params.addBodyParameter("did", currentAudio.id + "");
			params.addBodyParameter("content", mEtComment.getText().toString().trim());
			httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-site.example/index.php?s=/Reg/commentjson",
					params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException ex, String msg) {
					setNetworkMethod(CTX);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					JSONObject jsonObj = JSONObject.parseObject(result);
					// Status 0 means success: the list is reloaded from the server and the input
					// box cleared. Any other status shows the server's "msg" text.
					if (jsonObj.getIntValue("status") == 0) {
						showInfo("发表成功");
						getComments();
						mEtComment.setText("");
					} else {
						showInfo(jsonObj.getString("msg"));
					}
				}
			});
		}
	}

	private void changeSize() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String[] items = new String[] { "超大号字体", "大号字体", "正常字体", "小号字体", "超小号字体" };
		builder.setTitle("字体设置");
		// Index 2 ("正常字体") is the default; index 0 is the largest size and index 4 the smallest.
		mCurrentItem = SettingUtils.getSharedPreferences(CTX, Constant.LRC_TEXTSIZE_ITEM, 2);
		mCurrentChooseItem = mCurrentItem;
		// Selecting a row only updates the tentative choice; nothing is saved until the positive
		// button is pressed.
		builder.setSingleChoiceItems(items, mCurrentItem, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCurrentChooseItem = which;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCurrentItem = mCurrentChooseItem;
				SettingUtils.setEditor(CTX, Constant.LRC_TEXTSIZE_ITEM, mCurrentItem);
			}

		});
		// Cancel leaves both the stored preference and mCurrentItem unchanged.
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	private void commentAction() {
		// Swaps the tools bar and the lyrics area for the comment panel; the close label restores
		// them. The listener is replaced on each call, so only one is ever attached.
		mLlTools.setVisibility(View.GONE);
		mRlLrcs.setVisibility(View.GONE);
		mLlComments.setVisibility(View.VISIBLE);
		mTvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLlTools.setVisibility(View.VISIBLE);
				mRlLrcs.setVisibility(View.VISIBLE);
				mLlComments.setVisibility(View.GONE);
			}
		});
	}

	private void getComments() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "0");
		params.addBodyParameter("did", currentAudio.id + "");
		// Always requests the first page of 20 comments, so older comments beyond that are not
		// shown.
		params.addBodyParameter("page", "1");
		params.addBodyParameter("size", "20");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-site.example/index.php?s=/Reg/commentList",
				params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException ex, String msg) {
				setNetworkMethod(CTX);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jsonObj = JSONObject.parseObject(result);
				if (jsonObj.getIntValue("status") == 0) {
					// The list is cleared and an existing adapter notified first, so the previous
					// item's comments disappear even when "data" is empty or the literal string
					// "null".
					comments.clear();
					if (adapter != null) adapter.notifyDataSetChanged();
					if (TextUtils.isEmpty(jsonObj.getString("data"))) {
					} else if (jsonObj.getString("data").equals("null")) {
					} else {
						// Gson builds a new list, and a new adapter is created around it, so the
						// adapter and the comments field refer to the same list.
						comments = new Gson().fromJson(jsonObj.getString("data"), new TypeToken<List<Comment>>() {
						}.getType());
						adapter = new CommentAdapter(CTX, comments);
						mLvComments.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				} else {
					showInfo(jsonObj.getString("msg"));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The connection is null only when getData returned early, in which case no bind happened.
		if (musicServiceConn != null) unbindService(musicServiceConn);
		// SOUND_MODE defaults to true, sending PLAY_FLAG; a stored false sends PAUSE_FLAG instead.
		if (SettingUtils.getSharedPreferences(CTX, Constant.SOUND_MODE, true)) {
			getApplicationContext().sendBroadcast(
					new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PLAY_FLAG));
		} else {
			getApplicationContext().sendBroadcast(
					new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PAUSE_FLAG));
		}
		super.onDestroy();
	}

	private class MusicServiceConn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast straight to MusicInterface; until this runs, musicInterface is
			// null and the control buttons would fail.
			musicInterface = (MusicInterface) service;
			musicInterface.play(currentAudio);
			// ltime is set before the lookup so a first-time insert stores the current time; an
			// existing row gets only its ltime column updated by id.
			currentAudio.ltime = System.currentTimeMillis();
			Audio dbAudio = audioDao.queryObject("id", currentAudio.id + "");
			if (dbAudio == null) {
				audioDao.insert(currentAudio);
			} else {
				audioDao.update("UPDATE audiotable SET ltime = " + System.currentTimeMillis() + " WHERE id = "
						+ currentAudio.id);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the social SDK's sign-on handler registered for this request code,
		// so a login started while sharing can finish.
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
