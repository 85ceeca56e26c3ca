/*
 * Opens the broadcast body-fat scale module (type 65536) for the signed-in user and checks the
 * weight history, the download of weighings and the Me page. The history data comes from one of
 * two places: two weighings stored locally through store(), or weighings that the test server
 * holds. The helpers share mHost. open() signs in first, then calls store() twice, then calls
 * open(deviceId) with id 6553601, the same device id that store() writes into every record.
 */
package zalvotia.net.modulebroadcastscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity;
import zalvotia.net.modulebroadcastscale.Activity.MeActivity;

@RunWith(RobolectricTestRunner.class)
public class BroadCastBodyFatMainActivityTest {
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** signed in, the scale stored with two weighings of the user; its main screen opened as the device list opens it */
    private BroadCastBodyFatMainActivity open() {
        // Signing in comes before store(), whose records take the current sub-user id from SP.
        mHost = ElinkTestSupport.signedIn();
        store("61.5", 1_700_000_000_000L);
        // This weighing is one day (86,400,000 ms) after the first, so 60.8 is the newest value
        // that the history test expects to see.
        store("60.8", 1_700_086_400_000L);
        return open(6553601L);
    }

    /**
     * Stores the device locally with a fixed MAC, then launches the module with the same type and
     * id; the id must match the records' device id for the history to find them.
     */
    private BroadCastBodyFatMainActivity open(long deviceId) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setDeviceName("Scale");
        device.setMac("C0:11:22:33:65:36");
        device.setType(65536);
        device.setVid(1);
        device.setPid(1);
        device.setRoomId(0L);
        DBHelper.getInstance().addDevice(device);
        AppStart.startModuleActivity(mHost.top(), 65536, deviceId, "Scale", device.getMac());
        mHost.settle(300);
        return mHost.top(BroadCastBodyFatMainActivity.class);
    }

    private void store(String weight, long time) {
        BodyFatRecord record = new BodyFatRecord();
        record.setDeviceId(6553601L);
        record.setSubUserId(SP.getInstance().getDataSubUserId());
        record.setWeight(weight);
        // Weight unit 0 is the unit the history test expects to show as "kg".
        record.setWeightUnit(0);
        record.setCreateTime(time);
        DBHelper.getInstance().getBodyFat().addData(record);
    }

    /** job 22: the weight history shows the newest weighing, and a tap on the type card shows it too */
    @Test
    public void historyShowsTheWeightByType() {
        open();
        // The value appears only after the history loads asynchronously, so the test polls until
        // the newest weight, 60.8, shows.
        mHost.waitUntil(() -> "60.8".equals(((TextView) mHost.view("tv_current_value")).getText().toString()));
        assertEquals("kg", ((TextView) mHost.view("tv_current_unit")).getText().toString());
        mHost.settle(100);
        assertTrue(mHost.texts().contains("60.8 kg"));
        // Tapping the Weight type card must leave the newest weighing in the current-value field.
        mHost.tapRow("Weight");
        mHost.settle(100);
        assertEquals("60.8", ((TextView) mHost.view("tv_current_value")).getText().toString());
    }

    /** the history downloads the scale's weighings of the user from the server, stores and shows them */
    @Test
    public void historyDownloadsTheWeighings() {
        mHost = ElinkTestSupport.signedIn();
        // The preferences file "SP" holds the signed-in appUserId and token; the defaults 0 and ""
        // apply only if signing in stored nothing.
        SharedPreferences sp = mHost.app.getSharedPreferences("SP", 0);
        JsonObject owner = new JsonObject();
        owner.addProperty("appUserId", sp.getLong("appUserId", 0));
        owner.addProperty("token", sp.getString("token", ""));
        // The server's reply supplies data.deviceId, which both measure() and open(deviceId) then
        // use, so all three refer to the same device.
        long deviceId = mHost.server.call("device/add", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", ""),
                "roomId", 0, "mac", "C0:11:22:33:65:36", "type", 65536, "vid", 1, "pid", 1).getAsJsonObject("data").get("deviceId").getAsLong();
        // The assertions below expect the server to hold two weighings for this owner and device
        // afterwards, the newest of them 70.2.
        StandInDevices.measure(mHost.server, owner, deviceId, 65536);
        open(deviceId);
        mHost.waitUntil(() -> "70.2".equals(((TextView) mHost.view("tv_current_value")).getText().toString()));
        // The size check proves that the downloaded weighings were written to the local database,
        // not only shown.
        assertEquals(2, DBHelper.getInstance().getBodyFat().getAllData(deviceId, SP.getInstance().getDataSubUserId()).size());
    }

    /** job 21: the Me page's rows open MeActivity at pages 400 to 403 */
    @Test
    public void meRowsOpenTheirPages() {
        open();
        mHost.tap("tv_broadcast_me");
        // rows and titles are paired by index, and row i must open MeActivity with extra AcToSFg =
        // 400 + i; for example, me_themes_ll at i = 2 gives 402 and shows "Theme".
        String[] rows = {"me_info_tv", "me_setting_ll", "me_themes_ll", "me_mr_ll"};
        String[] titles = {"Profile", "Settings", "Theme", "Reminders"};
        for (int i = 0; i < rows.length; i++) {
            mHost.tap(rows[i]);
            MeActivity page = mHost.top(MeActivity.class);
            // A missing extra reads as 0 and fails the check.
            assertEquals(400 + i, page.getIntent().getIntExtra("AcToSFg", 0));
            assertTrue(mHost.texts().contains(titles[i]));
            // Finishing the page and settling brings the main screen back to the top, and top(...)
            // asserts this before the next row is tapped.
            page.finish();
            mHost.settle(100);
            mHost.top(BroadCastBodyFatMainActivity.class);
        }
    }
}
