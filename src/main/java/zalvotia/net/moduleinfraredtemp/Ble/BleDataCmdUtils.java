package zalvotia.net.moduleinfraredtemp.Ble;

import com.normevik.bluetoothlib.device.SendMcuBean;

/**
 * The infrared thermometer's MCU commands (device type 32) and its units (0 ℃, 1 ℉).
 * <pre>
 * app → device                                  device → app
 * 0x02 alarm: unit, high negative (1), low      0x01 reading: unit, negative (1), value (2 bytes),
 *      negative (1), high, low (2 bytes each,        decimals
 *      without sign)                            0x03 alarm set: code (0 ok)
 * </pre>
 */
public class BleDataCmdUtils {
    public static final int CID = 32;
    public static final int READING = 0x01;
    public static final int SET_WARM = 0x02;

    /**
     * A temperature in unit from, in unit to.
     */
    public static double UnitConversion(int value, int from, int to) {
        if (from == to) {
            return value;
        }
        return to == 0 ? Math.round((value - 32) * 5 / 9.0) : Math.round(value * 9 / 5.0 + 32);
    }

    public static String UnitStr(int unit) {
        return unit == 0 ? "℃" : "℉";
    }

    public static SendMcuBean setWarm(int unit, int hNeg, int lNeg, int h, int l) {
        h = Math.abs(h);
        l = Math.abs(l);
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, new byte[]{SET_WARM, (byte) unit, (byte) hNeg, (byte) lNeg, (byte) (h >> 8), (byte) h, (byte) (l >> 8), (byte) l});
        return bean;
    }
}
