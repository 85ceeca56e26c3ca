package com.normevik.moduleWifiSphygmometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.module4GSphygmometer.claim.SphyClaimActivity;
import com.normevik.module4GSphygmometer.widget.SphyLineChartView;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SphyMainNewActivityTest {
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** job 11 (Wi-Fi): without claims the banner tells that Bluetooth is off; an uploaded reading is counted and claimed */
    @Test
    public void bannerShowsBluetoothStateThenClaims() {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        SharedPreferences sp = host.app.getSharedPreferences("SP", 0);
        JsonObject owner = new JsonObject();
        owner.addProperty("appUserId", sp.getLong("appUserId", 0));
        owner.addProperty("token", sp.getString("token", ""));
        long deviceId = host.server.call("device/add", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", ""),
                "roomId", 0, "deviceName", "BP WiFi", "mac", "C0:11:22:33:38:01", "type", 56, "vid", 1, "pid", 1)
                .getAsJsonObject("data").get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setDeviceName("BP WiFi");
        device.setMac("C0:11:22:33:38:01");
        device.setType(56);
        DBHelper.getInstance().addDevice(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        AppStart.startModuleActivity(host.top(), 56, deviceId, "BP WiFi", device.getMac());
        host.settle(300);
        host.top(SphyMainNewActivity.class);
        assertTrue(host.texts().toString(), host.texts().contains("Bluetooth is off: tap to turn it on"));

        StandInDevices.measure(host.server, owner, deviceId, 56);
        host.top().recreate();
        host.waitUntil(() -> host.texts().contains("1 readings waiting to be claimed"));
        host.tap("cons_claim");
        host.top(SphyClaimActivity.class);
        User me = DBHelper.getInstance().findUserMain();
        host.tapRow(me.getNickname());
        host.waitUntil(() -> DBHelper.getInstance().getSphy().getClaimSphyData().isEmpty());
        host.top().finish();
        host.settle(300);
        assertEquals(1, ((SphyLineChartView) host.view("sphyLineChartView")).getValues().size());
    }
}
