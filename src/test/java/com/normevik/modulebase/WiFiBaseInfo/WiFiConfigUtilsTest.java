/*
 * Runs WiFiConfigUtils against a plain activity whose start intent carries the picked network's
 * name, BSSID and password. A listener records, as hex strings, each packet the utility asks to
 * send. The test then feeds device state callbacks and advances the main looper. It checks the
 * follow-up requests and the texts shown once the device reports its network name and id.
 */
package com.normevik.modulebase.WiFiBaseInfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WiFiConfigUtilsTest {

    @Test
    public void sendsThePickedNetworkAndFollowsTheDeviceUntilConnected() {
        // initView reads these extras from the activity's own intent; the separate Intent passed
        // to the constructor carries none of them.
        Intent start = new Intent().putExtra("WIFI_NAME", "Home").putExtra("WIFI_MAC", "a0:b1:c2:d3:e4:f5")
                .putExtra("WIFI_PAW", "0123456789abcdefXY");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class, start).setup().get();
        List<String> sent = new ArrayList<>();
        WiFiConfigUtils utils = new WiFiConfigUtils(activity, new Device(1L), new Intent(), new WiFiConfigUtils.Listener() {
            @Override
            public void onSendMac(byte[] mac) {
                sent.add(BleStrUtils.byte2HexStr(mac));
            }

            @Override
            public void onSendPaw(List<byte[]> pawList) {
                for (byte[] packet : pawList) {
                    sent.add(BleStrUtils.byte2HexStr(packet));
                }
            }

            @Override
            public void onStartConnect(byte[] data) {
                sent.add(BleStrUtils.byte2HexStr(data));
            }

            @Override
            public void onCheckWiFiName(byte[] data) {
                sent.add(BleStrUtils.byte2HexStr(data));
            }

            @Override
            public void onCheckDeviceId(byte[] data) {
                sent.add(BleStrUtils.byte2HexStr(data));
            }

            @Override
            public void onSpecialGetWiFiState() {
                sent.add("state?");
            }
        });
        // The layout must be set before initView, which sends the first packets and binds the
        // views.
        activity.setContentView(utils.getViewId());
        utils.initView();
        // BSSID, the password in packets of 16 bytes, then connect.
        assertEquals("[84 A0 B1 C2 D3 E4 F5, 86 30 31 32 33 34 35 36 37 38 39 61 62 63 64 65 66, 86 58 59, 88]",
                sent.toString());

        // The list is cleared so the next assertion sees only what the state callbacks and looper
        // time trigger: two state queries and then two one-byte requests.
        sent.clear();
        utils.onConfigState(0, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        utils.onBleConnectStatus(4, -1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        utils.onBleConnectStatus(3, -1);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("[state?, state?, 94, 93]", sent.toString());
        // The name arrives padded with spaces; the test checks only that the state text turns to
        // connected.
        utils.onWiFiName(" Home ");
        // The numeric id is shown in decimal through the `wifi_config_did` format.
        utils.onDid(4660);
        assertEquals(activity.getString(R.string.wifi_state_connected),
                ((TextView) activity.findViewById(R.id.tv_wifi_state)).getText().toString());
        assertEquals(activity.getString(R.string.wifi_config_did, "4660"),
                ((TextView) activity.findViewById(R.id.tv_did)).getText().toString());
    }
}
