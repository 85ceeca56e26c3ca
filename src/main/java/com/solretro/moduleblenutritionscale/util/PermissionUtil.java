/*
 * Checks and requests what scanning and image saving need: location permission, location service,
 * Bluetooth and storage. Each has a has method to test first and a request method to call when the
 * test fails, and the activity's result callbacks receive the answers under the codes below.
 */
package com.solretro.moduleblenutritionscale.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The checks and requests before scanning and before saving an image. Answers come to the
 * activity: the location permission under 1501, the location settings screen under 1502.
 */
public class PermissionUtil {
    public static final int REQUEST_LOCATION_PERMISSION = 1501;
    public static final int REQUEST_LOCATION_SERVICE = 1502;
    /**
     * Answer code for the storage request, arriving in onRequestPermissionsResult like the
     * location one.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1503;

    public static boolean hasLocationPermission(Context context) {
        // Tests fine location only, although the request below also asks for coarse.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    public static boolean hasLocationService(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts as on, and a missing LocationManager counts as off.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static void requestLocationService(Activity activity) {
        // The settings screen returns no verdict, so call hasLocationService again when 1502
        // arrives.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SERVICE);
    }

    public static boolean hasBluetooth() {
        // Devices without Bluetooth have no default adapter, so null here means false.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void requestBluetooth(Activity activity) {
        // Started without a request code, so no answer comes back; call hasBluetooth again later,
        // for example in onResume.
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    /**
     * From Android 10 on an app adds images to the media store without a permission.
     */
    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        // Needed only below Android 10, because hasStoragePermission is true from Android 10 on.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
    }
}
