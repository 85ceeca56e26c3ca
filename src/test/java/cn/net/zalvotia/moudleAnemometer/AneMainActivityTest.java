/*
 * Robolectric tests of the anemometer module, driven through the whole app. Each test signs in,
 * registers a StandInAnemometer with its own MAC on the server and in the local database, and
 * opens AneMainActivity the way the device list does. It then reads the dial, the screen texts,
 * toasts and the database. Values come from the StandInAnemometer's settings such as windMs, so
 * the assertions use the km/h figures those settings produce. mHost is kept so close() shuts the
 * app down after every test, passing or failing.
 */
package cn.net.zalvotia.moudleAnemometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.bluetoothlib.StandInAnemometer;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.AnemometerRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import cn.net.zalvotia.moudleAnemometer.activity.AneAlertActivity;
import cn.net.zalvotia.moudleAnemometer.activity.AneHistoryActivity;
import cn.net.zalvotia.moudleAnemometer.activity.AneMainActivity;
import cn.net.zalvotia.moudleAnemometer.view.AneDialView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The screen size is set to 360 × 780 dp for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class AneMainActivityTest {
    private AppHost mHost;
    /**
     * This is the server-assigned id of the device that open adds; the database queries in the
     * tests look it up by this id.
     */
    private long mDeviceId;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app on its home tab with the user's anemometer stored and in reach, then its screen opened as the device list opens it */
    private AppHost open(StandInAnemometer ane) {
        AppHost host = ElinkTestSupport.signedIn();
        // The host is stored before anything else can throw, so close() still shuts it down.
        mHost = host;
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        // The server issues the device id, so the device is added there first, using the signed-in
        // user's id and token from the SP preferences.
        com.google.gson.JsonObject added = host.server.call("device/add", "appUserId", host.app.getSharedPreferences("SP", 0).getLong("appUserId", 0),
                "token", host.app.getSharedPreferences("SP", 0).getString("token", ""), "roomId", 0, "deviceName", "Anemometer",
                "mac", ane.mac, "type", 20, "vid", 1, "pid", 1).getAsJsonObject("data");
        mDeviceId = added.get("deviceId").getAsLong();
        // The local row repeats the server's id, the anemometer's MAC and its version.
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("Anemometer");
        device.setMac(ane.mac);
        device.setType(20);
        device.setVid(1);
        device.setPid(1);
        device.setVersion(ane.version);
        DBHelper.getInstance().addDevice(device);
        // The anemometer is advertised so it is in reach when the screen opens.
        ane.advertise();
        AppStart.startModuleActivity(host.top(), 20, mDeviceId, "Anemometer", ane.mac);
        // This gives the screen 300 ms to open and connect before the tests read it.
        host.settle(300);
        host.top(AneMainActivity.class);
        return host;
    }

    private static AneDialView dial(AppHost host) {
        return (AneDialView) host.view("ane_dial_view");
    }

    /**
     * In these tests, tab 1 is the history list and tab 2 is the page holding the alarm and device
     * rows.
     */
    private void tab(int position) {
        ((TabLayout) mHost.top().findViewById(R.id.tab_ane_main)).getTabAt(position).select();
        mHost.settle(300);
    }

    /** job 1: the dial shows the streamed wind speed in its unit, the table the other readings */
    @Test
    public void theMeasurePageShowsTheLiveReadings() {
        StandInAnemometer ane = new StandInAnemometer("C0:11:22:33:20:01");
        AppHost host = open(ane);
        // waitUntil polls until the dial shows 12.6 before anything is asserted.
        host.waitUntil(() -> "12.6".equals(dial(host).getMCurNum()));
        assertTrue(dial(host).getMIsShowKMH());
        assertEquals("Temperature 21.5 ℃", dial(host).getMBottomText());
        List<String> texts = host.texts();
        // The table values are matched as exact strings, so a change in their rounding or format
        // fails this test.
        assertTrue(texts.toString(), texts.contains("45.6") && texts.contains("9.2") && texts.contains("1013") && texts.contains("120.0"));
        assertTrue(texts.contains("Connected"));
    }

    /** a frame that arrives whole in one notification is read as well */
    @Test
    public void aFrameInOneNotificationIsRead() {
        StandInAnemometer ane = new StandInAnemometer("C0:11:22:33:20:02");
        ane.splitFrames = false;
        // 10 shown in km/h is 10 × 3.6 = 36.0, the same factor that turns 5 into 18.0 in
        // saveSession.
        ane.windMs = 10;
        AppHost host = open(ane);
        host.waitUntil(() -> "36.0".equals(dial(host).getMCurNum()));
    }

    /** job 2: the unit, mode and line buttons reach the device, whose next frame the dial shows */
    @Test
    public void unitModeAndLineButtonsChangeTheDevice() {
        StandInAnemometer ane = new StandInAnemometer("C0:11:22:33:20:03");
        AppHost host = open(ane);
        host.waitUntil(() -> "12.6".equals(dial(host).getMCurNum()));
        // iv_right_top switches the dial to ft/min, iv_right_bottom to MAX, and iv_left_bottom
        // shows pressure in inHg. view_t switches temperature to ℉: 21.5 × 9/5 + 32 = 70.7.
        host.tap("iv_right_top");
        host.waitUntil(() -> dial(host).getMIsShowFTMIN());
        host.tap("iv_right_bottom");
        host.waitUntil(() -> dial(host).getMIsShowMAX());
        host.tap("iv_left_bottom");
        host.waitUntil(() -> host.texts().contains("inHg"));
        host.tap("view_t");
        host.waitUntil(() -> "Temperature 70.7 ℉".equals(dial(host).getMBottomText()));
        // The long press on iv_right_bottom is checked on the device side: light on and mma 1.
        host.view("iv_right_bottom").performLongClick();
        host.settle(300);
        assertTrue(ane.light);
        assertEquals(1, ane.mma);
    }

    /** a session saved from the stand-in's readings (12.6 km/h, then 18.0), its readings oldest first */
    private List<AnemometerRecord> saveSession(StandInAnemometer ane, AppHost host) {
        // The test waits for the first reading, then keeps 5 (shown as 18.0 km/h) coming for 2 s
        // before tv_start saves.
        host.waitUntil(() -> "12.6".equals(dial(host).getMCurNum()));
        ane.windMs = 5;
        host.settle(2000);
        host.tap("tv_start");
        // The first start time listed for this device picks the saved session.
        return DBHelper.getInstance().getAnemometer().getListByStartTimeAsc(
                DBHelper.getInstance().getAnemometer().getStartTimeList(mDeviceId).get(0), mDeviceId);
    }

    /** jobs 3 to 5: a closed session is listed in history and opens with its data table and chart */
    @Test
    public void aClosedSessionShowsInHistoryWithItsDataAndChart() {
        StandInAnemometer ane = new StandInAnemometer("C0:11:22:33:20:04");
        AppHost host = open(ane);
        List<AnemometerRecord> session = saveSession(ane, host);
        assertEquals("Saved", host.toast());
        assertTrue(session.size() >= 3);
        tab(1);
        // The history row shows the session's 18.0 km/h and 21.5 ℃ without spaces.
        host.waitUntil(() -> host.texts().contains("18.0km/h"));
        assertTrue(host.texts().contains("21.5℃"));
        host.tapRow("18.0km/h");
        host.top(AneHistoryActivity.class);
        host.settle(300);
        assertTrue(host.texts().toString(), host.texts().contains("18.0km/h") && host.texts().contains("12.6km/h"));
        ((TabLayout) host.view("tab_layout")).getTabAt(1).select();
        host.settle(300);
        assertTrue(host.texts().toString(), host.texts().contains("WIND(km/h)") && host.texts().stream().anyMatch(t -> t.startsWith("MAX 18.0")));
    }

    /** a session of over an hour shows its whole length on the chart page, not the minutes past the hour */
    @Test
    public void aSessionOverAnHourShowsItsWholeLength() {
        StandInAnemometer ane = new StandInAnemometer("C0:11:22:33:20:09");
        AppHost host = open(ane);
        List<AnemometerRecord> session = saveSession(ane, host);
        AnemometerRecord last = session.get(session.size() - 1);
        last.setId(null);
        // The copy ends 61 minutes after the first reading's end time, so the session spans 61
        // min.
        last.setEndTime(session.get(0).getEndTime() + 61 * 60_000L);
        DBHelper.getInstance().getAnemometer().addAnemometerRecord(last);
        tab(1);
        host.tapRow("18.0km/h");
        host.top(AneHistoryActivity.class);
        ((TabLayout) host.view("tab_layout")).getTabAt(1).select();
        host.settle(300);
        assertTrue(host.texts().toString(), host.texts().contains("Measured for 61min"));
    }

    /** turned (recreated), the history screen is rebuilt with its session's table */
    @Test
    public void aTurnedHistoryScreenKeepsItsSession() {
        StandInAnemometer ane = new StandInAnemometer("C0:11:22:33:20:0A");
        AppHost host = open(ane);
        saveSession(ane, host);
        tab(1);
        host.tapRow("18.0km/h");
        // A second AneHistoryActivity is built from the same intent and recreated, as on rotation,
        // so the rebuilt screen has only its intent and saved state to find the session.
        ActivityController<AneHistoryActivity> turned = Robolectric.buildActivity(AneHistoryActivity.class,
                host.top(AneHistoryActivity.class).getIntent()).setup().recreate();
        host.settle(300);
        List<String> texts = AppHost.texts(turned.get().getWindow().getDecorView());
        // The screen is destroyed before the assert, so a failure does not leave this second
        // screen running.
        turned.pause().stop().destroy();
        assertTrue(texts.toString(), texts.contains("18.0km/h") && texts.contains("12.6km/h"));
    }

    /** job 7 with the alarm screen: limits saved there mark a reading outside them */
    @Test
    public void alarmLimitsMarkAReadingOutsideThem() {
        StandInAnemometer ane = new StandInAnemometer("C0:11:22:33:20:05");
        AppHost host = open(ane);
        host.waitUntil(() -> host.texts().contains("45.6"));
        tab(2);
        host.tap("cons_alert");
        host.top(AneAlertActivity.class);
        host.tap("sw_alert");
        host.tap("sw_humidity");
        // Limits of 20 to 40 put the 45.6 humidity reading above the maximum, so its cell should
        // turn red.
        host.type("et_humidity_min", "20");
        host.type("et_humidity_max", "40");
        host.tap("tv_save");
        host.top(AneMainActivity.class);
        tab(0);
        // This gives the table time to redraw with the saved limits.
        host.settle(1200);
        TextView humidity = valueCell(host, "45.6");
        assertEquals(host.app.getColor(R.color.colorRed), humidity.getCurrentTextColor());
    }

    /**
     * Looks through the rows of rv_chart that are currently laid out for a tv_value with exactly
     * this text. The test fails when none matches.
     */
    private static TextView valueCell(AppHost host, String text) {
        android.view.ViewGroup list = (android.view.ViewGroup) host.view("rv_chart");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView value = list.getChildAt(i).findViewById(R.id.tv_value);
            if (text.equals(value.getText().toString())) {
                return value;
            }
        }
        throw new AssertionError("no cell " + text);
    }

    /** the reset button starts a new session, as save does */
    @Test
    public void resetStartsANewSession() {
        StandInAnemometer ane = new StandInAnemometer("C0:11:22:33:20:07");
        AppHost host = open(ane);
        host.waitUntil(() -> "12.6".equals(dial(host).getMCurNum()));
        host.tap("tv_reset");
        host.settle(2000);
        // The two start times are the session running when the screen opened and the one the reset
        // began.
        assertEquals(2, DBHelper.getInstance().getAnemometer().getStartTimeList(mDeviceId).size());
    }

    /** turned (recreated), the screen shows one page, not the restored ones and new ones over each other */
    @Test
    public void aRecreatedScreenShowsOnePage() {
        AppHost host = open(new StandInAnemometer("C0:11:22:33:20:08"));
        // recreate destroys the screen and rebuilds it from its saved state, which is when
        // restored pages could sit over new ones.
        ActivityController<AneMainActivity> turned = Robolectric.buildActivity(AneMainActivity.class, host.top().getIntent()).setup().recreate();
        android.view.ViewGroup content = turned.get().findViewById(R.id.fl_ane_content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only visible children are counted, and exactly one must be.
            shown += content.getChildAt(i).getVisibility() == android.view.View.VISIBLE ? 1 : 0;
        }
        turned.pause().stop().destroy();
        assertEquals(1, shown);
    }

    /** job 7: rename on the server and in the list, then delete, which goes back to the device list */
    @Test
    public void theSettingPageRenamesAndDeletesTheDevice() {
        StandInAnemometer ane = new StandInAnemometer("C0:11:22:33:20:06");
        AppHost host = open(ane);
        tab(2);
        host.tap("cons_device");
        host.type("et_text", "Roof");
        host.tap("tv_confirm");
        host.waitUntil(() -> host.texts().contains("Roof"));
        assertEquals("Roof", DBHelper.getInstance().findDevice(mDeviceId).getDeviceName());
        host.tap("cons_remove_device");
        // In this dialog tv_hint_cancel is the button that carries out the delete, as the null
        // lookup afterwards shows.
        host.tap("tv_hint_cancel");
        host.waitUntil(() -> host.top() instanceof MainActivity);
        assertNull(DBHelper.getInstance().findDevice(mDeviceId));
    }
}
