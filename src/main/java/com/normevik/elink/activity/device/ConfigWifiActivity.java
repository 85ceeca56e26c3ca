/*
 * Reuses the parent's scan, connect and timeout chain, but once the device is ready it asks for
 * the device's Wi-Fi list instead of its version. Names and BSSIDs arrive in separate callbacks
 * and are joined by index. When the list ends, the match is selected, the password sent and the
 * connection requested in one burst of writes. Failures are only marked on the status view.
 */
package com.normevik.elink.activity.device;

import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Puts a device of "deviceType" on the phone's Wi-Fi: "wifiname" (SSID) and "wifipassword" as
 * InputWifiPawActivity collected them. The device lists the networks it sees; the one named is
 * picked by its BSSID, the password follows in packets of at most 16 bytes, then connect. Answers
 * RESULT_OK when the device joined; a failure stays on the screen.
 */
public class ConfigWifiActivity extends BindDeviceLockActivity implements OnWifiInfoListener {

    private static final int PAW_PACKET = 16;
    /**
     * Both maps are keyed by the index the device gives each network. An entry is usable only when
     * both maps hold that index.
     */
    private final Map<Integer, String> mNames = new HashMap<>();
    private final Map<Integer, String> mBssids = new HashMap<>();

    @Override
    protected void onDeviceReady() {
        mBleDevice.setOnWifiInfoListener(this);
        mBleDevice.sendData(new SendBleBean(new byte[]{(byte) 0x80, 0x01}));
    }

    @Override
    public void onWifiListName(int index, String wifiName) {
        mNames.put(index, wifiName);
    }

    @Override
    public void onWifiListInfo(int number, String bssid, int wifiSignal, int wifiSafe, int btnNum) {
        mBssids.put(number, bssid);
    }

    @Override
    public void onWifiScanFinish(int status) {
        String wifiName = getIntent().getStringExtra("wifiname");
        for (Map.Entry<Integer, String> name : mNames.entrySet()) {
            String bssid = mBssids.get(name.getKey());
            // A null or unmatched wifiname falls through to fail(). If several entries carry the
            // name, HashMap order decides which one is used.
            if (name.getValue().equals(wifiName) && bssid != null) {
                sendNetwork(bssid, getIntent().getStringExtra("wifipassword"));
                return;
            }
        }
        fail();
    }

    private void sendNetwork(String bssid, String password) {
        String[] parts = bssid.split(":");
        // Each colon-separated hex part becomes one byte after the leading 0x84. Six parts give
        // seven bytes, and a part "0A" becomes 0x0A.
        byte[] select = new byte[parts.length + 1];
        select[0] = (byte) 0x84;
        for (int i = 0; i < parts.length; i++) {
            select[i + 1] = (byte) Integer.parseInt(parts[i], 16);
        }
        mBleDevice.sendData(new SendBleBean(select));
        byte[] paw = (password == null ? "" : password).getBytes(StandardCharsets.UTF_8);
        int offset = 0;
        // A do-while, so an empty password still sends one packet holding only 0x86. A 20-byte
        // password goes as 17 bytes (0x86 plus 16), then 5 bytes (0x86 plus 4).
        do {
            int end = Math.min(paw.length, offset + PAW_PACKET);
            byte[] packet = new byte[end - offset + 1];
            packet[0] = (byte) 0x86;
            System.arraycopy(Arrays.copyOfRange(paw, offset, end), 0, packet, 1, end - offset);
            mBleDevice.sendData(new SendBleBean(packet));
            offset = end;
        } while (offset < paw.length);
        mBleDevice.sendData(new SendBleBean(new byte[]{(byte) 0x88}));
    }

    @Override
    public void onSetWifiNameOrPawOrConnectCallback(int status, int state) {
        // Status 0 counts as joined and returns RESULT_OK to the caller. Any other status marks
        // the failure.
        if (status == 0) {
            done();
            bindDeviceStatusFragment.bindSuccess();
            setResult(RESULT_OK);
            finish();
        } else {
            fail();
        }
    }

    @Override
    protected void fail() {
        // Unlike the parent, this calls done() without checking mDone and uses bindFailWatch. No
        // result screen opens, and the failure stays on this screen.
        done();
        bindDeviceStatusFragment.bindFailWatch();
    }

    @Override
    protected void myFinish() {
        finish();
    }
}
