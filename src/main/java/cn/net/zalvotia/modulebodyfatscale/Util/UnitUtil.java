package cn.net.zalvotia.modulebodyfatscale.Util;

/**
 * Weight unit codes of the scales: 0 kg, 1 jin, 2 lb:oz, 3 oz, 4 st:lb, 5 g, 6 lb.
 */
public class UnitUtil {

    public static String weightUnitToString(int unit) {
        switch (unit) {
            case 1:
                return "jin";
            case 2:
                return "lb:oz";
            case 3:
                return "oz";
            case 4:
                return "st:lb";
            case 5:
                return "g";
            case 6:
                return "lb";
            default:
                return "kg";
        }
    }
}
