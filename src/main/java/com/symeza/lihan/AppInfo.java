package com.symeza.lihan;

import android.content.Context;

import java.io.File;

/**
 * 应用信息: the app's own file folder.
 */
public class AppInfo {
    private final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    /** 应用文件目录, created if missing */
    public File getProductPath() {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
