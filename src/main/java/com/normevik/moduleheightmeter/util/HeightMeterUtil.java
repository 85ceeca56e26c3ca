package com.normevik.moduleheightmeter.util;

/**
<<<<<<< HEAD
 * Height units of the height meter: 0 = cm, 1 = inch, 2 = ft:in.
=======
 * Height unit codes: 0 cm, 1 inch, 2 ft:in.
>>>>>>> app
 */
public class HeightMeterUtil {
    private static HeightMeterUtil instance;

    public static HeightMeterUtil getInstance() {
        if (instance == null) {
            instance = new HeightMeterUtil();
        }
        return instance;
    }

    public String getHeightUnitStr(int unit) {
        switch (unit) {
            case 1:
                return "inch";
            case 2:
<<<<<<< HEAD
                return "ft:in";
=======
                return "ft";
>>>>>>> app
            default:
                return "cm";
        }
    }
}
