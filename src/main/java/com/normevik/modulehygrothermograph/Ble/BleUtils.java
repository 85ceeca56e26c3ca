package com.normevik.modulehygrothermograph.Ble;

/**
 * MCU payloads of the thermo-hygrometer, for HumitureBleData.dataSend, and their string form kept in
 * the cloud device config (hex, two digits a byte, no separator).
 * A query of a setting sends its command id with 0x01 as second byte, a set sends 0x00 and the values.
 */
public class BleUtils {

    /**
     * Support query; the device answers 0x81 with its function bits.
     */
    public static byte[] getSupportFunction() {
        return new byte[]{(byte) 0x80};
    }

    /**
     * Query of tell time (0x24), night light (0x26), backlight (0x28) or unit (0x2A); the reply is cmd + 1.
     */
    public static byte[] checkOtherFunction(int cmd) {
        return new byte[]{(byte) cmd, 0x01};
    }

    public static byte[] setOtherFunction(int cmd, int value1, int value2) {
        return new byte[]{(byte) cmd, 0x00, (byte) value1, (byte) value2};
    }

    /**
     * Alarm clock query (op 3); the device answers 0x23 for each clock.
     */
    public static byte[] checkAlarmClock() {
        return new byte[]{0x22, 0x03};
    }

    /**
     * @param op      0 set, 1 delete, 2 off
     * @param seconds time of day in seconds
     */
    public static byte[] setAlarmClock(int op, int no, int mode, int seconds, int state) {
        return new byte[]{0x22, (byte) op, (byte) no, (byte) mode, (byte) (seconds / 3600), (byte) (seconds % 3600 / 60),
                (byte) (seconds % 60), (byte) state};
    }

    public static byte[] getCalibration() {
        return new byte[]{0x0A, 0x01};
    }

    /**
     * Offsets in sign + 7-bit tenths; the device answers 0x0B.
     */
    public static byte[] setCalibration(float tempC, float tempF, float humidity) {
        return new byte[]{0x0A, 0x00, signTenths(tempC), signTenths(tempF), signTenths(humidity)};
    }

    private static byte signTenths(float value) {
        int tenths = Math.round(Math.abs(value) * 10) & 0x7F;
        return (byte) (value < 0 ? tenths | 0x80 : tenths);
    }

    /**
     * Report interval in seconds, big-endian; the device answers 0x15.
     */
    public static byte[] setReportTime(int seconds) {
        return new byte[]{0x14, (byte) (seconds >> 8), (byte) seconds};
    }

    /**
     * Alarm limits in whole degrees °C and % (sent in tenths, big-endian, temperature with a sign bit);
     * the device answers 0x12.
     */
    public static byte[] setWarmConfig(boolean tempOpen, int tempMax, int tempMin, boolean humidityOpen, int humidityMax, int humidityMin) {
        int tMax = Math.abs(tempMax * 10) | (tempMax < 0 ? 0x8000 : 0);
        int tMin = Math.abs(tempMin * 10) | (tempMin < 0 ? 0x8000 : 0);
        return new byte[]{0x13, (byte) (tempOpen ? 1 : 0), (byte) (tMax >> 8), (byte) tMax, (byte) (tMin >> 8), (byte) tMin,
                (byte) (humidityOpen ? 1 : 0), (byte) (humidityMax * 10 >> 8), (byte) (humidityMax * 10),
                (byte) (humidityMin * 10 >> 8), (byte) (humidityMin * 10)};
    }

    public static String replenishData(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * The payload a replenishData string holds; empty when it holds none.
     */
    public static byte[] wifiPayload(String data) {
        if (data.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[data.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(data.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return new byte[0];
        }
        return bytes;
    }
}
