/*
 * Started service that loops the bg_music raw resource from creation until destruction. onCreate
 * registers a receiver for CHANGE_STATE_BG broadcasts, then creates and starts the player. The
 * receiver starts or pauses that player according to the PLAY_PAUSE_FLAG extra. onDestroy
 * unregisters the receiver and then releases the player.
 */
package com.symeza.lihan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.symeza.lihan.R;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.utils.LogUtil;

public class BgMusicPlayerService extends Service {
    private static final String TAG = BgMusicPlayerService.class.getSimpleName();
    private MediaPlayer mMediaPlayer;
    private BgMusicPlayerBr bgMusicPlayerBr;

    /**
     * Returning null means the service cannot be bound and runs only when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bgMusicPlayerBr = new BgMusicPlayerBr();
        IntentFilter ifFilter = new IntentFilter(Constant.CHANGE_STATE_BG);
        registerReceiver(bgMusicPlayerBr, ifFilter);
        // Music starts as soon as the service is created, with no start command needed.
        mMediaPlayer = createMediaPlayer(this, R.raw.bg_music);//默认声音
        mMediaPlayer.start();
    }

    /**
     * MediaPlayer.create returns an already prepared player, so start can follow directly; looping
     * repeats the track until it is paused or released.
     */
    public MediaPlayer createMediaPlayer(Context context, int resid) {
        MediaPlayer mp = MediaPlayer.create(context, resid);
        mp.setLooping(true);//单曲循环
        return mp;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.e(TAG, "BgMusicPlayerService解绑");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(bgMusicPlayerBr);
        LogUtil.e(TAG, "BgMusicPlayerService销毁");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private class BgMusicPlayerBr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // PLAY_FLAG resumes only a player that exists and is not playing; PAUSE_FLAG or any
            // other value pauses it, and a missing key reads as 0 and so also pauses.
            int flag = intent.getExtras().getInt(Constant.PLAY_PAUSE_FLAG);
            if (flag == Constant.PLAY_FLAG) {
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                    LogUtil.e(TAG, "收到广播播放：");
                }
            } else {
                mMediaPlayer.pause();
                LogUtil.e(TAG, "收到广播停止：");
            }
        }
    }
}
