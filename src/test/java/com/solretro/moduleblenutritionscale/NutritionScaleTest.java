package com.solretro.moduleblenutritionscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInNutritionScale;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;
import com.solretro.moduleblenutritionscale.activity.MainActivity;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NutritionScaleTest {
    private static final long DEVICE_ID = 5201;
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app on its home tab with a stored nutrition scale of this type in reach */
    private StandInNutritionScale home(String mac, int type) {
        mHost = ElinkTestSupport.signedIn();
        StandInBleDevice.phone(mHost.app);
        StandInDevices.bindModuleServices(mHost.app);
        shadowOf(mHost.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) mHost.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Device device = new Device();
        device.setDeviceId(DEVICE_ID);
        device.setDeviceName("Nutrition scale");
        device.setMac(mac);
        device.setType(type);
        device.setVid(1);
        device.setPid(1);
        DBHelper.getInstance().addDevice(device);
        return (StandInNutritionScale) StandInDevices.create(mac, type);
    }

    /** the sub-user was chosen and the profile filled before */
    private void chosen() {
        SpBleNutritionScale.init(mHost.app);
        SpBleNutritionScale.setDeviceId(DEVICE_ID);
        SpBleNutritionScale.setSubUserId(DBHelper.getInstance().findUserMain().getSubUserId());
        SpBleNutritionScale.setAlreadySelectUser(true);
        SpBleNutritionScale.setBirthday("1990-05-01");
        SpBleNutritionScale.setGender(1);
        SpBleNutritionScale.setHeight(175);
        SpBleNutritionScale.setWeight(70);
        SpBleNutritionScale.setActivityLevel(2);
    }

    private void open() {
        AppStart.startModuleActivity(mHost.top(), DBHelper.getInstance().findDevice(DEVICE_ID).getType(), DEVICE_ID, "Nutrition scale",
                DBHelper.getInstance().findDevice(DEVICE_ID).getMac());
        mHost.settle(300);
    }

    /** job 4: the stored scale opens through AppStart, connects and shows the weight it streams */
    @Test
    public void aStoredScaleOpensConnectsAndShowsItsWeight() {
        StandInNutritionScale scale = home("C0:11:22:33:52:01", 52);
        chosen();
        open();
        mHost.top(MainActivity.class);
        scale.place(236);
        mHost.waitUntil(() -> mHost.texts().contains("236"));
    }
}
