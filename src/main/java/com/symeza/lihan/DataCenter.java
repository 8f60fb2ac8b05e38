/*
 * Keeps one process-wide instance that init(application) creates. On creation it builds an AppInfo
 * from the application and then sets up the shared Universal Image Loader. get() returns that
 * instance and throws if init has not run yet, so init must be called before any use. The static
 * IMAGE_LOADER is set during that setup, and adapters read it directly. The instance also holds an
 * AppInfo and a parent Audio, and callers can replace both through the setters.
 */
package com.symeza.lihan;

import com.symeza.lihan.bean.Audio;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.IOException;

/**
 * @ClassName: DataCenter
 * @Description: Data Common Used.
 */
public class DataCenter {

    private static DataCenter instance;
    private AppInfo appInfo;
    public static ImageLoader IMAGE_LOADER;
    @SuppressWarnings("unused")
    private static DisplayImageOptions IMAGE_OPTIONS;
    private LiHanApplication mApplication;

    private Audio parent;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    private DataCenter(LiHanApplication application) {
        this.mApplication = application;
    }

    /**
     * Only the first call creates the instance. Later calls do nothing, even when they pass a
     * different application.
     */
    public static void init(LiHanApplication application) {
        if (instance == null) {
            synchronized (DataCenter.class) {
                if (instance == null) {
                    instance = new DataCenter(application);
                    // The constructor only stores the application, so this init call is what fills
                    // appInfo and configures the image loader.
                    instance.init();
                }
            }
        }
    }

    private void init() {
        appInfo = new AppInfo(mApplication);
        // appInfo must be assigned before this call, because the disk cache directory comes from
        // appInfo.getProductPath().
        initImageLoader();
    }

    private void initImageLoader() {
        // A given disk cache overrides the builder's size, count and name settings, so it carries them.
        DiskCache diskCache;
        try {
            // This cache holds at most 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, named by
            // hash code. If it cannot be opened, the IOException leads to an unbounded cache in
            // the same directory.
            diskCache = new LruDiscCache(appInfo.getProductPath(), null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            diskCache = new UnlimitedDiscCache(appInfo.getProductPath());
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mApplication)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100)
                .diskCache(diskCache)
                .writeDebugLogs()
                .build();
        IMAGE_LOADER = ImageLoader.getInstance();
        // The loader is a library singleton, so this configuration applies to every displayImage
        // call in the app.
        IMAGE_LOADER.init(config);
    }

    public static DataCenter get() {
        // This fails fast with a RuntimeException instead of returning null when init(application)
        // has not been called.
        if (instance == null)
            throw new RuntimeException(
                    "Please invoke DataCenter.init(application) before use this!");

        return instance;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public Audio getParent() {
        return parent;
    }

    public void setParent(Audio parent) {
        this.parent = parent;
    }
}
