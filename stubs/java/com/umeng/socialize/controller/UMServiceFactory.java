// Stand-in for the Umeng share SDK (not served by any registry): hands out the share service for a descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

	public static UMSocialService getUMSocialService(String descriptor) {
		return SERVICES.computeIfAbsent(descriptor, d -> new UMSocialService());
	}
}
