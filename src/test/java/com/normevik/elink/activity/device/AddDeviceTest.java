/*
 * Runs the add-device flows end to end on Robolectric. Each test signs in, adds a kitchen room,
 * and readies Bluetooth, the location permission and GPS. It then picks a device type and lets a
 * StandInBleDevice answer. The type chosen decides the bind path: a connected handshake, a bind
 * with no connection, a typed code, the lock screen, or Wi-Fi setup before naming. Results are
 * checked in the database, in SP, on the server through host.server.call, and in the activity left
 * on top.
 */
package com.normevik.elink.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.R;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.activity.main.ScanCodeDeviceActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.standin.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * Room id for the kitchen added in home(). The bound device's room id and the per-room sort
     * list are checked against it.
     */
    private static final long KITCHEN = 52;

    /** each test is a new install: the database helper of an earlier test (a static, kept by the test JVM) goes */
    @Before
    public void newInstall() throws ReflectiveOperationException {
        // Clears DBHelper's static instance by reflection, so no database left by an earlier test
        // is reused. signedIn then reopens it through newProcess.
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** the app on its home tab, with a kitchen in the family and the phone's Bluetooth and location ready */
    private static AppHost home() {
        AppHost host = ElinkTestSupport.signedIn();
        // The room belongs to the selected home, so the naming screen lists it as a row, which the
        // first test taps as "Kitchen".
        DBHelper.getInstance().addRoom(new Room(KITCHEN, SP.getInstance().getSelectedHomeId(), "Kitchen", "", 0));
        StandInBleDevice.phone(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return host;
    }

    /** from the home tab: the add entry, a type from a group tab, and the scan, which finds the stand-in */
    private static void pickAndFind(AppHost host, int tab, StandInBleDevice device) {
        // tab is an index into tab_add_device. The tests pass 2, 4 or 6 for the group that holds
        // their device's type.
        host.tap("iv_home_add");
        ((TabLayout) host.view("tab_add_device")).getTabAt(tab).select();
        host.settle(100);
        // The row is found by the bind name DeviceTypeUtils gives for the device's cid, so it
        // matches whatever label the app shows for that type.
        host.tapRow(DeviceTypeUtils.getDeviceBindName(host.app, device.cid));
        host.top(ScanDeviceActivity.class);
        // Advertising starts only once ScanDeviceActivity is up. The short settle lets the scan
        // list the device before its MAC row is tapped.
        device.advertise();
        host.settle(100);
        host.tapRow(device.mac);
    }

    /** job 7: type, scan, bind, name and room; stored with its sort rows, registered, opened, and on the home tab */
    @Test
    public void aPickedDeviceIsBoundNamedPutInARoomRegisteredOpenedAndListed() {
        AppHost host = home();
        // cid 18 becomes the stored type, as asserted below. units maps key 0 to the unit list
        // {0}.
        StandInBleDevice brush = new StandInBleDevice("C0:11:22:33:44:18", 18, 1, 2);
        brush.units.put(0, new int[]{0});
        pickAndFind(host, 6, brush);
        // Two seconds give the connection and handshake time to reach the naming screen.
        host.settle(2000);
        host.top(BindDeviceOkActivity.class);
        // At least one packet the app sent the device must start with the byte 0x36.
        assertTrue(brush.receivedBle.stream().anyMatch(query -> query[0] == 0x36));

        host.tapRow("Kitchen");
        host.tap("tv_add_device_next");
        // Waits for the naming screen to give way, so the device row is written before it is read.
        host.waitUntil(() -> !(host.top() instanceof BindDeviceOkActivity));
        Device device = DBHelper.getInstance().findDevice(brush.mac);
        assertEquals(18, (int) device.getType());
        assertEquals(KITCHEN, (long) device.getRoomId());
        assertEquals(brush.version, device.getVersion());
        // The supported units are stored as a bracketed list.
        assertTrue(device.getSupportUnit().startsWith("["));
        long homeId = SP.getInstance().getSelectedHomeId();
        // Binding writes two sort rows: one for the whole home (room -1) and one for the kitchen.
        assertEquals(1, DBHelper.getInstance().findDeviceSortList(homeId, -1).size());
        assertEquals(1, DBHelper.getInstance().findDeviceSortList(homeId, KITCHEN).size());
        // Code 200 for the new deviceId shows the server registered the device to this account.
        assertEquals(200, host.server.call("device/getConfig", "appUserId", SP.getInstance().getAppUserId(),
                "token", SP.getInstance().getToken(), "deviceId", device.getDeviceId()).get("code").getAsInt());

        // After naming, the device's module screen is on top. It must be the activity named here,
        // and it must receive the new deviceId as device_id.
        Activity module = host.top();
        assertEquals("zalvotia.net.toothbrush.Activity.ToothBrushMainActivity", module.getClass().getName());
        assertEquals((long) device.getDeviceId(), module.getIntent().getLongExtra("device_id", 0));
        // Finishing it returns to MainActivity, whose list must now include the device name.
        module.finish();
        host.settle(300);
        host.top(MainActivity.class);
        assertTrue(host.texts().contains(device.getDeviceName()));
    }

    /** job 7 (thermo-hygrometer): its answer on history is kept for AppStart's choice of its screen */
    @Test
    public void theThermoHygrometersHistoryAnswerIsStored() {
        AppHost host = home();
        StandInBleDevice hygro = new StandInBleDevice("C0:11:22:33:44:46", 46, 1, 2);
        // The device reports no history, while SP already holds true for its MAC. A false
        // afterwards shows the bind overwrote the stored answer.
        hygro.keepsHistory = false;
        SPHumiture.getInstance().saveSupportHistory(hygro.mac, true);
        pickAndFind(host, 4, hygro);
        // Type 46 passes through BindDeviceTempHumidityActivity before the naming screen.
        host.top(BindDeviceTempHumidityActivity.class);
        host.settle(3000);
        host.top(BindDeviceOkActivity.class);
        assertFalse(SPHumiture.getInstance().isSupportedHistory(hygro.mac));
    }

    /** job 7 (failure): a failed handshake ends on the result screen; retry goes back to the scan, cancel ends the run */
    @Test
    public void aFailedHandshakeShowsTheResultScreenWithRetryAndCancel() {
        AppHost host = home();
        StandInBleDevice thermometer = new StandInBleDevice("C0:11:22:33:44:61", 61, 1, 2);
        // With the handshake refused, the bind must end on BindDeviceResultActivity instead of
        // naming.
        thermometer.handshakeOk = false;
        pickAndFind(host, 4, thermometer);
        host.settle(1000);
        host.top(BindDeviceResultActivity.class);
        host.tap("btn_bind_device_retry");
        host.top(ScanDeviceActivity.class);

        // Retry opens a new scan, so the device has to advertise again before its row can be
        // tapped.
        thermometer.advertise();
        host.settle(100);
        host.tapRow(thermometer.mac);
        host.settle(1000);
        // The second attempt fails the same way. Cancel ends on MainActivity with nothing stored
        // for the MAC.
        host.tap("btn_bind_device_cancel");
        host.top(MainActivity.class);
        assertNull(DBHelper.getInstance().findDevice(thermometer.mac));
    }

    /** job 7 (no connection): a device bound without a connection goes straight to naming */
    @Test
    public void aDeviceBoundWithoutConnectionGoesStraightToNaming() {
        AppHost host = home();
        StandInBleDevice oximeter = new StandInBleDevice("C0:11:22:33:44:33", 33, 1, 2);
        pickAndFind(host, 2, oximeter);
        // Type 33 opens NotConnectBindDeviceActivity instead of connecting. About two seconds
        // later the naming screen opens with the MAC in deviceMac.
        host.top(NotConnectBindDeviceActivity.class);
        host.settle(2100);
        assertEquals(oximeter.mac, host.top(BindDeviceOkActivity.class).getIntent().getStringExtra("deviceMac"));
        // An empty receivedBle shows the app sent the device no packet at all.
        assertTrue(oximeter.receivedBle.isEmpty());
    }

    /** the naming screen handed another device (a new intent) names and stores that one */
    @Test
    public void theNamingScreenTakesTheDeviceOfANewIntent() {
        AppHost host = home();
        StandInBleDevice oximeter = new StandInBleDevice("C0:11:22:33:44:34", 33, 1, 2);
        pickAndFind(host, 2, oximeter);
        host.settle(2100);
        BindDeviceOkActivity naming = host.top(BindDeviceOkActivity.class);
        // Copies the naming intent and changes only deviceMac, to a MAC that no device advertised.
        // Delivered through onNewIntent, it must make the screen store the second MAC and never
        // the first.
        Intent other = new Intent(naming.getIntent()).putExtra("deviceMac", "C0:11:22:33:44:35");
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(naming, other);
        host.tap("tv_add_device_next");
        host.waitUntil(() -> !(host.top() instanceof BindDeviceOkActivity));
        assertNull(DBHelper.getInstance().findDevice(oximeter.mac));
        assertEquals(33, (int) DBHelper.getInstance().findDevice("C0:11:22:33:44:35").getType());
    }

    /** job 7 (4G): a device code typed in stands for the device on the way to naming and storing it */
    @Test
    public void a4gDeviceIsAddedByItsCode() {
        AppHost host = home();
        // Starts the add flow for type 44 from the top activity, without going through the group
        // tabs.
        AppStart.startAddModuleActivity(host.top(), 44);
        host.settle(100);
        host.top(ScanCodeDeviceActivity.class);
        // The 15-digit code is the device's key afterwards: findDevice finds the device by that
        // code.
        host.type("et_device_code", "860123456789012");
        host.tap("tv_add_device_next");
        // The same id is tapped twice. The first tap leaves the code screen, and the second lands
        // on the next screen, which has a view with that id.
        host.tap("tv_add_device_next");
        host.waitUntil(() -> DBHelper.getInstance().findDevice("860123456789012") != null);
        assertEquals(44, (int) DBHelper.getInstance().findDevice("860123456789012").getType());
    }

    /** job 9: a lock is found by its type, bound, and its result screen leads on to naming */
    @Test
    public void aLockIsBoundAndItsResultLeadsToNaming() {
        AppHost host = home();
        StandInBleDevice lock = new StandInBleDevice("C0:11:22:33:44:11", 11, 1, 2);
        // Opens the flow for lock type 11 directly. One tap of next then reaches
        // BindDeviceLockActivity, and the lock advertises only after that.
        AppStart.startAddModuleActivity(host.top(), 11);
        host.settle(100);
        host.tap("tv_add_device_next");
        host.top(BindDeviceLockActivity.class);
        lock.advertise();
        host.settle(500);
        // After 500 ms the result screen carries the version the lock reported. About 1.1 s later
        // it moves on to naming by itself, with the lock's MAC.
        assertEquals(lock.version, host.top(BindDeviceResultActivity.class).getIntent().getStringExtra("device_version"));
        host.settle(1100);
        assertEquals(lock.mac, host.top(BindDeviceOkActivity.class).getIntent().getStringExtra("deviceMac"));
    }

    /** job 8: a Wi-Fi + Bluetooth monitor, once bound, is given the phone's network and password, then named and listed */
    @Test
    public void aWifiDeviceIsPutOnThePhonesNetworkThenNamedAndListed() {
        AppHost host = home();
        StandInBleDevice monitor = new StandInBleDevice("C0:11:22:33:44:56", 56, 1, 2);
        monitor.networks.add(new StandInBleDevice.Network("Office", new byte[]{1, 2, 3, 4, 5, 6}, "other-pass", -70));
        // The monitor sees two networks, and only Home matches the phone's SSID. The test can
        // therefore tell which network the app chose and which password reached the device.
        monitor.networks.add(new StandInBleDevice.Network("Home", new byte[]{(byte) 0xA0, 1, 2, 3, 4, 5}, "secret-123", -50));
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // WifiInfo reports the SSID in quotes. The input screen must show Home without them.
        shadowOf(wifi).setSSID("\"Home\"");
        shadowOf((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        host.tap("iv_home_add");
        ((TabLayout) host.view("tab_add_device")).getTabAt(2).select();
        host.settle(100);
        host.tapRow(DeviceTypeUtils.getDeviceBindName(host.app, 56));
        // Type 56 from group tab 2 goes through BindDeviceLockActivity, as the lock does.
        host.top(BindDeviceLockActivity.class);
        monitor.advertise();
        host.settle(1000);

        InputWifiPawActivity input = host.top(InputWifiPawActivity.class);
        assertEquals("Home", ((TextView) input.findViewById(R.id.tv_wifiname)).getText().toString());
        // The password "short" is refused: tapping confirm leaves the input screen on top.
        host.type("ed_password", "short");
        host.tap("tv_cofing");
        assertEquals(input, host.top());
        host.type("ed_password", "secret-123");
        host.tap("tv_cofing");
        host.settle(2000);
        // After the accepted password and two seconds, the monitor holds Home as its network.
        assertEquals("Home", monitor.wifiName);

        host.top(AddDeviceNextActivity.class);
        host.tap("tv_add_device_next");
        host.top(BindDeviceOkActivity.class);
        host.tap("tv_add_device_next");
        host.waitUntil(() -> DBHelper.getInstance().findDevice(monitor.mac) != null);
        Device device = DBHelper.getInstance().findDevice(monitor.mac);
        assertEquals(56, (int) device.getType());
        assertEquals(200, host.server.call("device/getConfig", "appUserId", SP.getInstance().getAppUserId(),
                "token", SP.getInstance().getToken(), "deviceId", device.getDeviceId()).get("code").getAsInt());
        host.settle(300);
        // Finishes whatever screens the flow left above MainActivity, whatever their number, so
        // that the home list can be read.
        while (!(host.top() instanceof MainActivity)) {
            host.top().finish();
            host.settle(300);
        }
        assertTrue(host.texts().contains(device.getDeviceName()));
    }
}
