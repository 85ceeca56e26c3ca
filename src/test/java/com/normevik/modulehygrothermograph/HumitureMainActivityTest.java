package com.normevik.modulehygrothermograph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.LocationManager;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.material.tabs.TabLayout;

import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInHygrometer;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HumitureMainActivityTest {
    private static final long DEVICE_ID = 4601;
    private AppHost mHost;

    /** the app closes, as the user closes it: its screens unregister and unbind */
    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** the app on its home tab with a bound thermo-hygrometer in reach */
    private AppHost home(StandInBleDevice hygro, int type) {
        AppHost host = ElinkTestSupport.signedIn();
        mHost = host;
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Device device = new Device();
        device.setDeviceId(DEVICE_ID);
        device.setDeviceName("Hygrometer");
        device.setMac(hygro.mac);
        device.setType(type);
        device.setVid(1);
        device.setPid(2);
        device.setVersion(hygro.version);
        DBHelper.getInstance().addDevice(device);
        return host;
    }

    /** its module host as the device list opens it */
    private static void open(AppHost host, StandInBleDevice hygro) {
        hygro.advertise();
        AppStart.startModuleActivity(host.top(), DBHelper.getInstance().findDevice(DEVICE_ID).getType(), DEVICE_ID, "Hygrometer", hygro.mac);
        host.settle(300);
    }

    /** the texts a chart draws */
    private static List<String> drawnTexts(View chart) {
        List<String> drawn = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    /** job 1: a stored type-46 device opens its screen, which connects to the device and shows the reading it sends */
    @Test
    public void aStoredThermoHygrometerOpensConnectsAndShowsItsReading() {
        StandInBleDevice hygro = StandInDevices.create("C0:11:22:33:46:01", 46);
        AppHost host = home(hygro, 46);
        SPHumiture.getInstance().saveSupportHistory(hygro.mac, true);
        open(host, hygro);
        host.top(HumitureMainActivity.class);
        host.waitUntil(() -> host.texts().contains("23.5") && host.texts().contains("45.6"));
    }

    /** job 3: the record tab charts the stored history: the day charts draw the average of the readings */
    @Test
    public void theRecordTabChartsTheStoredHistory() {
        StandInBleDevice hygro = new StandInBleDevice("C0:11:22:33:46:02", 46, 1, 2);
        long now = System.currentTimeMillis() / 60000 * 60000;
        List<TempHumidityNew> records = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            TempHumidityNew record = new TempHumidityNew();
            record.setDeviceId(DEVICE_ID);
            record.setCreateTime(now - i * 60000L);
            record.setMaxId(60 - i);
            record.setTempC(21.5f);
            record.setTempF(70.7f);
            record.setHumidity(48.5f);
            record.setTimeHour(TimeUtils.getTimeHourAll(now - i * 60000L));
            record.setMyKey(DEVICE_ID + TimeUtils.getTimeMinuteAll(now - i * 60000L));
            records.add(record);
        }
        AppHost host = home(hygro, 46);
        DBHelper.getInstance().getDBTempHumidityHelper().addTempHumidityRecord(records);
        open(host, hygro);
        ((TabLayout) host.view("tab_layout")).getTabAt(1).select();
        host.settle(6000);
        assertTrue(drawnTexts(host.view("gsv_temp")).contains("Avg21.5℃"));
        assertTrue(drawnTexts(host.view("gsv_humidity")).contains("Avg48.5%"));
    }

    /** job 6: the unit the device reports shows on the home tab; the setting tab's choice goes to the device */
    @Test
    public void theUnitFollowsTheDeviceAndTheSettingTabSetsIt() {
        StandInHygrometer hygro = (StandInHygrometer) StandInDevices.create("C0:11:22:33:46:03", 46);
        hygro.unit = 1;
        AppHost host = home(hygro, 46);
        open(host, hygro);
        host.waitUntil(() -> host.texts().contains("74.3"));

        ((TabLayout) host.view("tab_layout")).getTabAt(2).select();
        host.settle(300);
        assertTrue(((RadioButton) host.view("rb_f")).isChecked());
        host.tap("rb_c");
        host.settle(500);
        assertEquals(0, hygro.unit);
        assertEquals(0, (int) DBHelper.getInstance().findDevice(DEVICE_ID).getUnit1());
        ((TabLayout) host.view("tab_layout")).getTabAt(0).select();
        host.waitUntil(() -> host.texts().contains("23.5"));
    }

    /** job 15: a device without history (as its bind answer stored it) opens the live screen, which shows its BM status */
    @Test
    public void aThermoHygrometerWithoutHistoryOpensTheLiveScreen() {
        StandInHygrometer hygro = (StandInHygrometer) StandInDevices.create("C0:11:22:33:46:04", 46);
        hygro.keepsHistory = false;
        hygro.temp = 198;
        hygro.humidity = 612;
        AppHost host = home(hygro, 46);
        SPHumiture.getInstance().saveSupportHistory(hygro.mac, false);
        open(host, hygro);
        host.top(HumitureMainActivityNoHistory.class);
        host.waitUntil(() -> host.texts().contains("19.8") && host.texts().contains("61.2"));
    }

    /** job 16: a broadcast thermo-hygrometer (type 65541) shows the reading its advert carries, without a connection */
    @Test
    public void aBroadcastThermoHygrometerShowsItsAdvertisedReading() {
        StandInBleDevice hygro = new StandInBleDevice("C0:11:22:33:46:05", 6, 1, 2);
        AppHost host = home(hygro, 65541);
        open(host, hygro);
        host.top(HumitureMainActivityBroad.class);
        host.settle(600);
        // serial 1; one decimal each for temperature and humidity; 23.5, 45.6 (not cut to 45.5), battery 80
        hygro.setBroadcastPayload(new byte[]{1, 0x0A, 0, (byte) 235, 1, (byte) 200, 80, 0, 0, 0});
        hygro.advertise();
        host.waitUntil(() -> host.texts().contains("23.5") && host.texts().contains("45.6"));
    }
}
