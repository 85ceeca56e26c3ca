/*
 * A process-wide list created on the first getInstance call. Its entries are weak references, so a
 * registered activity can still be collected and its reference then returns null.
 */
package com.normevik.modulebase.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (weakly) so that they can be closed together.
 */
public class ExitActivityManageUtil {
    private static ExitActivityManageUtil instance;
    private final List<WeakReference<Activity>> mActivityList = new ArrayList<>();

    public static synchronized ExitActivityManageUtil getInstance() {
        if (instance == null) {
            instance = new ExitActivityManageUtil();
        }
        return instance;
    }

    public void addActivity(WeakReference<Activity> activity) {
        mActivityList.add(activity);
    }
}
