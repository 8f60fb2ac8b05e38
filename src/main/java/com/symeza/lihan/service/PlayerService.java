/*
 * Runs one Vitamio MediaPlayer as a bound service that streams audio, loads lyric files and pushes
 * playback progress to the play screen. Clients call through the binder: play() either restarts or
 * resumes the stream that is already loaded, or resets the player and prepares a new URL
 * asynchronously. When the stream is ready it starts, and a 100 ms timer begins posting duration,
 * position and the current lyric index to the play activity's static handler. A receiver on the
 * change-state action pauses or resumes playback, and pausedByBroadcast remembers whether one of
 * its pauses stopped playing audio. The UI is reached only through static fields of
 * AudioPlayActivity.
 */
package com.symeza.lihan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.symeza.lihan.AppInfo;
import com.symeza.lihan.R;
import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.bean.LrcContent;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.model.LrcProcess;
import com.symeza.lihan.ui.activity.AudioPlayActivity;
import com.symeza.lihan.utils.LogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerService extends Service {
	
	private static final String TAG=PlayerService.class.getSimpleName();
	/**
	 * Created in onCreate, then released and set to null in onDestroy; the receiver checks for
	 * null because of this.
	 */
	private MediaPlayer player;
	/**
	 * URL loaded into the player. It is cleared on completion or when setup throws, so the next
	 * play of that audio reloads it.
	 */
	private String currentUrl;
	/**
	 * Non-null only while a progress task is scheduled; addTimer creates it at most once.
	 */
	private Timer timer;
	/**
	 * Position seen at the previous tick. Progress is posted only when the position has moved
	 * forward, so a paused or buffering player sends nothing.
	 */
	private int lastCurrent=0;
	/**
	 * Replaced as a whole by initAudioLrc and read by computeLrcIndex on the timer thread.
	 */
	private List<LrcContent> mLrcContents=new ArrayList<LrcContent>();
	private HttpUtils httpUtils;
	private MusicPlayerBr musicPlayerBr;
	/**
	 * Set when a pause broadcast interrupts playing audio; cleared when TO_PLAY resumes it.
	 */
	private boolean pausedByBroadcast;
	
	/**
	 * PLAYING and PAUSING travel in the PLAY_PAUSE_FLAG extra and are also stored as the play
	 * button's tag.
	 */
	public static final int PLAYING=1002;
	public static final int PAUSING=1003;
	
	/**
	 * The receiver treats this flag as resume and every other flag as pause.
	 */
	public static final int TO_PLAY=1001;
	
	@Override
	public void onCreate() {
		super.onCreate();
		player=new MediaPlayer(this);
		// 512*1024 = 524288.
		player.setBufferSize(512*1024);
		// No display is attached, so the player renders audio only.
		player.releaseDisplay();
		httpUtils=new HttpUtils();
		
		musicPlayerBr=new MusicPlayerBr();
		IntentFilter ifFilter=new IntentFilter(Constant.CHANGE_STATE);
		// Unregistered in onDestroy.
		registerReceiver(musicPlayerBr, ifFilter);
	}
	
	/**
	 * Each method forwards unchanged to the service's private method of the same name.
	 */
	private class MusicController extends Binder implements MusicInterface
	{ 
		@Override
		public void play(Audio audio) {
			PlayerService.this.play(audio);
		}

		@Override
		public void pause() {
			PlayerService.this.pause();
		}

		@Override
		public void playNext(Audio audio) {
			PlayerService.this.playNext(audio);
		}

		@Override
		public void playPrevious(Audio audio) {
			PlayerService.this.playPrevious(audio);
		}

		@Override
		public void seekTo(int progress) {
			PlayerService.this.seekTo(progress);
		}

		@Override
		public void resumePlay() {
			PlayerService.this.resumePlay();
		}

		@Override
		public void playerPause() {
			PlayerService.this.playerPause();
		}
	 
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns a new controller, but all controllers drive the same player.
		return new MusicController();
	}
	
	
	/**
	 * Resolves the local copy from the last path segment, so ".../x/a.lrc" becomes
	 * "<productPath>/a.lrc". A missing file is downloaded first. An empty lrc leaves the previous
	 * lyric list in place.
	 */
	private void initLrc(String lrc)
	{
		if(!TextUtils.isEmpty(lrc))
		{
			String productPath=new AppInfo(getApplicationContext()).getProductPath().getAbsolutePath();
			final String lrcFileName=lrc.substring(lrc.lastIndexOf("/")+1);
			final String lrcFileAddress=new StringBuilder(productPath).append(File.separator).append(lrcFileName).toString();
			
			File lrcFile=new File(lrcFileAddress);
			if(lrcFile.exists())
			{
				initAudioLrc(lrcFileAddress);
			}
			else
			{
				// Both callbacks parse the same path, so a failed download still tries to read
				// whatever file is there.
				httpUtils.download(lrc, lrcFileAddress, new RequestCallBack<File>() {

							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								initAudioLrc(lrcFileAddress);
							}

							@Override
							public void onFailure(HttpException exception,String msg) {
								initAudioLrc(lrcFileAddress);
							}
				});
			}
		}
	}
	
	/**
	 * Replaces the lyric list, hands it to the lyric view and fades it in. Runs on the caller's
	 * thread, which is either play() or the download callback.
	 */
	private void initAudioLrc(String lrcFileAddress)
	{
		LrcProcess mLrcProcess=new LrcProcess();
		mLrcProcess.readLRC(lrcFileAddress);
		mLrcContents = mLrcProcess.getLrcList();
		AudioPlayActivity.mLrcView.setmLrcList(mLrcContents);
		//切换带动画显示歌词 
		AudioPlayActivity.mLrcView.setAnimation(AnimationUtils.loadAnimation(PlayerService.this, R.anim.alpha_z));
	}
	
	/**
	 * Returns the line whose time window holds the current position, or 0 when nothing matches.
	 * For example, with times 0, 5000 and 9000, position 6000 falls in (5000, 9000) and gives 1.
	 * Position 9500 is past the last line's time and gives 2.
	 */
	private int computeLrcIndex()
	{
		int currentIndex=0;
		int duration=(int) player.getDuration();
		int currentPosition=(int) player.getCurrentPosition();
		
		
		// At or past the end, including duration 0, the index stays 0.
		if(currentPosition<duration)
		{
			for (int i = 0; i < mLrcContents.size(); i++) {
				// 判断歌词行
				int fixedTime = mLrcContents.get(i).getLrcTime();// 获得歌词出现时间
				if (i < mLrcContents.size()-1) {
					// 当前进度小于歌词开始时间,并且是第一行歌词
					if (currentPosition < fixedTime && i == 0) {
						currentIndex = i;
					}
					//当前进度大于歌词开始时间并且小于下一句歌词开始时间,说明歌词正在唱
					if (currentPosition > fixedTime
							&& currentPosition < mLrcContents.get(
									i + 1).getLrcTime()) {
						currentIndex = i;
					}
				}
				// 如果歌词只剩一行或者当前行是最后一行。。直接显示最后的那一行
				if (i == mLrcContents.size()-1 && currentPosition > fixedTime) {
					currentIndex = i;
				}
			}
		}
		
		return currentIndex;
	}
	
	private void play(Audio audio)
	{
		Intent intent=new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, PLAYING);
		sendBroadcast(intent);
		
		// Decides between reusing the loaded stream and loading a new one.
		if(audio.url.equals(currentUrl))
		{
			if(player.isPlaying())
			{
				resumePlay();
			}
			else
			{
				// Same URL but not playing: the stream restarts from the beginning instead of
				// resuming.
				player.seekTo(0);
				player.start();
				AudioPlayActivity.mIvPlay.setImageResource(R.drawable.iv_pause);
				AudioPlayActivity.mIvPlay.setTag(PLAYING);
			}
			
			initLrc(audio.lrc);
		}
		else
		{
			currentUrl=audio.url;
			// The player must be reset before it accepts a new data source.
			player.reset();
			initLrc(audio.lrc);
			 
			try {
				player.setDataSource(audio.url);
				player.prepareAsync();
				
				player.setOnInfoListener(new MediaPlayer.OnInfoListener() { 
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						switch (what) {
						//缓冲开始
						case MediaPlayer.MEDIA_INFO_BUFFERING_START:
							// Pauses while buffering and shows the spinner; buffering end starts
							// playback again and hides it.
							player.pause();
							AudioPlayActivity.loading.setVisibility(View.VISIBLE);
							break;

						//缓冲结束
						case MediaPlayer.MEDIA_INFO_BUFFERING_END:
							player.start();
							AudioPlayActivity.loading.setVisibility(View.GONE);
							break;
						default:
							break;
						}
						return true;
					}
				});  
				
				
				
				player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { 
					@Override
					public void onPrepared(MediaPlayer mp) { 
						player.start();
						AudioPlayActivity.mIvPlay.setImageResource(R.drawable.iv_pause);
						AudioPlayActivity.mIvPlay.setTag(PLAYING);
						// addTimer does nothing if a timer already exists.
						addTimer();
					}
				});
				player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						LogUtil.e("aa", "percent:"+percent);
					}
				});
				
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						LogUtil.e(TAG, "play完成");
						AudioPlayActivity.mIvPlay.setImageResource(R.drawable.iv_play);
						AudioPlayActivity.mIvPlay.setTag(PAUSING);
						// Makes the next play of this audio take the full prepare path.
						currentUrl=null;
					}
				});
				
				
			} catch (Exception e) {
				e.printStackTrace();
				// The next play of this audio takes the full reset and prepare path again.
				currentUrl=null;
			}
		}
		
		
	}
	
	private void pause()
	{
		player.pause(); 
		AudioPlayActivity.mIvPlay.setImageResource(R.drawable.iv_play);
		AudioPlayActivity.mIvPlay.setTag(PAUSING);
	}
	
	/**
	 * Pauses without changing the button or broadcasting.
	 */
	private void playerPause()
	{
		player.pause();
	}
	
	
	private void playNext(Audio audio)
	{ 
		// Dropping the timer lets onPrepared schedule a fresh one for the new stream.
		if(timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		play(audio);
	}
	
	private void playPrevious(Audio audio)
	{
		if(timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		play(audio);
	}
	
	private void seekTo(int progress)
	{
		// The progress value is passed unchanged as the player position.
		player.seekTo(progress);
	}
	
	private void resumePlay()
	{
		Intent intent=new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, PLAYING);
		sendBroadcast(intent);
		
		player.start();
		AudioPlayActivity.mIvPlay.setImageResource(R.drawable.iv_pause);
		AudioPlayActivity.mIvPlay.setTag(PLAYING);
	}
	
	
	/**
	 * The task first runs 5 ms after scheduling, then every 100 ms on the Timer thread. For
	 * example, positions 12000 then 12100 post a message, while two equal readings post nothing.
	 */
	public void addTimer() {
		if (timer == null) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					int duration=(int) player.getDuration();
					int currentPosition=(int) player.getCurrentPosition();
					if(currentPosition>lastCurrent)
					{
						Message msg=new Message();
						Bundle bundle=new Bundle();
						bundle.putInt("duration", duration);
						bundle.putInt("current", currentPosition);
						LogUtil.d(TAG, "duration:"+duration+",current:"+currentPosition);
						int lrcIndex =computeLrcIndex();
						bundle.putInt("lrcIndex", lrcIndex);
						msg.setData(bundle);
						AudioPlayActivity.handler.sendMessage(msg);
					}
					
					// Updated on every tick, even when nothing was sent.
					lastCurrent=currentPosition;
					
				}
			}, 5, 100);
		}
	}
	
	
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled before release so the task stops querying the player.
		if(timer!=null)
		{
			timer.cancel();
			timer=null;
		}
		
		player.stop();
		player.release();
		player=null;
		
		unregisterReceiver(musicPlayerBr);
	}
	
	
	private class MusicPlayerBr extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any flag other than TO_PLAY pauses; TO_PLAY resumes only audio that such a pause stopped.
			if(intent.getExtras().getInt(Constant.PLAY_PAUSE_FLAG)==TO_PLAY)
			{
				// Resumes only when a broadcast pause stopped playing audio, not a pause the user
				// chose.
				if(player!=null && !player.isPlaying() && pausedByBroadcast)
				{
					pausedByBroadcast=false;
					player.start();
					Intent i=new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, PLAYING);
					sendBroadcast(i);
					LogUtil.e(TAG, "收到广播播放："); 
				}
			}
			else
			{
				// The OR keeps the flag true across repeated pause broadcasts: a second broadcast
				// sees isPlaying false, and true|false stays true.
				pausedByBroadcast|=player.isPlaying();
				player.pause(); 
				LogUtil.e(TAG, "收到广播停止："); 
			}
			
		}
		
	}
}
