// Stand-in for Vitamio (not served by any registry): the native libraries are always "there".
package io.vov.vitamio;

import android.content.Context;

public class LibsChecker {
	public static boolean checkVitamioLibs(Context ctx) {
		return true;
	}
}
