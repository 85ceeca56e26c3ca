/*
 * Signs in, stores an Eight scale (type 19) and two body-fat records for the main sub-user a day
 * apart, and opens the module the way the device list does. It then checks that the list shows the
 * newer record above the older one. It taps the newer record and checks the report's figures. It
 * checks that the screenshot bitmap is taller than the title plus the five left sections. Finally,
 * with storage permission granted, it checks that one tap on save writes exactly one file to
 * Pictures.
 */
package zalvotia.net.eightscale.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.config.DBConfig;
import com.normevik.greendaolib.dao.DaoMaster;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.standin.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportBodyFatActivityTest {
    /**
     * Set by the test that signs in and closed after it; the null check covers a test that fails
     * before signing in.
     */
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** job 20: the user's reports newest first; one report's sections, joined into one picture that holds the longer left column, saved */
    @Test
    public void aReportIsDrawnFromItsRecordAndSaved() {
        mHost = ElinkTestSupport.signedIn();
        Device device = new Device();
        device.setDeviceId(1901L);
        device.setDeviceName("Eight");
        device.setMac("C0:11:22:33:19:01");
        device.setType(19);
        DBHelper.getInstance().addDevice(device);
        // The records must carry the main sub-user's id, or the list for that user would not show
        // them.
        long me = DBHelper.getInstance().findUserMain().getSubUserId();
        long older = 1_700_000_000_000L;
        long newer = older + 86_400_000L;
        // Both records use device id 1901, matching the stored device; the second one (weight
        // 140.0, unit 1, one day later at 1,700,000,000,000 + 86,400,000 ms) is the row the test
        // later finds as "140.0jin".
        DaoMaster.newDevSession(mHost.app, DBConfig.DB_NAME).getEightBodyFatRecordDao().insertInTx(
                new EightBodyFatRecord(null, 1901L, me, "72.5", 0, older), new EightBodyFatRecord(null, 1901L, me, "140.0", 1, newer));
        AppStart.startModuleActivity(mHost.top(), 19, 1901L, "Eight", device.getMac());
        mHost.settle(300);
        mHost.top(EightBodyFatScaleMainActivity.class);
        List<String> rows = mHost.texts();
        assertTrue(rows.indexOf(TimeUtils.getTimeMinuteAll(newer)) < rows.indexOf(TimeUtils.getTimeMinuteAll(older)));

        mHost.tapRow("140.0jin");
        mHost.top(ReportBodyFatActivity.class);
        // The long settle gives the report time to fill its sections and build the picture shown
        // in iv_screen.
        mHost.settle(1200);
        // 70 kg at 175 cm
        assertTrue(mHost.texts().toString(), mHost.texts().containsAll(List.of("140.0jin", "22.9", "Standard", "56.7 - 73.5 kg")));
        BitmapDrawable picture = (BitmapDrawable) ((ImageView) mHost.view("iv_screen")).getDrawable();
        // The sum starts with the title bar and adds each left section's laid-out height; the
        // bitmap must be strictly taller than this sum.
        int left = mHost.view("my_title").getHeight();
        for (String section : List.of("fl_user", "fl_body_fat_analyze", "fl_body_fat_fat_analyze", "fl_body_fat_obesity", "fl_body_fat_code")) {
            left += mHost.view(section).getHeight();
        }
        assertTrue(picture.getBitmap().getHeight() > left);

        // The permission is granted before the tap, because the toast and file checks below expect
        // the save to go through.
        shadowOf(mHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mHost.tap("iv_save");
        assertEquals("Saved", mHost.toast());
        // Exactly one file is expected, so Pictures must hold nothing else when the test starts.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
    }
}
