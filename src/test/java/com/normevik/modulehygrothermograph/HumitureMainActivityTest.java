package com.normevik.modulehygrothermograph;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.standin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HumitureMainActivityTest {
    private static final long DEVICE_ID = 4601;

    /** the app on its home tab with a bound thermo-hygrometer in reach, its module opened as the device list opens it */
    private static AppHost opened(StandInBleDevice hygro) {
        AppHost host = ElinkTestSupport.signedIn();
        StandInBleDevice.phone(host.app);
        HumituerServce service = Robolectric.setupService(HumituerServce.class);
        shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(new Intent(host.app, HumituerServce.class),
                new ComponentName(host.app, HumituerServce.class), service.onBind(null));
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Device device = new Device();
        device.setDeviceId(DEVICE_ID);
        device.setDeviceName("Hygrometer");
        device.setMac(hygro.mac);
        device.setType(46);
        device.setVid(1);
        device.setPid(2);
        device.setVersion(hygro.version);
        DBHelper.getInstance().addDevice(device);
        hygro.advertise();
        AppStart.startModuleActivity(host.top(), 46, DEVICE_ID, device.getDeviceName(), hygro.mac);
        host.settle(300);
        return host;
    }

    /** an 0x02 status: battery, device time, temperature and humidity in tenths (little-endian) */
    private static byte[] status(int temp, int humidity) {
        return new byte[]{0x02, 80, 10, 0, 0, 0, (byte) temp, (byte) (temp >> 8), (byte) humidity, (byte) (humidity >> 8)};
    }

    /** job 1: a stored type-46 device opens its screen, which connects to the device and shows the reading it sends */
    @Test
    public void aStoredThermoHygrometerOpensConnectsAndShowsItsReading() {
        StandInBleDevice hygro = new StandInBleDevice("C0:11:22:33:44:46", 46, 1, 2);
        hygro.putMcu(0x01, query -> StandInBleDevice.reply(status(235, 456)));
        AppHost host = opened(hygro);
        host.top(HumitureMainActivity.class);
        host.waitUntil(() -> host.texts().contains("23.5") && host.texts().contains("45.6"));
    }
}
