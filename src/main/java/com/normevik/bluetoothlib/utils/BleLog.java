/*
 * Logs for the Bluetooth library. i() and e() write to Logcat. e() also appends a timestamped line
 * to a file through write(), which posts each line to one background HandlerThread so the caller
 * never waits on file I/O. init() sets up the file and the thread, and quit() stops the thread.
 * Lines logged before init() or after quit() reach Logcat only.
 */
package com.normevik.bluetoothlib.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log of the Bluetooth library: i() goes to Logcat when enabled, e() always goes to Logcat and,
 * once init() has run, is appended to dir/file on a background thread.
 */
public class BleLog {
    private static final String TAG = "BleLog";
    /**
     * Gates only i(); e() ignores it.
     */
    private static boolean isLog;
    private static File mFile;
    private static HandlerThread mThread;
    private static Handler mHandler;

    /**
     * Calling init() again updates the flag and the target file, but the thread is created only
     * once.
     */
    public static synchronized void init(String dir, String fileName, boolean log) {
        isLog = log;
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mFile = new File(folder, fileName);
        if (mThread == null) {
            mThread = new HandlerThread(TAG);
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
    }

    /**
     * quitSafely lets lines already queued be written first. mFile is kept, so a later init() only
     * has to start a new thread.
     */
    public static synchronized void quit() {
        if (mThread != null) {
            mThread.quitSafely();
        }
        mThread = null;
        mHandler = null;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        write(msg);
    }

    private static synchronized void write(String msg) {
        if (mHandler == null || mFile == null) {
            return;
        }
        // The file is captured now, so a line already queued still goes to the file chosen when it
        // was logged, even if init() later picks another file.
        final File file = mFile;
        // The timestamp is taken when e() is called, not when the background thread writes the
        // line.
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg + "\n";
        mHandler.post(() -> {
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(line);
            } catch (Exception e) {
                Log.e(TAG, "write: " + e.getMessage());
            }
        });
    }
}
