// Stand-in for the Umeng share SDK (not served by any registry): WeChat (or, with setToCircle(true), Moments) sign-in.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context ctx, String appId, String appSecret) {
		super(10086);
	}

	public void setToCircle(boolean circle) {
		requestCode = circle ? 10087 : 10086;
	}
}
