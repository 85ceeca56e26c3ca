package com.solretro.modulehsdwatch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The watch's background service. MyApplication starts it; the watch screens bind to it and reach
 * it through BluetoothBinder.getService().
 */
public class AILinkWatchServer extends Service {
    private final BluetoothBinder mBinder = new BluetoothBinder();

    public class BluetoothBinder extends Binder {
        public AILinkWatchServer getService() {
            return AILinkWatchServer.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
