package com.normevik.moduleheightmeter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.R;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeightMeterSettingActivityTest {
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** job 15: the user's height meter, opened from the home list, is deleted on its device page: gone on the server, in the database and from the home list */
    @Test
    public void aDeletedHeightMeterIsGoneFromTheServerAndTheHomeList() {
        mHost = ElinkTestSupport.signedIn();
        long roomId = DBHelper.getInstance().findRoomMain(SP.getInstance().getSelectedHomeId()).getRoomId();
        long deviceId = mHost.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", roomId, "deviceName", "Height meter", "mac", "C0:11:22:33:05:01", "type", 5, "vid", 1, "pid", 1)
                .getAsJsonObject("data").get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setRoomId(roomId);
        device.setDeviceName("Height meter");
        device.setMac("C0:11:22:33:05:01");
        device.setType(5);
        device.setCreateTime(String.valueOf(System.currentTimeMillis()));
        DBHelper.getInstance().addDevice(device);
        LocalBroadcastManager.getInstance(mHost.app).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA)
                .putExtra(BroadcastConfig.REFRESH_DEVICE_KEY, BroadcastConfig.REFRESH_NOW));
        mHost.waitUntil(() -> mHost.texts().contains("Height meter"));

        mHost.tapRow("Height meter");
        mHost.top(HeightMeterStartActivity.class);
        mHost.tap("iv_small_right");
        mHost.top(HeightMeterSettingActivity.class);
        mHost.tap("tv_height_meter_del");
        mHost.tap("tv_hint_cancel");
        mHost.waitUntil(() -> mHost.top() instanceof MainActivity && !mHost.texts().contains("Height meter"));
        assertNull(DBHelper.getInstance().findDevice(deviceId));
        assertEquals(404, mHost.server.call("device/delete", "appUserId", SP.getInstance().getAppUserId(), "token",
                SP.getInstance().getToken(), "deviceId", deviceId).get("code").getAsInt());
    }

    /** a height meter a friend shares, deleted on its device page: gone from the home list, the friend keeps it */
    @Test
    public void aDeletedSharedHeightMeterLeavesTheHomeList() {
        mHost = ElinkTestSupport.signedIn();
        JsonObject friend = mHost.server.signIn();
        long friendId = friend.get("appUserId").getAsLong();
        String token = friend.get("token").getAsString();
        long deviceId = mHost.server.call("device/add", "appUserId", friendId, "token", token, "roomId", 0, "deviceName", "Friend's meter",
                "mac", "C0:11:22:33:05:03", "type", 5, "vid", 1, "pid", 1).getAsJsonObject("data").get("deviceId").getAsLong();
        mHost.server.call("device/share", "appUserId", friendId, "token", token, "deviceId", deviceId, "toAppUserId", SP.getInstance().getAppUserId());
        mHost.closeAll();
        mHost.launch();
        mHost.waitUntil(() -> mHost.texts().contains("Friend's meter"));

        mHost.tapRow("Friend's meter");
        mHost.tap("iv_small_right");
        mHost.tap("tv_height_meter_del");
        mHost.tap("tv_hint_cancel");
        mHost.waitUntil(() -> mHost.top() instanceof MainActivity && !mHost.texts().contains("Friend's meter"));
        assertNull(DBHelper.getInstance().findDevice(deviceId));
        assertEquals(200, mHost.server.call("device/update", "appUserId", friendId, "token", token, "deviceId", deviceId,
                "deviceName", "Meter").get("code").getAsInt());
    }

    /** the device page of a height meter that reported no version shows "--" */
    @Test
    public void aDeviceWithoutVersionShowsDashes() {
        mHost = ElinkTestSupport.signedIn();
        Device device = new Device();
        device.setDeviceId(5005L);
        device.setDeviceName("Height meter");
        device.setMac("C0:11:22:33:05:02");
        device.setType(5);
        DBHelper.getInstance().addDevice(device);
        HeightMeterSettingActivity page = Robolectric.buildActivity(HeightMeterSettingActivity.class,
                new Intent().putExtra("device_id", 5005L)).setup().get();
        assertEquals("--", ((TextView) page.findViewById(R.id.tv_height_meter_version)).getText().toString());
    }
}
