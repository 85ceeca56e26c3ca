/*
 * Checks that the height-body-fat scale's main screen connects and that its about page sends the
 * voice and unit settings to the scale and keeps them in SPHBFS. The Device is stored locally
 * only, under the fixed id 3801, with no server call. The test then reaches the about page from
 * the main screen's right-hand icon.
 */
package com.solretro.moduleweightheightscale.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.elink.ElinkTestSupport;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.standin.AppHost;
import com.normevik.standin.StandInDevices;
import com.solretro.moduleweightheightscale.StandInHeightBodyFatScale;
import com.solretro.moduleweightheightscale.Util.SPHBFS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDeviceActivityTest {
    private AppHost mHost;

    @After
    public void close() {
        if (mHost != null) {
            mHost.closeAll();
        }
    }

    /** job 19: the main screen connects to the scale and keeps its version; on its device page the voice switch and a unit reach the scale and are kept */
    @Test
    public void voiceAndUnitReachTheScale() {
        mHost = ElinkTestSupport.signedIn();
        StandInBleDevice.phone(mHost.app);
        // The cast relies on create returning a StandInHeightBodyFatScale for type 38, and the
        // scale's MAC is the one stored and passed to the start call.
        StandInHeightBodyFatScale scale = (StandInHeightBodyFatScale) StandInDevices.create("C0:11:22:33:38:01", 38);
        Device device = new Device();
        device.setDeviceId(3801L);
        device.setDeviceName("Scale");
        device.setMac(scale.mac);
        device.setType(38);
        DBHelper.getInstance().addDevice(device);
        AppStart.startModuleActivity(mHost.top(), 38, 3801L, "Scale", scale.mac);
        mHost.settle(300);
        mHost.top(HBFSMainActivity.class);
        mHost.waitUntil(() -> mHost.texts().contains("Connected"));

        mHost.tap("iv_small_right");
        mHost.top(AboutDeviceActivity.class);
        // The version the scale reported during connection must be on the about page.
        assertTrue(mHost.texts().contains(scale.version));
        mHost.tap("sw_voice");
        mHost.tap("tv_unit");
        mHost.tapRow("lb / ft:in");
        // One tap turns the voice off, which the scale holds as 2. The lb / ft:in choice sets
        // height unit 2 and weight unit 6 on the scale, while the app stores unit type 2 and voice
        // status false.
        mHost.waitUntil(() -> scale.voice == 2 && scale.heightUnit == 2 && scale.weightUnit == 6);
        assertFalse(SPHBFS.getInstance().getVoiceStatus());
        assertEquals(2, SPHBFS.getInstance().getUnitType());
        mHost.waitUntil(() -> mHost.texts().contains("lb / ft:in"));
    }
}
