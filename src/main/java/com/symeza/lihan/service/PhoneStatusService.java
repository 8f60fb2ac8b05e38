/*
 * Started service that watches the phone's call state and turns it into play or pause broadcasts.
 * onCreate registers MyPhoneStatusListener with the TelephonyManager for call-state changes, and
 * onDestroy removes it. The listener sends PAUSE_FLAG on both the CHANGE_STATE and CHANGE_STATE_BG
 * actions when a call rings or is answered, and PLAY_FLAG when the line goes idle.
 * BgMusicPlayerService is one receiver of CHANGE_STATE_BG.
 */
package com.symeza.lihan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.symeza.lihan.common.Constant;
import com.symeza.lihan.utils.LogUtil;
import com.symeza.lihan.utils.SettingUtils;

/**
 * 监听来电
 */
public class PhoneStatusService extends Service {
    private static final String TAG = PhoneStatusService.class.getSimpleName();
    /**
     * Kept in a field because the same listener object must be passed with LISTEN_NONE in
     * onDestroy to stop the updates.
     */
    private final PhoneStateListener listener = new MyPhoneStatusListener();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //获取电话的状态
        //监听电话
        //PhoneStateListener，状态的监听器
        tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.e(TAG, "PhoneStatusService解绑");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Removing the listener here keeps call-state callbacks from sending broadcasts after the
        // service is gone.
        super.onDestroy();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        LogUtil.e(TAG, "PhoneStatusService销毁");
    }

    private class MyPhoneStatusListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                // Ringing and answering both pause both players; only the order of the two
                // broadcasts differs.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING://响铃
                        //发送停止播放广播
                        getApplicationContext().sendBroadcast(new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PAUSE_FLAG));
                        getApplicationContext().sendBroadcast(new Intent(Constant.CHANGE_STATE).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PAUSE_FLAG));
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://接听
                        getApplicationContext().sendBroadcast(new Intent(Constant.CHANGE_STATE).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PAUSE_FLAG));
                        getApplicationContext().sendBroadcast(new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PAUSE_FLAG));
                        break;
                    // Idle resumes the player only if the call paused it, and background music only
                    // when SOUND_MODE is true, which is the default when unset.
                    case TelephonyManager.CALL_STATE_IDLE://挂断和无任何行为
                        // The CHANGE_STATE play broadcast is sent with no condition; only the
                        // background one depends on SOUND_MODE.
                        getApplicationContext().sendBroadcast(new Intent(Constant.CHANGE_STATE).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PLAY_FLAG));
                        if (SettingUtils.getSharedPreferences(getApplicationContext(), Constant.SOUND_MODE, true)) {
                            getApplicationContext().sendBroadcast(new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PLAY_FLAG));
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception from sending broadcasts or reading settings is only printed, so
                // the callback still reaches the super call.
                e.printStackTrace();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
