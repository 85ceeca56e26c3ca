/*
 * Drives the 4G monitor's main screen and the screens it opens, using an AppHost from
 * ElinkTestSupport.signedIn. withMonitor registers the monitor both on the server and in the local
 * DBHelper database and keeps the account and device ids in fields. open then starts the module
 * through AppStart and waits for SphyMainNewActivity. Readings are either written straight into
 * the local database or measured on the server, and the tests check what the card, chart, list,
 * report and claim banner show. close shuts the host down after each test.
 */
package com.normevik.module4GSphygmometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.module4GSphygmometer.claim.SphyClaimActivity;
import com.normevik.module4GSphygmometer.record.view.SphyReportActivity;
import com.normevik.module4GSphygmometer.record.view.WhoseSphyListActivity;
import com.normevik.module4GSphygmometer.widget.SphyLineChartView;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SphyMainNewActivityTest {
    /**
     * Set only by withMonitor. close skips the shutdown when no host was made.
     */
    private AppHost mHost;
    private long mAppUserId;
    private String mToken;
    private long mDeviceId;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** a signed-in account with a 4G monitor on the server and in the database */
    private AppHost withMonitor() {
        mHost = ElinkTestSupport.signedIn();
        // The sign-in leaves the account's id and token in the SharedPreferences file named SP.
        // They are read back here for the direct server calls.
        SharedPreferences sp = mHost.app.getSharedPreferences("SP", 0);
        mAppUserId = sp.getLong("appUserId", 0);
        mToken = sp.getString("token", "");
        // Registered on the server with the same mac and type that open later passes to AppStart.
        mDeviceId = mHost.server.call("device/add", "appUserId", mAppUserId, "token", mToken, "roomId", 0, "deviceName", "BP 4G",
                "mac", "C0:11:22:33:30:01", "type", 48, "vid", 1, "pid", 1).getAsJsonObject("data").get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("BP 4G");
        device.setMac("C0:11:22:33:30:01");
        device.setType(48);
        // The same device goes into the local database under the server's id, so both sides agree
        // on deviceId.
        DBHelper.getInstance().addDevice(device);
        return mHost;
    }

    private void open() {
        AppStart.startModuleActivity(mHost.top(), 48, mDeviceId, "BP 4G", "C0:11:22:33:30:01");
        // Lets the start finish before asserting that the main screen is on top.
        mHost.settle(300);
        mHost.top(SphyMainNewActivity.class);
    }

    /** job 11 with 9 and 10: a member's card charts the readings; the chart lists them, a row opens its report */
    @Test
    public void aMembersReadingsAreChartedListedAndReported() {
        AppHost host = withMonitor();
        User me = DBHelper.getInstance().findUserMain();
        // Two readings, each given as sys, dia and pul.
        int[][] readings = {{118, 76, 70}, {152, 95, 80}};
        for (int i = 0; i < readings.length; i++) {
            SphyRecord record = new SphyRecord();
            // Bp ids 100 and 101 are created one minute apart, both for the main member on this
            // device.
            record.setBpId(100L + i);
            record.setAppUserId(mAppUserId);
            record.setDeviceId(mDeviceId);
            record.setSubUserId(me.getSubUserId());
            record.setSys(String.valueOf(readings[i][0]));
            record.setDia(String.valueOf(readings[i][1]));
            record.setPul(readings[i][2]);
            record.setCreateTime(1_700_000_000_000L + i * 60_000L);
            DBHelper.getInstance().getSphy().addSphyData(record);
        }
        open();
        // The main member's card is shown. The message lists every visible text if the check
        // fails.
        assertTrue(host.texts().toString(), host.texts().contains(me.getNickname()));
        View chart = host.view("sphyLineChartView");
        // One chart value for each stored reading.
        assertEquals(2, ((SphyLineChartView) chart).getValues().size());
        // Tapping the chart opens the member's list of readings.
        chart.performClick();
        host.settle(300);
        host.top(WhoseSphyListActivity.class);
        assertTrue(host.texts().contains("152/95") && host.texts().contains("118/76"));
        // Opens the report for the 152/95 row, which the test expects to show grade 1
        // hypertension.
        host.tapRow("152/95");
        host.top(SphyReportActivity.class);
        assertTrue(host.texts().toString(), host.texts().contains("Grade 1 hypertension"));
    }

    /** job 11: the banner counts the server's unclaimed readings; a claimed one joins the member's card */
    @Test
    public void unclaimedReadingsAreCountedAndClaimed() {
        AppHost host = withMonitor();
        // The measure helper takes the account as a JsonObject with appUserId and token, the same
        // fields a sign-in reply holds.
        JsonObject owner = new JsonObject();
        owner.addProperty("appUserId", mAppUserId);
        owner.addProperty("token", mToken);
        // Two server-side readings, both unclaimed.
        StandInDevices.measure(host.server, owner, mDeviceId, 48);
        StandInDevices.measure(host.server, owner, mDeviceId, 48);
        open();
        // Uses waitUntil because the banner count comes from a server reply after the screen
        // opens.
        host.waitUntil(() -> host.texts().contains("2 readings waiting to be claimed"));
        host.tap("tv_claim");
        host.top(SphyClaimActivity.class);
        User me = DBHelper.getInstance().findUserMain();
        // Tapping the member's row claims one reading for that member. The wait below ends once it
        // is saved locally.
        host.tapRow(me.getNickname());
        host.waitUntil(() -> DBHelper.getInstance().getSphy().getClaimSphyData().size() == 1);
        // Closing the claim screen returns to the main screen, which should now show one reading
        // waiting and one charted.
        host.top().finish();
        host.settle(300);
        assertTrue(host.texts().contains("1 readings waiting to be claimed"));
        assertEquals(1, ((SphyLineChartView) host.view("sphyLineChartView")).getValues().size());
        // The server agrees that one reading is still unclaimed when read from 0.
        assertEquals(1, host.server.call("sphy/claimList", "appUserId", mAppUserId, "token", mToken, "deviceId", mDeviceId, "maxId", 0)
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /** the report of a reading shows the monitor the main screen was opened for */
    @Test
    public void theReportShowsItsDevice() {
        AppHost host = withMonitor();
        SphyRecord record = new SphyRecord();
        record.setBpId(200L);
        record.setAppUserId(mAppUserId);
        record.setDeviceId(mDeviceId);
        record.setSubUserId(DBHelper.getInstance().findUserMain().getSubUserId());
        record.setSys("120");
        record.setDia("80");
        record.setPul(70);
        record.setCreateTime(1_700_000_000_000L);
        DBHelper.getInstance().getSphy().addSphyData(record);
        open();
        // Opens the report directly, with the record's member id and creation time as extras,
        // instead of going through the list.
        host.top().startActivity(new Intent(host.top(), SphyReportActivity.class)
                .putExtra("subUserID", record.getSubUserId()).putExtra("create_time", record.getCreateTime()));
        host.settle(300);
        host.top(SphyReportActivity.class);
        // A drawable in the device icon shows that the report found the monitor the main screen
        // was opened for.
        assertNotNull(((ImageView) host.view("iv_device_icon")).getDrawable());
    }
}
