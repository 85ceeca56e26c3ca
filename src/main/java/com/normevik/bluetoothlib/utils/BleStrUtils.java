package com.normevik.bluetoothlib.utils;

public class BleStrUtils {

    /**
     * @return the bytes as upper-case hex, separated by spaces ("A7 00 2E")
     */
    public static String byte2HexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * @return the eight bits of b, index i holding bit i (index 0 = lowest bit)
     */
    public static int[] getBits(byte b) {
        int[] bits = new int[8];
        for (int i = 0; i < 8; i++) {
            bits[i] = (b >> i) & 0x01;
        }
        return bits;
    }
}
