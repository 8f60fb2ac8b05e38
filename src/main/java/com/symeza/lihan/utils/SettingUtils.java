/*
 * Keeps every setting in one private preferences file. The overloads are chosen by the default or
 * value type. Each setter commits at once, and clear removes every key in the file.
 */
package com.symeza.lihan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置工具类 (one preferences file).
 */
public class SettingUtils {
    private static final String NAME = "lihan_setting";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getSharedPreferences(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static boolean getSharedPreferences(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static int getSharedPreferences(Context context, String key, int def) {
        // A key saved with another type makes the typed getter throw ClassCastException, so each
        // key must always be written and read with the same type.
        return sp(context).getInt(key, def);
    }

    public static void setEditor(Context context, String key, String value) {
        // commit writes synchronously, so a read right after sees the value. Its boolean result is
        // ignored.
        sp(context).edit().putString(key, value).commit();
    }

    public static void setEditor(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static void setEditor(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    /** 清除所有设置 */
    public static void clear(Context context) {
        // Empties the whole file, not only the keys this class writes, so any other values kept
        // there are lost too.
        sp(context).edit().clear().commit();
    }
}
