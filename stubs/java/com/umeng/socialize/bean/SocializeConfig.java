// Stand-in for the Umeng share SDK (not served by any registry): the one config holding the SSO handlers and the picker's platforms.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocializeConfig {
	private static final SocializeConfig INSTANCE = new SocializeConfig();
	private final Map<Integer, UMSsoHandler> handlers = new HashMap<>();
	private final List<SHARE_MEDIA> platforms = new ArrayList<>();

	public static SocializeConfig getSocializeConfig() {
		return INSTANCE;
	}

	/** Registers handler under its request code. */
	public void setSsoHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	/** The handler registered for requestCode, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return handlers.get(requestCode);
	}

	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms.clear();
		platforms.addAll(Arrays.asList(medias));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	/** The stand-in keeps no listeners. */
	public void cleanListeners() {
	}
}
