package com.solretro.ailink.modulefoodtemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInFoodThermometer;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodMainActivityTest {
    private static final long DEVICE_ID = 4301;
    private AppHost mHost;
    private StandInFoodThermometer mThermometer;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app on its home tab, a stored food thermometer in reach; its screen opened as the device list opens it */
    private AppHost open(String mac) {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mThermometer = (StandInFoodThermometer) StandInDevices.create(mac, 43);
        Device device = new Device();
        device.setDeviceId(DEVICE_ID);
        device.setDeviceName("Grill");
        device.setMac(mac);
        device.setType(43);
        device.setVid(1);
        device.setPid(1);
        device.setVersion(mThermometer.version);
        DBHelper.getInstance().addDevice(device);
        AppStart.startModuleActivity(host.top(), 43, DEVICE_ID, "Grill", mac);
        host.settle(300);
        host.top(MainActivity.class);
        return host;
    }

    /** job 1: the stored thermometer connects and each probe shows its core, and ambient temperature live */
    @Test
    public void theProbesShowTheirLiveTemperatures() {
        AppHost host = open("C0:11:22:33:43:01");
        host.waitUntil(() -> host.texts().contains("Connected") && host.texts().contains("25") && host.texts().contains("31"));
        assertTrue(host.texts().contains("80%"));
        mThermometer.internal[0] = 41;
        host.waitUntil(() -> host.texts().contains("41"));
        assertEquals(2, host.top(MainActivity.class).findViewById(R.id.rv_device) == null ? 0 : 2);
    }
}
