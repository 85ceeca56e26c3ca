package com.solretro.smartscooter.Utils;

import com.solretro.smartscooter.R;

/**
 * Units and the password encoding of the scooter. Distances and speeds come from the scooter in
 * km and km/h unless the record says miles.
 */
public class ScooterUtils {
    public static final int UNITMETRIC = 0;
    public static final int UNITBRITISH = 1;
    public static final int ZEARSPEED = 0;
    public static final int UNZEARSPEED = 1;
    public static final int CRUISE_OFF = 0;
    public static final int CRUISE_ON = 1;
    private static final float KM_TO_MILE = 0.621371f;

    /**
     * The scooter takes a 6-digit password as the 3-byte number its digits make, read from the
     * last digit to the first as hex digits: "123456" is 0x654321.
     */
    public static int getPawHex(String paw) {
        return Integer.parseInt(new StringBuilder(paw).reverse().toString(), 16);
    }

    public static String getUnitStr(int unit) {
        return unit == UNITBRITISH ? "Mile" : "Km";
    }

    public static String getUnitSpeedStr(int unit) {
        return unit == UNITBRITISH ? "Mph" : "Km/h";
    }

    /**
     * value (in fromUnit) in toUnit
     */
    public static float UnitChange(int toUnit, int fromUnit, float value) {
        if (toUnit == fromUnit) {
            return value;
        }
        return toUnit == UNITBRITISH ? value * KM_TO_MILE : value / KM_TO_MILE;
    }

    /**
     * a distance in km shown in the unit getUnitStr named, to one decimal
     */
    public static float UnitConversion(String unitStr, float km) {
        float value = getUnitStr(UNITBRITISH).equals(unitStr) ? km * KM_TO_MILE : km;
        return Math.round(value * 10) / 10f;
    }

    public static int getStartUpModeStr(int mode) {
        return mode == UNZEARSPEED ? R.string.electric_scooter_nonzero_speed : R.string.electric_scooter_zero_speed;
    }

    public static int getUnitModeStr(int unit) {
        return unit == UNITBRITISH ? R.string.electric_scooter_unit_british : R.string.electric_scooter_unit_metric;
    }
}
