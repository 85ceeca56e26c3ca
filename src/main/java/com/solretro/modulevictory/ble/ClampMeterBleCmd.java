/*
 * Builds a ten-byte online handshake frame for the clamp meter and sends it through the base
 * class's BLE send path. The frame is the header AB CD, a function byte, five payload bytes, then
 * a two-byte sum of everything between the header and the sum.
 */
package com.solretro.modulevictory.ble;

import com.normevik.bluetoothlib.config.BleConfig;
import com.normevik.bluetoothlib.device.BaseBleDeviceData;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.SendDataBean;

public class ClampMeterBleCmd extends BaseBleDeviceData {

    public final byte FUNCTION_ONLINE_HANDSHAKE = (byte) 0xA5;

    public ClampMeterBleCmd(BleDevice device) {
        super(device);
    }

    @Override
    public void onNotifyData(byte[] data, int type) {

    }

    //    发送：AB CD A5 00 01 00 00 00 00 A6
    public void onLineHandshake() {
        byte[] byteOnLineHands = new byte[10];
        byteOnLineHands[0] = (byte) 0xAB;
        byteOnLineHands[1] = (byte) 0xCD;
        byteOnLineHands[2] = FUNCTION_ONLINE_HANDSHAKE;
        byteOnLineHands[3] = (byte) 0x00;
        byteOnLineHands[4] = (byte) 0x01;
        byteOnLineHands[5] = (byte) 0x00;
        byteOnLineHands[6] = (byte) 0x00;
        byteOnLineHands[7] = (byte) 0x00;
        // The sum covers bytes 2 to 7: 0xA5 + 0x01 = 0xA6. The high byte is therefore 00 and the
        // low byte A6, matching the sample frame above.
        int check = getChecksum(byteOnLineHands);
        byteOnLineHands[8] = (byte) ((check & 0xff00) >> 8);
        byteOnLineHands[9] = (byte) (check & 0x00ff);
        sendData(byteOnLineHands);
    }


    private void sendData(byte[] bytes) {
        // Wraps the frame with the write and service UUIDs and passes it to the inherited sendData
        // overload.
        SendDataBean sendDataBean = new SendDataBean(bytes, BleConfig.UUID_WRITE_AILINK, 2, BleConfig.UUID_SERVER_AILINK);
        sendData(sendDataBean);
    }

    private int getChecksum(byte[] datas) {
        int iSum = 0;
        // The loop skips the two header bytes and the last two checksum slots. Masking with 0xff
        // counts 0xA5 as 165 rather than -91.
        for (int i = 2; i < datas.length - 2; i++) {
            iSum += ((int) datas[i]) & 0x00ff;
        }
        return iSum;
    }
}
