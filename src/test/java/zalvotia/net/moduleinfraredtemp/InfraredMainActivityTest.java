/*
 * Checks the infrared thermometer module. Each test calls open(mac, unit) with its own MAC
 * address. open() signs in, adds a type-32 thermometer on the test server and stores it locally
 * under the same id. It then sets the thermometer's unit before it advertises and launches the
 * module. The first reading to show is 36.55, with ℃ for unit 0 and ℉ for unit 1. The tests check
 * that readings are stored and listed newest first with their unit. They also check the alarm
 * page, where each seek bar's progress is the threshold plus 58.
 */
package zalvotia.net.moduleinfraredtemp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInInfraredTemp;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import zalvotia.net.moduleinfraredtemp.Activity.AlarmActivity;
import zalvotia.net.moduleinfraredtemp.Activity.InfraredMainActivity;
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredDataManualFragment;

@RunWith(RobolectricTestRunner.class)
public class InfraredMainActivityTest {
    private AppHost mHost;
    /**
     * Set by open() and read when querying the stored readings.
     */
    private long mDeviceId;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** signed in, the thermometer added and stored, in reach; its main screen opened as the device list opens it */
    private StandInInfraredTemp open(String mac, int unit) {
        mHost = ElinkTestSupport.signedIn();
        StandInBleDevice.phone(mHost.app);
        StandInDevices.bindModuleServices(mHost.app);
        JsonObject added = mHost.server.call("device/add", "appUserId", SP.getInstance().getAppUserId(), "token", SP.getInstance().getToken(),
                "roomId", 0, "deviceName", "Infrared", "mac", mac, "type", 32, "vid", 1, "pid", 1).getAsJsonObject("data");
        mDeviceId = added.get("deviceId").getAsLong();
        Device device = new Device();
        device.setDeviceId(mDeviceId);
        device.setDeviceName("Infrared");
        device.setMac(mac);
        device.setType(32);
        device.setVid(1);
        device.setPid(1);
        device.setRoomId(0L);
        DBHelper.getInstance().addDevice(device);
        StandInInfraredTemp thermo = (StandInInfraredTemp) StandInDevices.create(mac, 32);
        // The unit is set before advertising, so the first reading already arrives in it; unit 1
        // shows as ℉.
        thermo.unit = unit;
        thermo.advertise();
        AppStart.startModuleActivity(mHost.top(), 32, mDeviceId, "Infrared", mac);
        mHost.settle(300);
        mHost.top(InfraredMainActivity.class);
        return thermo;
    }

    /** job 25: each reading is stored and listed, the newest at the top */
    @Test
    public void readingsAreStoredAndListed() {
        StandInInfraredTemp thermo = open("C0:11:22:33:20:01", 0);
        mHost.waitUntil(() -> mHost.texts().contains("36.55℃"));
        thermo.unit = 1;
        // The value is given in tenths: -125 with unit 1 is expected to show as -12.5℉.
        thermo.measure(-125, 1);
        mHost.waitUntil(() -> mHost.texts().contains("-12.5℉"));
        // Readings are stored under the app user id, not a sub-user, and both the initial reading
        // and the new one count.
        List<HpInfraredTemp> stored = DBHelper.getInstance().getDbhpInfraredTempHelper().getAllManualDayData(mDeviceId, SP.getInstance().getAppUserId());
        assertEquals(2, stored.size());
        // The first fragment holds the manual list, whose entry 0 must be the newest reading,
        // keeping its unit 1.
        InfraredDataManualFragment list = (InfraredDataManualFragment) mHost.top(InfraredMainActivity.class).getSupportFragmentManager().getFragments().get(0);
        assertEquals("-12.5", list.getHpInfraredTempList().get(0).getTemp());
        assertEquals(1, list.getHpInfraredTempList().get(0).getTempUnit());
    }

    /** job 24: the stored thresholds show in the device's unit once; moving one bar sends both as they show */
    @Test
    public void alarmThresholdsAreSentAsSet() {
        StandInInfraredTemp thermo = open("C0:11:22:33:20:02", 1);
        mHost.waitUntil(() -> mHost.texts().contains("36.55℉"));
        mHost.tap("tv_infrared_alarm");
        mHost.top(AlarmActivity.class);
        SeekBar low = (SeekBar) mHost.view("sb_alarmL");
        // The bar's range includes the offset, so its maximum is 1652 + 58 = 1710.
        assertEquals(1652 + 58, low.getMax());
        // setProgress does not call onStopTrackingTouch, so the next line calls the listener
        // directly, as a finger lifting would; progress 158 minus the offset gives the low
        // threshold 100.
        low.setProgress(100 + 58);
        shadowOf(low).getOnSeekBarChangeListener().onStopTrackingTouch(low);
        // Waiting on warmUnit == 1 shows that the thresholds were sent in ℉, the device's unit.
        mHost.waitUntil(() -> thermo.warmUnit == 1);
        // Moving only the low bar must send the unchanged high value 1652 along with the new low
        // value.
        assertEquals(1652, thermo.warmH);
        assertEquals(100, thermo.warmL);
    }

    /** job 24: thresholds stored in ℃; moving only the high bar in ℉ keeps the low one as it showed */
    @Test
    public void movingTheHighBarKeepsTheLowOne() {
        StandInInfraredTemp thermo = open("C0:11:22:33:20:03", 1);
        mHost.waitUntil(() -> mHost.texts().contains("36.55℉"));
        mHost.tap("tv_infrared_alarm");
        mHost.top(AlarmActivity.class);
        SeekBar high = (SeekBar) mHost.view("sb_alarmH");
        // Progress 2058 minus the offset of 58 gives a high threshold of 2000.
        high.setProgress(2000 + 58);
        shadowOf(high).getOnSeekBarChangeListener().onStopTrackingTouch(high);
        mHost.waitUntil(() -> thermo.warmH == 2000);
        // The alarm page is closed and reopened, so the bars are read back from what was kept.
        mHost.top().finish();
        mHost.settle(100);
        mHost.tap("tv_infrared_alarm");
        // The low bar must read 1652 + 58 = 1710 again, unchanged by the move of the high bar.
        assertEquals(1652 + 58, ((SeekBar) mHost.view("sb_alarmL")).getProgress());
    }
}
