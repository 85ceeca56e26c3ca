package com.solretro.smartscooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.normevik.greendaolib.bean.ElectricScooterData;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInScooter;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;
import com.solretro.smartscooter.Setting.PwdSetting.ScooterPwdSettingActivity;
import com.solretro.smartscooter.Utils.SPScooter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScooterMainActivityTest {
    private AppHost mHost;
    private long mDeviceId;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app on its home tab, the user's scooter (on the server and in the app's database) in reach */
    private StandInScooter home(String mac) {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.content.SharedPreferences sp = host.app.getSharedPreferences("SP", 0);
        JsonObject added = host.server.call("device/add", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", ""),
                "roomId", 0, "deviceName", "Scooter", "mac", mac, "type", 51, "vid", 1, "pid", 1).getAsJsonObject("data");
        mDeviceId = added.get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("Scooter");
        device.setMac(mac);
        device.setType(51);
        device.setVid(1);
        device.setPid(1);
        device.setCreateTime(String.valueOf(System.currentTimeMillis() - 3 * 86400000L));
        DBHelper.getInstance().addDevice(device);
        return (StandInScooter) StandInDevices.create(mac, 51);
    }

    /** the scooter's screen as the device list opens it */
    private void open(StandInScooter scooter) {
        scooter.advertise();
        AppStart.startModuleActivity(mHost.top(), 51, mDeviceId, "Scooter", scooter.mac);
        mHost.settle(300);
    }

    /** a scooter whose password the user set before (the app has it): connected, its status on the dial */
    private StandInScooter connected(String mac) {
        StandInScooter scooter = home(mac);
        scooter.password = "246810";
        SPScooter.getInstance().setDeviceId(mDeviceId);
        SPScooter.getInstance().saveFirstUseStatus(false);
        SPScooter.getInstance().savePassword("246810");
        open(scooter);
        mHost.waitUntil(() -> mHost.texts().contains("Connected") && mHost.texts().contains("80"));
        // the reads after connecting and the light's flash on the first status are over
        mHost.settle(1500);
        return scooter;
    }

    /** S1, S2: a scooter with the factory password connects, and the user must set a password of their own */
    @Test
    public void aNewScooterConnectsAndTheUserSetsItsPassword() {
        StandInScooter scooter = home("C0:11:22:33:51:01");
        open(scooter);
        mHost.top(ScooterMainActivity.class);
        mHost.waitUntil(() -> mHost.texts().contains("Set password"));
        assertTrue(mHost.texts().contains("Connected"));
        mHost.tap("tv_ok");
        mHost.top(ScooterPwdSettingActivity.class);
        mHost.type("et_pwd_old", "000000");
        mHost.type("et_pwd_new", "246810");
        mHost.type("et_pwd_confirm", "246810");
        mHost.tap("tv_confirm");
        mHost.waitUntil(() -> mHost.top() instanceof ScooterMainActivity);
        assertEquals("246810", scooter.password);
        assertEquals("246810", SPScooter.getInstance().getPassword());
        mHost.waitUntil(() -> mHost.texts().contains("80") && mHost.texts().contains("123.4") && mHost.texts().contains("3"));
    }

    /** S2: a scooter with its owner's password, new to this phone, asks for it until the right one is given */
    @Test
    public void aScooterWithAPasswordAsksForItOnThisPhone() {
        StandInScooter scooter = home("C0:11:22:33:51:0E");
        scooter.password = "246810";
        open(scooter);
        mHost.waitUntil(() -> mHost.texts().contains("Enter the scooter's password"));
        mHost.type("et_paw", "111111");
        mHost.tap("tv_ok");
        mHost.waitUntil(() -> "Wrong password".equals(mHost.toast()) && mHost.texts().contains("Enter the scooter's password"));
        mHost.type("et_paw", "246810");
        mHost.tap("tv_ok");
        mHost.waitUntil(() -> !SPScooter.getInstance().isFirstUse());
        assertEquals("246810", SPScooter.getInstance().getPassword());
    }

    /** S3: the dial's controls reach the scooter (light, gear, unlock with the stored password, lock); a fault shows and goes */
    @Test
    public void theDashboardControlsTheScooterAndShowsItsFaults() {
        StandInScooter scooter = connected("C0:11:22:33:51:02");
        mHost.tap("iv_light");
        mHost.tap("iv_mode");
        mHost.tap("iv_lock");
        mHost.settle(1500);
        assertEquals(1, scooter.light);
        assertEquals(2, scooter.gear);
        assertEquals(0, scooter.lock);
        mHost.tap("iv_lock");
        mHost.settle(1500);
        assertEquals(1, scooter.lock);

        scooter.faults[2] = 1;
        mHost.waitUntil(() -> mHost.texts().contains("Fault"));
        assertTrue(String.join("", mHost.texts()).contains("Brake fault"));
        mHost.tap("tv_hint_ok");
        assertTrue(mHost.view("iv_error").isShown());
        scooter.faults[2] = 0;
        mHost.settle(1500);
        assertFalse(mHost.top().findViewById(R.id.iv_error).isShown());
    }

    /** S6: the settings tab shows the stored start mode and sets start mode, unit and cruise on the scooter */
    @Test
    public void theSettingsTabSetsStartModeUnitAndCruise() {
        StandInScooter scooter = home("C0:11:22:33:51:03");
        SPScooter.getInstance().setDeviceId(mDeviceId);
        SPScooter.getInstance().saveStartUpMode(1);
        open(scooter);
        mHost.waitUntil(() -> mHost.texts().contains("Connected"));
        mHost.tapRow("Settings");
        mHost.settle(1500);
        assertTrue(mHost.texts().contains("Non-zero start"));
        mHost.tap("startup_setting");
        mHost.tap("tv_option_one");
        mHost.tap("unit");
        mHost.tap("tv_option_two");
        mHost.tap("cons_cruise");
        mHost.tap("tv_hint_ok");
        mHost.settle(500);
        assertEquals(1, scooter.zeroStart);
        assertEquals(1, scooter.unit);
        assertEquals(1, scooter.cruise);
        assertEquals(1, SPScooter.getInstance().getUnitMode());
        assertTrue(mHost.texts().contains("Imperial (mile)") && mHost.texts().contains("Zero start"));
    }

    /** S6: the total ridden, stored in km, shows in miles when the user's unit is miles */
    @Test
    public void theStoredTotalShowsInTheUsersUnit() {
        StandInScooter scooter = home("C0:11:22:33:51:0F");
        SPScooter.getInstance().setDeviceId(mDeviceId);
        SPScooter.getInstance().saveUnitMode(1);
        SPScooter.getInstance().saveAllDistance("100.0");
        AppStart.startModuleActivity(mHost.top(), 51, mDeviceId, "Scooter", scooter.mac);
        mHost.settle(300);
        assertTrue(mHost.texts().contains("62.1"));
    }

    /** S7: the settings tab renames the device on the server and in the database, and removes it */
    @Test
    public void theSettingsTabRenamesAndRemovesTheDevice() {
        connected("C0:11:22:33:51:04");
        mHost.tapRow("Settings");
        mHost.tap("tv_mac");
        mHost.type("et_move_content", "My scooter");
        mHost.tap("tv_move_ok");
        mHost.waitUntil(() -> "My scooter".equals(DBHelper.getInstance().findDevice(mDeviceId).getDeviceName()));
        mHost.tap("tv_remove_device");
        mHost.tap("tv_hint_cancel");
        mHost.waitUntil(() -> DBHelper.getInstance().findDevice(mDeviceId) == null && !(mHost.top() instanceof ScooterMainActivity));
        android.content.SharedPreferences sp = mHost.app.getSharedPreferences("SP", 0);
        assertEquals(404, mHost.server.call("device/update", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", ""),
                "deviceId", mDeviceId).get("code").getAsInt());
    }

    /** S8: about the device: versions, MAC and the controller's battery figures */
    @Test
    public void aboutTheDeviceShowsItsVersionsAndBattery() {
        connected("C0:11:22:33:51:05");
        mHost.tapRow("Settings");
        mHost.tap("tv_detail");
        mHost.top(com.solretro.smartscooter.Setting.AboutDeviceActivity.class);
        mHost.waitUntil(() -> mHost.texts().contains("36.0V"));
        assertTrue(mHost.texts().containsAll(java.util.Arrays.asList("M01S1.10", "C1.02", "C0:11:22:33:51:05", "80%", "2.5A", "90.0w", "8000.0mAh")));
    }

    /** S9: the lock password changes on the scooter; a wrong old password changes nothing */
    @Test
    public void theLockPasswordChanges() {
        StandInScooter scooter = connected("C0:11:22:33:51:06");
        mHost.tapRow("Settings");
        mHost.tap("tv_password");
        mHost.type("et_pwd_old", "111111");
        mHost.type("et_pwd_new", "135246");
        mHost.type("et_pwd_confirm", "135246");
        mHost.tap("tv_confirm");
        mHost.settle(500);
        assertEquals("The password could not be changed", mHost.toast());
        assertEquals("246810", scooter.password);
        mHost.type("et_pwd_old", "246810");
        mHost.tap("tv_confirm");
        mHost.waitUntil(() -> mHost.top() instanceof ScooterMainActivity);
        assertEquals("135246", scooter.password);
        assertEquals("135246", SPScooter.getInstance().getPassword());
    }

    /** S10: a forgotten password: the server mails the scooter's after-sale password to the address given */
    @Test
    public void aForgottenPasswordIsMailed() {
        connected("C0:11:22:33:51:07");
        mHost.tapRow("Settings");
        mHost.tap("tv_password");
        mHost.tap("tv_forget_pwd");
        mHost.top(com.solretro.smartscooter.Setting.PwdSetting.FindPwdActivity.class);
        assertTrue(mHost.texts().contains("135790"));
        mHost.type("ed_email", "rider@example.com");
        mHost.tap("tv_next");
        mHost.tap("tv_hint_ok");
        mHost.waitUntil(() -> mHost.top() instanceof ScooterMainActivity);
        android.content.SharedPreferences sp = mHost.app.getSharedPreferences("SP", 0);
        String outbox = mHost.server.call("mail/outbox", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", "")).toString();
        assertTrue(outbox.contains("rider@example.com") && outbox.contains("135790"));
    }

    /** S11: the factory reset takes the password, resets the scooter and closes its screens */
    @Test
    public void theFactoryResetResetsTheScooter() {
        StandInScooter scooter = connected("C0:11:22:33:51:08");
        mHost.tapRow("Settings");
        mHost.tap("recover_default");
        mHost.tap("tv_ok");
        mHost.type("et_paw", "246810");
        mHost.tap("tv_ok");
        mHost.settle(2500);
        assertEquals("000000", scooter.password);
        assertTrue(SPScooter.getInstance().isFirstUse());
        assertFalse(mHost.top() instanceof ScooterMainActivity);
    }

    /** where the phone is, as its location provider and geocoder tell it */
    private Location here() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        here.setTime(System.currentTimeMillis());
        Address place = new Address(Locale.US);
        place.setCountryName("Germany");
        place.setAdminArea("Berlin");
        place.setLocality("Berlin");
        place.setSubLocality("Mitte");
        shadowOf(new Geocoder(mHost.app)).setFromLocation(Collections.singletonList(place));
        return here;
    }

    /** the ride screen, unlocked with the password, the scooter ridden 1.5 km in 4.5 minutes */
    private CyclingActivity ride(StandInScooter scooter) {
        mHost.tap("v_map");
        CyclingActivity cycling = mHost.top(CyclingActivity.class);
        mHost.tap("iv_go");
        mHost.type("et_paw", "246810");
        mHost.tap("tv_ok");
        mHost.settle(1500);
        assertEquals(0, scooter.lock);
        scooter.speed = 20;
        mHost.waitUntil(() -> mHost.texts().contains("20"));
        scooter.speed = 0;
        scooter.tripDistance = 1.5f;
        scooter.tripSeconds = 270;
        mHost.waitUntil(() -> mHost.texts().contains("1.5") && mHost.texts().contains("00:04:30"));
        return cycling;
    }

    /** the rider slides the end bar to its end */
    private void slideToEnd() {
        View end = mHost.view("ev_end");
        float padding = 35 * end.getResources().getDisplayMetrics().density, y = end.getHeight() / 2f;
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, padding, y, 0));
        end.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, end.getWidth() - padding, y, 0));
        end.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, end.getWidth() - padding, y, 0));
    }

    private JsonArray rides() {
        android.content.SharedPreferences sp = mHost.app.getSharedPreferences("SP", 0);
        return mHost.server.call("scooter/list", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", ""),
                "deviceId", mDeviceId, "newestId", 0).getAsJsonObject("data").getAsJsonArray("content");
    }

    /** S4: a ride: unlocked with the password, the dial follows the scooter, the end uploads the trip for this scooter with its place */
    @Test
    public void aRideIsRecordedAndUploadedForThisScooter() {
        StandInScooter scooter = connected("C0:11:22:33:51:09");
        shadowOf((LocationManager) mHost.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here());
        ride(scooter);
        slideToEnd();
        mHost.waitUntil(() -> mHost.top() instanceof ScooterMainActivity);
        assertEquals(1, rides().size());
        List<ElectricScooterData> stored = DBHelper.getInstance().getDbElectricScooterHelper().getElectricScooterNewData(mDeviceId);
        assertEquals(1, stored.size());
        assertEquals(1.5f, stored.get(0).getDistance(), 0.001f);
        assertEquals(270, (int) stored.get(0).getRidingTime());
        assertEquals("52.52000, 13.40500", stored.get(0).getTrackPointsName());
    }

    /** S4: a place found after the ride was uploaded without one does not upload it again */
    @Test
    public void aLatePlaceDoesNotUploadTheRideTwice() {
        StandInScooter scooter = connected("C0:11:22:33:51:0A");
        ride(scooter);
        slideToEnd();
        mHost.settle(4500);
        mHost.waitUntil(() -> mHost.top() instanceof ScooterMainActivity);
        shadowOf((LocationManager) mHost.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here());
        mHost.settle(1000);
        assertEquals(1, rides().size());
    }

    /** S5: the rides in the cloud come down; the history lists a day's rides and opens one */
    @Test
    public void theHistoryListsTheRidesAndOpensOne() {
        StandInScooter scooter = home("C0:11:22:33:51:0B");
        android.content.SharedPreferences sp = mHost.app.getSharedPreferences("SP", 0);
        mHost.server.call("scooter/add", "appUserId", sp.getLong("appUserId", 0), "token", sp.getString("token", ""), "deviceId", mDeviceId,
                "maxSpeed", 24.5f, "avgSpeed", 18.2f, "distance", 3.2f, "distanceUnit", 0, "ridingTime", 633,
                "createTime", System.currentTimeMillis() - 3600000L, "trackPointsName", "Alexanderplatz");
        open(scooter);
        mHost.settle(1000);
        mHost.tapRow("History");
        mHost.waitUntil(() -> mHost.texts().contains("3.2 Km"));
        mHost.tapRow("3.2 Km");
        mHost.top(ScooterDetailDataActivity.class);
        assertTrue(mHost.texts().containsAll(java.util.Arrays.asList("3.2", "Alexanderplatz", "00:10:33", "18.2", "24.5")));
    }

    /** S12: a newer meter firmware found at start is downloaded, then written to the scooter from the about screen */
    @Test
    public void theMeterFirmwareUpdates() {
        StandInScooter scooter = home("C0:11:22:33:51:0C");
        scooter.password = "246810";
        SPScooter.getInstance().setDeviceId(mDeviceId);
        SPScooter.getInstance().saveFirstUseStatus(false);
        SPScooter.getInstance().saveCurrentMeterVersion("M01S1.10");
        open(scooter);
        mHost.waitUntil(() -> SPScooter.getInstance().getUpdateStatus("meter") && mHost.texts().contains("80"));
        otaScreen();
        mHost.type("et_paw", "246810");
        mHost.tap("tv_ok");
        mHost.waitUntil(() -> mHost.texts().contains("Update complete"));
        assertEquals("M01S1.20", scooter.meterVersion);
        assertEquals("M01S1.20", SPScooter.getInstance().getCurrentMeterVersion());
        mHost.tap("iv_back");
        mHost.top(ScooterMainActivity.class);
    }

    /** the update screen, from the about screen, found the new version; its button asks for the password */
    private void otaScreen() {
        mHost.tapRow("Settings");
        mHost.tap("tv_detail");
        mHost.tap("tv_device_version");
        mHost.top(com.solretro.smartscooter.Ota.OtaHeaderActivity.class);
        mHost.waitUntil(() -> mHost.texts().contains("Update now"));
        mHost.tap("tv_ok");
    }

    /** S12: an update the scooter stops answering fails after the time-out, and the screen can be left */
    @Test
    public void aStalledUpdateFails() {
        StandInScooter scooter = home("C0:11:22:33:51:0D");
        scooter.password = "246810";
        SPScooter.getInstance().setDeviceId(mDeviceId);
        SPScooter.getInstance().saveFirstUseStatus(false);
        SPScooter.getInstance().saveCurrentMeterVersion("M01S1.10");
        open(scooter);
        mHost.waitUntil(() -> SPScooter.getInstance().getUpdateStatus("meter") && mHost.texts().contains("80"));
        otaScreen();
        scooter.raw = write -> StandInBleDevice.reply();
        mHost.type("et_paw", "246810");
        mHost.tap("tv_ok");
        mHost.settle(16000);
        assertTrue(String.join("", mHost.texts()).contains("The update failed"));
        mHost.tap("tv_ok");
        mHost.top(com.solretro.smartscooter.Setting.AboutDeviceActivity.class);
    }
}
