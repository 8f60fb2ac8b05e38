// Stand-in for the Umeng update SDK (not served by any registry): never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context ctx) {
	}
}
