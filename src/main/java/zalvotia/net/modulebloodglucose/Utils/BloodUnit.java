package zalvotia.net.modulebloodglucose.Utils;

/**
<<<<<<< HEAD
 * Blood sugar units: 0 = mmol/L, 1 = mg/dL.
=======
 * Blood-sugar unit codes as the meter sends them: 1 mmol/L, 2 mg/dL.
>>>>>>> app
 */
public class BloodUnit {

    public static String unitToString(int unit) {
<<<<<<< HEAD
        return unit == 1 ? "mg/dL" : "mmol/L";
=======
        if (unit == 2) {
            return "mg/dL";
        }
        return "mmol/L";
>>>>>>> app
    }
}
