// Stand-in for the Umeng share SDK (not served by any registry): a share picture (not shown by the stand-in).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context ctx, int resId) {
	}

	public void setTitle(String title) {
	}
}
