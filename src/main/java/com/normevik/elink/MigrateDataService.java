package com.normevik.elink;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.db.DBHelper;

import java.util.List;

/**
 * Copies the thermo-hygrometer readings that older versions kept in the main database into the
 * database file of the readings (TempHum.db), off the main thread, then stops.
 */
public class MigrateDataService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> {
            for (Device device : DBHelper.getInstance().findDevice(46)) {
                List<TempHumidityNew> list = DBHelper.getInstance().getDBTempHumidityHelperSort().getAllList(device.getDeviceId(), 0);
                if (!list.isEmpty()) {
                    DBHelper.getInstance().getDBTempHumidityHelper().addTempHumidityRecord(list);
                }
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
