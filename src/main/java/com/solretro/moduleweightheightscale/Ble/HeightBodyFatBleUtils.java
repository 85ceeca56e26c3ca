package com.solretro.moduleweightheightscale.Ble;

import com.normevik.bluetoothlib.device.SendMcuBean;

/**
 * The weight-height scale's setting commands (MCU payloads of device type 38).
 */
public class HeightBodyFatBleUtils {
    public static final int CID = 38;
    /** [CMD_VOICE, 1 on / 2 off] */
    public static final int CMD_VOICE = 0x30;
    /** [CMD_UNIT, height unit, weight unit] */
    public static final int CMD_UNIT = 0x32;

    public static SendMcuBean setVoiceStatus(int status) {
        return mcu(new byte[]{(byte) CMD_VOICE, (byte) status});
    }

    public static SendMcuBean setUnit(int heightUnit, int weightUnit) {
        return mcu(new byte[]{(byte) CMD_UNIT, (byte) heightUnit, (byte) weightUnit});
    }

    private static SendMcuBean mcu(byte[] payload) {
        SendMcuBean bean = new SendMcuBean();
        bean.setHex(CID, payload);
        return bean;
    }
}
