// Stand-in for the Umeng share SDK (not served by any registry): the share service; openShare only shows what would be shared.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	private final Map<SHARE_MEDIA, BaseShareContent> medias = new LinkedHashMap<>();

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	/** Sets the content for media's platform. */
	public void setShareMedia(BaseShareContent media) {
		medias.put(media.platform, media);
	}

	/** Shows a dialog listing the platforms and, one line each, the content set per platform. */
	public void openShare(Activity activity, boolean forceLogin) {
		StringBuilder msg = new StringBuilder(TextUtils.join(", ", getConfig().getPlatforms()));
		for (BaseShareContent m : medias.values()) {
			List<String> parts = new ArrayList<>();
			for (String s : new String[] { m.title, m.text, m.targetUrl }) if (s != null) parts.add(s);
			msg.append('\n').append(m.platform).append(": ").append(TextUtils.join(" | ", parts));
		}
		new AlertDialog.Builder(activity).setTitle("分享").setMessage(msg).show();
	}
}
