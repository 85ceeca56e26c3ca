package com.normevik.modulehygrothermograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.view.MotionEvent;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.modulehygrothermograph.WiFi.WiFiInfoListActivity;

import java.io.File;
import java.nio.file.Files;

import com.google.android.material.tabs.TabLayout;

import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInHygrometer;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HumitureMainActivityTest {
    private long mDeviceId;
    private AppHost mHost;

    /** the app closes, as the user closes it: its screens unregister and unbind */
    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app on its home tab with a thermo-hygrometer in reach, bound to the user on the server and in the app */
    private AppHost home(StandInBleDevice hygro, int type) {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mDeviceId = host.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", 0, "deviceName", "Hygrometer", "mac", hygro.mac, "type", type, "vid", 1, "pid", 2)
                .getAsJsonObject("data").get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("Hygrometer");
        device.setMac(hygro.mac);
        device.setType(type);
        device.setVid(1);
        device.setPid(2);
        device.setVersion(hygro.version);
        DBHelper.getInstance().addDevice(device);
        return host;
    }

    /** its module host as the device list opens it */
    private void open(AppHost host, StandInBleDevice hygro) {
        hygro.advertise();
        AppStart.startModuleActivity(host.top(), DBHelper.getInstance().findDevice(mDeviceId).getType(), mDeviceId, "Hygrometer", hygro.mac);
        host.settle(300);
    }

    /** a stand-in type-46 thermo-hygrometer with history, opened and connected, on the given tab */
    private StandInHygrometer connected(String mac, int type, int tab) {
        StandInHygrometer hygro = (StandInHygrometer) StandInDevices.create(mac, type);
        AppHost host = home(hygro, type);
        SPHumiture.getInstance().saveSupportHistory(hygro.mac, true);
        open(host, hygro);
        host.waitUntil(() -> host.texts().contains("23.5"));
        ((TabLayout) host.view("tab_layout")).getTabAt(tab).select();
        host.settle(1000);
        return hygro;
    }

    /** job 1: a stored type-46 device opens its screen, which connects to the device and shows the reading it sends */
    @Test
    public void aStoredThermoHygrometerOpensConnectsAndShowsItsReading() {
        StandInBleDevice hygro = StandInDevices.create("C0:11:22:33:46:01", 46);
        AppHost host = home(hygro, 46);
        SPHumiture.getInstance().saveSupportHistory(hygro.mac, true);
        open(host, hygro);
        host.top(HumitureMainActivity.class);
        host.waitUntil(() -> host.texts().contains("23.5") && host.texts().contains("45.6"));
    }

    /** job 3: the record tab charts the stored history: the day charts draw the average of the readings */
    @Test
    public void theRecordTabChartsTheStoredHistory() {
        StandInBleDevice hygro = new StandInBleDevice("C0:11:22:33:46:02", 46, 1, 2);
        AppHost host = home(hygro, 46);
        long now = System.currentTimeMillis() / 60000 * 60000;
        List<TempHumidityNew> records = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            TempHumidityNew record = new TempHumidityNew();
            record.setDeviceId(mDeviceId);
            record.setCreateTime(now - i * 60000L);
            record.setMaxId(60 - i);
            record.setTempC(21.5f);
            record.setTempF(70.7f);
            record.setHumidity(48.5f);
            record.setTimeHour(TimeUtils.getTimeHourAll(now - i * 60000L));
            record.setMyKey(mDeviceId + TimeUtils.getTimeMinuteAll(now - i * 60000L));
            records.add(record);
        }
        DBHelper.getInstance().getDBTempHumidityHelper().addTempHumidityRecord(records);
        open(host, hygro);
        ((TabLayout) host.view("tab_layout")).getTabAt(1).select();
        host.settle(6000);
        assertTrue(AppHost.drawnTexts(host.view("gsv_temp")).contains("Avg21.5℃"));
        assertTrue(AppHost.drawnTexts(host.view("gsv_humidity")).contains("Avg48.5%"));
    }

    /** job 3: a steady history: the record tab's max and min show its reading, not the chart's widened scale */
    @Test
    public void aSteadyHistoryShowsItsOwnMaxAndMin() {
        StandInHygrometer hygro = (StandInHygrometer) StandInDevices.create("C0:11:22:33:46:11", 46);
        hygro.records.replaceAll((time, reading) -> new int[]{215, 485});
        AppHost host = home(hygro, 46);
        SPHumiture.getInstance().saveSupportHistory(hygro.mac, true);
        open(host, hygro);
        host.waitUntil(() -> DBHelper.getInstance().getDBTempHumidityHelper().getAllRecord(mDeviceId, 0, Long.MAX_VALUE).size() > hygro.records.size());
        ((TabLayout) host.view("tab_layout")).getTabAt(1).select();
        host.settle(6000);
        List<String> drawn = AppHost.drawnTexts(host.view("gsv_temp"));
        assertTrue(drawn.contains("Max21.5℃") && drawn.contains("Min21.5℃"));
    }

    /** job 6: the unit the device reports shows on the home tab; the setting tab's choice goes to the device */
    @Test
    public void theUnitFollowsTheDeviceAndTheSettingTabSetsIt() {
        StandInHygrometer hygro = (StandInHygrometer) StandInDevices.create("C0:11:22:33:46:03", 46);
        hygro.unit = 1;
        AppHost host = home(hygro, 46);
        open(host, hygro);
        host.waitUntil(() -> host.texts().contains("74.3"));

        ((TabLayout) host.view("tab_layout")).getTabAt(2).select();
        host.settle(300);
        assertTrue(((RadioButton) host.view("rb_f")).isChecked());
        host.tap("rb_c");
        host.settle(500);
        assertEquals(0, hygro.unit);
        assertEquals(0, (int) DBHelper.getInstance().findDevice(mDeviceId).getUnit1());
        ((TabLayout) host.view("tab_layout")).getTabAt(0).select();
        host.waitUntil(() -> host.texts().contains("23.5"));
    }

    /** job 15: a device without history (as its bind answer stored it) opens the live screen, which shows its BM status */
    @Test
    public void aThermoHygrometerWithoutHistoryOpensTheLiveScreen() {
        StandInHygrometer hygro = (StandInHygrometer) StandInDevices.create("C0:11:22:33:46:04", 46);
        hygro.keepsHistory = false;
        hygro.temp = 198;
        hygro.humidity = 612;
        AppHost host = home(hygro, 46);
        SPHumiture.getInstance().saveSupportHistory(hygro.mac, false);
        open(host, hygro);
        host.top(HumitureMainActivityNoHistory.class);
        host.waitUntil(() -> host.texts().contains("19.8") && host.texts().contains("61.2"));
    }

    /** job 16: a broadcast thermo-hygrometer (type 65541) shows the reading its advert carries, without a connection */
    @Test
    public void aBroadcastThermoHygrometerShowsItsAdvertisedReading() {
        StandInBleDevice hygro = new StandInBleDevice("C0:11:22:33:46:05", 6, 1, 2);
        AppHost host = home(hygro, 65541);
        open(host, hygro);
        host.top(HumitureMainActivityBroad.class);
        host.settle(600);
        // serial 1; one decimal each for temperature and humidity; 23.5, 45.6 (not cut to 45.5), battery 80
        hygro.setBroadcastPayload(new byte[]{1, 0x0A, 0, (byte) 235, 1, (byte) 200, 80, 0, 0, 0});
        hygro.advertise();
        host.waitUntil(() -> host.texts().contains("23.5") && host.texts().contains("45.6"));
    }

    /** job 2: after the first status the device's stored records come over in pages and land in the database, at their own times */
    @Test
    public void theDeviceHistoryIsSyncedIntoTheDatabase() {
        StandInHygrometer hygro = connected("C0:11:22:33:46:06", 46, 0);
        mHost.waitUntil(() -> DBHelper.getInstance().getDBTempHumidityHelper().getAllRecord(mDeviceId, 0, Long.MAX_VALUE).size() > hygro.records.size());
        long oldest = Long.MAX_VALUE;
        for (TempHumidityNew record : DBHelper.getInstance().getDBTempHumidityHelper().getAllRecord(mDeviceId, 0, Long.MAX_VALUE)) {
            oldest = Math.min(oldest, record.getCreateTime());
        }
        assertTrue(Math.abs(oldest - hygro.records.firstKey() * 1000) <= 60000);
    }

    /** job 2: the minutes filled between synced records leave each record its own device id */
    @Test
    public void syncedRecordsKeepTheirDeviceIds() {
        StandInHygrometer hygro = connected("C0:11:22:33:46:12", 46, 0);
        mHost.waitUntil(() -> DBHelper.getInstance().getDBTempHumidityHelper().getAllRecord(mDeviceId, 0, Long.MAX_VALUE).size() > hygro.records.size());
        mHost.settle(2000);
        List<TempHumidityNew> stored = DBHelper.getInstance().getDBTempHumidityHelper().getAllRecord(mDeviceId, 0, Long.MAX_VALUE);
        assertEquals((long) hygro.records.firstKey(), (long) stored.get(stored.size() - 1).getMaxId());
    }

    /** job 4: the record tab exports the range it shows to an .xls file under Ailink and says where */
    @Test
    public void theRecordTabExportsItsRangeToAFile() throws Exception {
        StandInHygrometer hygro = connected("C0:11:22:33:46:07", 46, 1);
        mHost.waitUntil(() -> DBHelper.getInstance().getDBTempHumidityHelper().getAllRecord(mDeviceId, 0, Long.MAX_VALUE).size() > hygro.records.size());
        mHost.settle(4000);
        AppHost.drawnTexts(mHost.view("gsv_temp"));
        mHost.tap("iv_share");
        mHost.waitUntil(() -> String.valueOf(mHost.toast()).startsWith("File saved:"));
        File[] files = new File(mHost.app.getExternalFilesDir(null), "Ailink").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".xls"));
        List<String> rows = Files.readAllLines(files[0].toPath());
        assertTrue(rows.size() > 1 && rows.size() - 1 <= DBHelper.getInstance().getDBTempHumidityHelper().getAllRecord(mDeviceId, 0, Long.MAX_VALUE).size());
        assertTrue(rows.get(1).contains("℃"));
    }

    /** job 5: limits set on the setting tab go to the device; a reading above them shows in red */
    @Test
    public void alarmLimitsGoToTheDeviceAndAReadingPastThemShowsRed() {
        StandInHygrometer hygro = connected("C0:11:22:33:46:08", 46, 2);
        mHost.tap("tv_click_temp");
        View bar = mHost.view("ssb_temp");
        // the middle of -20..60 °C: the upper thumb moves to 20
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        mHost.settle(1000);
        assertEquals(1, hygro.warm[0]);
        assertEquals(200, (hygro.warm[1] & 0xFF) << 8 | hygro.warm[2] & 0xFF);
        ((TabLayout) mHost.view("tab_layout")).getTabAt(0).select();
        mHost.settle(300);
        mHost.waitUntil(() -> ((TextView) mHost.view("tv_temp_value")).getCurrentTextColor() == mHost.app.getColor(R.color.humiture_red));
    }

    /** job 7: a tap on + sends the temperature offset to the device, which keeps it */
    @Test
    public void calibrationGoesToTheDevice() {
        StandInHygrometer hygro = connected("C0:11:22:33:46:09", 46, 2);
        mHost.tap("tv_temp_add");
        mHost.settle(500);
        assertEquals(1, hygro.calibration[0]);
        assertTrue(SPHumiture.getInstance().getCalibration().startsWith("0.1,"));
    }

    /** job 8: the alarm clock screen shows the device's clocks, and one added there is kept by the device */
    @Test
    public void anAlarmClockIsReadBackAndAdded() {
        StandInHygrometer hygro = (StandInHygrometer) StandInDevices.create("C0:11:22:33:46:0A", 46);
        hygro.clocks.put(2, new byte[]{0, 8, 30, 0, 1});
        AppHost host = home(hygro, 46);
        open(host, hygro);
        host.waitUntil(() -> host.texts().contains("23.5"));
        ((TabLayout) host.view("tab_layout")).getTabAt(2).select();
        host.settle(1500);
        host.tap("tv_alarm_clock");
        host.top(AlarmClockActivity.class);
        assertTrue(host.texts().contains("8:30"));
        host.tap("iv_add");
        host.tap("tv_ok");
        assertEquals(2, hygro.clocks.size());
        assertEquals(7, hygro.clocks.get(1)[1]);
    }

    /** jobs 9 and 10: the chime, night light and backlight switches turn them on at the device */
    @Test
    public void chimeAndLightsAreSwitchedAtTheDevice() {
        StandInHygrometer hygro = connected("C0:11:22:33:46:0B", 46, 2);
        mHost.tap("sw_tell_time");
        mHost.tap("sw_night_light");
        mHost.tap("sw_bg_light");
        mHost.settle(500);
        assertEquals(1, hygro.tellTime);
        assertEquals(1, hygro.nightLight);
        assertEquals(1, hygro.backlight);
        assertTrue(((Switch) mHost.view("sw_night_light")).isChecked());
    }

    /** find device: the dialog makes the device ring until it is stopped */
    @Test
    public void findDeviceRingsUntilStopped() {
        StandInHygrometer hygro = connected("C0:11:22:33:46:0C", 46, 2);
        mHost.tap("tv_find_device");
        mHost.settle(1000);
        assertTrue(hygro.finding);
        mHost.tap("tv_stop");
        assertFalse(hygro.finding);
    }

    /** job 11: clearing data empties the device and the phone's records */
    @Test
    public void clearDataEmptiesTheDeviceAndThePhone() {
        StandInHygrometer hygro = connected("C0:11:22:33:46:0D", 46, 2);
        mHost.waitUntil(() -> DBHelper.getInstance().getDBTempHumidityHelper().getOffLineRecordMaxId(mDeviceId) != null);
        mHost.tap("tv_remove_data");
        mHost.tap("tv_hint_ok");
        mHost.waitUntil(() -> "Data cleared".equals(mHost.toast()));
        assertTrue(hygro.records.isEmpty());
        assertNull(DBHelper.getInstance().getDBTempHumidityHelper().getOffLineRecordMaxId(mDeviceId));
    }

    /** the device as a friend it is shared with sees it on the server */
    private List<String> sharedNames(JsonObject friend) {
        List<String> names = new ArrayList<>();
        for (JsonElement d : mHost.server.call("device/shareList", "appUserId", friend.get("appUserId").getAsLong(),
                "token", friend.get("token").getAsString()).getAsJsonArray("data")) {
            names.add(d.getAsJsonObject().get("deviceName").getAsString());
        }
        return names;
    }

    private JsonObject sharedWithAFriend() {
        JsonObject friend = mHost.server.signIn();
        mHost.server.call("device/share", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "deviceId", mDeviceId, "toAppUserId", friend.get("appUserId").getAsLong());
        return friend;
    }

    /** job 12: a new name goes to the server and the phone */
    @Test
    public void renameGoesToTheServer() {
        connected("C0:11:22:33:46:0E", 46, 2);
        JsonObject friend = sharedWithAFriend();
        mHost.tap("tv_mac");
        mHost.type("et_move_content", "Bedroom");
        mHost.tap("tv_move_ok");
        mHost.waitUntil(() -> sharedNames(friend).contains("Bedroom"));
        assertEquals("Bedroom", DBHelper.getInstance().findDevice(mDeviceId).getDeviceName());
    }

    /** job 13: deleting unbinds the device on the server and it is gone from the home list */
    @Test
    public void deleteUnbindsAndLeavesTheHomeList() {
        connected("C0:11:22:33:46:0F", 46, 2);
        JsonObject friend = sharedWithAFriend();
        mHost.tap("tv_del");
        mHost.tap("tv_hint_cancel");
        mHost.waitUntil(() -> mHost.top() instanceof MainActivity);
        assertTrue(sharedNames(friend).isEmpty());
        assertNull(DBHelper.getInstance().findDevice(mDeviceId));
        assertFalse(mHost.texts().contains("Hygrometer"));
    }

    /** job 14: five taps on the version show the module's version */
    @Test
    public void fiveTapsShowTheModuleVersion() {
        connected("C0:11:22:33:46:10", 46, 2);
        for (int i = 0; i < 5; i++) {
            mHost.tap("tv_version");
        }
        assertEquals("type:46 vid:1 pid:2 version:1.2", mHost.toast());
    }

    /** job 17: with the Wi-Fi device out of Bluetooth reach, its readings come from the cloud */
    @Test
    public void theWiFiScreenShowsTheCloudHistory() {
        StandInHygrometer hygro = (StandInHygrometer) StandInDevices.create("C0:11:22:33:54:01", 54);
        AppHost host = home(hygro, 54);
        hygro.online(host.server, SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDeviceId);
        hygro.measure(247, 512);
        AppStart.startModuleActivity(host.top(), 54, mDeviceId, "Hygrometer", hygro.mac);
        host.settle(300);
        host.top(HumitureMainActivityWiFi.class);
        host.waitUntil(() -> host.texts().contains("24.7") && host.texts().contains("51.2"));
        // one row a minute from the first record to the last (a minute boundary before the measured one leaves a gap that is filled)
        assertEquals((hygro.records.lastKey() - hygro.records.firstKey()) / 60 + 1,
                DBHelper.getInstance().getDBTempHumidityHelper().getAllRecord(mDeviceId, 0, Long.MAX_VALUE).size());
    }

    /** the device's config as the cloud keeps it: the payload of this setting, or null */
    private String cloudConfig(String setting) {
        JsonArray list = mHost.server.call("device/getConfig", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "deviceId", mDeviceId).getAsJsonObject("data").getAsJsonArray("list");
        return list.size() == 0 || !list.get(0).getAsJsonObject().has(setting) ? null : list.get(0).getAsJsonObject().get(setting).getAsString();
    }

    /** job 19: the Wi-Fi device's report interval set on the setting tab goes to the device, and stays after the cloud config's round trip */
    @Test
    public void theWiFiReportIntervalGoesToTheDevice() {
        StandInHygrometer hygro = connected("C0:11:22:33:54:02", 54, 2);
        mHost.tap("rb_three");
        mHost.waitUntil(() -> "140708".equals(cloudConfig("timerTask")));
        mHost.settle(4000);
        assertEquals(1800, hygro.reportTime);
        assertEquals(1800, SPHumiture.getInstance().getReportTime());
        assertTrue(((CheckBox) mHost.view("rb_three")).isChecked());
    }

    /** job 18: a device without Wi-Fi is set up from the first-time dialog through the list and the password */
    @Test
    public void theWiFiSetUpRunsToTheEnd() {
        StandInHygrometer hygro = (StandInHygrometer) StandInDevices.create("C0:11:22:33:54:03", 54);
        hygro.networks.add(new StandInBleDevice.Network("Home", new byte[]{1, 2, 3, 4, 5, 6}, "secret123", 70));
        AppHost host = home(hygro, 54);
        open(host, hygro);
        host.waitUntil(() -> host.texts().contains("23.5"));
        host.tap("tv_ok");
        host.top(WiFiInfoListActivity.class);
        host.waitUntil(() -> host.texts().contains("Home"));
        host.tapRow("Home");
        host.type("et_move_content", "secret123");
        host.tap("tv_move_ok");
        host.waitUntil(() -> host.texts().contains("Connected to Wi-Fi"));
        assertEquals("Home", hygro.wifiName);
    }
}
