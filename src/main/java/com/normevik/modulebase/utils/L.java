/*
 * A static logging facade: messages go to Logcat under a tag built from the calling class, and
 * some of them also go to a disk log through MyDiskLogStrategy on a background HandlerThread. init
 * must run first, because it sets the isLog switch, the shared Gson and the disk writer. Before
 * init, Logcat level output is off, the JSON helpers hit a null Gson, and write still logs to
 * Logcat but skips the disk. v, d, i and w print only when isLog is set; e, iw and iwJson also
 * call write, which goes to the disk writer and to Logcat under TagWrite whatever isLog is.
 * Entries carry an increasing ID, a time and the caller position found by scanning the current
 * stack.
 */
package com.normevik.modulebase.utils;

import android.os.HandlerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.normevik.modulebase.listener.HttpCodeIm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 写本地日志
 **/

public class L {
    private static String TAG = "TagOther";
    /**
     * 1024 * 1024 * 2 = 2,097,152 bytes, passed to the disk WriteHandler.
     */
    private static int MAX_BYTES = 1024 * 1024 * 2;// 日志文件总量大小
    private static boolean isLog;
    /**
     * Incremented each time getLogContent formats an entry, so Logcat and disk entries share one
     * sequence; verbose output skips formatting and takes no ID.
     */
    private static long mId;
    private static MyDiskLogStrategy myDiskLogStrategy;
    private static HandlerThread mHandlerThread;
    private static Gson mGson;

    /**
     * 初始化写入本地文件log
     *
     * @param logPath 路径
     * @param fileTAG 文件前缀
     */
    public static void init(String logPath, String fileTAG, boolean islog) {
        // Calling init again starts another HandlerThread and replaces the writer; the earlier
        // thread is not quit here.
        isLog = islog;
        mGson = new Gson();
        mHandlerThread = new HandlerThread(TAG);
        mHandlerThread.start();
        MyDiskLogStrategy.WriteHandler writeHandler = new MyDiskLogStrategy.WriteHandler(mHandlerThread.getLooper(), logPath, fileTAG, MAX_BYTES);
        myDiskLogStrategy = new MyDiskLogStrategy(writeHandler);
    }

