/*
 * Application subclass that publishes itself as a static instance, initializes DataCenter with
 * itself at startup, and tracks each activity from its created callback to its destroyed callback
 * so that exit() can finish all of them. getInstance() returns null until onCreate has run.
 */
package com.symeza.lihan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口: keeps the open activities so exit() can finish them all.
 */
public class LiHanApplication extends Application {
    private static LiHanApplication instance;
    /**
     * Activities are added on create and removed on destroy, so the list holds only those not yet
     * destroyed.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    public static LiHanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DataCenter.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
            public void onActivityDestroyed(Activity a) { activities.remove(a); }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
    }

    /** 结束所有打开的activity */
    public void exit() {
        // Walks a copy so that removals made by onActivityDestroyed cannot change the list during
        // iteration; activities already finishing are skipped.
        for (Activity a : new ArrayList<Activity>(activities)) {
            if (!a.isFinishing()) a.finish();
        }
    }
}
