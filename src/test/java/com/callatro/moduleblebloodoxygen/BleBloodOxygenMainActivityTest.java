/*
 * Robolectric tests of the oximeter's setting actions, run through the whole app. open registers a
 * type 33 device with the server, stores the same id locally with version V0.1, advertises a
 * matching device and opens BleBloodOxygenMainActivity as the device list does. The tests then tap
 * views by their id names and wait for texts or the database to change.
 */
package com.callatro.moduleblebloodoxygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import com.callatro.moduleblebloodoxygen.activity.BleBloodOxygenMainActivity;
import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleBloodOxygenMainActivityTest {
    private AppHost mHost;
    private long mDeviceId;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the user's oximeter, stored on the server and in the app, in reach; its screen opened as the device list opens it */
    private AppHost open(String mac) {
        AppHost host = ElinkTestSupport.signedIn();
        // The host is stored at once so close() shuts it down even when open fails later.
        mHost = host;
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        SharedPreferences sp = host.app.getSharedPreferences("SP", 0);
        // The server hands out the device id; the user id and token come from the signed-in SP
        // preferences.
        JsonObject added = host.server.call("device/add", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", ""),
                "roomId", 0, "deviceName", "Oximeter", "mac", mac, "type", 33, "vid", 1, "pid", 1).getAsJsonObject("data");
        mDeviceId = added.get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("Oximeter");
        device.setMac(mac);
        device.setType(33);
        device.setVid(1);
        device.setPid(1);
        // V0.1 is the stored version, which the version row shows until the device is asked.
        device.setVersion("V0.1");
        DBHelper.getInstance().addDevice(device);
        // The device is advertised so the screen can find and connect to it.
        StandInDevices.create(mac, 33).advertise();
        AppStart.startModuleActivity(host.top(), 33, mDeviceId, "Oximeter", mac);
        host.settle(300);
        host.top(BleBloodOxygenMainActivity.class);
        return host;
    }

    /** job 8: the setting page renames the device on the server and in the app, and deletes it */
    @Test
    public void theSettingPageRenamesAndDeletesTheDevice() {
        AppHost host = open("C0:11:22:33:33:01");
        host.tap("cons_device");
        host.type("et_text", "Bedside");
        host.tap("tv_confirm");
        host.waitUntil(() -> host.texts().contains("Bedside"));
        assertEquals("Bedside", DBHelper.getInstance().findDevice(mDeviceId).getDeviceName());
        host.tap("cons_remove_device");
        // In this dialog tv_hint_cancel is the button that goes on with the delete, as the null
        // lookup afterwards shows.
        host.tap("tv_hint_cancel");
        host.waitUntil(() -> host.top() instanceof MainActivity);
        assertNull(DBHelper.getInstance().findDevice(mDeviceId));
    }

    /** job 8: the sixth tap on the version row asks the connected device for its version, which then shows */
    @Test
    public void theSixthTapOnTheVersionShowsTheDevicesVersion() {
        AppHost host = open("C0:11:22:33:33:02");
        // This gives the connection one second to come up before the taps.
        host.settle(1000);
        // Five taps leave the row at the stored V0.1.
        for (int i = 0; i < 5; i++) {
            host.tap("cons_version");
        }
        assertEquals("V0.1", ((android.widget.TextView) host.view("tv_version")).getText().toString());
        host.tap("cons_version");
        // V1.0 appears only once the device's answer arrives, so the test waits for it instead of
        // asserting at once.
        host.waitUntil(() -> host.texts().contains("V1.0"));
    }
}
