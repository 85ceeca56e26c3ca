package com.normevik.moduleropeskipping.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.RopeSkipRecord;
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
public class DataDetailActivityTest {
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** job 16: the sessions newest first; a session's detail shows its figures and trips, and its picture goes to the share sheet */
    @Test
    public void aSessionsDetailShowsItsFiguresAndIsShared() {
        mHost = ElinkTestSupport.signedIn();
        Device device = new Device();
        device.setDeviceId(4701L);
        device.setDeviceName("Rope");
        device.setMac("C0:11:22:33:47:01");
        device.setType(47);
        DBHelper.getInstance().addDevice(device);
        long me = DBHelper.getInstance().findUserMain().getSubUserId();
        long older = 1_700_000_000_000L;
        long newer = older + 86_400_000L;
        DaoMaster.newDevSession(mHost.app, DBConfig.DB_NAME).getRopeSkipRecordDao().insertInTx(
                new RopeSkipRecord(older, 4701L, me, 1, 80, 5, 1, 90, 100, 80, 60, null, null, null),
                new RopeSkipRecord(newer, 4701L, me, 3, 123, 12, 2, 110, 130, 70, 67, "100,120,", "130", "[{\"j\":70},{\"j\":53}]"));
        AppStart.startModuleActivity(mHost.top(), 47, 4701L, "Rope", device.getMac());
        mHost.settle(300);
        mHost.top(MainActivity.class);
        List<String> rows = mHost.texts();
        assertTrue(rows.indexOf(TimeUtils.getTimeMinuteAll(newer)) < rows.indexOf(TimeUtils.getTimeMinuteAll(older)));

        mHost.tapRow("123 times");
        mHost.top(DataDetailActivity.class);
        List<String> texts = mHost.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of(TimeUtils.getTimeMinuteAll(newer), "Countdown", "123", "01:07", "12", "110", "130", "70", "53")));

        shadowOf(mHost.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mHost.tap("iv_small_right");
        mHost.waitUntil(() -> new File(mHost.app.getCacheDir(), "share_pic.png").exists());
    }
}
