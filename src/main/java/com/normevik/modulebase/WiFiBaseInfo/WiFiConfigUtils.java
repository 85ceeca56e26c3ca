package com.normevik.modulebase.WiFiBaseInfo;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the Wi-Fi configuration page inside a host activity (which shows getViewId() before
 * initView()). It shows the device's Wi-Fi state, network name and device id, and its button opens
 * the next screen (the Wi-Fi list). When the host was started with a picked network (extras
 * WIFI_MAC and WIFI_PAW), it sends it to the device: the BSSID (84 mac[6]), the password (86 ..., in
 * packets of at most 16 bytes) and the connect command (88). Wi-Fi states as the device reports
 * them: 0 not set up, 1 and 2 not connected, 3 connected, 4 connecting.
 */
public class WiFiConfigUtils {

    private static final int STATE_CONNECTED = 3;
    private static final int STATE_CONNECTING = 4;
    private static final long RECHECK_MS = 2000;
    private static final int PAW_PACKET = 16;

    private final AppCompatActivity appCompatActivity;
    private final Device device;
    private final Intent nextIntent;
    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable recheck = this::askState;
    private TextView tv_wifi_state;
    private TextView tv_wifi_name;
    private TextView tv_did;

    public WiFiConfigUtils(AppCompatActivity appCompatActivity, Device device, Intent nextIntent, Listener listener) {
        this.appCompatActivity = appCompatActivity;
        this.device = device;
        this.nextIntent = nextIntent;
        this.listener = listener;
    }

    public int getViewId() {
        return R.layout.activity_base_wifi_config;
    }

    public void initView() {
        Toolbar tb_public_title = appCompatActivity.findViewById(R.id.tb_public_title);
        TextView tv_public_title = appCompatActivity.findViewById(R.id.tv_public_title);
        tv_public_title.setText(R.string.wifi_config_title);
        tb_public_title.setTitle("");
        appCompatActivity.setSupportActionBar(tb_public_title);
        ImageView iv_icon = appCompatActivity.findViewById(R.id.iv_icon);
        if (device != null && device.getType() != null) {
            iv_icon.setImageResource(DeviceTypeUtils.getDeviceBindImage(device.getType()));
        }
        tv_wifi_state = appCompatActivity.findViewById(R.id.tv_wifi_state);
        tv_wifi_name = appCompatActivity.findViewById(R.id.tv_wifi_name);
        tv_did = appCompatActivity.findViewById(R.id.tv_did);
        appCompatActivity.findViewById(R.id.tv_wifi_select).setOnClickListener(v -> {
            handler.removeCallbacks(recheck);
            appCompatActivity.startActivity(nextIntent);
        });

        Intent intent = appCompatActivity.getIntent();
        byte[] mac = macBytes(intent.getStringExtra("WIFI_MAC"));
        String paw = intent.getStringExtra("WIFI_PAW");
        if (mac != null && paw != null) {
            tv_wifi_name.setText(intent.getStringExtra("WIFI_NAME"));
            showState(STATE_CONNECTING);
            listener.onSendMac(mac);
            listener.onSendPaw(pawPackets(paw));
            listener.onStartConnect(new byte[]{(byte) 0x88});
        } else {
            askState();
            listener.onCheckWiFiName(new byte[]{(byte) 0x94});
            listener.onCheckDeviceId(new byte[]{(byte) 0x93});
        }
    }

    /**
     * "11:22:33:44:55:66" as the MAC command, or null if it is no 6-byte MAC.
     */
    static byte[] macBytes(String mac) {
        if (mac == null) {
            return null;
        }
        String[] parts = mac.trim().split("[:\\- ]");
        if (parts.length != 6) {
            return null;
        }
        byte[] data = new byte[7];
        data[0] = (byte) 0x84;
        try {
            for (int i = 0; i < 6; i++) {
                data[i + 1] = (byte) Integer.parseInt(parts[i], 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return data;
    }

    static List<byte[]> pawPackets(String paw) {
        byte[] bytes = paw.getBytes(StandardCharsets.UTF_8);
        List<byte[]> list = new ArrayList<>();
        int offset = 0;
        do {
            int end = Math.min(bytes.length, offset + PAW_PACKET);
            byte[] chunk = Arrays.copyOfRange(bytes, offset, end);
            byte[] packet = new byte[chunk.length + 1];
            packet[0] = (byte) 0x86;
            System.arraycopy(chunk, 0, packet, 1, chunk.length);
            list.add(packet);
            offset = end;
        } while (offset < bytes.length);
        return list;
    }

    private void askState() {
        listener.onSpecialGetWiFiState();
    }

    private void showState(int state) {
        int text;
        if (state == STATE_CONNECTED) {
            text = R.string.wifi_state_connected;
        } else if (state == STATE_CONNECTING) {
            text = R.string.wifi_state_connecting;
        } else if (state == 0) {
            text = R.string.wifi_state_not_set;
        } else {
            text = R.string.wifi_state_failed;
        }
        if (tv_wifi_state != null) {
            tv_wifi_state.setText(text);
        }
    }

    /**
     * Answer to the connect command: state 0 means accepted, and the Wi-Fi state is asked again
     * shortly; anything else failed (ssidOrPwd tells which part).
     */
    public void onConfigState(int state, int ssidOrPwd) {
        if (state == 0) {
            showState(STATE_CONNECTING);
            handler.postDelayed(recheck, RECHECK_MS);
        } else {
            showState(1);
        }
    }

    /**
     * The device's Wi-Fi state: once connected, its network name and id are asked for; while it is
     * connecting the state is asked again every 2 s.
     */
    public void onBleConnectStatus(int state, int errorType) {
        handler.removeCallbacks(recheck);
        showState(state);
        if (state == STATE_CONNECTED) {
            listener.onCheckWiFiName(new byte[]{(byte) 0x94});
            listener.onCheckDeviceId(new byte[]{(byte) 0x93});
        } else if (state == STATE_CONNECTING) {
            handler.postDelayed(recheck, RECHECK_MS);
        }
    }

    public void onWiFiName(String wiFiName) {
        if (tv_wifi_name != null && wiFiName != null && !wiFiName.trim().isEmpty()) {
            tv_wifi_name.setText(wiFiName.trim());
        }
    }

    public void onDid(long did) {
        if (tv_did != null) {
            tv_did.setText(appCompatActivity.getString(R.string.wifi_config_did, String.valueOf(did)));
        }
    }

    public interface Listener {
        void onSendMac(byte[] mac);

        void onSendPaw(List<byte[]> pawList);

        void onStartConnect(byte[] data);

        void onCheckWiFiName(byte[] data);

        void onCheckDeviceId(byte[] data);

        void onSpecialGetWiFiState();
    }
}
