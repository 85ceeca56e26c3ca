/*
 * Runs the thermometer module end to end under Robolectric. Each test calls home to sign the app
 * in, register a type 61 device on the in-process server and in the local database, and build a
 * StandInThermometer with the same MAC. It then calls open to start the module's main screen
 * through the same start call the device list uses. Tests drive the device (measure, error, its
 * config fields) and tap views by id through AppHost, then check the screen texts, the rows and
 * day reports in DBTempInstrumentHelper, and the server's answers. home must run first, since it
 * sets mHost and mDeviceId for every later helper.
 */
package com.solretro.moduleblethermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInThermometer;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TempInstrumentRecordDayReportTable;
import com.normevik.greendaolib.bean.TempInstrumentRecordTable;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.greendaolib.db.DBTempInstrumentHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;
import com.solretro.moduleblethermometer.activity.TempInstrumentSettingActivity;
import com.solretro.moduleblethermometer.activity.home.TempInstrumentMainActivity;
import com.solretro.moduleblethermometer.activity.record.TempInstrumentRecordActivity;
import com.solretro.moduleblethermometer.activity.record.TempInstrumentRecordDayReportActivity;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TempInstrumentMainActivityTest {
    /**
     * Both fields are set by home; mDeviceId is the server-issued id that the database rows, the
     * day reports and the screen all share.
     */
    private AppHost mHost;
    private long mDeviceId;

    @After
    public void close() {
        // The null check covers a test that fails before home assigns the host; otherwise every
        // test's host is closed here.
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app signed in, with its thermometer (added on the server and stored) in reach */
    private StandInThermometer home(String mac) {
        AppHost host = ElinkTestSupport.signedIn();
        // Stored before any further setup, so close still releases the host if a later step
        // throws.
        mHost = host;
        com.normevik.bluetoothlib.StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        // BLE scanning on Android needs the fine-location permission and an enabled location
        // provider, so both are set before any screen scans.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The device is added on the server first, and its returned deviceId becomes the local
        // Device's id. The type 61 used here must match the one given to StandInDevices.create and
        // startModuleActivity.
        JsonObject added = host.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", 0, "deviceName", "Thermometer", "mac", mac, "type", 61, "vid", 1, "pid", 1).getAsJsonObject("data");
        mDeviceId = added.get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("Thermometer");
        device.setMac(mac);
        device.setType(61);
        device.setVid(1);
        device.setPid(1);
        device.setRoomId(0L);
        DBHelper.getInstance().addDevice(device);
        // The cast relies on create returning a StandInThermometer for type 61.
        return (StandInThermometer) StandInDevices.create(mac, 61);
    }

    /** its main screen as the device list opens it, connected and showing the first reading */
    private void open(StandInThermometer thermo) {
        // Advertising starts before the screen opens, so the screen's first scan can already find
        // the thermometer.
        thermo.advertise();
        AppStart.startModuleActivity(mHost.top(), 61, mDeviceId, "Thermometer", thermo.mac);
        mHost.settle(300);
        mHost.top(TempInstrumentMainActivity.class);
        // Either the connection status or the battery text (80%) counts as connected. The settle
        // after it lets the first reading's handling finish before the test goes on.
        mHost.waitUntil(() -> mHost.texts().contains("Connected") || mHost.texts().contains("80%"));
        mHost.settle(600);
    }

    private static DBTempInstrumentHelper db() {
        return DBHelper.getInstance().getDbTempInstrumentHelper();
    }

    private static String today() {
        // Day reports and per-day record queries are keyed by this date string, so each test looks
        // up the current day the same way the app stores it.
        return TempInstrumentUtil.getInstance().getDateYMD(System.currentTimeMillis());
    }

    private void openSettings() {
        ((TempInstrumentMainActivity) mHost.top()).onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.img_public_right));
        mHost.settle(600);
        mHost.top(TempInstrumentSettingActivity.class);
    }

    private void pick(int index) {
        ((ListView) mHost.view("lv_select_list")).performItemClick(null, index, index);
        mHost.tap("tv_select_ok");
        mHost.settle(600);
    }

    /** T1, T2: connected, the screen shows the device's battery and body reading, stored as normal and counted in the day report */
    @Test
    public void theBodyReadingShowsAndIsStored() {
        StandInThermometer thermo = home("C0:11:22:33:61:01");
        open(thermo);
        // With firstReading left as it is, open delivers 36.6, which is below the alarm value and
        // so shows as normal.
        mHost.waitUntil(() -> mHost.texts().contains("36.6") && mHost.texts().contains("Normal body temperature"));
        assertTrue(mHost.texts().contains("80%"));
        // Kind 1 selects body readings, the same kind passed to measure for body temperature; kind
        // 2 selects object readings.
        List<TempInstrumentRecordTable> rows = db().getTempAndDeviceIdToLimit(mDeviceId, 1, 50);
        assertEquals(1, rows.size());
        assertEquals("36.6", rows.get(0).getTemp());
        assertTrue(rows.get(0).getTempStatus());
        assertEquals(1, (int) db().getRecordDayReportDevice(mDeviceId, today()).getTempNormalNumber());
    }

    /** T2: a reading past the alarm value (37.5 ℃) shows as abnormal and counts as an error */
    @Test
    public void aReadingPastTheAlarmIsAbnormal() {
        StandInThermometer thermo = home("C0:11:22:33:61:02");
        // Clearing the first reading means open stores nothing, so the measured reading is the
        // only row and get(0) is that reading.
        thermo.firstReading = null;
        open(thermo);
        // The arguments are kind 1 (body), raw value 3812 and 2 decimals, so the screen shows
        // 38.12, which is above the alarm value.
        thermo.measure(1, 3812, 2);
        mHost.waitUntil(() -> mHost.texts().contains("38.12") && mHost.texts().contains("Abnormal temperature"));
        assertFalse(db().getTempAndDeviceIdToLimit(mDeviceId, 1, 1).get(0).getTempStatus());
        assertEquals(1, (int) db().getRecordDayReportDevice(mDeviceId, today()).getTempErrorNumber());
        // A device error code reaches the screen as text; code 2 shows Hi.
        thermo.error(2);
        mHost.waitUntil(() -> mHost.texts().contains("Hi"));
    }

    /** T3: an object reading switches the screen to the object page, which lists it by its name; the name can be changed */
    @Test
    public void anObjectReadingSwitchesToTheObjectPage() {
        StandInThermometer thermo = home("C0:11:22:33:61:03");
        thermo.firstReading = null;
        open(thermo);
        // The arguments are kind 2 (object), raw value 251 and 1 decimal, so the screen shows
        // 25.1℃ and switches to the object page.
        thermo.measure(2, 251, 1);
        mHost.waitUntil(() -> mHost.texts().contains("25.1℃") && mHost.texts().contains("Object temperature"));
        assertEquals(1, db().getTempAndDeviceIdToLimit(mDeviceId, 2, 50).size());
        // Tapping the row opens the name dialog, and the new name is both shown and written to the
        // stored row.
        mHost.tapRow("25.1℃");
        mHost.type("et_move_content", "Soup");
        mHost.tap("tv_move_ok");
        mHost.waitUntil(() -> mHost.texts().contains("Soup"));
        assertEquals("Soup", db().getTempAndDeviceIdToLimit(mDeviceId, 2, 50).get(0).getTempName());
    }

    /** T4, T5: the day history lists the day; its report lists the readings; deleting one (after a row the list skips) deletes that one, on the server too, and rewrites the day's counts */
    @Test
    public void theDayHistoryOpensAndDeletesReadings() {
        StandInThermometer thermo = home("C0:11:22:33:61:04");
        // This row is inserted straight into the database, one minute in the future, with tempId
        // -1 and several fields null. The report later says Measurements:2, so this row is not
        // among the counted readings.
        db().addRecord(new TempInstrumentRecordTable(System.currentTimeMillis() + 60_000, SP.getInstance().getAppUserId(), -1L,
                mDeviceId, "36.0", null, null, null, 1, null, today()));
        open(thermo);
        mHost.waitUntil(() -> mHost.texts().contains("36.6"));
        thermo.measure(1, 369, 1);
        // Three rows are expected: the inserted 36.0, the first reading 36.6 and the measured
        // 36.9.
        mHost.waitUntil(() -> db().getRecordData(mDeviceId, today()).size() == 3);
        mHost.tap("tv_more");
        mHost.top(TempInstrumentRecordDayReportActivity.class);
        assertTrue(mHost.texts().contains("Measurements:2"));
        mHost.tapRow("Measurements:2");
        mHost.top(TempInstrumentRecordActivity.class);
        // Edit mode must be on before a row can be selected, and the delete is confirmed in the
        // dialog.
        mHost.tap("iv_edit");
        mHost.tapRow("36.9℃");
        mHost.tap("iv_delete");
        mHost.tap("tv_hint_ok");
        mHost.waitUntil(() -> db().getRecordData(mDeviceId, today()).size() == 2);
        assertTrue(db().getRecordData(mDeviceId, today()).stream().noneMatch(r -> "36.9".equals(r.getTemp())));
        assertEquals("36.0", db().getRecordData(mDeviceId, today()).get(0).getTemp());
        // The normal count is rewritten from 2 (36.6 and 36.9) to 1 after 36.9 goes.
        assertEquals(1, (int) db().getRecordDayReportDevice(mDeviceId, today()).getTempNormalNumber());
        // The server delete runs after the local one, so the test polls until the server's list no
        // longer holds 36.9.
        mHost.waitUntil(() -> !mHost.server.call("temp/list", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "maxCreateTime", 0).getAsJsonArray("data").toString().contains("36.9"));
    }

    /** T5: deleting all of a day's readings removes the day's report, and leaves another thermometer's readings and report of that day */
    @Test
    public void deletingADayKeepsOtherThermometers() {
        StandInThermometer thermo = home("C0:11:22:33:61:09");
        // This row and report belong to mDeviceId + 1, an id no screen here opens. They let the
        // test check that deleting this device's day touches only its own data.
        db().addRecord(new TempInstrumentRecordTable(System.currentTimeMillis() - 5000, SP.getInstance().getAppUserId(), -1L,
                mDeviceId + 1, "36.2", null, 0, 1, 1, true, today()));
        TempInstrumentRecordDayReportTable report = new TempInstrumentRecordDayReportTable();
        report.setDeviceId(mDeviceId + 1);
        report.setDate(today());
        report.setTempNormalNumber(1);
        report.setTempErrorNumber(0);
        db().addRecordDayReport(report);
        open(thermo);
        // Only the first reading, 36.6, belongs to this device today.
        mHost.waitUntil(() -> db().getRecordData(mDeviceId, today()).size() == 1);
        mHost.tap("tv_more");
        mHost.tapRow("Measurements:1");
        mHost.tap("iv_edit");
        // Select-all marks every row of this device's day, so the delete empties it and the day
        // report is removed, leaving null.
        mHost.tap("iv_all_check");
        mHost.tap("iv_delete");
        mHost.tap("tv_hint_ok");
        mHost.waitUntil(() -> db().getRecordData(mDeviceId, today()).isEmpty());
        mHost.waitUntil(() -> db().getRecordDayReportDevice(mDeviceId, today()) == null);
        assertEquals(1, db().getRecordData(mDeviceId + 1, today()).size());
        assertEquals(1, (int) db().getRecordDayReportDevice(mDeviceId + 1, today()).getTempNormalNumber());
    }

    /** T6: each kind of setting reaches the device and the screen shows what the device confirms */
    @Test
    public void theSettingsReachTheDeviceAndComeBack() {
        StandInThermometer thermo = home("C0:11:22:33:61:05");
        open(thermo);
        openSettings();
        // V3 is the volume the device reports on connecting, before any change.
        assertTrue(mHost.texts().contains("V3"));
        mHost.tap("cl_device_set_volume");
        pick(5);
        assertEquals(5, thermo.volume);
        assertTrue(mHost.texts().contains("V5"));
        mHost.tap("cl_device_set_auto_close");
        pick(3);
        // List index 3 maps to the device value 0x08, which the screen shows as 8H.
        assertEquals(0x08, thermo.autoClose);
        assertTrue(mHost.texts().contains("8H"));
        mHost.tap("tv_device_body_temp_add");
        mHost.waitUntil(() -> mHost.texts().contains("+0.1℃"));
        // The compensation is kept in tenths of a degree, so one +0.1℃ step stores 1.
        assertEquals(1, thermo.bodyCompensate10);
        mHost.tap("switch_device_auto_open");
        mHost.settle(600);
        assertEquals(1, thermo.autoOpen);
        mHost.tap("switch_mode_low");
        mHost.settle(600);
        // The low-mode switch sets device mode 2.
        assertEquals(2, thermo.mode);
    }

    /** T6: out of reach and never configured, a tap on the settings' unit switch keeps the screen */
    @Test
    public void theUnitSwitchOutOfReachKeepsTheSettings() {
        // The thermometer is never advertised and open is not used, so the settings screen opens
        // with no connection and no config read from the device.
        home("C0:11:22:33:61:0A");
        AppStart.startModuleActivity(mHost.top(), 61, mDeviceId, "Thermometer", "C0:11:22:33:61:0A");
        mHost.settle(300);
        openSettings();
        View unit = mHost.view("temp_instrument_device_unit");
        // Only an ACTION_UP is sent, at three quarters of the view's width and y = 1. The check is
        // that the settings activity stays on top.
        unit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, unit.getWidth() * 0.75f, 1, 0));
        mHost.settle(300);
        mHost.top(TempInstrumentSettingActivity.class);
    }

    /** T6: reset restores the device, and the screen reads its config again */
    @Test
    public void resetRestoresTheDefaults() {
        StandInThermometer thermo = home("C0:11:22:33:61:06");
        open(thermo);
        openSettings();
        mHost.tap("cl_device_set_sensitivity");
        pick(0);
        // Sensitivity index 0 shows H1; after reset the device's value returns to 2 and the
        // screen, having read the config again, shows H2.
        assertTrue(mHost.texts().contains("H1"));
        mHost.tap("cl_device_set_reset");
        mHost.tap("tv_hint_ok");
        mHost.waitUntil(() -> mHost.texts().contains("H2"));
        assertEquals(2, thermo.sensitivity);
    }

    /** T7, T8: renaming goes to the server and the database; removing deletes it on the server and locally, and returns home */
    @Test
    public void renameAndRemove() {
        StandInThermometer thermo = home("C0:11:22:33:61:07");
        open(thermo);
        openSettings();
        mHost.tap("tv_mac");
        mHost.type("et_move_content", "Kitchen");
        mHost.tap("tv_move_ok");
        // The rename is checked in the local database, which updates once the server call returns.
        mHost.waitUntil(() -> "Kitchen".equals(DBHelper.getInstance().findDevice(mDeviceId).getDeviceName()));
        mHost.tap("tv_remove_device");
        mHost.tap("tv_hint_cancel");
        mHost.waitUntil(() -> DBHelper.getInstance().findDevice(mDeviceId) == null);
        mHost.waitUntil(() -> mHost.top() instanceof MainActivity);
        // A 404 code from device/delete shows that the server no longer knows this device id.
        assertEquals(404, mHost.server.call("device/delete", "appUserId", SP.getInstance().getAppUserId(),
                "token", SP.getInstance().getToken(), "deviceId", mDeviceId).get("code").getAsInt());
    }

    /** T9: readings go to the server with their id kept; the server's newer ones come down on opening (deleting: see the day history test) */
    @Test
    public void recordsSyncWithTheServer() {
        StandInThermometer thermo = home("C0:11:22:33:61:08");
        long user = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // The local row is dated two minutes ago with tempId 7. The server row is dated one minute
        // ago, so it is newer than anything stored and comes down on opening.
        long newer = System.currentTimeMillis() - 60_000;
        db().addRecord(new TempInstrumentRecordTable(newer - 60_000, user, 7L, mDeviceId, "36.1", null, 0, 1, 1, true, today()));
        mHost.server.call("temp/add", "appUserId", user, "token", token, "deviceId", mDeviceId, "temp", "36.4", "tempUnit", 0,
                "tempPoint", 1, "createTime", newer);
        open(thermo);
        // The three rows are oldest first: the local 36.1, the downloaded 36.4 and the first
        // reading 36.6. The last one is done only once its tempId turns positive after the upload.
        mHost.waitUntil(() -> db().getLocalData(user).size() == 3 && db().getLocalData(user).get(2).getTempId() > 0);
        assertEquals("36.4", db().getLocalData(user).get(1).getTemp());
        JsonArray server = mHost.server.call("temp/list", "appUserId", user, "token", token, "maxCreateTime", 0).getAsJsonArray("data");
        long uploaded = db().getLocalData(user).get(2).getTempId();
        boolean found = false;
        // The uploaded reading must appear on the server under the same tempId that was stored
        // locally.
        for (int i = 0; i < server.size(); i++) {
            found |= server.get(i).getAsJsonObject().get("tempId").getAsLong() == uploaded;
        }
        assertTrue(found);
    }
}
