package com.normevik.elink.activity.device;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of one add-device run, so that the run can be closed as a whole.
 */
public class AddDeviceManageUtil {
    private static AddDeviceManageUtil instance;
    private final List<WeakReference<Activity>> mList = new ArrayList<>();

    public static synchronized AddDeviceManageUtil getInstance() {
        if (instance == null) {
            instance = new AddDeviceManageUtil();
        }
        return instance;
    }

    public void addActivity(WeakReference<Activity> activity) {
        mList.add(activity);
    }

    /**
     * Finishes every registered screen that is still there and forgets them all.
     */
    public void exitActivity() {
        for (WeakReference<Activity> reference : mList) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        mList.clear();
    }
}
