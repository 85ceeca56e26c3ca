package com.normevik.modulebabyscale.utils;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

/**
 * The baby scale sends the scales' weight unit codes.
 */
public class BabyUnitUtils {

    public static String getWeightUnitStr(int unit) {
        return UnitUtil.weightUnitToString(unit);
    }
}
