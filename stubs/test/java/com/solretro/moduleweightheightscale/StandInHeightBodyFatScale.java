/* Host, not app code: a stand-in weight-height scale (device type 38). It keeps its voice setting and its height and
 * weight units as the app's commands set them, and acknowledges each command with its new state. */
package com.solretro.moduleweightheightscale;

import com.normevik.bluetoothlib.StandInBleDevice;
import com.solretro.moduleweightheightscale.Ble.HeightBodyFatBleUtils;

public class StandInHeightBodyFatScale extends StandInBleDevice {
    /** 1 on, 2 off */
    public int voice = 1;
    public int heightUnit;
    public int weightUnit;

    public StandInHeightBodyFatScale(String mac) {
        super(mac, HeightBodyFatBleUtils.CID, 1, 1);
        putMcu(HeightBodyFatBleUtils.CMD_VOICE, command -> {
            voice = command[1];
            return reply(new byte[]{(byte) (HeightBodyFatBleUtils.CMD_VOICE + 1), (byte) voice});
        });
        putMcu(HeightBodyFatBleUtils.CMD_UNIT, command -> {
            heightUnit = command[1];
            weightUnit = command[2];
            return reply(new byte[]{(byte) (HeightBodyFatBleUtils.CMD_UNIT + 1), (byte) heightUnit, (byte) weightUnit});
        });
    }
}
