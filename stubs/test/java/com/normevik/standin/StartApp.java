/* The start command (host, not app code): runs the app under Robolectric with the stand-in server, from its launcher
 * as the home screen starts it (the phone's Bluetooth on and bound to the app's own service), takes the steps of the system property "steps" and, for each screen that shows,
 * prints its texts and writes a PNG under target/start/. Run (README):
 *   mvn -B -q test -Dtest=StartApp -Dsteps="tap:tv_policy_agree;wait:1000;..."
 * Steps, separated by ";": tap:<view id>, type:<view id>=<text>, wait:<ms>, row:<text> (tap the list row showing
 * or the tab or button showing the text), near:<device type> (a stand-in BLE device of that type, MAC C0:FF:EE:01:<type
 * as 4 hex digits>, is in range, and the phone's Bluetooth and location are on, and it is on the Wi-Fi "Home", password secret-123),
 * open:<device type> (a friend shares a device of that type, a stand-in BLE device of that type, which sees the Wi-Fi "Home", is in
 * range, the phone's Bluetooth and location are on, the app is started again and the device's row on the home tab is tapped). Its name does not end in
 * "Test", so the test phase of the build does not run it. */
package com.normevik.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInBleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StartApp {
    private AppHost host;
    private int screens;
    private String lastScreen = "";
    private String lastToast;

    @Test
    public void run() throws Exception {
        host = new AppHost();
        System.out.println("stand-in server at " + host.server.url());
        // the phone binds the app's own Bluetooth service whatever is near
        StandInBleDevice.phone(host.app);
        host.launch();
        quiet();
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            int colon = step.indexOf(':');
            String kind = colon < 0 ? step : step.substring(0, colon);
            String arg = colon < 0 ? "" : step.substring(colon + 1);
            System.out.println("> " + step);
            switch (kind) {
                case "tap":
                    host.tap(arg);
                    break;
                case "type":
                    host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                    break;
                case "wait":
                    host.settle(Long.parseLong(arg));
                    break;
                case "row":
                    host.tapRow(arg);
                    break;
                case "open":
                    open(Integer.parseInt(arg));
                    break;
                case "near":
                    near(Integer.parseInt(arg));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
            quiet();
            show(step);
        }
    }

    /** lets the app run until its screen has not changed for half a second of real time (replies come in), up to 10 s */
    private void quiet() throws InterruptedException {
        String before = "";
        int still = 0;
        long end = System.currentTimeMillis() + 10_000;
        while (still < 3 && System.currentTimeMillis() < end) {
            host.settle(200);
            Thread.sleep(150);
            String now = host.top() == null ? "" : host.top().getClass().getName() + host.texts();
            still = now.equals(before) ? still + 1 : 0;
            before = now;
        }
    }

    /** a friend's device of this type, shared with the app's user, in range, then tapped on the home tab */
    private void open(int type) throws Exception {
        long me = host.app.getSharedPreferences("SP", 0).getLong("appUserId", 0);
        JsonObject friend = host.server.signIn();
        String mac = String.format("C0:FF:EE:00:%02X:%02X", (type >> 8) & 0xFF, type & 0xFF);
        String name = "Stand-in " + type;
        JsonObject device = host.server.call("device/add", "appUserId", friend.get("appUserId").getAsLong(),
                "token", friend.get("token").getAsString(), "roomId", 0, "deviceName", name, "mac", mac, "type", type,
                "vid", 1, "pid", 1).getAsJsonObject("data");
        host.server.call("device/share", "appUserId", friend.get("appUserId").getAsLong(), "token", friend.get("token").getAsString(),
                "deviceId", device.get("deviceId").getAsLong(), "toAppUserId", me);
        phoneOn();
        StandInBleDevice standIn = StandInDevices.create(mac, type);
        standIn.networks.add(new StandInBleDevice.Network("Home", new byte[]{(byte) 0xA0, 1, 2, 3, 4, 5}, "secret-123", -50));
        standIn.advertise();
        StandInDevices.online(standIn, host.server, friend.get("appUserId").getAsLong(),
                friend.get("token").getAsString(), device.get("deviceId").getAsLong());
        StandInDevices.measure(host.server, friend, device.get("deviceId").getAsLong(), type);
        host.closeAll();
        host.launch();
        host.waitUntil(() -> host.texts().contains(name));
        show("home with " + name);
        host.tapRow(name);
    }

    /** a stand-in BLE device of this type in range, for the add-device screens to find */
    private void near(int type) {
        phoneOn();
        // the phone is on the Wi-Fi network "Home" (password secret-123), which the device sees too
        shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("\"Home\"");
        shadowOf((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        StandInBleDevice device = StandInDevices.create(String.format("C0:FF:EE:01:%02X:%02X", (type >> 8) & 0xFF, type & 0xFF), type);
        device.networks.add(new StandInBleDevice.Network("Home", new byte[]{(byte) 0xA0, 1, 2, 3, 4, 5}, "secret-123", -50));
        device.advertise();
    }

    /** the phone's Bluetooth and location on, activity recognition allowed (Google Fit), the module services bound */
    private void phoneOn() {
        StandInBleDevice.phone(host.app);
        StandInDevices.bindModuleServices(host.app);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void show(String after) throws Exception {
        if (host.top() == null) {
            System.out.println("(the app has closed)");
            return;
        }
        List<String> texts = host.texts();
        String screen = host.top().getClass().getName() + texts;
        String toast = host.toast();
        if (toast != null && toast.equals(lastToast)) {
            toast = null;
        } else if (toast != null) {
            lastToast = toast;
        }
        if (screen.equals(lastScreen)) {
            System.out.println("(same screen)" + (toast != null ? " toast: " + toast : ""));
            return;
        }
        lastScreen = screen;
        screens++;
        File png = host.capture(new File("target/start", String.format("%02d-%s.png", screens, host.top().getClass().getSimpleName())));
        System.out.println("== " + host.top().getClass().getName() + " (after " + after + ") -> " + png.getPath());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        if (toast != null) {
            System.out.println("   toast: " + toast);
        }
    }
}