    public static void v(String tag, String msg) {
        if (isLog) {
            // Level 4 reaches the default branch of logContent, so verbose lines are the bare
            // message with no header, time or caller.
            logContent(tag, msg, 4);
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, 1);
        }
        write(msg);
    }

    public static void eJson(String tag, String msg, Class aClass) {
        // Gson serialises the String itself, so the message hi is logged as "hi" with quotes.
        e(tag, mGson.toJson(msg));
    }


    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, 3);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void iJson(String tag, Class aClass) {
        // The tag argument is what gets serialised, and it is logged under TAG; for example
        // iJson("ok", X.class) logs "ok" in quotes under TagOther.
        i(TAG, mGson.toJson(tag));
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, 0);
        }
    }

    public static void iw(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, 0);
        }
        write(msg);
    }

    public static void iwJson(String tag, Object msg, Class aClass) {
        if (isLog) {
            logContent(tag, mGson.toJson(msg, aClass), 0);
        }
        writeJson(msg, aClass);
    }

    /**
     * 写入日志
     *
     * @param msg 日志内容
     */
    public static void write(String msg) {
        // The disk branch of logContent skips Logcat, so the plain message is sent to Logcat
        // separately here.
        logContent(msg);
        Log.i("TagWrite", msg);
    }

    public static void writeJson(Object msg, Class aClass) {
        write(mGson.toJson(msg, aClass));

    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, 2);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * Stop log.
     */
    public static void quit() {
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
    }


    private static void logContent(String content) {

        logContent(TAG, content, 0, true);
    }

    private static void logContent(String tag, String content, int logLevel) {
        logContent(tag, content, logLevel, false);
    }


    /**
     * logLevel: 0 info, 1 error, 2 debug, 3 warn, 其他 verbose
     */
    private static void logContent(String tag, String content, int logLevel, boolean writerDisk) {


        // With the values getStackOffset can return, −1 or 1 to length − 2, index + 1 never
        // exceeds the length, so stackOffset is 1 and the loop runs once on frame index + 1, the
        // first frame outside L and HttpCodeIm.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();

        int index = getStackOffset(stackTrace);
        int stackOffset = (index + 1 > stackTrace.length) ? (stackTrace.length - index - 1) : 1;


        for (int i = stackOffset; i > 0; i--) {
            int stackIndex = i + index;
            if (stackIndex < stackTrace.length) {
                StackTraceElement caller = stackTrace[stackIndex];
                String logTag = getTag(caller);
                //写入本地
                if (writerDisk) {
                    // A disk write formats the entry and stops after the first frame; before init
                    // the writer is null and the message is dropped from the disk.
                    if (myDiskLogStrategy != null) {
                        myDiskLogStrategy.log(getLogContent(content, caller));
                    }
                    break;
                }
                switch (logLevel) {
                    case 2:
                        Log.d(logTag, getLogContent(content, caller));
                        break;
                    case 0:
                        Log.i(logTag, getLogContent(content, caller));
                        break;
                    case 1:
                        Log.e(logTag, getLogContent(content, caller));
                        break;
                    case 3:
                        Log.w(logTag, getLogContent(content, caller));
                        break;
                    default:
                        Log.v(logTag, content);
                        break;
                }
            }
        }
    }


    private static String getTag(StackTraceElement caller) {

        // Example: "com.normevik.modulebase.utils.Foo" gives "Tag_modulebase_Foo". Names with
        // fewer than three parts give "Tag__Foo".
        return "Tag_" + getModuleName(caller.getClassName()) + "_" + getSimpleClassName(caller.getClassName());
    }

    private static String getLogContent(String content, StackTraceElement caller) {
        // The time uses the default Locale, which LanguageUtils.wrap sets to Locale.US.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

        StringBuilder stringBuilder = new StringBuilder();
        // An entry reads: a dashed rule, then "| ID:7", then "|2024-01-02 10:20:30" in the pattern
        // shown, then "|Foo.bar  (Foo.java:42)", then "||==>message", then a closing rule.
        stringBuilder.append("\n" +
                "-------------------------------------------------------");
        stringBuilder.append("\n|");
        stringBuilder.append(" ID:").append(mId++);
        stringBuilder.append("\n|");
        stringBuilder.append(time);
        stringBuilder.append("\n|");
        stringBuilder.append(getSimpleClassName(caller.getClassName()) + "." + caller.getMethodName() + "  " + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
        stringBuilder.append("\n||==>").append(content);
        stringBuilder.append("\n" +
                "-------------------------------------------------------\n");
        return stringBuilder.toString();
    }

    private static int getStackOffset(StackTraceElement[] trace) {
        // Scanning starts at index 2 and returns the index just before the first frame whose class
        // is neither L nor HttpCodeIm; if frames 2 to 4 are L and frame 5 is Foo, it returns 4. If
        // no such frame exists it returns −1 and logContent uses frame 0.
        for (int i = 2; i < trace.length; i++) {
            String className = trace[i].getClassName();
            String thisName = L.class.getName();
            String httpCodeImName = HttpCodeIm.class.getName();
            if (!className.equals(thisName) && !className.equals(httpCodeImName)) {
                return --i;
            }
        }
        return -1;
    }

    private static String getSimpleClassName(String name) {
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }

    private static String getModuleName(String name) {
        String[] split = name.split("\\.");
        String module = "";
        if (split.length > 2) {
            // Takes the third dotted segment, for example modulebase from
            // com.normevik.modulebase.utils.Foo; shorter names give an empty module.
            module = split[2];
        }

        return module;
    }


}
