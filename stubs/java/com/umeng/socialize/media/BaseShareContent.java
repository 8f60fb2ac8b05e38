// Stand-in for the Umeng share SDK (not served by any registry): one platform's share content.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
	public final SHARE_MEDIA platform;
	public String text, title, targetUrl;

	protected BaseShareContent(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void setShareContent(String text) { this.text = text; }
	public void setTitle(String title) { this.title = title; }
	public void setTargetUrl(String targetUrl) { this.targetUrl = targetUrl; }
	public void setShareImage(UMImage image) { }
}
