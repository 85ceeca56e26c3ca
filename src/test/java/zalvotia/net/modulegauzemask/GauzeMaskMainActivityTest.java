/*
 * Checks that the mask dashboard combines the mask's Bluetooth data with the weather for the saved
 * city, and that a gear change is sent to the mask. The test sets up the phone's Bluetooth and the
 * module services. It then adds a type-34 mask on the test server and stores it locally under the
 * server's id. It saves the city, sets that city's weather on the server, and makes the mask
 * advertise, all before launching the module. It finally taps the high gear and waits for both the
 * label and the mask's fanGears to change.
 */
package zalvotia.net.modulegauzemask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInMask;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvotia.net.modulegauzemask.Acitivity.GauzeMaskMainActivity;

@RunWith(RobolectricTestRunner.class)
public class GauzeMaskMainActivityTest {
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** job 23: the dashboard shows the mask's state and the city's weather; a gear change reaches the mask and shows */
    @Test
    public void theDashboardShowsTheMaskAndTheWeather() {
        mHost = ElinkTestSupport.signedIn();
        // Phone Bluetooth and the module services are set up before the activity starts, so that
        // it can reach the mask.
        StandInBleDevice.phone(mHost.app);
        StandInDevices.bindModuleServices(mHost.app);
        String mac = "C0:11:22:33:22:01";
        JsonObject added = mHost.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", 0, "deviceName", "Mask", "mac", mac, "type", 34, "vid", 1, "pid", 1).getAsJsonObject("data");
        Device device = new Device();
        // The local device takes the id the server returned, so that local data and server calls
        // refer to the same mask.
        device.setDeviceId(added.get("deviceId").getAsLong());
        device.setDeviceName("Mask");
        device.setMac(mac);
        device.setType(34);
        device.setVid(1);
        device.setPid(1);
        device.setRoomId(0L);
        DBHelper.getInstance().addDevice(device);
        // The saved city and the weather entry use the same name; the dashboard is expected to
        // show the pair as "21℃ Sunny" and "Berlin".
        SP.getInstance().saveCity("Berlin");
        mHost.server.call("weather/set", "city", "Berlin", "tmp", "21", "cond_code", "100", "cond_txt", "Sunny");
        StandInMask mask = (StandInMask) StandInDevices.create(mac, 34);
        // The mask advertises before launch, so the module can find it when it opens.
        mask.advertise();
        AppStart.startModuleActivity(mHost.top(), 34, device.getDeviceId(), "Mask", mac);
        mHost.settle(300);
        mHost.top(GauzeMaskMainActivity.class);
        // Mask data and weather arrive separately, so the test waits until both are shown before
        // checking the rest.
        mHost.waitUntil(() -> mHost.texts().contains("28") && mHost.texts().contains("21℃ Sunny"));
        assertTrue(mHost.texts().containsAll(java.util.List.of("Good", "85%", "76%", "Berlin")));
        assertEquals("Low", ((TextView) mHost.view("tv_mask_gears")).getText().toString());
        mHost.tap("tv_mask_gear_high");
        mHost.waitUntil(() -> "High".equals(((TextView) mHost.view("tv_mask_gears")).getText().toString()));
        // The "High" label corresponds to fanGears 3 on the mask, which proves the command reached
        // the device rather than only changing the UI.
        assertEquals(3, mask.fanGears);
    }
}
