package cn.net.zalvotia.modulecustomize;

import android.view.View;
import android.widget.ImageView;

/**
 * Customised layout of a device screen for a client's device (type, vid, pid). No client
 * customisation is configured, so the screen keeps its own layout and icon.
 */
public class CustomizeLayoutUtils {

    public void init(View view, ImageView icon, long appUserId, String token, int type, int vid, int pid) {
    }
}
