package cn.bralaro.core.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the main activity once it is created.
 */
public class ActivityHolder {
    private static final ActivityHolder instance = new ActivityHolder();
    private WeakReference<Activity> activity;

    public static ActivityHolder getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }
}
