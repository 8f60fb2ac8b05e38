/*
 * Gathers the server endpoints as string constants, each built by joining a base address with a
 * route. For example, LOGIN_URL is BASE_URL followed by "/Reg/loginjson".
 */
package com.symeza.lihan;

public class UrlConstant {

    /**
     * The base ends in "s=", so each appended route becomes the value of the s query parameter.
     */
    private static final String BASE_URL = "http://www.app-host.example/index.php?s=";
    /**
     * DOMAIN uses a different script than BASE_URL and is public, while BASE_URL stays private to
     * this class.
     */
    public static final String DOMAIN = "http://www.app-host.example/mobile.php?s=";

    /**
     * 登录
     */
    public static final String LOGIN_URL = BASE_URL + "/Reg/loginjson";

    /**
     * 注册
     */
    public static final String VALIDATE_URL = BASE_URL + "/Reg/jsoncode";

    public static final String REGISTER_URL = BASE_URL + "/Reg/regjson";

    public static final String AUTH_LOGIN_URL = BASE_URL + "/Reg/qqjson";

    public static final String ABOUT_URL = BASE_URL + "/Reg/gywmjson";

    public static final String UPDATE_PWD_URL = BASE_URL + "/Reg/uppassjson";

    /**
     * 产品
     */
    public static final String PRODUCT_URL = BASE_URL + "/Reg/projson";

    /**
     * 音频
     */
    public static final String AUDIO_LIST_URL = BASE_URL
            + "/Reg/audioListjson";

    /**
     * 视频
     */
    public static final String VIDEO_LIST_URL = BASE_URL
            + "/Reg/videoslistjson";

    /**
     * 焦点新闻
     */
    public static final String NEWS_URL = BASE_URL + "/Reg/newsjson";

    /**
     * The list, video, search, upload, comment and detail routes below all share BASE_URL, so
     * changing the host only means editing that one constant.
     */
    public static final String NEWS_LIST_URL = BASE_URL + "/Reg/newslistjson";

    public static final String VIDEO_URL = BASE_URL + "/Reg/videosjson";

    public static final String SEARCH_URL = BASE_URL + "/Reg/searchListjson";

    public static final String UPLOAD_URL = BASE_URL + "/Reg/headjson";

    /**
     * 评论
     */
    public static final String COMMENT_URL = BASE_URL + "/Reg/commentjson";

    public static final String COMMENT_LIST_URL = BASE_URL + "/Reg/commentList";

    public static final String NEWS_DETAIL_URL = BASE_URL + "/Reg/newsDetail";
}
