package com.solretro.locationlib;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location helper of the modules; init keeps the application context. getInstance returns null
 * until init has run.
 */
public class MyLocationUtils {
    private static MyLocationUtils instance;
    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MyLocationUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new MyLocationUtils(context);
    }

    public static MyLocationUtils getInstance() {
        return instance;
    }

    /**
     * Once: the newest fix the phone knows, else the next one an enabled provider gives, with the
     * place's names from the system's geocoder (empty when it finds none). Answers on the main
     * thread; without the location permission or an enabled provider there is no answer.
     */
    public void getLocation(OnLocationListener listener) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location newest = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            List<String> enabled = new ArrayList<>(manager.getProviders(true));
            enabled.remove(LocationManager.PASSIVE_PROVIDER);
            if (newest != null) {
                place(newest, listener);
            } else if (!enabled.isEmpty()) {
                manager.requestLocationUpdates(enabled.get(0), 0, 0, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        manager.removeUpdates(this);
                        place(location, listener);
                    }
                }, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // no location permission: no answer
        }
    }

    /**
     * the geocoder may take a while (it can ask a server): off the main thread
     */
    private void place(Location location, OnLocationListener listener) {
        new Thread(() -> {
            String[] names = {"", "", "", ""};
            try {
                List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    String[] got = {a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality()};
                    for (int i = 0; i < 4; i++) {
                        names[i] = got[i] == null ? "" : got[i];
                    }
                }
            } catch (Exception e) {
                // no geocoder or no network: the names stay empty
            }
            mHandler.post(() -> listener.onLocation(names[0], names[1], names[2], names[3], location.getLongitude(), location.getLatitude()));
        }).start();
    }
}
