/*
 * Each method fires one system request from the given activity and returns at once. The answer
 * arrives later through that activity's result or permission callback under the matching code, so
 * the activity must handle those codes itself.
 */
package com.solretro.ailink.modulefoodtemp.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * The three asks of the connect chain. MainActivity matches their request codes: 1500 Bluetooth,
 * 1501 location permission, 1502 location service.
 */
public class PermissionUtil {

    public static void requestBluetooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1500);
    }

    public static void requestLocationPermission(Activity activity) {
        // Asks for fine and coarse location together, in one request under one code.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 1501);
    }

    public static void requestLocationService(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1502);
    }
}
