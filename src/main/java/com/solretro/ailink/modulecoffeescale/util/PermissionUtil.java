/*
 * Checks whether Bluetooth is on, whether fine location and storage permissions are granted, and
 * whether a location provider is enabled, and starts the system request for each. Each request's
 * result returns to the calling activity with the listed request code, so that activity has to
 * handle the same numbers.
 */
package com.solretro.ailink.modulecoffeescale.util;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The checks and requests before a scan. Request codes: 1500 turn Bluetooth on, 1501 location
 * permission, 1502 location settings, 1503 camera and storage.
 */
public class PermissionUtil {

    public static boolean hasBluetooth() {
        // A device with no Bluetooth adapter gives null, which counts the same as Bluetooth being
        // off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationService(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location being on is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestBluetooth(Activity activity) {
        // The answer arrives in the activity's onActivityResult with code 1500.
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1500);
    }

    public static void requestLocationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1501);
    }

    public static void requestLocationService(Activity activity) {
        // Opens the location settings screen. Whether location is on afterwards is read again with
        // hasLocationService.
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1502);
    }

    public static void requestCameraAndStoragePermission(Activity activity) {
        // Both permissions are asked in one request. The result under code 1503 carries a grant
        // result for each.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1503);
    }
}
