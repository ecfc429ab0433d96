package com.calvafen.syx;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Keeps the activities that registered a name (BaseActivity.setActivityName), so that they can
 * all be closed at once.
 */
public class ActivityTaskManager {

    private static ActivityTaskManager sInstance;

    private final LinkedHashMap<String, Activity> mActivityMap = new LinkedHashMap<>();

    private ActivityTaskManager() {
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityTaskManager();
        }
        return sInstance;
    }

    public boolean containsName(String name) {
        return mActivityMap.containsKey(name);
    }

    public void putActivity(String name, Activity activity) {
        mActivityMap.put(name, activity);
    }

    public void removeActivity(String name) {
        mActivityMap.remove(name);
    }

    /**
     * 关闭所有已登记的 Activity
     */
    public void closeAllActivity() {
        // A copy, since each finished activity removes itself in onDestroy.
        for (Activity activity : new ArrayList<>(mActivityMap.values())) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityMap.clear();
    }
}
