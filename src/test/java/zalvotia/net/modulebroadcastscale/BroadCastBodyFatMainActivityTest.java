package zalvotia.net.modulebroadcastscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.standin.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalvotia.net.modulebroadcastscale.Activity.BroadCastBodyFatMainActivity;
import zalvotia.net.modulebroadcastscale.Activity.MeActivity;

@RunWith(RobolectricTestRunner.class)
public class BroadCastBodyFatMainActivityTest {
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** signed in, the scale stored with two weighings of the user; its main screen opened as the device list opens it */
    private BroadCastBodyFatMainActivity open() {
        mHost = ElinkTestSupport.signedIn();
        Device device = new Device();
        device.setDeviceId(6553601L);
        device.setDeviceName("Scale");
        device.setMac("C0:11:22:33:65:36");
        device.setType(65536);
        device.setVid(1);
        device.setPid(1);
        device.setRoomId(0L);
        DBHelper.getInstance().addDevice(device);
        store("61.5", 1_700_000_000_000L);
        store("60.8", 1_700_086_400_000L);
        AppStart.startModuleActivity(mHost.top(), 65536, 6553601L, "Scale", device.getMac());
        mHost.settle(300);
        return mHost.top(BroadCastBodyFatMainActivity.class);
    }

    private void store(String weight, long time) {
        BodyFatRecord record = new BodyFatRecord();
        record.setDeviceId(6553601L);
        record.setSubUserId(SP.getInstance().getDataSubUserId());
        record.setWeight(weight);
        record.setWeightUnit(0);
        record.setCreateTime(time);
        DBHelper.getInstance().getBodyFat().addData(record);
    }

    /** job 22: the weight history shows the newest weighing, and a tap on the type card shows it too */
    @Test
    public void historyShowsTheWeightByType() {
        open();
        mHost.waitUntil(() -> "60.8".equals(((TextView) mHost.view("tv_current_value")).getText().toString()));
        assertEquals("kg", ((TextView) mHost.view("tv_current_unit")).getText().toString());
        mHost.settle(100);
        assertTrue(mHost.texts().contains("60.8 kg"));
        mHost.tapRow("Weight");
        mHost.settle(100);
        assertEquals("60.8", ((TextView) mHost.view("tv_current_value")).getText().toString());
    }

    /** job 21: the Me page's rows open MeActivity at pages 400 to 403 */
    @Test
    public void meRowsOpenTheirPages() {
        open();
        mHost.tap("tv_broadcast_me");
        String[] rows = {"me_info_tv", "me_setting_ll", "me_themes_ll", "me_mr_ll"};
        String[] titles = {"Profile", "Settings", "Theme", "Reminders"};
        for (int i = 0; i < rows.length; i++) {
            mHost.tap(rows[i]);
            MeActivity page = mHost.top(MeActivity.class);
            assertEquals(400 + i, page.getIntent().getIntExtra("AcToSFg", 0));
            assertTrue(mHost.texts().contains(titles[i]));
            page.finish();
            mHost.settle(100);
            mHost.top(BroadCastBodyFatMainActivity.class);
        }
    }
}
