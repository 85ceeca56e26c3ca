/*
 * Runs one GATT link through connect, service discovery, notification set-up, an optional
 * handshake and close. It turns app requests into framed writes, and incoming notifications into
 * listener calls. Every GATT operation goes through mGattQueue, so only one is outstanding at a
 * time; the write and descriptor callbacks call next() to start the following one. GATT callbacks
 * post their work to a main-looper Handler and drop it once mClosed is set. The ready event
 * reaches mEvents only after the notify descriptor write completes, with the handshake write
 * queued ahead of anything the ready listener sends.
 */
package com.normevik.bluetoothlib.device;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.listener.OnBleConnectStatus;
import com.normevik.bluetoothlib.listener.OnBleDeviceDataListener;
import com.normevik.bluetoothlib.listener.OnBleHandshakeListener;
import com.normevik.bluetoothlib.listener.OnBleOtherDataListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * One GATT connection to an AILink device.
 * <p>
 * Frames, written to {@link BleConfig#UUID_WRITE_AILINK} and notified on
 * {@link BleConfig#UUID_NOTIFY_AILINK}, both ways alike:
 * <pre>
 * A6 (BLE module): A6 len payload[len] sum            sum = (len + payload) &amp; 0xFF
 * A7 (MCU):        A7 cidH cidL len payload[len] sum  sum = (cidH + cidL + len + payload) &amp; 0xFF
 * </pre>
 * An A7 payload is XORed with the 4-byte session key (the handshake challenge, byte i with key[i % 4])
 * unless setA7Encryption(false); without a handshake the key is zero. A notification that is no
 * valid frame goes as it is to OnBleOtherDataListener.
 * <p>
 * A6 payloads (data[0] = id; the device answers with the same id):
 * <pre>
 * 01 r0..r3       handshake: the device answers 01 (r_i XOR K_i), K = "AILK"
 * 0E              version: answer 0E + ASCII version
 * 36              support units: answer 36 then, per kind, type n unit1..unitn
 * 26              connection state: answer 26 type state heartRate
 * 45 t0..t3       time sync, UTC seconds little-endian (no answer)
 * 80 01           WiFi scan: answers 80 status, then per network 81 no ssid.. and
 *                 83 no bssid[6] signal safe btnNum, then 82 count
 * 84 bssid[6]     select WiFi: answer 84 bssid[6]
 * 86 password..   WiFi password, one or more packets, appended: answer 86 password so far
 * 88              connect WiFi: answer 88 status state (status 0 connected, 1 failed;
 *                 state 0 network not found, 1 wrong password)
 * 93              device id: answer 93 did[8] (big-endian)
 * 94              connected WiFi: answer 94 ssid..
 * </pre>
 */
public class BleDevice {
    /**
     * These are the frame start bytes. The ids after them are the first payload byte of an A6
     * frame, and the device answers with the same id.
     */
    static final byte A6 = (byte) 0xA6;
    static final byte A7 = (byte) 0xA7;
    static final byte A6_HANDSHAKE = 0x01;
    static final byte A6_VERSION = 0x0E;
    static final byte A6_SUPPORT_UNIT = 0x36;
    static final byte A6_CONNECT_STATUS = 0x26;
    static final byte A6_WIFI_SCAN = (byte) 0x80;
    static final byte A6_WIFI_LIST = (byte) 0x81;
    static final byte A6_WIFI_SCAN_FINISH = (byte) 0x82;
    static final byte A6_WIFI_INFO = (byte) 0x83;
    static final byte A6_WIFI_MAC = (byte) 0x84;
    static final byte A6_WIFI_PAW = (byte) 0x86;
    static final byte A6_WIFI_CONNECT = (byte) 0x88;
    static final byte A6_DID = (byte) 0x93;
    static final byte A6_WIFI_NAME = (byte) 0x94;
    /**
     * The key both sides know for the handshake.
     */
    private static final byte[] HANDSHAKE_KEY = {'A', 'I', 'L', 'K'};

    private final Context mContext;
    private final BluetoothDevice mDevice;
    private final String mMac;
    /**
     * Passed unchanged to connectGatt as the transport.
     */
    private final int mTransport;
    private final OnCallbackBle mEvents;
    /**
     * Used to move all GATT callback work onto the main thread, in arrival order.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BluetoothGatt mBluetoothGatt;
    /**
     * True from a successful STATE_CONNECTED until close. disconnect uses it to choose between
     * asking the stack to disconnect (and waiting for the callback) and closing at once.
     */
    private boolean mLinked;
    private boolean mConnectSuccess;
    /**
     * Once this is true, close and disconnect do nothing, and posted callbacks and notifications
     * are ignored.
     */
    private boolean mClosed;
    private boolean mA7Encryption = true;
    /**
     * onReady replaces this with a copy of the handshake challenge. Both sendData and onNotify
     * read it when they XOR A7 payloads.
     */
    private byte[] mKey = new byte[4];
    /**
     * Non-null only while a handshake answer is awaited; onA6 ignores handshake answers at any
     * other time.
     */
    private byte[] mChallenge;
    /**
     * Each queued operation must end by calling next(). It does so directly when it fails or makes
     * no GATT call, or through onCharacteristicWrite or onDescriptorWrite otherwise. A missed call
     * would stall every later operation.
     */
    private final LinkedList<Runnable> mGattQueue = new LinkedList<>();
    /**
     * True while a queued operation is running, so enqueue only appends to the queue instead of
     * starting another.
     */
    private boolean mGattBusy;
    /**
     * Holds characteristics whose notification set-up started; entries are added but never removed
     * here.
     */
    private final List<BluetoothGattCharacteristic> mNotifyList = new ArrayList<>();

    private OnBleVersionListener mOnBleVersionListener;
    private OnBleConnectStatus mOnBleConnectStatus;
    private OnWifiInfoListener mOnWifiInfoListener;
    private OnBleHandshakeListener mOnBleHandshakeListener;
    private OnBleDeviceDataListener mOnBleDeviceDataListener;
    private OnBleOtherDataListener mOnBleOtherDataListener;

    /**
     * @param events where the connection events go (ELinkBleServer's dispatch)
     */
    public BleDevice(Context context, BluetoothDevice device, int transport, OnCallbackBle events) {
        mContext = context;
        mDevice = device;
        mMac = device.getAddress();
        mTransport = transport;
        mEvents = events;
    }

    public void connect() {
        // With autoConnect false, this is a direct connection attempt. The result arrives in
        // onConnectionStateChange.
        mBluetoothGatt = mDevice.connectGatt(mContext, false, mGattCallback, mTransport);
    }

    public String getMac() {
        return mMac;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    /**
     * @return true once services are found and notifications are on
     */
    public boolean isConnectSuccess() {
        return mConnectSuccess;
    }

    public void disconnect() {
        if (mBluetoothGatt == null || mClosed) {
            return;
        }
        // Before the link is up there may be no disconnect callback to trigger close, so an
        // unlinked connection is closed here at once with status 0.
        if (mLinked) {
            mBluetoothGatt.disconnect();
        } else {
            close(0);
        }
    }

    public void setA7Encryption(boolean encryption) {
        mA7Encryption = encryption;
    }

    /**
     * Turns notifications on for one more characteristic; its data goes the same way as the AILink
     * notify characteristic's.
     */
    public void setNotify(UUID service, UUID characteristic) {
        if (mBluetoothGatt == null) {
            return;
        }
        // getService returns null until discovery has run, so a call made before that only logs.
        BluetoothGattService gattService = mBluetoothGatt.getService(service);
        BluetoothGattCharacteristic chr = gattService == null ? null : gattService.getCharacteristic(characteristic);
        if (chr == null) {
            BleLog.e("setNotify: no characteristic " + characteristic);
            return;
        }
        // Queued so that the descriptor write does not overlap another GATT operation.
        enqueue(() -> enableNotify(chr));
    }

    public void setOnBleVersionListener(OnBleVersionListener listener) {
        mOnBleVersionListener = listener;
    }

    public void setOnBleConnectListener(OnBleConnectStatus listener) {
        mOnBleConnectStatus = listener;
    }

    public void setOnWifiInfoListener(OnWifiInfoListener listener) {
        mOnWifiInfoListener = listener;
    }

    public void setOnBleHandshakeListener(OnBleHandshakeListener listener) {
        mOnBleHandshakeListener = listener;
    }

    public void setOnBleDeviceDataListener(OnBleDeviceDataListener listener) {
        mOnBleDeviceDataListener = listener;
    }

    public void setOnBleOtherDataListener(OnBleOtherDataListener listener) {
        mOnBleOtherDataListener = listener;
    }

    /**
     * Queues a write: a SendBleBean goes as an A6 frame, a SendMcuBean as an A7 frame, any other
     * SendDataBean as it is to its own characteristic.
     */
    public void sendData(SendDataBean bean) {
        final byte[] value;
        if (bean instanceof SendMcuBean) {
            // The key is chosen when the frame is built, not when it is written. A frame queued
            // before onReady changes mKey therefore keeps the older key.
            value = frameA7(((SendMcuBean) bean).getCid(), bean.getHex(), mA7Encryption ? mKey : null);
        } else if (bean instanceof SendBleBean) {
            value = frameA6(bean.getHex());
        } else {
            // Any other bean's bytes are written without framing.
            value = bean.getHex();
        }
        // The bean's service, characteristic and write type are read only when the operation
        // reaches the head of the queue.
        enqueue(() -> write(bean.getUuidService(), bean.getUuid(), bean.getType(), value));
    }

    // ---- frames ----

    private static byte[] frameA6(byte[] payload) {
        // The frame is the payload plus three bytes: A6, len and sum. The length byte keeps only
        // the low 8 bits, so a 300-byte payload is marked 44.
        byte[] frame = new byte[payload.length + 3];
        frame[0] = A6;
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        // The sum covers the length byte and the payload. For payload 0E, the sum is 0x01 + 0x0E =
        // 0x0F, which gives the frame A6 01 0E 0F.
        frame[frame.length - 1] = sum(frame, 1, frame.length - 1);
        return frame;
    }

    /**
     * @param key session key, or null to send the payload as it is
     */
    private static byte[] frameA7(int cid, byte[] payload, byte[] key) {
        byte[] frame = new byte[payload.length + 5];
        frame[0] = A7;
        // The cid is sent big-endian, so 0x1234 becomes 12 34.
        frame[1] = (byte) (cid >> 8);
        frame[2] = (byte) cid;
        frame[3] = (byte) payload.length;
        System.arraycopy(xor(payload, key), 0, frame, 4, payload.length);
        // The sum is taken after the XOR, so it covers the cid bytes, the length and the encrypted
        // payload.
        frame[frame.length - 1] = sum(frame, 1, frame.length - 1);
        return frame;
    }

    /**
     * @return the payload of a valid A6 or A7 frame (A7 still encrypted), or null
     */
    private static byte[] unframe(byte[] frame) {
        if (frame == null || frame.length < 3) {
            return null;
        }
        // This is the index of the length byte: 1 for A6 and 3 for A7. Any other first byte means
        // the notification is not a frame.
        int start = frame[0] == A6 ? 1 : frame[0] == A7 ? 3 : -1;
        if (start < 0 || frame.length < start + 2) {
            return null;
        }
        int len = frame[start] & 0xFF;
        // The frame length must match the length byte exactly, and the sum must match. For A6 01
        // 0E 0F, len is 1, the length is 1 + 1 + 2 = 4, and the sum is 0x0F, so the payload is
        // {0E}.
        if (frame.length != start + len + 2 || frame[frame.length - 1] != sum(frame, 1, frame.length - 1)) {
            return null;
        }
        return Arrays.copyOfRange(frame, start + 1, start + 1 + len);
    }

    private static byte[] xor(byte[] data, byte[] key) {
        // The input is cloned so the caller's array is left unchanged. A null key returns a plain
        // copy.
        byte[] out = data.clone();
        if (key != null) {
            for (int i = 0; i < out.length; i++) {
                out[i] ^= key[i % key.length];
            }
        }
        return out;
    }

    private static byte sum(byte[] data, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += data[i] & 0xFF;
        }
        // The sum keeps only the low 8 bits, so 0x01 + 0xFF = 0x100 gives 0x00.
        return (byte) sum;
    }

    // ---- GATT ----

    private void enqueue(Runnable op) {
        mGattQueue.add(op);
        if (!mGattBusy) {
            next();
        }
    }

    private void next() {
        Runnable op = mGattQueue.poll();
        // mGattBusy becomes false once the queue is empty, so the next enqueue runs its operation
        // at once.
        mGattBusy = op != null;
        if (op != null) {
            op.run();
        }
    }

    private void write(UUID service, UUID uuid, int type, byte[] value) {
        // A write after close, or before the gatt exists, finds no characteristic. It logs and
        // advances the queue so later operations still run.
        BluetoothGattService gattService = mBluetoothGatt == null || mClosed ? null : mBluetoothGatt.getService(service);
        BluetoothGattCharacteristic chr = gattService == null ? null : gattService.getCharacteristic(uuid);
        if (chr == null) {
            BleLog.e(mMac + " no characteristic " + uuid + " for " + BleStrUtils.byte2HexStr(value));
            next();
            return;
        }
        BleLog.i(mMac + " send " + BleStrUtils.byte2HexStr(value));
        chr.setWriteType(type);
        chr.setValue(value);
        // A write that fails to start gets no callback, so the queue is advanced here instead.
        if (!mBluetoothGatt.writeCharacteristic(chr)) {
            BleLog.e(mMac + " write failed " + BleStrUtils.byte2HexStr(value));
            next();
        }
    }

    private void enableNotify(BluetoothGattCharacteristic chr) {
        BluetoothGattDescriptor descriptor = chr.getDescriptor(BleConfig.UUID_NOTIFY_DESCRIPTOR);
        // setCharacteristicNotification only turns on local delivery, and the descriptor write is
        // what asks the device to notify. A failure in either skips this characteristic and moves
        // on.
        if (!mBluetoothGatt.setCharacteristicNotification(chr, true) || descriptor == null) {
            BleLog.e(mMac + " notify not enabled on " + chr.getUuid());
            next();
            return;
        }
        mNotifyList.add(chr);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // When the descriptor write starts, onDescriptorWrite advances the queue instead.
        if (!mBluetoothGatt.writeDescriptor(descriptor)) {
            next();
        }
    }

    /**
     * The handshake goes out before the ready event, so that every A7 frame the app sends after it
     * uses the session key.
     */
    private void onReady() {
        mConnectSuccess = true;
        // The handshake is on unless BleConfig.setHandshakeStatus turned it off for this MAC.
        if (BleConfig.isHandshakeStatus(mMac)) {
            mChallenge = new byte[4];
            new SecureRandom().nextBytes(mChallenge);
            // The key becomes the challenge at once. A7 frames built from now on, including those
            // sent in answer to the ready event, use it even before the device replies.
            mKey = mChallenge.clone();
            byte[] payload = new byte[5];
            payload[0] = A6_HANDSHAKE;
            System.arraycopy(mChallenge, 0, payload, 1, 4);
            // onReady itself runs as a queued operation, so this write waits in the queue ahead of
            // anything the ready listener sends, and it goes out once the ready operation calls
            // next().
            sendData(new SendBleBean(payload));
        }
        mEvents.onServicesDiscovered(mMac);
    }

    private void close(int status) {
        if (mClosed) {
            return;
        }
        // mClosed is set first, so repeat calls and callbacks posted later return early.
        mClosed = true;
        mConnectSuccess = false;
        mLinked = false;
        // Queued operations are dropped and never written.
        mGattQueue.clear();
        mBluetoothGatt.close();
        // The status is 0 when disconnect closed an unlinked connection; otherwise it is the GATT
        // status from the callback.
        mEvents.onDisConnected(mMac, status);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mHandler.post(() -> {
                if (mClosed) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    mLinked = true;
                    mEvents.onConnectionSuccess(mMac);
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    close(status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mHandler.post(() -> {
                if (mClosed) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    BleLog.e(mMac + " service discovery failed, status " + status);
                    // The link is up by this point, so disconnect asks the stack to disconnect,
                    // and close follows from that callback.
                    disconnect();
                    return;
                }
                BluetoothGattService service = gatt.getService(BleConfig.UUID_SERVER_AILINK);
                BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(BleConfig.UUID_NOTIFY_AILINK);
                // Without the service or its notify characteristic, readiness is still reported,
                // but with no notifications.
                if (notify != null) {
                    enqueue(() -> enableNotify(notify));
                }
                // This operation makes no GATT call, so it calls next() itself. It runs only after
                // the notify descriptor write, if any, has finished.
                enqueue(() -> {
                    onReady();
                    next();
                });
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The status is not checked, so a failed descriptor write still lets the queue move
            // on.
            mHandler.post(BleDevice.this::next);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Likewise, a failed characteristic write still advances the queue.
            mHandler.post(BleDevice.this::next);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value == null) {
                return;
            }
            // The value is copied on the callback thread, so the posted task sees this
            // notification's bytes even if the characteristic's value changes before the task
            // runs.
            byte[] data = value.clone();
            mHandler.post(() -> {
                if (!mClosed) {
                    onNotify(data);
                }
            });
        }
    };

    // ---- replies ----

    private void onNotify(byte[] frame) {
        BleLog.i(mMac + " notify " + BleStrUtils.byte2HexStr(frame));
        // Notifications from extra characteristics added with setNotify are parsed the same way.
        byte[] payload = unframe(frame);
        if (payload == null) {
            if (mOnBleOtherDataListener != null) {
                mOnBleOtherDataListener.onNotifyOtherData(frame);
            }
        } else if (frame[0] == A7) {
            int cid = ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
            if (mOnBleDeviceDataListener != null) {
                // The payload is decrypted with the key current at arrival, and the cid from the
                // header is passed as the type.
                mOnBleDeviceDataListener.onNotifyData(xor(payload, mA7Encryption ? mKey : null), cid);
            }
        } else if (payload.length > 0) {
            onA6(payload);
        }
    }

    private void onA6(byte[] data) {
        switch (data[0]) {
            case A6_HANDSHAKE:
                // An answer with no pending challenge is ignored, either because no handshake was
                // sent or because it was already answered.
                if (mChallenge == null) {
                    return;
                }
                boolean ok = data.length == 5;
                for (int i = 0; ok && i < 4; i++) {
                    // For example, a challenge byte 0x10 with key byte 'A' (0x41) expects 0x51.
                    ok = (byte) (mChallenge[i] ^ HANDSHAKE_KEY[i]) == data[i + 1];
                }
                // The challenge is cleared, so only the first answer counts.
                mChallenge = null;
                if (mOnBleHandshakeListener != null) {
                    mOnBleHandshakeListener.onHandshake(ok);
                }
                if (!ok) {
                    BleLog.e(mMac + " handshake failed");
                    disconnect();
                }
                break;
            case A6_VERSION:
                if (mOnBleVersionListener != null) {
                    // The version text is the rest of the payload after the id, decoded as UTF-8.
                    mOnBleVersionListener.onBmVersion(text(data, 1));
                }
                break;
            case A6_SUPPORT_UNIT:
                List<SupportUnitBean> list = new ArrayList<>();
                // For example, 36 01 02 00 01 03 01 02 gives type "1" with units [0, 1] and type
                // "3" with units [2]. When the count runs past the end, only the bytes present are
                // taken, and the loop ends.
                for (int i = 1; i + 1 < data.length; ) {
                    String type = String.valueOf(data[i] & 0xFF);
                    int n = data[i + 1] & 0xFF;
                    List<Integer> units = new ArrayList<>();
                    for (int j = 0; j < n && i + 2 + j < data.length; j++) {
                        units.add(data[i + 2 + j] & 0xFF);
                    }
                    list.add(new SupportUnitBean(type, units));
                    i += 2 + n;
                }
                // The support units are reported through the version listener, not a listener of
                // their own.
                if (mOnBleVersionListener != null) {
                    mOnBleVersionListener.onSupportUnit(list);
                }
                break;
            case A6_CONNECT_STATUS:
                // Payloads shorter than 4 bytes are dropped.
                if (mOnBleConnectStatus != null && data.length >= 4) {
                    mOnBleConnectStatus.onBleConnectStatus(data[1] & 0xFF, data[2] & 0xFF, data[3] & 0xFF);
                }
                break;
            default:
                // Every other id goes to onWifi, which ignores ids it does not know.
                onWifi(data);
                break;
        }
    }

    private void onWifi(byte[] data) {
        OnWifiInfoListener l = mOnWifiInfoListener;
        // With no WiFi listener, all WiFi answers are dropped.
        if (l == null) {
            return;
        }
        switch (data[0]) {
            case A6_WIFI_SCAN:
                if (data.length >= 2) {
                    l.onScanWiFiStatus(data[1] & 0xFF);
                }
                break;
            case A6_WIFI_LIST:
                if (data.length >= 2) {
                    l.onWifiListName(data[1] & 0xFF, text(data, 2));
                }
                break;
            case A6_WIFI_INFO:
                if (data.length >= 11) {
                    // The signal byte data[8] is passed signed, unlike the other fields, so 0xC4
                    // arrives as -60.
                    l.onWifiListInfo(data[1] & 0xFF, bssid(data, 2), data[8], data[9] & 0xFF, data[10] & 0xFF);
                }
                break;
            case A6_WIFI_SCAN_FINISH:
                if (data.length >= 2) {
                    l.onWifiScanFinish(data[1] & 0xFF);
                }
                break;
            case A6_WIFI_MAC:
                if (data.length >= 7) {
                    l.getSelectWifiMac(bssid(data, 1));
                }
                break;
            case A6_WIFI_PAW:
                l.getSelectWifiPaw(text(data, 1));
                break;
            case A6_WIFI_CONNECT:
                if (data.length >= 3) {
                    l.onSetWifiNameOrPawOrConnectCallback(data[1] & 0xFF, data[2] & 0xFF);
                }
                break;
            case A6_DID:
                long did = 0;
                // The id is read big-endian from up to 8 bytes. For example, 93 00 00 00 00 00 00
                // 01 2C gives 300, and fewer bytes give a shorter number.
                for (int i = 1; i < data.length && i <= 8; i++) {
                    did = (did << 8) | (data[i] & 0xFF);
                }
                l.getSN(did);
                break;
            case A6_WIFI_NAME:
                l.onConnectedWifiName(text(data, 1));
                break;
            default:
                break;
        }
    }

    private static String bssid(byte[] data, int from) {
        // Converts six bytes to hex and replaces the spaces from byte2HexStr with colons.
        return BleStrUtils.byte2HexStr(Arrays.copyOfRange(data, from, from + 6)).replace(' ', ':');
    }

    private static String text(byte[] data, int from) {
        // Returns an empty string when no bytes follow from.
        return from >= data.length ? "" : new String(data, from, data.length - from, StandardCharsets.UTF_8);
    }
}
