package com.normevik.modulethird.utils;

/**
 * Log switch of the third-party module: whether it logs, and under which tag.
 */
public class ThirdLog {
    private static boolean sDebug;
    private static String sTag;

    public static void init(boolean debug, String tag) {
        sDebug = debug;
        sTag = tag;
    }
}
