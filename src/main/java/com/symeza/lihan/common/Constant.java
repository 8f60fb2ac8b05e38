/*
 * Shared constants: a page size, broadcast actions with the PLAY_PAUSE_FLAG extra and its two
 * values, SharedPreferences keys, a phone-number pattern and server result codes.
 */
package com.symeza.lihan.common;

import java.util.regex.Pattern;

public class Constant {

    /**
     * 分页常量
     */
    public static final int PAGE_SIZE = 20;

    /**
     * BroadcastReceiver类型属性常量
     */

    public static final String DESCRIPTOR = "com.umeng.share";

    /**
     * Extra key read by BgMusicPlayerService's receiver; PhoneStatusService puts PLAY_FLAG or
     * PAUSE_FLAG under it.
     */
    public static final String PLAY_PAUSE_FLAG = "play_pause_flag";
    public static final String CHANGE_STATE = "change_state";//MusicFragment里类型
    public static final String CHANGE_STATE_BG = "change_state_bg";//BgMusicPlayerService里类型

    /**
     * BgMusicPlayerService starts its player on 1001 and pauses on any other value.
     */
    public static final int PLAY_FLAG = 1001;//监听电话广播属性
    public static final int PAUSE_FLAG = 1002;

    /**
     * SharedPreferences属性名
     */
    public static final String USER_ID = "user_id";//前台 用户个人信息表id
    public static final String LRC_TEXTSIZE_ITEM = "lrc_textsize_tiem";
    public static final String VIDEO_TEXTSIZE_ITEM = "video_textsize_tiem";
    public static final String SOUND_MODE = "sound_mode";//播放模式
    public static final String ONLINE_MODE = "online_mode";//播放来源
    public static final String SECRET_SAFE = "secret_safe";//获取密保

    /**
     * Example: 13812345678 matches, with [3-8]+ taking the 3 and \d{9} the remaining nine digits;
     * because of the +, longer runs such as 133312345678 also match.
     */
    public static final Pattern PATTERN_PHONE = Pattern.compile("^[1][3-8]+\\d{9}");

    public static interface ServerResultCode {
        /**
         * 返回结果状态码 0可正常继续执行下一步，否则需要参照返回结果msg执行相应操作
         */
        int SUCCESS = 0;
        /**
         * 用户token过期
         */
        int TOKEN_INVALID = 1;
    }
}
