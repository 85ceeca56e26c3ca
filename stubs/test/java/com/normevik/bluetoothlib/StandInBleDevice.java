package com.normevik.bluetoothlib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for an AILink BLE device (a host the tests cannot have), driven through Robolectric's
 * Bluetooth shadows: it advertises (ShadowBluetoothLeScanner), accepts the GATT connection made to
 * its MAC (ShadowBluetoothDevice's connection interceptor), offers the AILink service, reads every
 * frame the app writes and answers by notification, from the state it keeps. It speaks the framing
 * that com.normevik.bluetoothlib.device.BleDevice documents, written out here on its own.
 * <p>
 * Module tests add their device's MCU replies with {@link #putMcu(int, McuReply)} and push readings
 * with {@link #pushMcu(byte[])}. {@link #phone(Application)} readies the phone side first; replies
 * arrive on the main looper after replyDelayMs.
 */
public class StandInBleDevice {
    public static final UUID SERVICE = UUID.fromString("0000a6a7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000a6a8-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000a6a9-0000-1000-8000-00805f9b34fb");
    public static final UUID BROADCAST = UUID.fromString("0000a6aa-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final byte[] KEY = {'A', 'I', 'L', 'K'};

    /**
     * Answers one MCU payload (data[0] = command id) with reply payloads, or none.
     */
    public interface McuReply {
        List<byte[]> reply(byte[] payload);
    }

    public static class Network {
        final String ssid;
        final byte[] bssid;
        final String password;
        final int signal;

        public Network(String ssid, byte[] bssid, String password, int signal) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.password = password;
            this.signal = signal;
        }
    }

    public final String mac;
    public final int cid;
    public final int vid;
    public final int pid;
    public int rssi = -60;
    /**
     * Version reported to the A6 version query.
     */
    public String version = "V1.0";
    /**
     * Unit kinds and units reported to the A6 support-unit query.
     */
    public final Map<Integer, int[]> units = new LinkedHashMap<>();
    /**
     * False: the handshake is answered with a wrong key.
     */
    public boolean handshakeOk = true;
    /**
     * False: A7 payloads travel unencrypted (as after BleDevice.setA7Encryption(false)).
     */
    public boolean a7Encryption = true;
    /**
     * Bind hygrothermograph: answer to MCU 42 01 is 43 01 (keeps history) or 43 00.
     */
    public boolean keepsHistory = true;
    /**
     * WiFi networks in reach of the device's WiFi module.
     */
    public final List<Network> networks = new ArrayList<>();
    /**
     * Network the device is on ("" none) and its WiFi state (0 not configured, 3 connected).
     */
    public String wifiName = "";
    public int wifiState = 0;
    /**
     * Device id reported to the A6 0x93 query.
     */
    public long did;
    /**
     * Number of coming connection attempts that fail with status 133.
     */
    public int failConnections;
    /**
     * Time a reply takes, as on a real link.
     */
    public long replyDelayMs = 100;
    /**
     * Every MCU payload received, decrypted.
     */
    public final List<byte[]> receivedMcu = new ArrayList<>();
    /**
     * Every A6 payload received.
     */
    public final List<byte[]> receivedBle = new ArrayList<>();
    private StandInServer mServer;
    private Object[] mAccount;

    /**
     * The GATT service that carries the frames, with its write and notify characteristics: the
     * AILink ones, or a module's own.
     */
    protected UUID frameService = SERVICE;
    protected UUID frameWrite = WRITE;
    protected UUID frameNotify = NOTIFY;

    private final Map<Integer, McuReply> mMcu = new HashMap<>();
    private final Map<Integer, McuReply> mBle = new HashMap<>();
    /**
     * Answers writes that are no AILink frame (raw SendDataBean writes); the answers are notified as
     * they are.
     */
    public McuReply raw;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private byte[] mSessionKey = new byte[4];
    private Network mSelected;
    private final StringBuilder mPassword = new StringBuilder();
    private byte[] mBroadcastPayload;
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mAppCallback;
    private BluetoothGattCharacteristic mNotify;

    public StandInBleDevice(String mac, int cid, int vid, int pid) {
        this.mac = mac;
        this.cid = cid;
        this.vid = vid;
        this.pid = pid;
        putMcu(0x42, payload -> reply(new byte[]{0x43, (byte) (keepsHistory ? 1 : 0)}));
        shadowOf(device()).setGattConnectionInterceptor(this::onNewGattConnection);
    }

    /**
     * The phone side: Bluetooth permissions granted, the adapter on, and one ELinkBleServer that
     * every bindService of the app's screens gets.
     */
    public static ELinkBleServer phone(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ELinkBleServer server = Robolectric.setupService(ELinkBleServer.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ELinkBleServer.class),
                new ComponentName(app, ELinkBleServer.class), server.onBind(null));
        return server;
    }

    /**
     * On its owner's Wi-Fi and linked to the cloud account that holds it, as a Wi-Fi device is once set up.
     */
    public void online(StandInServer server, long appUserId, String token, long deviceId) {
        mServer = server;
        mAccount = new Object[]{"appUserId", appUserId, "token", token, "deviceId", deviceId};
        wifiState = 3;
        wifiName = wifiName.isEmpty() ? "Home" : wifiName;
    }

    /**
     * A call to the owner's cloud account with these fields, while the device is online; else none.
     */
    protected void cloud(String path, Object... fields) {
        if (mServer == null || wifiState != 3) {
            return;
        }
        Object[] call = Arrays.copyOf(mAccount, mAccount.length + fields.length);
        System.arraycopy(fields, 0, call, mAccount.length, fields.length);
        mServer.call(path, call);
    }

    public static List<byte[]> reply(byte[]... payloads) {
        return Arrays.asList(payloads);
    }

    public void putMcu(int commandId, McuReply reply) {
        mMcu.put(commandId, reply);
    }

    /**
     * Adds the answer to a BLE-module (A6) command this stand-in does not know.
     */
    public void putBle(int commandId, McuReply reply) {
        mBle.put(commandId, reply);
    }

    private BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    // ---- advertising ----

    /**
     * Makes this a broadcast module that carries a reading in its advert.
     *
     * @param plain the 10 plain payload bytes (encrypted here with the cipher AiLinkPwdUtil reverses)
     */
    public void setBroadcastPayload(byte[] plain) {
        byte[] key = {(byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid, (byte) (pid >> 8), (byte) pid};
        mBroadcastPayload = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            mBroadcastPayload[i] = (byte) (plain[i] ^ key[i % key.length] ^ i);
        }
    }

    /**
     * One advert: kept by the scanner for scans that start later (connectable devices) and handed to
     * the scans running now.
     */
    public void advertise() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        UUID service = mBroadcastPayload == null ? SERVICE : BROADCAST;
        int uuid16 = (int) (service.getMostSignificantBits() >>> 32) & 0xFFFF;
        out.write(new byte[]{3, 0x03, (byte) uuid16, (byte) (uuid16 >> 8)}, 0, 4);
        byte[] manufacturer = new byte[mBroadcastPayload == null ? 9 : 20];
        manufacturer[0] = (byte) (cid >> 8);
        manufacturer[1] = (byte) cid;
        manufacturer[2] = (byte) (vid >> 8);
        manufacturer[3] = (byte) vid;
        manufacturer[4] = (byte) (pid >> 8);
        manufacturer[5] = (byte) pid;
        if (mBroadcastPayload != null) {
            manufacturer[6] = 0x01;
            int sum = 0;
            for (byte b : mBroadcastPayload) {
                sum += b & 0xFF;
            }
            manufacturer[9] = (byte) sum;
            System.arraycopy(mBroadcastPayload, 0, manufacturer, 10, 10);
        }
        out.write(manufacturer.length + 1);
        out.write(0xFF);
        out.write(manufacturer, 0, manufacturer.length);
        ScanResult result = new ScanResult(device(), ScanRecord.parseFromBytes(out.toByteArray()), rssi, System.nanoTime());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        if (mBroadcastPayload == null) {
            scanner.addScanResult(result);
        }
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    // ---- GATT ----

    private void onNewGattConnection(BluetoothGatt gatt) {
        mGatt = gatt;
        mSessionKey = new byte[4];
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        mAppCallback = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(frameService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(frameWrite,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        mNotify = new BluetoothGattCharacteristic(frameNotify, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        mNotify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(mNotify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(mNotify);
        // Between the stack and the app: sees each write, then lets the app have its callback.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                mAppCallback.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                mAppCallback.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                mAppCallback.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                mAppCallback.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                byte[] value = characteristic.getValue().clone();
                mAppCallback.onCharacteristicWrite(g, characteristic, status);
                if (frameWrite.equals(characteristic.getUuid())) {
                    onFrame(value);
                }
            }
        });
        if (failConnections > 0) {
            failConnections--;
            mHandler.post(() -> mAppCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED));
        } else {
            mHandler.post(() -> shadow.notifyConnection(mac));
        }
    }

    private void onFrame(byte[] frame) {
        int start = frame.length == 0 ? -1 : frame[0] == (byte) 0xA6 ? 1 : frame[0] == (byte) 0xA7 ? 3 : -1;
        if (start < 0) {
            if (raw != null) {
                for (byte[] r : raw.reply(frame)) {
                    notifyRaw(r);
                }
            }
            return;
        }
        int len = frame[start] & 0xFF;
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        if (frame.length != start + len + 2 || (byte) sum != frame[frame.length - 1]) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(frame, start + 1, start + 1 + len);
        if (start == 1) {
            receivedBle.add(payload);
            onBle(payload);
        } else {
            byte[] plain = crypt(payload);
            receivedMcu.add(plain);
            McuReply reply = plain.length == 0 ? null : mMcu.get(plain[0] & 0xFF);
            if (reply != null) {
                for (byte[] r : reply.reply(plain)) {
                    pushMcu(r);
                }
            }
        }
    }

    private void onBle(byte[] data) {
        switch (data[0]) {
            case 0x01: // handshake
                byte[] answer = new byte[5];
                answer[0] = 0x01;
                for (int i = 0; i < 4 && i + 1 < data.length; i++) {
                    answer[i + 1] = (byte) (data[i + 1] ^ KEY[i] ^ (handshakeOk ? 0 : 0x5A));
                }
                mSessionKey = Arrays.copyOfRange(data, 1, 5);
                pushBle(answer);
                break;
            case 0x0E: // version
                byte[] v = version.getBytes(StandardCharsets.UTF_8);
                byte[] out = new byte[v.length + 1];
                out[0] = 0x0E;
                System.arraycopy(v, 0, out, 1, v.length);
                pushBle(out);
                break;
            case 0x36: // support units
                ByteArrayOutputStream units = new ByteArrayOutputStream();
                units.write(0x36);
                for (Map.Entry<Integer, int[]> kind : this.units.entrySet()) {
                    units.write(kind.getKey());
                    units.write(kind.getValue().length);
                    for (int unit : kind.getValue()) {
                        units.write(unit);
                    }
                }
                pushBle(units.toByteArray());
                break;
            case 0x26: // connection state
                pushBle(new byte[]{0x26, 1, (byte) wifiState, 0});
                break;
            case (byte) 0x80: // WiFi scan
                pushBle(new byte[]{(byte) 0x80, 0});
                for (int i = 0; i < networks.size(); i++) {
                    Network n = networks.get(i);
                    pushBle(concat(new byte[]{(byte) 0x81, (byte) i}, n.ssid.getBytes(StandardCharsets.UTF_8)));
                    pushBle(concat(concat(new byte[]{(byte) 0x83, (byte) i}, n.bssid),
                            new byte[]{(byte) n.signal, (byte) (n.password.isEmpty() ? 0 : 1), (byte) networks.size()}));
                }
                pushBle(new byte[]{(byte) 0x82, (byte) networks.size()});
                break;
            case (byte) 0x84: // select by BSSID
                mSelected = null;
                mPassword.setLength(0);
                for (Network n : networks) {
                    if (Arrays.equals(n.bssid, Arrays.copyOfRange(data, 1, data.length))) {
                        mSelected = n;
                    }
                }
                pushBle(data.clone());
                break;
            case (byte) 0x86: // password packet
                mPassword.append(new String(data, 1, data.length - 1, StandardCharsets.UTF_8));
                pushBle(concat(new byte[]{(byte) 0x86}, mPassword.toString().getBytes(StandardCharsets.UTF_8)));
                break;
            case (byte) 0x88: // connect
                boolean found = mSelected != null;
                boolean ok = found && mSelected.password.contentEquals(mPassword);
                if (ok) {
                    wifiName = mSelected.ssid;
                    wifiState = 3;
                }
                pushBle(new byte[]{(byte) 0x88, (byte) (ok ? 0 : 1), (byte) (found ? 1 : 0)});
                break;
            case (byte) 0x93: // device id
                byte[] id = new byte[9];
                id[0] = (byte) 0x93;
                for (int i = 0; i < 8; i++) {
                    id[8 - i] = (byte) (did >> (8 * i));
                }
                pushBle(id);
                break;
            case (byte) 0x94: // connected WiFi
                pushBle(concat(new byte[]{(byte) 0x94}, wifiName.getBytes(StandardCharsets.UTF_8)));
                break;
            default:
                McuReply reply = mBle.get(data[0] & 0xFF);
                if (reply != null) {
                    for (byte[] r : reply.reply(data)) {
                        pushBle(r);
                    }
                }
                break;
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private byte[] crypt(byte[] data) {
        byte[] out = data.clone();
        if (a7Encryption) {
            for (int i = 0; i < out.length; i++) {
                out[i] ^= mSessionKey[i % 4];
            }
        }
        return out;
    }

    /**
     * True while the app holds the GATT connection.
     */
    public boolean connected() {
        return mGatt != null && shadowOf(mGatt).isConnected();
    }

    /**
     * Sends an MCU payload (A7 frame, this device's cid) to the app.
     */
    public void pushMcu(byte[] payload) {
        byte[] data = crypt(payload);
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) 0xA7;
        frame[1] = (byte) (cid >> 8);
        frame[2] = (byte) cid;
        frame[3] = (byte) data.length;
        System.arraycopy(data, 0, frame, 4, data.length);
        notifyRaw(withSum(frame));
    }

    /**
     * Sends a BLE-module payload (A6 frame) to the app.
     */
    public void pushBle(byte[] payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = (byte) 0xA6;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        notifyRaw(withSum(frame));
    }

    private static byte[] withSum(byte[] frame) {
        int sum = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            sum += frame[i] & 0xFF;
        }
        frame[frame.length - 1] = (byte) sum;
        return frame;
    }

    /**
     * Notifies bytes as they are on the AILink notify characteristic, after replyDelayMs.
     */
    @SuppressWarnings("deprecation")
    public void notifyRaw(byte[] bytes) {
        mHandler.postDelayed(() -> {
            if (mGatt != null && shadowOf(mGatt).isConnected()) {
                mNotify.setValue(bytes);
                mAppCallback.onCharacteristicChanged(mGatt, mNotify, bytes);
            }
        }, replyDelayMs);
    }
}
