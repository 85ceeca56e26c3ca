/*
 * Tests the home tab. Each test signs in, writes rooms and devices straight into the database
 * through DBHelper, then sends the refresh-device-list broadcast so the home page reloads them.
 * The tests cover the family page and its room tabs, the grid/list toggle saved in SP, opening a
 * device's module by tapping its row, the toast for a device type with no module, and creating and
 * switching families.
 */
package com.normevik.elink.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.R;
import com.normevik.elink.activity.family.CreateFamilyActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import zalvotia.net.toothbrush.Activity.ToothBrushMainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Stores a device row directly in the database. The home page shows it only after deviceAdded
     * sends the refresh.
     */
    private static void device(long id, long roomId, String name, int type) {
        Device device = new Device();
        device.setDeviceId(id);
        device.setRoomId(roomId);
        device.setDeviceName(name);
        // The MAC is built from the id so each device gets its own: id 101 gives 101/256%256 = 0
        // and 101%256 = 0x65, so AA:BB:CC:00:00:65. Id 258 gives AA:BB:CC:00:01:02. Ids above
        // 65535 wrap around.
        device.setMac(String.format("AA:BB:CC:00:%02X:%02X", id / 256 % 256, id % 256));
        device.setType(type);
        DBHelper.getInstance().addDevice(device);
    }

    /** what a newly bound device sends when it is stored */
    private static void deviceAdded(AppHost host) {
        // LocalBroadcastManager.sendBroadcast delivers later on the main looper. The settle is
        // what lets the home page receive the broadcast and reload.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_LIST));
        host.settle(500);
    }

    /** job 3: the family page lists every device with its latest reading, a room page only the room's */
    @Test
    public void theHomeTabListsTheFamilysDevicesWithTheirReadingAndARoomPageOnlyItsOwn() {
        AppHost host = ElinkTestSupport.signedIn();
        long home = SP.getInstance().getSelectedHomeId();
        Room bedroom = new Room();
        // The bedroom gets id home + 1. Device 101 below is stored with the home id as its room
        // and device 102 in the bedroom, so only 102 belongs on the room page.
        bedroom.setRoomId(home + 1);
        bedroom.setHomeId(home);
        bedroom.setRoomName("Bedroom");
        DBHelper.getInstance().addRoom(bedroom);
        device(101, home, "Blood pressure", 1);
        device(102, home + 1, "Thermo-hygrometer", 46);
        // This is the latest reading for device 101 with unit 0. The assertion below expects the
        // page to show it as 120/80mmHg.
        DBHelper.getInstance().saveDeviceHomeData(101, "120/80", 0);
        deviceAdded(host);

        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("Blood pressure"));
        assertTrue(texts.contains("120/80mmHg"));
        assertTrue(texts.contains("Thermo-hygrometer"));

        TabLayout rooms = host.top().findViewById(R.id.tab_home_room);
        // The bedroom is expected at index 2 of three tabs, so two tabs come before any stored
        // room.
        assertEquals(3, rooms.getTabCount());
        assertEquals("Bedroom", rooms.getTabAt(2).getText().toString());
        rooms.getTabAt(2).select();
        host.settle(300);
        texts = host.texts();
        assertTrue(texts.contains("Thermo-hygrometer"));
        assertFalse(texts.contains("Blood pressure"));

        // grid or list, kept in SP for the next start
        RecyclerView list = (RecyclerView) host.view("recyclerView");
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        host.tap("iv_home_mode");
        // One tap writes the list mode to SP and swaps the layout manager on the same RecyclerView
        // instance.
        assertEquals(UserConfig.HOME_MODE_LIST, SP.getInstance().getHomeMode());
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
    }

    /** DeviceListAdapter:258: a thermo-hygrometer's stored reading without its status is listed, no crash */
    @Test
    public void aReadingWithoutItsStatusIsListed() {
        AppHost host = ElinkTestSupport.signedIn();
        device(401, SP.getInstance().getSelectedHomeId(), "Thermo-hygrometer", 46);
        // A bare value string for a type-46 device is the case under test. Reaching the assertion
        // means the list bound it without throwing.
        DBHelper.getInstance().saveDeviceHomeData(401, "23.5", 0);
        deviceAdded(host);
        assertTrue(host.texts().contains("Thermo-hygrometer"));
    }

    /** job 5: a tap opens the device's module through AppStart, the module returns home by ARouter's route; no module, a toast */
    @Test
    public void tappingADeviceOpensItsModuleAndAMissingModuleGivesTheToast() {
        AppHost host = ElinkTestSupport.signedIn();
        long home = SP.getInstance().getSelectedHomeId();
        device(201, home, "Toothbrush", 18);
        device(202, home, "Tyres", 6);
        deviceAdded(host);

        host.tapRow("Toothbrush");
        ToothBrushMainActivity module = host.top(ToothBrushMainActivity.class);
        // The module receives the tapped device's id as the device_id extra.
        assertEquals(201, module.getIntent().getLongExtra("device_id", -1));
        // Navigates by the same route path a module uses to return home. The check below shows the
        // path resolves to this app's MainActivity.
        ARouter.getInstance().build("/app/MainActivity").navigation();
        host.settle(300);
        host.top(MainActivity.class);

        host.tapRow("Tyres");
        host.top(MainActivity.class);
        // Type 6 opens nothing: MainActivity stays on top and the cant_find_module string is shown
        // as a toast.
        assertEquals(host.app.getString(R.string.cant_find_module), host.toast());
    }

    /** job 6: a new family is created and selected, and the switch back shows the first family's devices */
    @Test
    public void theFamilySwitch() {
        AppHost host = ElinkTestSupport.signedIn();
        long first = SP.getInstance().getSelectedHomeId();
        device(301, first, "Scale", 14);
        deviceAdded(host);

        host.tap("tv_home_family");
        host.tap("create_family");
        host.top(CreateFamilyActivity.class);
        host.type("et_family_name", "Beach house");
        host.tap("tv_family_save");
        host.top(MainActivity.class);
        // Saving creates the family and also selects it. The selected home id in SP therefore
        // changes, and the first family's scale is no longer listed.
        assertTrue(first != SP.getInstance().getSelectedHomeId());
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("Beach house"));
        assertFalse(texts.contains("Scale"));

        host.tap("tv_home_family");
        // The first family is found in the picker by the default name from resources.
        host.tapRow(host.app.getString(R.string.first_family_name));
        assertEquals(first, SP.getInstance().getSelectedHomeId());
        texts = host.texts();
        assertTrue(texts.contains(host.app.getString(R.string.first_family_name)));
        assertTrue(texts.contains("Scale"));
    }
}
