package com.symeza.lihan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 此类用于微信分享回调及授权回调
 */
public class WXEntryActivity extends WXCallbackActivity {

}
