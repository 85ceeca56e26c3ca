package cn.net.zalvotia.modulecustomize;

import java.util.Locale;

/**
 * The module information a device screen shows on request.
 */
public class CustomizeModuleUtil {

    public static String getModuleInfo(int type, int vid, int pid, String version) {
        return String.format(Locale.US, "type:%d vid:%d pid:%d version:%s", type, vid, pid, version);
    }
}
