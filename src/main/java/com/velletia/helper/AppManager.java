/*
 * Singleton list of weakly held activities: addActivity records each one, and finishAllActivity
 * finishes those still alive and not already finishing, then empties the list.
 */
package com.velletia.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的Activity管理：记录打开过的Activity，退出时一起关闭
 */
public class AppManager {
    private static AppManager instance;

    // Weak references, so a destroyed screen is not kept alive by the list.
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // There is no duplicate check; adding one activity twice does no harm, because isFinishing
        // makes the loop skip the second finish.
        activities.add(new WeakReference<>(activity));
    }

    /**
     * 关闭所有记录的Activity
     */
    public void finishAllActivity() {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared after the loop, since removing entries inside the for-each would
        // throw.
        activities.clear();
    }
}
