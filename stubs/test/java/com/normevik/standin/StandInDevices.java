/* Host, not app code: the stand-in device of each device type, and the module services that Android binds for the
 * modules' screens; the start command (StartApp) and the tests take both from here, so that they meet the same device. */
package com.normevik.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.normevik.bluetoothlib.StandInBleDevice;
import com.normevik.bluetoothlib.StandInInfraredTemp;
import com.normevik.bluetoothlib.StandInMask;
import com.normevik.bluetoothlib.StandInThermometer;
import com.normevik.modulehygrothermograph.HumituerServce;

import org.robolectric.Robolectric;

public final class StandInDevices {
    private StandInDevices() {
    }

    /** a stand-in device of this type at this MAC, not yet advertising: the module's own where it has one */
    public static StandInBleDevice create(String mac, int type) {
        switch (type) {
            case StandInThermometer.TYPE:
                return new StandInThermometer(mac);
            case StandInInfraredTemp.TYPE:
                return new StandInInfraredTemp(mac);
            case StandInMask.TYPE:
                return new StandInMask(mac);
            default:
                return new StandInBleDevice(mac, type, 1, 1);
        }
    }

    /** as Android binds each module's own service when its screens ask for it */
    public static void bindModuleServices(Application app) {
        bind(app, HumituerServce.class);
    }

    private static <T extends Service> void bind(Application app, Class<T> serviceClass) {
        T service = Robolectric.setupService(serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
                new ComponentName(app, serviceClass), service.onBind(null));
    }
}
