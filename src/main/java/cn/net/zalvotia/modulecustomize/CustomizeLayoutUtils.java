package cn.net.zalvotia.modulecustomize;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Customised layout of a device screen for a client's device (type, vid, pid). No client
 * customisation is configured, so the screen keeps its own layout and icon.
 */
public class CustomizeLayoutUtils {

    public void init(Activity activity, ImageView icon, long appUserId, String token, int type, int vid, int pid) {
        init(activity.getWindow().getDecorView(), icon, appUserId, token, type, vid, pid);
    }

    public void init(View view, ImageView icon, long appUserId, String token, int type, int vid, int pid) {
    }
}
