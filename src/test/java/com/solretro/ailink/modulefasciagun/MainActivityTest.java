/*
 * Exercises the massage-gun module under Robolectric against a StandInFasciaGun. opened() signs
 * in, sets up the phone's Bluetooth and the module services, grants fine location with GPS on, and
 * stores a type-59 device under a fixed id. It then has the gun advertise, launches the module as
 * the device list does, and waits until it shows Connected and 90%. Each test acts on the screen
 * and checks both the screen text and the fields the gun object records. Tests may also set the
 * gun's fields to move the screen along.
 */
package com.solretro.ailink.modulefasciagun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import com.google.android.material.tabs.TabLayout;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInFasciaGun;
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
public class MainActivityTest {
    /**
     * One id is used for both the stored row and the launch, so both refer to the same device.
     */
    private static final long DEVICE_ID = 5901;
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the module opened as the device list opens it, with the gun in reach, connected */
    private AppHost opened(StandInFasciaGun gun) {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        // Bluetooth, module services, location permission and GPS are all set before the launch,
        // so they are in place when the module starts.
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Device device = new Device();
        device.setDeviceId(DEVICE_ID);
        device.setDeviceName("Massage gun");
        device.setMac(gun.mac);
        device.setType(59);
        DBHelper.getInstance().addDevice(device);
        // The gun advertises before the module starts, so it can be found once the module looks
        // for it.
        gun.advertise();
        AppStart.startModuleActivity(host.top(), 59, DEVICE_ID, "Massage gun", gun.mac);
        host.settle(300);
        host.top(MainActivity.class);
        // Waiting for both texts means the connection is up and a first status value, 90%, has
        // arrived.
        host.waitUntil(() -> host.texts().contains("Connected") && host.texts().contains("90%"));
        return host;
    }

    /** jobs 29 and 30: the gun's status shows; start and the gear go to the gun */
    @Test
    public void theStatusShowsAndWorkAndGearGoToTheGun() {
        StandInFasciaGun gun = new StandInFasciaGun("C0:11:22:33:59:01");
        AppHost host = opened(gun);
        assertTrue(host.texts().containsAll(java.util.List.of("Massage gun", "Stopped", "Gear 1 / 6")));
        // tv_switch starts work, and the gun must hold workStatus 1 once the screen says Working.
        host.tap("tv_switch");
        host.waitUntil(() -> host.texts().contains("Working"));
        assertEquals(1, gun.workStatus);
        // One step up moves gear 1 of 6 to 2, checked on screen and on the gun.
        host.tap("tv_gear_up");
        host.waitUntil(() -> host.texts().contains("Gear 2 / 6"));
        assertEquals(2, gun.gear);
    }

    /** job 31: a countdown chosen in the settings tab runs on the gun, which stops when it ends */
    @Test
    public void theCountdownRunsOnTheGun() {
        StandInFasciaGun gun = new StandInFasciaGun("C0:11:22:33:59:02");
        AppHost host = opened(gun);
        host.tap("tv_switch");
        ((TabLayout) host.view("tab_layout")).getTabAt(2).select();
        host.settle(300);
        host.tap("tv_countdown_5");
        // Three seconds into a five-minute countdown the screen reads 04:5x, and the gun must be
        // in timing mode 1.
        host.settle(3000);
        assertEquals(1, gun.timingMode);
        assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("04:5")));
        // With 2 seconds left on the gun, the countdown ends within the next 3-second settle,
        // after which the gun must be stopped and the screen shows Off.
        gun.timingRemain = 2;
        host.settle(3000);
        assertEquals(0, gun.workStatus);
        assertTrue(host.texts().contains("Off"));
    }

    /** job 32: the tutorial tab shows how to use the gun */
    @Test
    public void theTutorialTabShowsHowToUseTheGun() {
        // Tab 1 holds the tutorial, and its text is matched by prefix only.
        AppHost host = opened(new StandInFasciaGun("C0:11:22:33:59:03"));
        ((TabLayout) host.view("tab_layout")).getTabAt(1).select();
        host.settle(300);
        assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("Start on the lowest gear")));
    }
}
