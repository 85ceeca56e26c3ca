package com.normevik.modulebabyscale.utils;

<<<<<<< HEAD
/**
 * Weight units: 0 = kg, 1 = jin, 2 = lb, 3 = st:lb.
=======
import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

/**
 * The baby scale sends the scales' weight unit codes.
>>>>>>> app
 */
public class BabyUnitUtils {

    public static String getWeightUnitStr(int unit) {
<<<<<<< HEAD
        switch (unit) {
            case 1:
                return "jin";
            case 2:
                return "lb";
            case 3:
                return "st:lb";
            default:
                return "kg";
        }
=======
        return UnitUtil.weightUnitToString(unit);
>>>>>>> app
    }
}
