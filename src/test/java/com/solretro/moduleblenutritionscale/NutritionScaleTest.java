/*
 * Drives the nutrition scale module end to end inside an AppHost: a signed-in app, a server
 * reached through mHost.server, scale objects from StandInDevices, and the greenDAO database. The
 * helpers build the scene in a set order. home must come first, since it sets mHost and mDeviceId,
 * which every other helper reads. near puts a scale in reach before open starts the screen. chosen
 * fills the module's SpBleNutritionScale preferences so the first-use choice is skipped. record
 * writes meals straight into the database. Each test then taps views by id name and waits on
 * screen text, database rows or preferences, and close shuts the host afterwards.
 */
package com.solretro.moduleblenutritionscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInNutritionScale;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.activity.user.AddUserActivity;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.BlensFood;
import com.normevik.greendaolib.bean.BlensRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulethird.activity.FitbitActivity;
import com.normevik.modulethird.activity.HealthKitActivity;
import com.normevik.modulethird.utils.SPThird;
import com.solretro.moduleblenutritionscale.activity.CustomFoodActivity;
import com.solretro.moduleblenutritionscale.activity.FoodLibraryActivity;
import com.solretro.moduleblenutritionscale.activity.FoodSelectActivity;
import com.solretro.moduleblenutritionscale.activity.MainActivity;
import com.solretro.moduleblenutritionscale.activity.RniActivity;
import com.solretro.moduleblenutritionscale.activity.ShareAllActivity;
import com.solretro.moduleblenutritionscale.activity.UserInfoActivity;
import com.solretro.moduleblenutritionscale.activity.UserSelectActivity;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NutritionScaleTest {
    /**
     * Stays null until home runs, which is why close checks it before shutting the host down.
     */
    private AppHost mHost;
    /**
     * The id the server gave the device in home. It keys the local Device row, the preferences and
     * every record lookup.
     */
    private long mDeviceId;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app on its home tab; the user's nutrition scale of this type, added on the cloud, is stored */
    private void home(String mac, int type) {
        // Order matters here: the signed-in host must exist before the phone, module services,
        // permission and GPS provider are set on its app, and the token read from SP below comes
        // from that sign-in.
        mHost = ElinkTestSupport.signedIn();
        StandInBleDevice.phone(mHost.app);
        StandInDevices.bindModuleServices(mHost.app);
        shadowOf(mHost.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) mHost.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The device is added on the server first, so the local row built below carries the
        // server's deviceId rather than a made-up one.
        JsonObject added = mHost.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", 0, "deviceName", "Nutrition scale", "mac", mac, "type", type, "vid", 1, "pid", 1).getAsJsonObject("data");
        mDeviceId = added.get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("Nutrition scale");
        device.setMac(mac);
        device.setType(type);
        device.setVid(1);
        device.setPid(1);
        // open later reads this row back by mDeviceId to get the type, name and mac it launches
        // the screen with.
        DBHelper.getInstance().addDevice(device);
    }

    /** the scale is in reach */
    private static StandInNutritionScale near(String mac, int type) {
        // The cast holds for types 52, 55 and 65539 as used here. Tests keep the returned object
        // to place weights, set weightErr and read back tare and unit.
        return (StandInNutritionScale) StandInDevices.create(mac, type);
    }

    /** the sub-user was chosen and the profile filled before */
    private void chosen() {
        // init must run before the setters. The sub-user is the main user, and with the selection
        // flag set, open goes straight to MainActivity instead of UserSelectActivity.
        SpBleNutritionScale.init(mHost.app);
        SpBleNutritionScale.setDeviceId(mDeviceId);
        SpBleNutritionScale.setSubUserId(DBHelper.getInstance().findUserMain().getSubUserId());
        SpBleNutritionScale.setAlreadySelectUser(true);
        SpBleNutritionScale.setBirthday("1990-05-01");
        SpBleNutritionScale.setGender(1);
        SpBleNutritionScale.setHeight(175);
        SpBleNutritionScale.setWeight(70);
        // Level 2 here, so the first-use test's expected 3 can only come from its own tap on
        // tv_activity_level_3.
        SpBleNutritionScale.setActivityLevel(2);
    }

    /** the scale's screen, as the device list opens it */
    private void open() {
        // Goes through AppStart with the stored values, the same entry the device list uses. The
        // settle gives the launched activity time to start.
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        AppStart.startModuleActivity(mHost.top(), device.getType(), mDeviceId, device.getDeviceName(), device.getMac());
        mHost.settle(300);
    }

    /** the main screen's tab (0 home, 1 plate, 2 record, 3 me) */
    private void tab(int index) {
        ((TabLayout) mHost.view("tab_layout")).getTabAt(index).select();
        // Lets the tab's page load before the test reads its views.
        mHost.settle(300);
    }

    /**
     * Writes a record straight into the database, bypassing the UI. The tests' numbers imply cal
     * is per 100 g: Rice at 130 with weight 200 shows 260kcal, that is 130 × 200 / 100.
     */
    private BlensRecord record(String name, float cal, float weight, int timeType, long time) {
        BlensRecord record = new BlensRecord();
        record.setDeviceId(mDeviceId);
        record.setSubUserId(SpBleNutritionScale.getSubUserId());
        // Every record shares food id 1. Only name, cal, weight, meal type and time differ between
        // them.
        record.setFoodId(1);
        record.setName(name);
        record.setCal(cal);
        record.setWeight(weight);
        record.setTimeType(timeType);
        record.setUploadTime(time);
        DBHelper.getInstance().getBlensHelper().addRecord(record);
        return record;
    }

    /** job 1: on first use the user picks the family member to weigh for and completes the profile, then weighs */
    @Test
    public void theFirstUseChoosesTheSubUser() {
        // No chosen call, so open lands on the sub-user choice.
        home("C0:11:22:33:52:01", 52);
        // No weight is placed, yet the test waits for 125 at the end; afterAnError relies on the
        // same first reading.
        near("C0:11:22:33:52:01", 52);
        open();
        mHost.top(UserSelectActivity.class);
        mHost.tap("tv_next");
        mHost.top(UserInfoActivity.class);
        mHost.tap("cons_activity_level");
        mHost.tap("tv_activity_level_3");
        mHost.tap("tv_next");
        mHost.settle(300);
        mHost.top(MainActivity.class);
        assertTrue(SpBleNutritionScale.isAlreadySelectUser());
        // Pressing tv_next without picking a row must settle on the main user.
        assertEquals(DBHelper.getInstance().findUserMain().getSubUserId(), SpBleNutritionScale.getSubUserId());
        assertEquals(3, SpBleNutritionScale.getActivityLevel());
        // The module's main screen has four tabs: home, plate, record and me.
        assertEquals(4, ((TabLayout) mHost.view("tab_layout")).getTabCount());
        mHost.waitUntil(() -> mHost.texts().contains("125"));
    }

    /** job 1 (a new member): the main app's add-member screen hands back its sub-user id, and the choice falls on it */
    @Test
    public void aMemberAddedFromTheChoiceIsChosen() {
        home("C0:11:22:33:52:09", 52);
        // No scale is brought near and no sub-user is chosen, so the flow starts at the choice
        // screen.
        open();
        mHost.tapRow(mHost.app.getString(R.string.blens_add_user));
        mHost.top(AddUserActivity.class);
        mHost.type("et_first_name", "Ben");
        mHost.type("et_first_birthday", "2012-06-01");
        mHost.type("et_first_height", "140");
        mHost.type("et_first_weight", "35");
        mHost.tap("tv_first_save");
        // Saving on the main app's AddUserActivity must return to the choice screen, where the
        // next tap on tv_next must pick the new member, Ben.
        mHost.waitUntil(() -> mHost.top() instanceof UserSelectActivity);
        mHost.tap("tv_next");
        mHost.top(UserInfoActivity.class);
        mHost.tap("tv_next");
        mHost.settle(300);
        assertEquals("Ben", DBHelper.getInstance().findUserId(SpBleNutritionScale.getSubUserId()).getNickname());
    }

    /** job 2: a new nickname goes to the cloud and, once it answers, into the database */
    @Test
    public void theProfileEditReachesTheCloudAndTheDatabase() {
        home("C0:11:22:33:52:02", 52);
        chosen();
        open();
        tab(3);
        mHost.tap("cons_nick");
        mHost.type("et_text", "Alice");
        mHost.tap("tv_confirm");
        // The nickname reaches the database only after the server answers, hence the wait instead
        // of an immediate check.
        mHost.waitUntil(() -> "Alice".equals(DBHelper.getInstance().findUserId(SpBleNutritionScale.getSubUserId()).getNickname()));
        assertTrue(mHost.texts().contains("Alice"));
    }

    /** job 2: a photo picked from the gallery and cropped is uploaded and becomes the member's avatar */
    @Test
    public void aPickedPhotoBecomesTheAvatar() throws Exception {
        home("C0:11:22:33:52:15", 52);
        chosen();
        open();
        tab(3);
        // A small image is inserted into MediaStore so the picker result below can hand back a
        // real content URI.
        ContentResolver resolver = mHost.app.getContentResolver();
        Uri picture = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = resolver.openOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        mHost.tap("cons_avatar");
        mHost.tap("tv_gallery");
        mHost.settle(100);
        MainActivity main = mHost.top(MainActivity.class);
        // The gallery tap must have started an ACTION_PICK for a result. Its answer is fed back by
        // hand with the picture's URI.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The pick must then start a crop on that same URI. The test writes a 30 × 30 JPEG to the
        // crop's EXTRA_OUTPUT itself and returns RESULT_OK with no data, so the app has to read
        // the cropped image from that output URI.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(picture, crop.intent.getData());
        try (OutputStream out = resolver.openOutputStream(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Done once the upload's answer has stored a non-empty photo for the chosen sub-user.
        mHost.waitUntil(() -> !TextUtils.isEmpty(DBHelper.getInstance().findUserId(SpBleNutritionScale.getSubUserId()).getPhoto()));
    }

    /** job 3: the intake set for kcal is saved, and the group titles of the list leave it alone */
    @Test
    public void theRecommendedIntakeIsSaved() {
        home("C0:11:22:33:52:03", 52);
        chosen();
        open();
        tab(3);
        mHost.tap("cons_recommend_intake");
        mHost.top(RniActivity.class);
        mHost.tap("tv_kcal");
        mHost.type("et_kcal", "1800");
        mHost.tap("tv_save");
        mHost.settle(300);
        // Index 0 holds the kcal value typed, 1800. Index 1 must still hold a positive value after
        // the save.
        assertEquals(1800f, SpBleNutritionScale.getRni(0), 0f);
        assertTrue(SpBleNutritionScale.getRni(1) > 0);
    }

    /** job 3: an intake typed with a decimal comma is saved */
    @Test
    public void anIntakeTypedWithACommaIsSaved() {
        home("C0:11:22:33:52:16", 52);
        chosen();
        open();
        tab(3);
        mHost.tap("cons_recommend_intake");
        // Adapter position 0 is edited here, yet the assertion reads getRni(1): the first row of
        // this list feeds index 1, not the kcal at index 0.
        RecyclerView rows = (RecyclerView) mHost.top(RniActivity.class).findViewById(R.id.rv_rni);
        // Clicking the row's tv_value opens its et_value for typing; the short settle lets that
        // happen before the text is set.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_value).performClick();
        mHost.settle(100);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_value)).setText("65,5");
        mHost.tap("tv_save");
        mHost.settle(300);
        // "65,5" must be read as 65.5, so the comma is taken as the decimal separator.
        assertEquals(65.5f, SpBleNutritionScale.getRni(1), 0f);
    }

    /** job 4: the stored scale opens, connects and shows the weight it streams; tare and unit reach the scale */
    @Test
    public void aStoredScaleShowsItsWeightAndTakesTareAndUnit() {
        home("C0:11:22:33:52:04", 52);
        StandInNutritionScale scale = near("C0:11:22:33:52:04", 52);
        chosen();
        open();
        mHost.top(MainActivity.class);
        // 236 is placed on the scale and must appear on screen.
        scale.place(236);
        mHost.waitUntil(() -> mHost.texts().contains("236"));
        // Zeroing must send the current weight to the scale as its tare, 236, and the display must
        // drop to 0.
        mHost.tap("iv_zero");
        mHost.waitUntil(() -> mHost.texts().contains("0"));
        assertEquals(236f, scale.tare, 0f);
        tab(3);
        mHost.tap("tv_device");
        // Waits for the device page to show NS1.2 before the unit row is used.
        mHost.waitUntil(() -> mHost.texts().contains("NS1.2"));
        mHost.tap("cons_unit");
        mHost.tapRow("oz");
        // Picking oz must reach the scale as unit 3 and be kept in the preferences as the same 3.
        mHost.waitUntil(() -> scale.unit == 3);
        assertEquals(3, SpBleNutritionScale.getUnit());
    }

    /** job 4: the AC05 scale (type 55) speaks on its own service */
    @Test
    public void anAc05ScaleShowsItsWeight() {
        home("C0:11:22:33:55:01", 55);
        StandInNutritionScale scale = near("C0:11:22:33:55:01", 55);
        chosen();
        open();
        scale.place(512);
        mHost.waitUntil(() -> mHost.texts().contains("512"));
        mHost.tap("iv_zero");
        // The same tare step as on type 52, checked only on the scale's side: the tare must become
        // the 512 on display.
        mHost.waitUntil(() -> scale.tare == 512f);
    }

    /** the stored scale opened on its weight, then out of range while the scale reported an error, which it no longer does */
    private StandInNutritionScale afterAnError(String mac) {
        // Waits first for the first reading, 125, so the error arrives while a good weight is
        // shown.
        home(mac, 52);
        StandInNutritionScale scale = near(mac, 52);
        chosen();
        open();
        mHost.waitUntil(() -> mHost.texts().contains("125"));
        // Reporting an error must replace the reading with Out of range. The flag is then cleared
        // on the scale's side only, leaving the screen in its error state for the caller.
        scale.weightErr = 1;
        mHost.waitUntil(() -> mHost.texts().contains("Out of range"));
        scale.weightErr = 0;
        return scale;
    }

    /** job 4: a weighing error the scale reports shows as out of range, until a good reading comes */
    @Test
    public void aScaleErrorShowsOutOfRange() {
        // The next good reading, 300, must both show and remove Out of range.
        afterAnError("C0:11:22:33:52:14").place(300);
        mHost.waitUntil(() -> mHost.texts().contains("300") && !mHost.texts().contains("Out of range"));
    }

    /** an empty scale after an error clears the error, though its reading is 0 in the same unit */
    @Test
    public void anEmptyScaleAfterAnErrorClearsIt() {
        // A reading of 0 must also clear the error, though its value and unit may equal what was
        // shown before the error.
        afterAnError("C0:11:22:33:52:15").place(0);
        mHost.waitUntil(() -> mHost.texts().contains("0") && !mHost.texts().contains("Out of range"));
    }

    /** job 4: a broadcast scale (type 65539) shows the weight its adverts carry */
    @Test
    public void aBroadcastScaleShowsItsAdvertisedWeight() {
        home("C0:11:22:33:65:39", 65539);
        // For type 65539 the weight comes from the scale's adverts, so the screen must show 87
        // without the tare or unit steps used on connected scales.
        StandInNutritionScale scale = near("C0:11:22:33:65:39", 65539);
        chosen();
        open();
        scale.place(87);
        mHost.waitUntil(() -> mHost.texts().contains("87"));
    }

    /** job 5: without a scale the weight is typed; grams are capped at 18000 */
    @Test
    public void aTypedWeightIsCappedWithoutAScale() {
        // No near call, so no scale is in reach and et_value is the only source of a weight.
        home("C0:11:22:33:52:05", 52);
        chosen();
        open();
        // 20000 g exceeds the cap and must be rewritten to 18000 in the same field.
        mHost.type("et_value", "20000");
        mHost.settle(100);
        assertEquals("18000", ((EditText) mHost.view("et_value")).getText().toString());
    }

    /** job 6 and 8: a food found in the cloud library is chosen, and the weighed amount is logged to the meal */
    @Test
    public void aFoundFoodIsLoggedToTheMeal() {
        home("C0:11:22:33:52:06", 52);
        StandInNutritionScale scale = near("C0:11:22:33:52:06", 52);
        chosen();
        open();
        // The 150 g placed is the amount that must end up in the logged record.
        scale.place(150);
        mHost.waitUntil(() -> mHost.texts().contains("150"));
        mHost.tap("tv_food");
        mHost.top(FoodLibraryActivity.class);
        mHost.type("et_search", "banana");
        mHost.waitUntil(() -> mHost.texts().contains("Banana"));
        mHost.tapRow("Banana");
        // Tapping a search result opens FoodSelectActivity, whose confirm returns to MainActivity
        // with Banana shown as the current food.
        mHost.waitUntil(() -> mHost.top() instanceof FoodSelectActivity);
        mHost.tap("tv_confirm");
        mHost.waitUntil(() -> mHost.top() instanceof MainActivity && mHost.texts().contains("Banana"));
        mHost.tap("tv_add");
        mHost.settle(300);
        List<BlensRecord> records = DBHelper.getInstance().getBlensHelper().getAllRecordAsc(mDeviceId, SpBleNutritionScale.getSubUserId());
        assertEquals(1, records.size());
        assertEquals("Banana", records.get(0).getName());
        // The record keeps the weighed 150 g and a cal of 89, not 89 × 150 / 100 = 133.5, which
        // fits cal being stored per 100 g.
        assertEquals(150f, records.get(0).getWeight(), 0.01f);
        assertEquals(89f, records.get(0).getCal(), 0.01f);
    }

    /** job 7: a custom food is made with its basic values and shows in the custom list */
    @Test
    public void aCustomFoodIsMade() {
        home("C0:11:22:33:52:07", 52);
        chosen();
        open();
        mHost.tap("tv_food");
        ((TabLayout) mHost.view("tab_layout")).getTabAt(2).select();
        mHost.settle(300);
        mHost.tap("tv_add");
        mHost.top(CustomFoodActivity.class);
        // The rows of rv_base are filled in adapter order. Position 1 must map to cal (68) and
        // position 4 to protein (2.4); the values 12 and 1.5 at positions 2 and 3 are not checked.
        RecyclerView base = (RecyclerView) mHost.view("rv_base");
        String[] values = {"Porridge", "68", "12", "1.5", "2.4"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) base.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.et_input)).setText(values[i]);
        }
        mHost.tap("iv_save");
        // Saving must return to the library with Porridge listed and store exactly one custom food
        // for the sub-user.
        mHost.waitUntil(() -> mHost.top() instanceof FoodLibraryActivity && mHost.texts().contains("Porridge"));
        List<BlensFood> foods = DBHelper.getInstance().getBlensHelper().getAllCustomFood(SpBleNutritionScale.getSubUserId());
        assertEquals(1, foods.size());
        assertEquals(68f, foods.get(0).getCal(), 0f);
        assertEquals(2.4f, foods.get(0).getPro(), 0f);
    }

    /** job 9: the day's plate lists the logged foods by meal; a deleted one goes */
    @Test
    public void thePlateListsTheDaysFoods() {
        home("C0:11:22:33:52:09", 52);
        chosen();
        // Written before open so the plate tab finds it on first load. The expected 260kcal is 130
        // × 200 / 100.
        BlensRecord rice = record("Rice", 130, 200, 1, System.currentTimeMillis());
        open();
        tab(1);
        mHost.waitUntil(() -> mHost.texts().contains("Rice") && mHost.texts().contains("260kcal"));
        // With one record on the plate, its single delete button is the one tapped. The database
        // must end with no records for this device and sub-user.
        mHost.tap("iv_delete");
        mHost.waitUntil(() -> !mHost.texts().contains("Rice"));
        assertTrue(DBHelper.getInstance().getBlensHelper().getAllRecordAsc(mDeviceId, SpBleNutritionScale.getSubUserId()).isEmpty());
    }

    /** job 10: the day's summary is shared as an image */
    @Test
    public void theDaySummaryIsSharedAsAnImage() {
        home("C0:11:22:33:52:10", 52);
        chosen();
        record("Rice", 130, 200, 1, System.currentTimeMillis());
        open();
        tab(1);
        mHost.tap("iv_detail");
        mHost.top(ShareAllActivity.class);
        mHost.settle(300);
        mHost.tap("iv_share");
        // The share step must have saved exactly one image in MediaStore. The test reads column 1
        // of that row as a file path whose file is not empty.
        try (Cursor images = mHost.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, images.getCount());
            images.moveToFirst();
            assertTrue(new File(images.getString(1)).length() > 0);
        }
    }

    /** job 11: the record tab charts the kcal of each day */
    @Test
    public void theRecordTabChartsTheDays() {
        home("C0:11:22:33:52:11", 52);
        chosen();
        // One day in milliseconds, so Rice falls on the previous day and Egg on today, giving two
        // separate bars.
        long day = 24 * 3600 * 1000L;
        record("Rice", 130, 200, 1, System.currentTimeMillis() - day);
        record("Egg", 143, 100, 2, System.currentTimeMillis());
        open();
        tab(2);
        // The chart is a drawn view, not a list of text views, so its labels are read from what it
        // drew after a longer settle.
        mHost.settle(1000);
        List<String> drawn = AppHost.drawnTexts(mHost.view("record_view"));
        // 260 is Rice's 130 × 200 / 100 and 143 is Egg's 143 × 100 / 100.
        assertTrue(drawn.toString(), drawn.contains("260") && drawn.contains("143"));
    }

    /** job 11: a day's small amounts are summed before the chart rounds them */
    @Test
    public void theRecordTabSumsBeforeRounding() {
        home("C0:11:22:33:52:17", 52);
        chosen();
        long now = System.currentTimeMillis();
        // Each Tea record is 2 × 120 / 100 = 2.4 kcal. Summed first they give 4.8, which rounds to
        // 5, whereas rounding each first would give 2 + 2 = 4.
        record("Tea", 2, 120, 1, now);
        record("Tea", 2, 120, 2, now);
        open();
        tab(2);
        mHost.settle(1000);
        List<String> drawn = AppHost.drawnTexts(mHost.view("record_view"));
        assertTrue(drawn.toString(), drawn.contains("5"));
    }

    /** job 12: the device is renamed on the cloud and in the database, then removed */
    @Test
    public void theDeviceIsRenamedAndRemoved() {
        home("C0:11:22:33:52:12", 52);
        chosen();
        open();
        tab(3);
        mHost.tap("tv_device");
        mHost.tap("cons_device");
        mHost.type("et_text", "Kitchen");
        mHost.tap("tv_confirm");
        // The new name must reach the local Device row once the server has accepted it.
        mHost.waitUntil(() -> "Kitchen".equals(DBHelper.getInstance().findDevice(mDeviceId).getDeviceName()));
        mHost.tap("tv_remove_device");
        mHost.tap("tv_cancel");
        // Removal is checked only by the local Device row for mDeviceId disappearing.
        mHost.waitUntil(() -> DBHelper.getInstance().findDevice(mDeviceId) == null);
    }

    /** job 13: the beep switch is kept; the Fitbit and Google Fit rows open their links, which are kept per sub-user and device */
    @Test
    public void theSwitchesAreKept() {
        home("C0:11:22:33:52:13", 52);
        chosen();
        // Set before open, so the me tab includes the Google Fit row.
        SPThird.getInstance().setShowGoogleFit(true);
        open();
        tab(3);
        mHost.tap("sw_beep");
        // Checked straight after the tap, so the beep preference must change synchronously.
        assertTrue(!SpBleNutritionScale.isBeepOpen());
        mHost.tap("cons_fitbit");
        mHost.top(FitbitActivity.class);
        mHost.tap("sw_third_link");
        // The Fitbit link is stored under both the sub-user id and mDeviceId, so another device or
        // member keeps its own setting.
        assertTrue(SPThird.getInstance().IsOpenFitBit(SpBleNutritionScale.getSubUserId(), mDeviceId));
        mHost.tap("iv_third_back");
        // ACTIVITY_RECOGNITION is granted before the Google Fit row is opened.
        shadowOf(mHost.app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        mHost.tap("cons_google_fit");
        mHost.top(HealthKitActivity.class);
        mHost.tap("sw_third_link");
        assertTrue(SPThird.getInstance().IsOpenHealthkit(SpBleNutritionScale.getSubUserId(), mDeviceId));
    }
}
