package com.solretro.smartscooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInScooter;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;
import com.solretro.smartscooter.Setting.PwdSetting.ScooterPwdSettingActivity;
import com.solretro.smartscooter.Utils.SPScooter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScooterMainActivityTest {
    private AppHost mHost;
    private long mDeviceId;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app on its home tab, the user's scooter (on the server and in the app's database) in reach */
    private StandInScooter home(String mac) {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.content.SharedPreferences sp = host.app.getSharedPreferences("SP", 0);
        JsonObject added = host.server.call("device/add", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", ""),
                "roomId", 0, "deviceName", "Scooter", "mac", mac, "type", 51, "vid", 1, "pid", 1).getAsJsonObject("data");
        mDeviceId = added.get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("Scooter");
        device.setMac(mac);
        device.setType(51);
        device.setVid(1);
        device.setPid(1);
        device.setCreateTime(String.valueOf(System.currentTimeMillis() - 3 * 86400000L));
        DBHelper.getInstance().addDevice(device);
        return (StandInScooter) StandInDevices.create(mac, 51);
    }

    /** the scooter's screen as the device list opens it */
    private void open(StandInScooter scooter) {
        scooter.advertise();
        AppStart.startModuleActivity(mHost.top(), 51, mDeviceId, "Scooter", scooter.mac);
        mHost.settle(300);
    }

    /** S1, S2: a scooter with the factory password connects, and the user must set a password of their own */
    @Test
    public void aNewScooterConnectsAndTheUserSetsItsPassword() {
        StandInScooter scooter = home("C0:11:22:33:51:01");
        open(scooter);
        mHost.top(ScooterMainActivity.class);
        mHost.waitUntil(() -> mHost.texts().contains("Set password"));
        assertTrue(mHost.texts().contains("Connected"));
        mHost.tap("tv_ok");
        mHost.top(ScooterPwdSettingActivity.class);
        mHost.type("et_pwd_old", "000000");
        mHost.type("et_pwd_new", "246810");
        mHost.type("et_pwd_confirm", "246810");
        mHost.tap("tv_confirm");
        mHost.waitUntil(() -> mHost.top() instanceof ScooterMainActivity);
        assertEquals("246810", scooter.password);
        assertEquals("246810", SPScooter.getInstance().getPassword());
        mHost.waitUntil(() -> mHost.texts().contains("80") && mHost.texts().contains("123.4") && mHost.texts().contains("3"));
    }
}
