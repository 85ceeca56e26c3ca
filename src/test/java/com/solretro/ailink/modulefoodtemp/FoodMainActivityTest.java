/*
 * Tests the food-thermometer module under Robolectric against a StandInFoodThermometer of type 43.
 * home() signs in and prepares Bluetooth, module services, location permission and GPS, then
 * creates the thermometer. open() stores a Device row for it, launches the module and waits for
 * the connected screen, so home() must run first because open() reads mThermometer. Some tests
 * change the thermometer's fields, such as core temperature or battery, and watch the screen.
 * Others act on the screen and check what the thermometer received, the local database or SPFood.
 * close() dismisses dialogs before closing the host.
 */
package com.solretro.ailink.modulefoodtemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInFoodThermometer;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.FoodTempRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;
import com.solretro.ailink.modulefoodtemp.activity.RecordActivity;
import com.solretro.ailink.modulefoodtemp.activity.RecordDetailActivity;
import com.solretro.ailink.modulefoodtemp.activity.SelectActivity;
import com.solretro.ailink.modulefoodtemp.activity.SettingActivity;
import com.solretro.ailink.modulefoodtemp.util.DialogUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.solretro.ailink.modulefoodtemp.widget.TextScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FoodMainActivityTest {
    /**
     * Used when the device is stored only locally; tests that need the server use the id it
     * returns instead.
     */
    private static final long DEVICE_ID = 4301;
    private AppHost mHost;
    /**
     * Set by home() and read by open(), sent() and the tests, so each test works with its own
     * thermometer.
     */
    private StandInFoodThermometer mThermometer;

    /** the app closes, as the user closes it; its dialog goes with it, as with its process */
    @After
    public void close() {
        if (mHost != null) {
            DialogUtil.dismissAllDialog();
            mHost.closeAll();
        }
    }

    /** the app on its home tab, with a food thermometer in reach */
    private AppHost home(String mac) {
        // Kept in mHost at once, so close() still tears it down if a later step fails.
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The cast holds only if create builds a StandInFoodThermometer for type 43, the same type
        // open() stores and launches with.
        mThermometer = (StandInFoodThermometer) StandInDevices.create(mac, 43);
        return host;
    }

    /** the stored thermometer's screen, opened as the device list opens it, connected */
    private void open(AppHost host, long deviceId) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setDeviceName("Grill");
        device.setMac(mThermometer.mac);
        device.setType(43);
        device.setVid(1);
        device.setPid(2);
        // Room 0 and the thermometer's own version go into the stored row, and the settings test
        // later expects that version in its toast.
        device.setRoomId(0L);
        device.setVersion(mThermometer.version);
        DBHelper.getInstance().addDevice(device);
        AppStart.startModuleActivity(host.top(), 43, deviceId, "Grill", mThermometer.mac);
        host.settle(300);
        host.top(MainActivity.class);
        // Ambient appears only once readings arrive, so this wait covers both the connection and
        // the first data.
        host.waitUntil(() -> host.texts().contains("Connected") && host.texts().contains("Ambient"));
    }

    /** probe 1 gets this food at its first doneness, as the user picks it */
    private void selectFood(AppHost host, String food) {
        // Runs the pick on the select screen and returns to the main screen; the settle lets the
        // commands sent after confirming finish before the test goes on.
        host.tap("cons_type");
        host.top(SelectActivity.class);
        host.tapRow(food);
        host.tap("tv_confirm");
        host.top(MainActivity.class);
        host.settle(1500);
    }

    /**
     * Packs each int into a byte, keeping its low 8 bits, and reports whether any payload the
     * device received matches exactly. For example, sent(t, 0x04, 0x00) looks for the two bytes 04
     * 00.
     */
    private static boolean sent(StandInBleDevice device, int... payload) {
        byte[] bytes = new byte[payload.length];
        for (int i = 0; i < payload.length; i++) {
            bytes[i] = (byte) payload[i];
        }
        return device.receivedMcu.stream().anyMatch(p -> Arrays.equals(p, bytes));
    }

    /** job 1: the stored thermometer connects; a probe shows its core and ambient temperature, live, and the battery */
    @Test
    public void theProbesShowTheirLiveTemperatures() {
        AppHost host = home("C0:11:22:33:43:01");
        open(host, DEVICE_ID);
        // 25 and 31 are the first core and ambient readings with 80% battery; raising internal[0]
        // to 41 must show live without reopening.
        host.waitUntil(() -> host.texts().containsAll(List.of("25", "31", "80%")));
        mThermometer.internal[0] = 41;
        host.waitUntil(() -> host.texts().contains("41"));
        // A new battery level pushed with first argument 0 must replace 80% with 35%.
        mThermometer.pushBattery(0, 35);
        host.waitUntil(() -> host.texts().contains("35%"));
    }

    /** job 2: food and doneness picked for a probe set its target on the device, switch it on and start its clock */
    @Test
    public void aChosenFoodSetsTheProbesTargetOnTheDevice() {
        AppHost host = home("C0:11:22:33:43:02");
        open(host, DEVICE_ID);
        host.tap("cons_type");
        host.tapRow("Lamb");
        host.tapRow("Medium");
        // Lamb at Medium shows 63 before confirming; after confirming, 63 must reach probe 0 as
        // its target and as the SPFood target, with the probe on and timer state 1.
        assertTrue(host.texts().contains("63"));
        host.tap("tv_confirm");
        host.waitUntil(() -> host.texts().contains("Lamb") && host.texts().contains("63"));
        assertEquals(63, mThermometer.target[0]);
        assertTrue(mThermometer.open[0]);
        assertEquals(1, mThermometer.timerState[0]);
        assertEquals(63f, SPFood.getTargetTemp(0), 0.01f);
    }

    /** job 3: the timer dialog of a probe sets a countdown on the device, which the row counts down */
    @Test
    public void theTimerDialogSetsACountdown() {
        AppHost host = home("C0:11:22:33:43:03");
        open(host, DEVICE_ID);
        // Five minutes and thirty seconds are 5 * 60 + 30 = 330 s; timer state 2 with the probe
        // open shows the countdown was sent, and the row soon reads 00:05:2x.
        host.tap("cons_time");
        ((TextScrollView) host.view("text_scroll_view_minute")).moveTo("05");
        ((TextScrollView) host.view("text_scroll_view_second")).moveTo("30");
        host.tap("iv_confirm");
        assertEquals(2, mThermometer.timerState[0]);
        assertEquals(330, mThermometer.timerSeconds[0]);
        assertTrue(mThermometer.open[0]);
        host.waitUntil(() -> host.texts().stream().anyMatch(t -> t.startsWith("00:05:2")));
    }

    /** the timer dialog takes a whole hour, 01:00:00 */
    @Test
    public void theTimerDialogTakesAWholeHour() {
        AppHost host = home("C0:11:22:33:43:0B");
        open(host, DEVICE_ID);
        host.tap("cons_time");
        ((TextScrollView) host.view("text_scroll_view_hour")).moveTo("01");
        ((TextScrollView) host.view("text_scroll_view_minute")).moveTo("00");
        ((TextScrollView) host.view("text_scroll_view_second")).moveTo("00");
        host.tap("iv_confirm");
        // 01:00:00 must arrive as 3600 s, so the hour wheel counts as well as minutes and seconds.
        assertEquals(3600, mThermometer.timerSeconds[0]);
    }

    /** jobs 4 and 5: a probe at its target alerts; the cook is logged; confirming stops the alert on the device */
    @Test
    public void aProbeAtItsTargetAlertsAndIsLogged() {
        AppHost host = home("C0:11:22:33:43:04");
        open(host, DEVICE_ID);
        selectFood(host, "Pork");
        // No Close button before the probe reaches its target, so the dialog that follows comes
        // from the 80 reading.
        assertFalse(host.texts().contains("Close"));
        mThermometer.internal[0] = 80;
        host.waitUntil(() -> host.texts().contains("Close"));
        host.tap("tv_confirm");
        assertTrue(mThermometer.stopAlerts > 0);
        assertFalse(mThermometer.open[0]);
        List<FoodTempRecord> records = DBHelper.getInstance().getFoodTempHelper().getAllDataByDesc(DEVICE_ID);
        // Pork must be logged as food type 4 with target 79 and the 80 reading that set off the
        // alert.
        assertTrue(records.stream().anyMatch(r -> r.getFoodType() == 4 && r.getInternalTemp() == 80 && r.getTargetTemp() == 79));
    }

    /** Close on "Cooking is complete" ends the cook: the ticks after it log no second session */
    @Test
    public void closingTheCompleteDialogLogsNoSecondCook() {
        AppHost host = home("C0:11:22:33:43:0A");
        open(host, DEVICE_ID);
        selectFood(host, "Lamb");
        mThermometer.internal[0] = 80;
        host.waitUntil(() -> host.texts().contains("Close"));
        host.tap("tv_confirm");
        // 2.5 s of further readings pass after Close, yet every logged row must share one
        // createTime, which means one session.
        host.settle(2500);
        assertEquals(1, DBHelper.getInstance().getFoodTempHelper().getAllDataByDesc(DEVICE_ID).stream()
                .map(FoodTempRecord::getCreateTime).distinct().count());
    }

    /** job 6: once started, the Start button asks to switch the probes off first */
    @Test
    public void theStartButtonStartsTheCook() {
        AppHost host = home("C0:11:22:33:43:05");
        open(host, DEVICE_ID);
        selectFood(host, "Beef");
        // The first tap starts the cook without the warning, and the second, with the cook
        // running, brings it up.
        host.tap("tv_btn");
        assertFalse(host.texts().contains("Switch off the cooking probes first"));
        host.tap("tv_btn");
        assertTrue(host.texts().contains("Switch off the cooking probes first"));
    }

    /** job 9 (unit): readings show in the app's unit whatever the device's; the setting sends the unit to the device */
    @Test
    public void readingsFollowTheAppsUnitAndTheSettingSendsIt() {
        AppHost host = home("C0:11:22:33:43:06");
        // The app unit is set to 1 for this device before opening, so readings open in ℉; for
        // example, 25 ℃ shows as 77 and 31 ℃ as 87.8, rounded to 88.
        SPFood.setDeviceId(DEVICE_ID);
        SPFood.setTempUnit(1);
        open(host, DEVICE_ID);
        host.waitUntil(() -> host.texts().containsAll(List.of("77", "88", "℉")));
        host.tap("iv_setting");
        host.top(SettingActivity.class);
        View unit = host.view("unit_temp");
        long now = SystemClock.uptimeMillis();
        // A tap on the left part of the unit switch picks ℃, which must be stored as unit 0 and
        // sent to the device as bytes 04 00.
        unit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, unit.getWidth() / 4f, 5, 0));
        unit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, unit.getWidth() / 4f, 5, 0));
        host.settle(500);
        assertEquals(0, SPFood.getTempUnit());
        assertTrue(sent(mThermometer, 0x04, 0x00));
        host.tap("iv_back");
        host.waitUntil(() -> host.texts().containsAll(List.of("25", "31", "℃")));
    }

    /** jobs 7 and 8: cooks are listed under their day, and one opens with its curve */
    @Test
    public void cooksAreListedByDayAndOneShowsItsCurve() {
        AppHost host = home("C0:11:22:33:43:07");
        // Times are cut to the whole minute. With a current time of 12:34:56, the base is
        // 12:34:00, yesterday is that time a day earlier, and today is an hour before the base.
        long yesterday = System.currentTimeMillis() / 60000 * 60000 - 86_400_000L;
        long today = yesterday + 86_400_000L - 3_600_000L;
        List<FoodTempRecord> records = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each cook is five rows a minute apart under one createTime: type 1 yesterday rising
            // from 40 to 60, and type 5 today rising from 50 to 74.
            records.add(record(yesterday, yesterday + i * 60_000L, 1, 40 + 5 * i));
            records.add(record(today, today + i * 60_000L, 5, 50 + 6 * i));
        }
        for (FoodTempRecord record : records) {
            DBHelper.getInstance().getFoodTempHelper().addData(record);
        }
        open(host, DEVICE_ID);
        host.tap("iv_record");
        host.top(RecordActivity.class);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<String> texts = host.texts();
        // Newest day first: today's heading, its Chicken cook, then yesterday's heading and its
        // Beef cook.
        assertTrue(texts.indexOf(day.format(today)) < texts.indexOf("Chicken"));
        assertTrue(texts.indexOf("Chicken") < texts.indexOf(day.format(yesterday)));
        assertTrue(texts.indexOf(day.format(yesterday)) < texts.indexOf("Beef"));
        host.tapRow("Beef");
        host.top(RecordDetailActivity.class);
        // Beef's five rows span four minutes, shown as 00:04:00, and its target of 74 appears both
        // as text and drawn on the curve.
        assertTrue(host.texts().containsAll(List.of("Beef", "00:04:00", "74")));
        List<String> drawn = AppHost.drawnTexts(host.view("food_record_view"));
        assertTrue(drawn.toString(), drawn.contains("74℃"));
    }

    /**
     * Builds one probe-0 row with doneness 4, unit 0 and ambient 120; the target is 74 for type 1
     * and 79 for any other type.
     */
    private static FoodTempRecord record(long createTime, long dataTime, int type, int internal) {
        FoodTempRecord record = new FoodTempRecord();
        record.setDeviceId(DEVICE_ID);
        record.setCreateTime(createTime);
        record.setDataTime(dataTime);
        record.setProbeId(0);
        record.setFoodType(type);
        record.setFoodDegree(4);
        record.setTempUnit(0);
        record.setTargetTemp(type == 1 ? 74 : 79);
        record.setInternalTemp(internal);
        record.setAmbientTemp(120);
        record.setDeTiming(0);
        return record;
    }

    /** jobs 9, 10 and 12: the alert mode is chosen, the device renamed on the server, five taps show the module info */
    @Test
    public void theSettingsRenameAndChooseTheAlert() {
        AppHost host = home("C0:11:22:33:43:08");
        // The device is registered on the server first so the rename has a server entry, and the
        // server's id is used from here on.
        JsonObject added = host.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", 0, "deviceName", "Grill", "mac", mThermometer.mac, "type", 43, "vid", 1, "pid", 2).getAsJsonObject("data");
        long deviceId = added.get("deviceId").getAsLong();
        open(host, deviceId);
        host.tap("iv_setting");
        host.top(SettingActivity.class);
        // Position 2 on the wheel must store alert type 2, shown as Ring and vibrate.
        host.tap("cons_alert");
        ((TextScrollView) host.view("text_scroll_view")).moveTo(2);
        host.tap("tv_confirm");
        assertEquals(2, SPFood.getAlertType());
        assertTrue(host.texts().contains("Ring and vibrate"));

        host.tap("cons_device");
        host.type("et_text", "Smoker");
        host.tap("tv_confirm");
        host.waitUntil(() -> host.texts().contains("Smoker"));
        // The new name must reach both the screen and the local device row.
        assertEquals("Smoker", DBHelper.getInstance().findDevice(deviceId).getDeviceName());

        // Five taps on the version row bring up a toast with the stored type, vid, pid and
        // version.
        for (int i = 0; i < 5; i++) {
            host.tap("cons_version");
        }
        assertEquals("type:43 vid:1 pid:2 version:1.1", host.toast());
    }

    /** job 11: removing the device deletes it on the server and here, with its cooks, and goes back to the device list */
    @Test
    public void removingTheDeviceDeletesItAndItsCooks() {
        AppHost host = home("C0:11:22:33:43:09");
        JsonObject added = host.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", 0, "deviceName", "Grill", "mac", mThermometer.mac, "type", 43, "vid", 1, "pid", 2).getAsJsonObject("data");
        long deviceId = added.get("deviceId").getAsLong();
        // A cook stored under the server's id, which must be gone once the device is removed.
        FoodTempRecord record = record(System.currentTimeMillis(), System.currentTimeMillis(), 1, 50);
        record.setDeviceId(deviceId);
        DBHelper.getInstance().getFoodTempHelper().addData(record);
        open(host, deviceId);
        host.tap("iv_setting");
        host.tap("tv_remove_device");
        host.tap("tv_confirm");
        // The fully qualified name is the app's own main screen, not this module's MainActivity.
        host.waitUntil(() -> host.top() instanceof com.normevik.elink.activity.main.MainActivity);
        assertNull(DBHelper.getInstance().findDevice(deviceId));
        assertTrue(DBHelper.getInstance().getFoodTempHelper().getAllDataByDesc(deviceId).isEmpty());
    }
}
