/*
 * Checks WiFiInfoListUtil, which builds a picker of networks from names and details reported by
 * index. On start it sends its requests and arms a 15-second scan timeout, and refresh re-arms it.
 * A picked row starts the caller's intent with the network's details and finishes the activity.
 * The timing assertions move the main looper forward by set amounts to show which timeouts fire.
 */
package com.normevik.modulebase.WiFiBaseInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WiFiInfoListUtilTest {

    @Test
    public void listsTheNetworksHandedToItAndPassesThePickedOneOn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<byte[]> sent = new ArrayList<>();
        WiFiInfoListUtil util = new WiFiInfoListUtil(activity, new Intent(activity, AppCompatActivity.class),
                new WiFiInfoListUtil.OnListener() {
                    @Override
                    public void onGetWifiName(byte[] bytes) {
                        sent.add(bytes);
                    }

                    @Override
                    public void onClickScanWifi(byte[] bytes) {
                        sent.add(bytes);
                    }

                    @Override
                    public void onErrorNull(Intent intent) {
                    }
                });
        activity.setContentView(util.getViewId());
        util.initView();
        // One second of looper time lets the start-up requests go out: one each to the two
        // recording callbacks, for 2 in all.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, sent.size());
        assertArrayEquals(new byte[]{(byte) 0x94}, sent.get(0));
        assertArrayEquals(new byte[]{(byte) 0x80, 1}, sent.get(1));

        util.currentWiFiName("Home");
        // Names and details are matched by index: index 0 gets only a padded name, and index 1
        // gets a name and then its BSSID, a signal value and type 4. The first row shows "Home"
        // without the spaces.
        util.onWifiListName(0, " Home ");
        util.onWifiListName(1, "Office");
        util.onWifiListInfo(1, "11:22:33:44:55:66", -48, 4, 0);
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Measuring and laying out the RecyclerView creates its child rows, so `getChildAt` can
        // reach them.
        rv.measure(0, 0);
        rv.layout(0, 0, 320, 400);
        assertEquals(2, rv.getAdapter().getItemCount());
        TextView first = rv.getChildAt(0).findViewById(R.id.tv_wifi_name);
        assertEquals("Home", first.getText().toString());

        rv.getChildAt(1).performClick();
        // The started intent is the one given to the constructor, now carrying row 1's name, BSSID
        // and type.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("Office", next.getStringExtra("WIFI_NAME"));
        assertEquals("11:22:33:44:55:66", next.getStringExtra("WIFI_MAC"));
        assertEquals(4, next.getIntExtra("WIFI_TYPE", -1));
        assertTrue(activity.isFinishing());
        // The pick cancelled the 15 s timeout: nothing more is sent or shown afterwards.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // Still 2 after 20 s: the pick cancelled the timeout, so no rescan request was added.
        assertEquals(2, sent.size());
    }

    @Test
    public void refreshRestartsTheScanTimeout() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<byte[]> sent = new ArrayList<>();
        WiFiInfoListUtil util = new WiFiInfoListUtil(activity, new Intent(), new WiFiInfoListUtil.OnListener() {
            @Override
            public void onGetWifiName(byte[] bytes) {
            }

            @Override
            public void onClickScanWifi(byte[] bytes) {
                sent.add(bytes);
            }

            @Override
            public void onErrorNull(Intent intent) {
            }
        });
        activity.setContentView(util.getViewId());
        util.initView();
        TextView tip = activity.findViewById(R.id.tv_no_wifi_tip);
        // Worked timing: the start arms a timeout due at 15 s. The refresh at 10 s adds the second
        // scan request and re-arms the timeout for 25 s.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        activity.findViewById(R.id.iv_refresh).performClick();
        assertEquals(2, sent.size());
        // The first timeout (due 15 s after the start) no longer fires once the scan was restarted.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.wifi_scan_tips), tip.getText().toString());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.pb_no_wifi).getVisibility());
        // At 25 s the re-armed timeout fires and the tip switches to the failure text.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.wifi_scan_wrong_tips), tip.getText().toString());
    }

    /** after a refresh, the first network name brings the list back in place of the scanning tip */
    @Test
    public void aNameAfterRefreshHidesTheScanningTip() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WiFiInfoListUtil util = new WiFiInfoListUtil(activity, new Intent(), new WiFiInfoListUtil.OnListener() {
            @Override
            public void onGetWifiName(byte[] bytes) {
            }

            @Override
            public void onClickScanWifi(byte[] bytes) {
            }

            @Override
            public void onErrorNull(Intent intent) {
            }
        });
        activity.setContentView(util.getViewId());
        util.initView();
        // The refresh puts the screen back into its scanning state. The first name that arrives
        // afterwards must switch it back to the list.
        activity.findViewById(R.id.iv_refresh).performClick();
        util.onWifiListName(0, "Home");
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.rv).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.ll_no_wifi).getVisibility());
    }
}
