/*
 * Drives the Wi-Fi blood-pressure monitor screens end to end through an AppHost. It signs in,
 * registers the monitor on the server and in the local database, and opens the module as the
 * device list does. It then acts by tapping views by their id names. `addMonitor` must run first
 * in each test because it sets the shared `mHost` that `openConnected` and the assertions use.
 * `close` releases that host after every test. The monitor readings, the claim flow and Wi-Fi
 * setup are all checked through what the screens show and what the `StandInSphygmometer` object
 * received.
 */
package com.normevik.moduleWifiSphygmometer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInSphygmometer;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.module4GSphygmometer.claim.SphyClaimActivity;
import com.normevik.module4GSphygmometer.widget.SphyLineChartView;
import com.normevik.moduleWifiSphygmometer.WiFi.WiFiConfigActivity;
import com.normevik.moduleWifiSphygmometer.WiFi.WiFiInputActivity;
import com.normevik.moduleWifiSphygmometer.record.view.SphyReportActivity;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SphyMainNewActivityTest {
    /**
     * Set only by `addMonitor`; it stays null if a test fails before that call, which is why
     * `close` checks for null.
     */
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app signed in with the user's Wi-Fi monitor at this MAC stored; its cloud owner in owner */
    private long addMonitor(String mac, JsonObject owner) {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        // The signed-in account's id and token are read from the "SP" preferences (defaulting to 0
        // and ""). They are copied into `owner` so that later server calls such as measure and
        // online act as the same account.
        SharedPreferences sp = host.app.getSharedPreferences("SP", 0);
        owner.addProperty("appUserId", sp.getLong("appUserId", 0));
        owner.addProperty("token", sp.getString("token", ""));
        // Registers the monitor on the server with type 56 and takes the new id from data.deviceId
        // in the reply. The local Device below reuses that id, mac and type so that screen lookups
        // by id match the server's records.
        long deviceId = host.server.call("device/add", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", ""),
                "roomId", 0, "deviceName", "BP WiFi", "mac", mac, "type", 56, "vid", 1, "pid", 1)
                .getAsJsonObject("data").get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setDeviceName("BP WiFi");
        device.setMac(mac);
        device.setType(56);
        DBHelper.getInstance().addDevice(device);
        return deviceId;
    }

    /** the monitor in reach and its screen opened as the device list opens it, on its measuring page once connected */
    private void openConnected(StandInSphygmometer bp, long deviceId) {
        // The phone is set up before the monitor advertises, and the screen is opened only after
        // both, so the screen can find the monitor when it starts.
        StandInBleDevice.phone(mHost.app);
        bp.advertise();
        AppStart.startModuleActivity(mHost.top(), 56, deviceId, "BP WiFi", bp.mac);
        mHost.settle(300);
        mHost.top(SphyMainNewActivity.class);
        mHost.tap("tv_tab_test");
        // The battery text appears only once the screen reads it from the monitor, so this wait is
        // the point where the connection counts as made.
        mHost.waitUntil(() -> mHost.texts().contains("Battery 76%"));
    }

    /** job 11 (Wi-Fi): without claims the banner tells that Bluetooth is off; an uploaded reading is counted and claimed */
    @Test
    public void bannerShowsBluetoothStateThenClaims() {
        JsonObject owner = new JsonObject();
        long deviceId = addMonitor("C0:11:22:33:38:01", owner);
        AppHost host = mHost;
        StandInBleDevice.phone(host.app);
        // The adapter is switched off through Robolectric's shadow before the screen opens, so the
        // first banner the screen shows is the Bluetooth-off one.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AppStart.startModuleActivity(host.top(), 56, deviceId, "BP WiFi", "C0:11:22:33:38:01");
        host.settle(300);
        host.top(SphyMainNewActivity.class);
        assertTrue(host.texts().toString(), host.texts().contains("Bluetooth is off: tap to turn it on"));

        // A reading is added on the server for this account and device after the screen is open.
        // The activity is recreated so the screen loads again and sees one unclaimed reading.
        StandInDevices.measure(host.server, owner, deviceId, 56);
        host.top().recreate();
        host.waitUntil(() -> host.texts().contains("1 readings waiting to be claimed"));
        host.tap("cons_claim");
        host.top(SphyClaimActivity.class);
        User me = DBHelper.getInstance().findUserMain();
        // Picking the main user's row claims the reading for that user. The wait ends when the
        // local list of unclaimed readings is empty.
        host.tapRow(me.getNickname());
        host.waitUntil(() -> DBHelper.getInstance().getSphy().getClaimSphyData().isEmpty());
        host.top().finish();
        host.settle(300);
        // Back on the main screen, the claimed reading is the chart's only value.
        assertEquals(1, ((SphyLineChartView) host.view("sphyLineChartView")).getValues().size());
    }

    /** once its reading is claimed, the banner counts none and tells the Bluetooth state again */
    @Test
    public void theBannerTellsTheBluetoothStateAgainAfterTheClaim() {
        JsonObject owner = new JsonObject();
        long deviceId = addMonitor("C0:11:22:33:38:04", owner);
        AppHost host = mHost;
        StandInBleDevice.phone(host.app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Unlike the previous test, the reading exists before the screen opens, so the first load
        // already shows the count of 1. After the claim the banner must fall back to the
        // Bluetooth-off text.
        StandInDevices.measure(host.server, owner, deviceId, 56);
        AppStart.startModuleActivity(host.top(), 56, deviceId, "BP WiFi", "C0:11:22:33:38:04");
        host.waitUntil(() -> host.texts().contains("1 readings waiting to be claimed"));
        host.tap("cons_claim");
        host.tapRow(DBHelper.getInstance().findUserMain().getNickname());
        host.waitUntil(() -> DBHelper.getInstance().getSphy().getClaimSphyData().isEmpty());
        host.top().finish();
        host.settle(300);
        assertTrue(host.texts().toString(), host.texts().contains("Bluetooth is off: tap to turn it on"));
    }

    /** a reading stored without a pulse (as a claimed server reading may be) is listed and its report opens */
    @Test
    public void aReadingWithoutPulseIsListedAndReported() {
        JsonObject owner = new JsonObject();
        long deviceId = addMonitor("C0:11:22:33:38:05", owner);
        // The record gets `sys` and `dia` but no pulse; the list and the report must still handle
        // it. The `createTime` is in milliseconds since the epoch.
        SphyRecord record = new SphyRecord();
        record.setBpId(300L);
        record.setAppUserId(owner.get("appUserId").getAsLong());
        record.setDeviceId(deviceId);
        record.setSubUserId(DBHelper.getInstance().findUserMain().getSubUserId());
        record.setSys("120");
        record.setDia("80");
        record.setCreateTime(1_700_000_000_000L);
        DBHelper.getInstance().getSphy().addSphyData(record);
        StandInBleDevice.phone(mHost.app);
        AppStart.startModuleActivity(mHost.top(), 56, deviceId, "BP WiFi", "C0:11:22:33:38:05");
        mHost.settle(300);
        mHost.view("sphyLineChartView").performClick();
        mHost.settle(300);
        // The row label is built from `sys` and `dia`, so the test finds the record as "120/80".
        mHost.tapRow("120/80");
        mHost.top(SphyReportActivity.class);
    }

    /** job 12: a tap on the circle, then the monitor's own button, measure; each result is the measuring member's */
    @Test
    public void measurementsAreTheMeasuringMembers() {
        JsonObject owner = new JsonObject();
        long deviceId = addMonitor("C0:11:22:33:38:02", owner);
        StandInSphygmometer bp = (StandInSphygmometer) StandInDevices.create("C0:11:22:33:38:02", 56);
        // Puts the monitor online under the owner's id and token, so the readings it takes go
        // straight to this account instead of waiting to be claimed.
        bp.online(mHost.server, owner.get("appUserId").getAsLong(), owner.get("token").getAsString(), deviceId);
        openConnected(bp, deviceId);
        mHost.tap("sphyConnCircle");
        // The wait on the companion's `sphyDataIsChanged` flag ensures the reading was stored
        // before the record tab is counted.
        mHost.waitUntil(() -> SphyMainNewActivity.Companion.getSphyDataIsChanged());
        mHost.tap("tv_tab_record");
        assertEquals(1, ((SphyLineChartView) mHost.view("sphyLineChartView")).getValues().size());

        bp.pressButton();
        // The measuring circle is shown again after the button press, and only then does the test
        // wait for the data flag. This keeps the flag from the first reading from ending the wait
        // early.
        mHost.waitUntil(() -> mHost.top().findViewById(R.id.sphyConnCircle).isShown());
        mHost.waitUntil(() -> SphyMainNewActivity.Companion.getSphyDataIsChanged());
        mHost.tap("tv_tab_record");
        assertEquals(2, ((SphyLineChartView) mHost.view("sphyLineChartView")).getValues().size());
        // Both readings were assigned to the measuring member, so nothing is left to claim.
        assertTrue(DBHelper.getInstance().getSphy().getClaimSphyData().isEmpty());
    }

    /** job 13: the monitor joins the network picked from its own list, and is told the server to report to */
    @Test
    public void wifiSetUpToTheEnd() {
        long deviceId = addMonitor("C0:11:22:33:38:03", new JsonObject());
        StandInSphygmometer bp = (StandInSphygmometer) StandInDevices.create("C0:11:22:33:38:03", 56);
        // The network has a six-byte BSSID, a password and a signal value. The monitor offers it
        // in its own list, and setup must hand back the name "Home" to the monitor.
        bp.networks.add(new StandInBleDevice.Network("Home", new byte[]{1, 2, 3, 4, 5, 6}, "secret-123", -50));
        // The device id that the monitor reports at the end. The config screen must show it as
        // "Device ID: 987654321".
        bp.did = 987654321L;
        openConnected(bp, deviceId);
        mHost.tap("tv_wifi_config");
        assertNotNull(((ImageView) mHost.view("iv_icon")).getDrawable());
        mHost.tap("tv_wifi_select");
        mHost.waitUntil(() -> mHost.texts().contains("Home"));
        mHost.tapRow("Home");
        mHost.top(WiFiInputActivity.class);
        mHost.type("et_wifi_password", "secret-123");
        mHost.tap("tv_connect");
        mHost.waitUntil(() -> mHost.texts().contains("Device ID: 987654321"));
        mHost.top(WiFiConfigActivity.class);
        assertTrue(mHost.texts().containsAll(List.of("Connected to Wi-Fi", "Home")));
        // These fields are what the monitor received during setup: the chosen network name and the
        // server host, port and path it should report to.
        assertEquals("Home", bp.wifiName);
        assertEquals("device.iot.example", bp.serverHost);
        assertEquals(80, bp.serverPort);
        assertArrayEquals(new byte[]{0}, bp.serverPath);
    }
}
