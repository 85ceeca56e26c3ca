package com.normevik.modulebase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Screens that modules open outside themselves: system settings, the app's add-member screen and
 * launcher shortcuts. (The app's own module starts are in elink's AppStart.)
 */
public class AppStart {
    private static final String TAG = "modulebase.AppStart";
    //App的添加家庭成员界面 (in the app, which modules cannot see)
    private static final String ADD_USER_ACTIVITY = "com.normevik.elink.activity.user.AddUserActivity";

    /**
     * 打开应用详情设置 (permissions)
     */
    public static void startUseSetActivity(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 定位服务是否开启 (GPS or network)
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 打开定位服务设置, for a result
     */
    public static void startLocationActivity(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    /**
     * 添加家庭成员, for a result
     */
    public static void addFamilyPeople(Activity activity, int requestCode) {
        addFamilyPeople(activity, -1, requestCode);
    }

    /**
     * 添加家庭成员 from a device module; the screen gets the extra "deviceType" (-1 from the app).
     */
    public static void addFamilyPeople(Activity activity, int deviceType, int requestCode) {
        try {
            Intent intent = new Intent(activity, Class.forName(ADD_USER_ACTIVITY));
            intent.putExtra("deviceType", deviceType);
            activity.startActivityForResult(intent, requestCode);
        } catch (ClassNotFoundException e) {
            L.e(TAG, "添加成员,intent==null");
        }
    }

    public static void createShortCut(Activity activity, Class<?> target, long deviceId, int type, Bitmap icon, String name) {
        createShortCut(activity, target, deviceId, type, IconCompat.createWithBitmap(icon), name);
    }

    public static void createShortCut(Activity activity, Class<?> target, long deviceId, int type, int iconRes, String name) {
        createShortCut(activity, target, deviceId, type, IconCompat.createWithResource(activity, iconRes), name);
    }

    /**
     * 创建桌面快捷方式: the shortcut opens target with the extras "device_id" and "device_name"
     * (as the app's module starts do). One shortcut per device id.
     */
    private static void createShortCut(Activity activity, Class<?> target, long deviceId, int type, IconCompat icon, String name) {
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            L.e(TAG, "不支持创建快捷方式,type:" + type);
            return;
        }
        Intent intent = new Intent(activity, target);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_name", name);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "device_" + deviceId)
                .setShortLabel(name == null || name.isEmpty() ? String.valueOf(type) : name)
                .setIcon(icon)
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, info, null);
    }
}
