/*
 * Checks that opening the watch module's home screen for a stored watch ends in a connected state.
 * The test signs in, grants the location permission and provider that BLE scanning needs,
 * registers a type 29 watch on the server and stores it under the returned id. It then advertises
 * two watches and opens the screen the way the device list does.
 */
package com.solretro.modulehsdwatch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;
import com.solretro.modulehsdwatch.activity.WatchHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchHomeActivityTest {
    private AppHost mHost;

    /**
     * This runs after the test; the null check covers a failure before signedIn assigns the host.
     */
    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** job 17: the stored watch in reach is found by its service and connected once the screen opens */
    @Test
    public void storedWatchIsFoundAndConnected() {
        String mac = "C0:11:22:33:29:01";
        mHost = ElinkTestSupport.signedIn();
        StandInBleDevice.phone(mHost.app);
        StandInDevices.bindModuleServices(mHost.app);
        shadowOf(mHost.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) mHost.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        JsonObject added = mHost.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", 0, "deviceName", "Watch", "mac", mac, "type", 29, "vid", 1, "pid", 1).getAsJsonObject("data");
        Device device = new Device();
        device.setDeviceId(added.get("deviceId").getAsLong());
        device.setDeviceName("Watch");
        device.setMac(mac);
        device.setType(29);
        device.setVid(1);
        device.setPid(1);
        device.setRoomId(0L);
        DBHelper.getInstance().addDevice(device);
        // Another watch of the same type, with a different MAC, advertises first, so the scan sees
        // a watch that is not stored as well as the stored one.
        StandInDevices.create("C0:11:22:33:29:02", 29).advertise();
        StandInDevices.create(mac, 29).advertise();
        // The deviceId and MAC passed here are the stored ones, and the test passes once the
        // screen shows Connected.
        AppStart.startModuleActivity(mHost.top(), 29, device.getDeviceId(), "Watch", mac);
        mHost.settle(300);
        mHost.top(WatchHomeActivity.class);
        mHost.waitUntil(() -> mHost.texts().contains("Connected"));
    }
}
