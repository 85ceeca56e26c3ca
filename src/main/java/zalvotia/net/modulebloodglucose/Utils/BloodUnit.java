package zalvotia.net.modulebloodglucose.Utils;

/**
 * Blood-sugar unit codes as the meter sends them: 1 mmol/L, 2 mg/dL.
 */
public class BloodUnit {

    public static String unitToString(int unit) {
        if (unit == 2) {
            return "mg/dL";
        }
        return "mmol/L";
    }
}
