package com.solretro.ailink.modulecoffeescale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInCoffeeScale;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.CoffeeData;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeBrewActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeCustomParamActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeDoneActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeLanguageActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeMainActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeePotActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeScaleActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeStepActivity;
import com.solretro.ailink.modulecoffeescale.activity.WebActivity;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoffeeMainActivityTest {
    private AppHost mHost;
    private long mDeviceId;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app on its home tab, the user's coffee scale stored (and known to the server) and in reach */
    private AppHost home(StandInCoffeeScale scale) {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        com.normevik.bluetoothlib.StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        JsonObject added = host.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", 0, "deviceName", "Coffee", "mac", scale.mac, "type", 36, "vid", 1, "pid", 1).getAsJsonObject("data");
        mDeviceId = added.get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("Coffee");
        device.setMac(scale.mac);
        device.setType(36);
        device.setVid(1);
        device.setPid(1);
        device.setVersion(scale.version);
        DBHelper.getInstance().addDevice(device);
        return host;
    }

    /** the module opened as the device list opens it, connected to the scale */
    private void open(AppHost host, StandInCoffeeScale scale) {
        AppStart.startModuleActivity(host.top(), 36, mDeviceId, "Coffee", scale.mac);
        host.settle(300);
        host.top(CoffeeMainActivity.class);
        host.waitUntil(() -> host.texts().contains("Connected"));
    }

    private AppHost opened(String mac) {
        StandInCoffeeScale scale = new StandInCoffeeScale(mac);
        AppHost host = home(scale);
        SPCoffee.setFirstHelp(false);
        open(host, scale);
        return host;
    }

    private static void tab(AppHost host, int position) {
        ((TabLayout) host.view("tab_layout")).getTabAt(position).select();
        host.settle(300);
    }

    /** a tap at the middle of the unit switch's segment */
    private static void tapSegment(View unitSwitch, int segment, int segments) {
        float x = unitSwitch.getWidth() * (segment + 0.5f) / segments;
        long now = SystemClock.uptimeMillis();
        unitSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        unitSwitch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /** jobs 13 and 15: the module connects to its scale; the weighing screen shows the load live and zeroes the scale */
    @Test
    public void theScaleConnectsAndTheWeighingScreenShowsTheLoadAndZeroes() {
        StandInCoffeeScale scale = new StandInCoffeeScale("C0:11:22:33:36:01");
        AppHost host = home(scale);
        open(host, scale);
        host.tap("tv_confirm");
        host.tapRow("Weighing");
        host.top(CoffeeScaleActivity.class);
        scale.grams = 250;
        host.waitUntil(() -> host.texts().contains("250.0g"));
        host.tap("tv_zero");
        host.waitUntil(() -> host.texts().contains("0.0g"));
        assertEquals(5, SPCoffee.getWeightUnit());
    }

    /** jobs 14, 16 and 17: a pot's recipe per cup count, and a custom temperature saved as the custom set */
    @Test
    public void aPotShowsItsRecipeAndTakesCustomParameters() {
        AppHost host = opened("C0:11:22:33:36:02");
        host.tapRow("V60");
        host.top(CoffeePotActivity.class);
        assertTrue(host.texts().containsAll(List.of("15g", "240g", "92\u2103", "1:16")));
        host.tapRow("2 cups");
        assertTrue(host.texts().containsAll(List.of("30g", "480g")));
        host.tap("tv_edit_param");
        host.top(CoffeeCustomParamActivity.class);
        host.tap("view_temp_click");
        host.type("et_text", "90");
        host.tap("tv_confirm");
        host.tap("tv_save");
        host.top(CoffeePotActivity.class);
        assertTrue(host.texts().containsAll(List.of("30g", "480g", "90\u2103")));
        assertEquals(4, SPCoffee.getCurCup());
        assertEquals("V60", SPCoffee.getHistoryPot().get(0).getPotName());
    }

    /** jobs 18 and 19: a step time is edited, the brew follows the water on the scale, and the result is saved and charted */
    @Test
    public void theStepsLeadToABrewWhoseResultIsSavedAndCharted() {
        StandInCoffeeScale scale = new StandInCoffeeScale("C0:11:22:33:36:03");
        AppHost host = home(scale);
        SPCoffee.setFirstHelp(false);
        open(host, scale);
        host.tapRow("V60");
        host.tap("tv_start");
        host.top(CoffeeStepActivity.class);
        host.tapRow("1. Pour water");
        host.type("et_text", "0:20");
        host.tap("tv_confirm");
        assertTrue(host.texts().contains("0:20"));
        host.waitUntil(() -> host.view("tv_next").isEnabled());
        host.tap("tv_next");
        host.top(CoffeeBrewActivity.class);
        scale.grams = 15;
        host.settle(600);
        host.tap("tv_start");
        // the scale takes on the poured water, up to 240 g above the tare
        host.settle(26000);
        host.tap("tv_start");
        host.top(CoffeeDoneActivity.class);
        host.settle(300);
        List<CoffeeData> saved = DBHelper.getInstance().getCoffeeHelper().getAll(mDeviceId);
        assertEquals(1, saved.size());
        assertEquals(240, saved.get(0).getWaterWeight(), 0.01);
        assertEquals(3, saved.get(0).getPotId());
        assertTrue(host.texts().contains("240.0"));
        assertTrue(AppHost.drawnTexts(host.view("coffee_brew")).contains("240.0"));
        // back to home: the main screen of this scale, which stays
        host.tap("tv_back");
        host.settle(300);
        host.top(CoffeeMainActivity.class);
    }

    private CoffeeData brew(long createTime, float water) {
        CoffeeData data = new CoffeeData();
        data.setDeviceId(mDeviceId);
        data.setCreateTime(createTime);
        data.setPotId(3);
        data.setCoffeeWeight(15);
        data.setWaterWeight(water);
        data.setWeightUnit(5);
        data.setTemp(92);
        data.setBrewList("[]");
        data.setSpeedList("[]");
        return data;
    }

    /** job 20: the records tab lists the day's brews with the month's count; a swiped row deletes its brew */
    @Test
    public void theRecordsTabListsADaysBrewsAndDeletesOne() {
        StandInCoffeeScale scale = new StandInCoffeeScale("C0:11:22:33:36:04");
        AppHost host = home(scale);
        SPCoffee.setFirstHelp(false);
        long now = System.currentTimeMillis();
        DBHelper.getInstance().getCoffeeHelper().add(brew(now - 1000, 240));
        DBHelper.getInstance().getCoffeeHelper().add(brew(now, 225));
        open(host, scale);
        tab(host, 1);
        RecyclerView list = (RecyclerView) host.view("rv_record");
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(host.texts().containsAll(List.of("2", "15g / 225g  1:15")));
        host.tap("tv_delete");
        assertEquals(1, DBHelper.getInstance().getCoffeeHelper().getAll(mDeviceId).size());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(host.texts().contains("15g / 240g  1:16"));
    }

    /** deleting the month's only brew sets the month's count to 0 */
    @Test
    public void deletingABrewUpdatesTheMonthsCount() {
        StandInCoffeeScale scale = new StandInCoffeeScale("C0:11:22:33:36:09");
        AppHost host = home(scale);
        SPCoffee.setFirstHelp(false);
        DBHelper.getInstance().getCoffeeHelper().add(brew(System.currentTimeMillis(), 240));
        open(host, scale);
        tab(host, 1);
        host.tap("tv_delete");
        assertEquals("0", ((TextView) host.view("tv_count_value")).getText().toString());
    }

    /** a step time of only a colon is not taken: the dialog stays open */
    @Test
    public void aStepTimeOfOnlyAColonIsNotTaken() {
        AppHost host = opened("C0:11:22:33:36:0A");
        host.tapRow("V60");
        host.tap("tv_start");
        host.top(CoffeeStepActivity.class);
        host.tapRow("1. Pour water");
        host.type("et_text", ":");
        host.tap("tv_confirm");
        assertTrue(host.texts().contains(":"));
    }

    /** in lb:oz the water is typed as lb:oz, and the coffee follows it */
    @Test
    public void theWaterIsTypedInLbOz() {
        AppHost host = opened("C0:11:22:33:36:0B");
        tab(host, 2);
        tapSegment(host.view("unit_weight"), 2, 5);
        host.settle(500);
        tab(host, 0);
        host.tapRow("V60");
        host.tap("tv_edit_param");
        host.top(CoffeeCustomParamActivity.class);
        host.tap("view_water_click");
        host.type("et_text", "2:0");
        host.tap("tv_confirm");
        // 2 lb is 907 g, which the ratio 1:16 makes 912 g of water and 57 g (2 oz) of coffee
        assertEquals("0:2", ((TextView) host.view("et_coffee")).getText().toString());
    }

    /** job 23: the settings tab sends the weight unit, the sound and the auto shutdown to the scale */
    @Test
    public void theSettingsReachTheScale() {
        StandInCoffeeScale scale = new StandInCoffeeScale("C0:11:22:33:36:05");
        AppHost host = home(scale);
        SPCoffee.setFirstHelp(false);
        open(host, scale);
        tab(host, 2);
        // the scale's units: g, oz, lb:oz, kg, and ml
        tapSegment(host.view("unit_weight"), 1, 5);
        host.settle(500);
        host.tap("sw_sound_coffee");
        host.tap("cons_shutdown");
        host.tapRow("5 min");
        host.settle(500);
        assertEquals(3, scale.weightUnit);
        assertEquals(0, scale.sound);
        assertEquals(300, scale.autoShutdown);
        assertEquals(3, SPCoffee.getWeightUnit());
    }

    /** job 24: a new language restarts the module on its own scale, in that language */
    @Test
    public void aNewLanguageRestartsTheModuleOnItsScale() {
        AppHost host = opened("C0:11:22:33:36:06");
        tab(host, 2);
        host.tap("cons_language");
        host.top(CoffeeLanguageActivity.class);
        host.tapRow("English");
        host.tap("tv_confirm");
        host.settle(500);
        host.top(CoffeeMainActivity.class);
        assertEquals(3, SP.getInstance().getLanguageId());
        host.waitUntil(() -> host.texts().contains("Remove device"));
    }

    /** job 25: about us links to the agreement page */
    @Test
    public void aboutUsOpensTheAgreement() {
        AppHost host = opened("C0:11:22:33:36:07");
        tab(host, 2);
        host.tap("cons_about_us");
        TextView policy = (TextView) host.view("tv_policy");
        ((Spanned) policy.getText()).getSpans(0, policy.getText().length(), ClickableSpan.class)[0].onClick(policy);
        host.settle(300);
        WebActivity web = host.top(WebActivity.class);
        assertEquals("https://docs.example/policy/Agreement.html", web.getIntent().getStringExtra("url"));
    }

    /** jobs 26 to 28: the device is renamed on the server, five taps show its ids, and confirming removal removes it */
    @Test
    public void theDeviceIsRenamedShowsItsIdsAndIsRemovedOnConfirm() {
        AppHost host = opened("C0:11:22:33:36:08");
        tab(host, 2);
        host.tap("cons_device");
        host.type("et_text", "Kitchen scale");
        host.tap("tv_confirm");
        host.waitUntil(() -> "Kitchen scale".equals(DBHelper.getInstance().findDevice(mDeviceId).getDeviceName()));
        for (int i = 0; i < 5; i++) {
            host.view("cons_version").performClick();
        }
        assertEquals("CID\uff1a36\uff0cVID\uff1a1\uff0cPID\uff1a1", host.toast());
        host.tap("cons_remove");
        host.tap("tv_cancel");
        assertTrue(DBHelper.getInstance().findDevice(mDeviceId) != null);
        host.tap("cons_remove");
        host.tap("tv_confirm");
        host.waitUntil(() -> host.top() instanceof MainActivity);
        assertNull(DBHelper.getInstance().findDevice(mDeviceId));
    }
}
