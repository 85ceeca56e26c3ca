/* Host, not app code: the stand-in device of each device type, and the module services that Android binds for the
 * modules' screens; the start command (StartApp) and the tests take both from here, so that they meet the same device. */
package com.normevik.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.normevik.bluetoothlib.StandInAnemometer;
import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInBroadcastHygrometer;
import com.normevik.bluetoothlib.StandInInfraredTemp;
import com.normevik.bluetoothlib.StandInMask;
import com.normevik.bluetoothlib.StandInThermometer;
import com.normevik.bluetoothlib.StandInCoffeeScale;
import com.normevik.bluetoothlib.StandInFasciaGun;
import com.normevik.bluetoothlib.StandInNutritionScale;
import com.normevik.bluetoothlib.StandInScooter;
import com.normevik.bluetoothlib.StandInSphygmometer;
import com.normevik.bluetoothlib.StandInFoodThermometer;
import com.normevik.bluetoothlib.StandInHygrometer;
import com.normevik.modulehygrothermograph.HumituerServce;
import com.solretro.modulehsdwatch.service.AILinkWatchServer;
import com.solretro.moduleweightheightscale.StandInHeightBodyFatScale;

import org.robolectric.Robolectric;

public final class StandInDevices {
    private StandInDevices() {
    }

    /** a stand-in device of this type at this MAC, not yet advertising: the module's own where it has one */
    public static StandInBleDevice create(String mac, int type) {
        switch (type) {
            case StandInThermometer.TYPE:
                return new StandInThermometer(mac);
            case 36:
                return new StandInCoffeeScale(mac);
            case 59:
                return new StandInFasciaGun(mac);
            case 20:
                return new StandInAnemometer(mac);
            case 52:
            case 55:
            case 65539:
                return new StandInNutritionScale(mac, type);
            case 38:
                return new StandInHeightBodyFatScale(mac);
            case 51:
                return new StandInScooter(mac);
            case 43:
                return new StandInFoodThermometer(mac);
            case 46:
            case 54:
                return new StandInHygrometer(mac, type);
            case 65541:
                return new StandInBroadcastHygrometer(mac);
            case StandInInfraredTemp.TYPE:
                return new StandInInfraredTemp(mac);
            case StandInMask.TYPE:
                return new StandInMask(mac);
            case StandInSphygmometer.TYPE:
                return new StandInSphygmometer(mac);
            default:
                return new StandInBleDevice(mac, type, 1, 1);
        }
    }

    /** the device on its owner's Wi-Fi, reporting to the cloud account that holds it, where its type does so */
    public static void online(StandInBleDevice device, StandInServer server, long appUserId, String token, long deviceId) {
        if (device instanceof StandInHygrometer && device.cid == 54 || device instanceof StandInSphygmometer) {
            device.online(server, appUserId, token, deviceId);
        }
    }

    /** a device that talks to the server itself, not over BLE, measures once: the 4G and Wi-Fi blood-pressure monitors upload a reading */
    public static void measure(StandInServer server, JsonObject owner, long deviceId, int type) {
        if (type == 48 || type == 56) {
            server.call("sphy/upload", "appUserId", owner.get("appUserId").getAsLong(), "token", owner.get("token").getAsString(),
                    "deviceId", deviceId, "sys", 128, "dia", 84, "pul", 72, "unit", 0, "point", 0, "createTime", System.currentTimeMillis());
        }
        // the broadcast body fat scale (its weighings, as the cloud keeps them): two, a day apart (kg)
        for (int i = 0; (type == 65536 || type == 65557) && i < 2; i++) {
            server.call("bodyFat/upload", "appUserId", owner.get("appUserId").getAsLong(), "token", owner.get("token").getAsString(),
                    "deviceId", deviceId, "weight", i == 0 ? "70.6" : "70.2", "weightUnit", 0, "createTime", System.currentTimeMillis() - (1 - i) * 86_400_000L);
        }
    }

    /** as Android binds each module's own service when its screens ask for it */
    public static void bindModuleServices(Application app) {
        bind(app, HumituerServce.class);
        bind(app, AILinkWatchServer.class);
    }

    private static <T extends Service> void bind(Application app, Class<T> serviceClass) {
        T service = Robolectric.setupService(serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
                new ComponentName(app, serviceClass), service.onBind(null));
    }
}
