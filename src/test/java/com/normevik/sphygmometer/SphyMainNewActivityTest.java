/*
 * Drives the blood-pressure module end to end under Robolectric. A signed-in app registers a
 * device on the server and mirrors it into the local database under the same id. It uploads two
 * readings to the server and stores a matching local record for each, then opens the module
 * through AppStart the way the device list does. The test walks the main screen, the member's
 * reading list and one reading's report, then deletes a reading. It checks that the local database
 * and the server's claim list each keep one reading.
 */
package com.normevik.sphygmometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.sphygmometer.record.view.SphyReportActivity;
import com.normevik.sphygmometer.record.view.WhoseSphyListActivity;
import com.normevik.standin.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SphyMainNewActivityTest {
    /**
     * Set only after a host exists, so close() checks for null in case a test fails before signing
     * in.
     */
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** job 9: a member's readings listed from the main screen, one opened as a report, one deleted on the server and in the app */
    @Test
    public void aMembersReadingsAreListedReportedAndDeleted() {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        // The signed-in session's user id and token are read back from the "SP" preferences file
        // and sent with every server call below.
        SharedPreferences sp = host.app.getSharedPreferences("SP", 0);
        long appUserId = sp.getLong("appUserId", 0);
        String token = sp.getString("token", "");
        // The server assigns the device id, and that id ties together the local Device row, the
        // uploads and the module launch.
        long deviceId = host.server.call("device/add", "appUserId", appUserId, "token", token, "roomId", 0, "deviceName", "BP",
                "mac", "C0:11:22:33:01:01", "type", 1, "vid", 1, "pid", 1).getAsJsonObject("data").get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setDeviceName("BP");
        device.setMac("C0:11:22:33:01:01");
        device.setType(1);
        // The local copy uses the server's id, so the module opened by that id finds this row.
        DBHelper.getInstance().addDevice(device);
        // The main user's subUserId tags each local reading and is the same id used in the final
        // local query.
        User me = DBHelper.getInstance().findUserMain();
        // Each row is systolic, diastolic and pulse; the second row, 152/95 at 80, is the one the
        // main screen is expected to show.
        int[][] readings = {{118, 76, 70}, {152, 95, 80}};
        for (int i = 0; i < readings.length; i++) {
            JsonObject claim = host.server.call("sphy/upload", "appUserId", appUserId, "token", token, "deviceId", deviceId,
                    "sys", readings[i][0], "dia", readings[i][1], "pul", readings[i][2], "unit", 0, "point", 0).getAsJsonObject("data");
            SphyRecord record = new SphyRecord();
            // The local record takes the server's id as bpId, so the app row and the server entry
            // share one id.
            record.setBpId(claim.get("id").getAsLong());
            record.setAppUserId(appUserId);
            record.setDeviceId(deviceId);
            record.setSubUserId(me.getSubUserId());
            record.setSys(String.valueOf(readings[i][0]));
            record.setDia(String.valueOf(readings[i][1]));
            record.setPul(readings[i][2]);
            // The readings are one minute apart from a fixed time, so 152/95 (i = 1) is the newer
            // one, the one expected on the main screen.
            record.setCreateTime(1_700_000_000_000L + i * 60_000L);
            DBHelper.getInstance().getSphy().addSphyData(record);
        }
        // Type 1 goes in with the server's device id, name and MAC, as the device list would
        // launch the module.
        AppStart.startModuleActivity(host.top(), 1, deviceId, "BP", device.getMac());
        host.settle(300);
        host.top(SphyMainNewActivity.class);
        // The screen texts serve as the failure message, so a mismatch prints what the screen
        // actually showed.
        assertTrue(host.texts().toString(), host.texts().contains("152/95 mmHg  80 bpm"));
        host.tapRow(me.getNickname());
        host.top(WhoseSphyListActivity.class);
        assertTrue(host.texts().contains("152/95") && host.texts().contains("118/76"));
        host.tapRow("152/95");
        host.top(SphyReportActivity.class);
        assertTrue(host.texts().contains("Grade 1 hypertension"));
        host.top().finish();
        host.settle(300);
        // Back on the list after the report closes, this delete must remove the 152/95 reading,
        // which the wait below checks.
        host.view("iv_delete").performClick();
        host.waitUntil(() -> !host.texts().contains("152/95"));
        // The same device and member are queried locally and on the server, and each must hold
        // exactly one reading after the delete.
        assertEquals(1, DBHelper.getInstance().getSphy().getSphyDataList(deviceId, me.getSubUserId(), 20, 0).size());
        assertEquals(1, host.server.call("sphy/claimList", "appUserId", appUserId, "token", token, "deviceId", deviceId, "maxId", 0)
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }
}
