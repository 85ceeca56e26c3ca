/*
 * Drives the forehead-thermometer screens end to end through AppHost. A device row and four
 * readings are seeded, the records list is opened, two rows are checked and deleted, and the
 * remaining readings are compared both in the database and on the server. Each reading is added to
 * the server first, so its database row carries the id the server assigned.
 */
package com.normevik.moduleforeheadthermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.config.DBConfig;
import com.normevik.greendaolib.dao.DaoMaster;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.moduleforeheadthermometer.activity.record.TempGunRecordActivity;
import com.normevik.standin.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TempGunNewActivityTest {
    /**
     * One device id shared by the device row, every seeded reading and the server calls.
     */
    private static final long DEVICE_ID = 201;
    private AppHost mHost;

    @After
    public void close() {
        // mHost stays null if the test fails before signing in, so closeAll is skipped in that
        // case.
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** a reading on the server and, under the server's id, in the database */
    private ForeHeadRecord record(long subUserId, String temp, Integer unit, long createTime) {
        // The server call always sends tempUnit 0, while the local row takes the unit it is given,
        // which may be null.
        long id = mHost.server.call("temp/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "deviceId", DEVICE_ID, "temp", temp, "tempUnit", 0, "tempPoint", 1, "createTime", createTime)
                .getAsJsonObject("data").get("tempId").getAsLong();
        return new ForeHeadRecord(id, SP.getInstance().getAppUserId(), DEVICE_ID, subUserId, temp, unit, 1, createTime);
    }

    /** job 14: the records list, edit mode, two rows checked and deleted: those go from the server and the database, the rest stay */
    @Test
    public void checkedRecordsAreDeletedOnTheServerAndInTheDatabase() {
        // record reads the user id and token from SP, so the signed-in host must exist before any
        // reading is seeded.
        mHost = ElinkTestSupport.signedIn();
        Device device = new Device();
        device.setDeviceId(DEVICE_ID);
        device.setDeviceName("Forehead");
        device.setMac("C0:11:22:33:02:01");
        device.setType(2);
        DBHelper.getInstance().addDevice(device);
        long me = DBHelper.getInstance().findUserMain().getSubUserId();
        long now = System.currentTimeMillis();
        // The rows are written directly through a dev-session DAO rather than DBHelper. Their
        // timestamps, from 4 down to 1 second ago, make 36.1 the oldest and 36.4 the newest.
        DaoMaster.newDevSession(mHost.app, DBConfig.DB_NAME).getForeHeadRecordDao().insertInTx(record(me, "36.1", 0, now - 4000),
                record(me, "36.2", null, now - 3000), record(me, "36.3", 0, now - 2000), record(me, "36.4", 0, now - 1000));
        // Type 2 matches the type stored on the device row above.
        AppStart.startModuleActivity(mHost.top(), 2, DEVICE_ID, "Forehead", device.getMac());
        mHost.settle(300);
        // The device screen shows the newest reading.
        assertTrue(mHost.texts().contains("36.4℃"));

        mHost.tap("tv_temp_gun_records");
        mHost.top(TempGunRecordActivity.class);
        // The list shows three of the four readings, newest first; 36.2, the row with a null unit,
        // is absent.
        assertEquals(List.of("36.4℃", "36.3℃", "36.1℃"), temps(mHost.texts()));
        // tv_small_right switches the list into edit mode so rows can be checked.
        mHost.tap("tv_small_right");
        mHost.tapRow("36.3℃");
        mHost.tapRow("36.1℃");
        mHost.tap("iv_delete");
        mHost.tap("tv_hint_ok");
        // Deletion completes after the confirm tap returns, so the test waits until the list shows
        // only 36.4.
        mHost.waitUntil(() -> temps(mHost.texts()).equals(List.of("36.4℃")));

        List<String> stored = new ArrayList<>();
        for (ForeHeadRecord r : DBHelper.getInstance().getForehead().getForeheadDataByDeviceAndSubUserId(DEVICE_ID, me, 10, 0)) {
            stored.add(r.getTemp());
        }
        // The database keeps 36.4 and 36.2, the row that was never listed, newest first.
        assertEquals(List.of("36.4", "36.2"), stored);
        List<String> onServer = new ArrayList<>();
        for (JsonElement t : mHost.server.call("temp/list", "appUserId", SP.getInstance().getAppUserId(), "token",
                SP.getInstance().getToken(), "maxCreateTime", 0).getAsJsonArray("data")) {
            onServer.add(t.getAsJsonObject().get("temp").getAsString());
        }
        // The server lists the two remaining readings oldest first, the opposite of the database
        // query's order.
        assertEquals(List.of("36.2", "36.4"), onServer);
    }

    /**
     * Keeps only the texts ending in ℃, dropping every other label on screen.
     */
    private static List<String> temps(List<String> texts) {
        List<String> temps = new ArrayList<>();
        for (String text : texts) {
            if (text.endsWith("℃")) {
                temps.add(text);
            }
        }
        return temps;
    }
}
