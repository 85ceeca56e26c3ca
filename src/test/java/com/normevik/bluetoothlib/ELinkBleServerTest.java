/*
 * Robolectric tests of the BLE service as a module screen uses it. Screen binds to the service,
 * records each callback as a string, and exposes scanning, connecting and the service itself.
 * setUp calls StandInBleDevice.phone, registers busListener on the shared CallbackDisIm and builds
 * a Screen. Each test advertises StandInBleDevice instances, drives the screen and advances the
 * main looper with idle. It then compares the event lists, the bytes the device received and the
 * frames written to the GATT. Because CallbackDisIm is shared, tearDown removes busListener so
 * later tests do not see it.
 */
package com.normevik.bluetoothlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnBleDeviceDataListener;
import com.normevik.bluetoothlib.listener.OnBleHandshakeListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.bluetoothlib.listener.OnWifiInfoListener;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.bluetoothlib.utils.BleUnitUtils;
import com.normevik.mbluetoothlib.BleBaseActivity;
import com.pinwang.ailinkble.AiLinkPwdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ELinkBleServerTest {
    private static final String MAC = "C0:11:22:33:44:46";

    /**
     * A screen on BleBaseActivity, as the modules write them: it keeps the events it gets.
     */
    public static class Screen extends BleBaseActivity implements OnCallbackBle, OnScanFilterListener,
            OnBleVersionListener, OnBleHandshakeListener {
        /**
         * Callbacks are kept in arrival order and compared whole in some tests, so an extra or
         * missing callback fails them.
         */
        final List<String> events = new ArrayList<>();
        final List<BleValueBean> records = new ArrayList<>();
        /**
         * onFilter lets through only scans with this cid and this broadcast flag; by default that
         * is cid 46 and non-broadcast.
         */
        int type = 46;
        boolean broadcast;
        List<SupportUnitBean> units;

        @Override
        public void onServiceSuccess() {
            // Both listeners are set as soon as the service binds, before any scan or connect.
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            events.add("service");
        }

        @Override
        public void onServiceErr() {
        }

        @Override
        public void unbindServices() {
        }

        @Override
        public boolean onFilter(BleValueBean bean) {
            // A device of another cid, such as the cid 36 device in the scan test, does not reach
            // onScanning.
            return bean.getCid() == type && bean.isBroadcastModule() == broadcast;
        }

        @Override
        public void onScanRecord(BleValueBean bean) {
            records.add(bean);
        }

        @Override
        public void onStartScan() {
            events.add("startScan");
        }

        @Override
        public void onScanning(BleValueBean bean) {
            events.add("scanning " + bean.getMac() + " " + bean.getCid());
        }

        @Override
        public void onScanTimeOut() {
            events.add("timeOut");
        }

        @Override
        public void onConnecting(String mac) {
            events.add("connecting " + mac);
        }

        @Override
        public void onConnectionSuccess(String mac) {
            events.add("connected " + mac);
        }

        @Override
        public void onServicesDiscovered(String mac) {
            events.add("discovered " + mac);
            // Asking for the version and the supported units once services are discovered is what
            // fills the "version" event and units.
            BleDevice device = mBluetoothService.getBleDevice(mac);
            device.setOnBleHandshakeListener(this);
            device.setOnBleVersionListener(this);
            device.sendData(new SendBleBean(BleSendCmdUtil.getInstance().getBleVersion()));
            device.sendData(new SendBleBean(BleSendCmdUtil.getInstance().getSupportUnit()));
        }

        @Override
        public void onDisConnected(String mac, int status) {
            events.add("disconnected " + mac + " " + status);
        }

        @Override
        public void onHandshake(boolean status) {
            events.add("handshake " + status);
        }

        @Override
        public void onBmVersion(String version) {
            events.add("version " + version);
        }

        @Override
        public void onSupportUnit(List<SupportUnitBean> list) {
            units = list;
        }

        /**
         * Wraps the protected scan and connect of BleBaseActivity for the tests.
         */
        void scan(long ms) {
            startScanBle(ms);
        }

        void connect(String mac) {
            connectBle(mac);
        }

        ELinkBleServer server() {
            return mBluetoothService;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> bus = new ArrayList<>();
    /**
     * Records what CallbackDisIm passes to its registered listeners, separately from the screen's
     * own callback.
     */
    private final OnCallbackDis busListener = new OnCallbackDis() {
        @Override
        public void onServicesDiscovered(String mac) {
            bus.add("discovered " + mac);
        }

        @Override
        public void onDisConnected(String mac, int status) {
            bus.add("disconnected " + mac + " " + status);
        }
    };
    private Screen screen;

    @Before
    public void setUp() {
        StandInBleDevice.phone(app);
        CallbackDisIm.getInstance().addListListener(busListener);
        // setup runs the activity up to resumed. The idle after it lets the service bind, which
        // adds the first event, "service".
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        CallbackDisIm.getInstance().removeListener(busListener);
    }

    private static void idle() {
        // Advances the main looper by 500 ms of simulated time and runs whatever is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Starts a connect and idles so that connection, discovery, handshake and the version reply
     * have arrived before the test goes on.
     */
    private StandInBleDevice connected(StandInBleDevice device) {
        screen.connect(device.mac);
        idle();
        return device;
    }

    @Test
    public void scanFindsTheStandInAndFiltersOutAnotherType() {
        new StandInBleDevice(MAC, 46, 1, 2).advertise();
        screen.scan(30_000);
        new StandInBleDevice("C0:11:22:33:44:36", 36, 1, 2).advertise();
        // The scan runs 30 s and 31 s pass, so timeOut ends the list. The cid 36 device advertised
        // during the scan is filtered out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals(Arrays.asList("service", "startScan", "scanning " + MAC + " 46", "timeOut"), screen.events);
        // After the timeout the service is no longer scanning.
        assertFalse(screen.server().isScanStatus());
    }

    @Test
    public void scanStoppedByAResultWhileStartingLeavesNoTimeOut() {
        new StandInBleDevice(MAC, 46, 1, 2).advertise();
        // Replaces the screen's filter listener with one that connects from inside the first scan
        // record.
        screen.server().setOnScanFilterListener(new OnScanFilterListener() {
            @Override
            public void onScanRecord(BleValueBean bean) {
                screen.connect(bean.getMac());
            }
        });
        screen.scan(30_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        // The connect went through, and no timeOut came even though 31 s passed the 30 s scan
        // time.
        assertTrue(screen.server().getConnectStatus(MAC));
        assertFalse(screen.events.contains("timeOut"));
    }

    @Test
    public void aScreenOpenedAnewIsToldOfTheLinkThatStayedUp() {
        connected(new StandInBleDevice(MAC, 46, 1, 2));
        // A second Screen binds while the first one's link is still up, and its connect on the
        // same MAC must still report discovery.
        Screen again = Robolectric.buildActivity(Screen.class).setup().get();
        idle();
        again.connect(MAC);
        idle();

        assertTrue(again.events.contains("discovered " + MAC));
    }

    @Test
    public void connectHandshakeAndVersionReachTheScreen() {
        StandInBleDevice device = new StandInBleDevice(MAC, 46, 1, 2);
        device.version = "V2.3";
        // The device reports units [0, 1] under key 3, which BleUnitUtils.getUnits reads back by
        // the string key "3".
        device.units.put(3, new int[]{0, 1});
        connected(device);

        // The whole list is compared, so the order connecting, connected, discovered, handshake,
        // version is checked.
        assertEquals(Arrays.asList("service", "connecting " + MAC, "connected " + MAC, "discovered " + MAC,
                "handshake true", "version V2.3"), screen.events);
        // Stored as the bind screen stores it, read back as the setting screens read it.
        String json = new Gson().toJson(screen.units);
        assertEquals(Arrays.asList(0, 1), BleUnitUtils.getUnits("3", json));
        assertNull(BleUnitUtils.getUnits("1", json));
        // The lower-case MAC finds the same link.
        assertTrue(screen.server().getConnectStatus(MAC.toLowerCase()));
    }

    @Test
    public void mcuCommandReachesTheStandInAndItsReplyTheListeners() {
        StandInBleDevice device = connected(new StandInBleDevice(MAC, 46, 1, 2));
        device.keepsHistory = false;
        List<String> replies = new ArrayList<>();
        BleDevice bleDevice = screen.server().getBleDevice(MAC);
        bleDevice.setOnBleDeviceDataListener(new OnBleDeviceDataListener() {
            @Override
            public void onNotifyData(byte[] data, int type) {
                replies.add(BleStrUtils.byte2HexStr(data) + " cid " + type);
            }
        });
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(46, new byte[]{0x42, 0x01});
        bleDevice.sendData(bean);
        idle();

        // The first BLE packet the device received is the handshake challenge; its bytes 1 and 2
        // key the payload.
        byte[] challenge = device.receivedBle.get(0);
        byte[] frame = shadowOf(bleDevice.getBluetoothGatt()).getLatestWrittenBytes();
        // With encryption on, the first six bytes are 0xA7, 0, the cid 46, a 2 matching the
        // payload's size, and the two payload bytes XORed with challenge bytes 1 and 2 in turn.
        assertArrayEquals(new byte[]{(byte) 0xA7, 0, 46, 2, (byte) (0x42 ^ challenge[1]), (byte) (0x01 ^ challenge[2])},
                Arrays.copyOf(frame, 6));
        // The device received the payload in plain form.
        assertArrayEquals(new byte[]{0x42, 0x01}, device.receivedMcu.get(0));
        assertEquals(Arrays.asList("43 00 cid 46"), replies);

        // Encryption is switched off on both sides so they still agree on the frame format.
        bleDevice.setA7Encryption(false);
        device.a7Encryption = false;
        bleDevice.sendData(bean);
        idle();
        frame = shadowOf(bleDevice.getBluetoothGatt()).getLatestWrittenBytes();
        // The plain frame ends in a one-byte sum of the bytes after 0xA7: 0 + 46 + 2 + 0x42 + 0x01
        // = 115.
        assertArrayEquals(new byte[]{(byte) 0xA7, 0, 46, 2, 0x42, 0x01, (byte) (46 + 2 + 0x42 + 0x01)}, frame);
        assertEquals("43 00 cid 46", replies.get(1));
        // So far the bus has seen only the discovery. Both the bus and the screen then get the
        // disconnect with status 0.
        assertEquals(Arrays.asList("discovered " + MAC), bus);
        assertTrue(screen.events.contains("discovered " + MAC));

        bleDevice.disconnect();
        idle();
        assertEquals("disconnected " + MAC + " 0", bus.get(1));
        assertTrue(screen.events.contains("disconnected " + MAC + " 0"));
    }

    @Test
    public void wifiScanAndProvisioningRepliesReachTheWifiListener() {
        StandInBleDevice device = new StandInBleDevice(MAC, 54, 1, 2);
        byte[] bssid = {0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F};
        // home has a password and guest has none, which the asserted safe field shows as 1 and 0.
        device.networks.add(new StandInBleDevice.Network("home", bssid, "secret", -40));
        device.networks.add(new StandInBleDevice.Network("guest", new byte[6], "", -70));
        connected(device);
        List<String> wifi = new ArrayList<>();
        BleDevice bleDevice = screen.server().getBleDevice(MAC);
        bleDevice.setOnWifiInfoListener(new OnWifiInfoListener() {
            @Override
            public void onWifiListName(int index, String wifiName) {
                wifi.add("name " + index + " " + wifiName);
            }

            @Override
            public void onWifiListInfo(int number, String mac, int signal, int safe, int btnNum) {
                wifi.add("info " + number + " " + mac + " " + signal + " " + safe + " " + btnNum);
            }

            @Override
            public void onWifiScanFinish(int status) {
                wifi.add("finish " + status);
            }

            @Override
            public void getSelectWifiPaw(String paw) {
                wifi.add("paw " + paw);
            }

            @Override
            public void onSetWifiNameOrPawOrConnectCallback(int status, int state) {
                wifi.add("connect " + status + " " + state);
            }

            @Override
            public void onConnectedWifiName(String wifiName) {
                wifi.add("connected " + wifiName);
            }
        });
        bleDevice.sendData(new SendBleBean(new byte[]{(byte) 0x80, 1}));
        idle();
        // For each network a name callback comes before its info callback, with the BSSID as
        // colon-separated hex and the signal as given; the scan then finishes with 2.
        assertEquals(Arrays.asList("name 0 home", "info 0 0A:0B:0C:0D:0E:0F -40 1 2", "name 1 guest",
                "info 1 00:00:00:00:00:00 -70 0 2", "finish 2"), wifi);

        wifi.clear();
        bleDevice.sendData(new SendBleBean(new byte[]{(byte) 0x84, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F}));
        bleDevice.sendData(new SendBleBean(new byte[]{(byte) 0x86, 's', 'e', 'c'}));
        bleDevice.sendData(new SendBleBean(new byte[]{(byte) 0x86, 'r', 'e', 't'}));
        bleDevice.sendData(new SendBleBean(new byte[]{(byte) 0x88}));
        bleDevice.sendData(new SendBleBean(new byte[]{(byte) 0x94}));
        idle();
        // Five commands give four callbacks, and the assert sets both their order and the password
        // texts, "sec" before "secret".
        assertEquals(Arrays.asList("paw sec", "paw secret", "connect 0 1", "connected home"), wifi);
    }

    @Test
    public void failedConnectionIsReportedAndCanBeRetried() {
        StandInBleDevice device = new StandInBleDevice(MAC, 46, 1, 2);
        // Only the first connection attempt fails.
        device.failConnections = 1;
        connected(device);
        // The failure is the last event, with status 133, and the service keeps no BleDevice for
        // the MAC.
        assertEquals("disconnected " + MAC + " 133", screen.events.get(screen.events.size() - 1));
        assertNull(screen.server().getBleDevice(MAC));

        // A second connect to the same device succeeds.
        connected(device);
        assertTrue(screen.server().getConnectStatus(MAC));
    }

    @Test
    public void bluetoothSwitchedOffDropsTheLinkAndTellsEveryListener() {
        connected(new StandInBleDevice(MAC, 46, 1, 2));
        List<String> busState = new ArrayList<>();
        OnCallbackDis stateListener = new OnCallbackDis() {
            @Override
            public void bleClose() {
                busState.add("bleClose");
            }
        };
        CallbackDisIm.getInstance().addListListener(stateListener);
        // The adapter is turned off and its state change is broadcast, so the service hears
        // Bluetooth go off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        // The listener is removed before the asserts so a failure cannot leave it registered.
        CallbackDisIm.getInstance().removeListener(stateListener);

        assertEquals(Arrays.asList("bleClose"), busState);
        // The screen sees the link drop with status 0, and the BleDevice is gone.
        assertTrue(screen.events.contains("disconnected " + MAC + " 0"));
        assertNull(screen.server().getBleDevice(MAC));
    }

    @Test
    public void failedHandshakeDisconnects() {
        StandInBleDevice device = new StandInBleDevice(MAC, 46, 1, 2);
        // The device rejects the handshake.
        device.handshakeOk = false;
        connected(device);

        assertTrue(screen.events.contains("handshake false"));
        // The disconnect is the last event and the device is removed.
        assertEquals("disconnected " + MAC + " 0", screen.events.get(screen.events.size() - 1));
        assertNull(screen.server().getBleDevice(MAC));
    }

    @Test
    public void handshakeIsSkippedWhenSwitchedOffForTheMac() {
        // The switch is kept per MAC in static config, so it is turned back on right after the
        // connect.
        BleConfig.setHandshakeStatus(MAC, false);
        StandInBleDevice device = connected(new StandInBleDevice(MAC, 46, 1, 2));
        BleConfig.setHandshakeStatus(MAC, true);

        assertFalse(screen.events.contains("handshake true"));
        // With the handshake on, the first packet is the challenge; here the first received packet
        // starts with 0x0E instead.
        assertEquals(0x0E, device.receivedBle.get(0)[0]);
    }

    @Test
    public void broadcastAdvertIsDecoded() {
        StandInBleDevice broadcast = new StandInBleDevice(MAC, 6, 7, 8);
        byte[] reading = {5, 0x02, 0x00, (byte) 0xFD, 0x01, (byte) 0xC8, 80, 0, 0, 0};
        broadcast.setBroadcastPayload(reading);
        screen.broadcast = true;
        screen.type = 6;
        // Scans for the broadcast service UUID, with the screen now wanting cid 6 broadcast
        // adverts.
        screen.server().scanLeDevice(0, BleConfig.UUID_SERVER_BROADCAST_AILINK);
        broadcast.advertise();
        // A second device at another MAC, with the same cid, vid and pid but no broadcast payload
        // set, must not be recorded.
        new StandInBleDevice("C0:11:22:33:44:06", 6, 7, 8).advertise();

        assertEquals(1, screen.records.size());
        BleValueBean bean = screen.records.get(0);
        assertEquals(MAC, bean.getMac());
        byte[] data = bean.getManufacturerData();
        // Bytes 10 to 19 of the manufacturer data are the 10-byte encrypted payload, and byte 9
        // must be the low byte of their sum.
        byte[] payload = Arrays.copyOfRange(data, 10, 20);
        int sum = 0;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        assertEquals((byte) sum, data[9]);
        // Decrypting with the device's cid, vid and pid gives back the reading.
        assertArrayEquals(reading, AiLinkPwdUtil.decryptBroadcast(bean.getCid(), bean.getVid(), bean.getPid(), payload));
    }
}
