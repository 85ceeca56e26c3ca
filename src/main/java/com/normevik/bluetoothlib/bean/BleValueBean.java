/*
 * Parses one scan result. It copies the address, the RSSI and the advertised service UUIDs, then
 * walks the raw advert to find the first manufacturer-specific field and decodes cid, vid, pid and
 * the broadcast flag from it. If the scan record is null or the field is shorter than 7 bytes, the
 * ids stay 0 and broadcastModule stays false. manufacturerData stays empty unless such a field is
 * found.
 */
package com.normevik.bluetoothlib.bean;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.normevik.bluetoothlib.config.BleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * One advert. The manufacturer-specific data (AD type 0xFF) of an AILink device is laid out as:
 * <pre>
 * [0..1] cid, big-endian      [2..3] vid      [4..5] pid
 * [6]    flags: bit0 = broadcast module (no connection, readings in the advert)
 * [7..8] reserved
 * [9]    broadcast only: byte sum of [10..19]
 * [10..19] broadcast only: payload, encrypted with AiLinkPwdUtil (cid, vid, pid)
 * </pre>
 */
public class BleValueBean {
    private static final int AD_MANUFACTURER = 0xFF;

    private String mac;
    private int rssi;
    private int cid;
    private int vid;
    private int pid;
    private boolean broadcastModule;
    private byte[] manufacturerData = new byte[0];
    private List<UUID> serviceUuids = new ArrayList<>();

    public BleValueBean(ScanResult result) {
        mac = result.getDevice().getAddress();
        rssi = result.getRssi();
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }
        if (record.getServiceUuids() != null) {
            for (ParcelUuid uuid : record.getServiceUuids()) {
                serviceUuids.add(uuid.getUuid());
            }
        }
        byte[] bytes = record.getBytes();
        int i = 0;
        // Each AD structure is a length byte followed by len bytes, the type byte and then the
        // data. The i + 1 bound ensures the type byte exists before it is read.
        while (bytes != null && i + 1 < bytes.length) {
            int len = bytes[i] & 0xFF;
            // A zero length ends the loop, and so does a structure that would run past the buffer.
            // For example, with 10 bytes, a length of 4 at i = 6 would need index 10, so parsing
            // stops there.
            if (len == 0 || i + len >= bytes.length) {
                break;
            }
            if ((bytes[i + 1] & 0xFF) == AD_MANUFACTURER) {
                // The slice skips the length and type bytes. For len 12 at i 0, it takes bytes 2
                // to 12, which is 11 data bytes.
                manufacturerData = Arrays.copyOfRange(bytes, i + 2, i + 1 + len);
                break;
            }
            i += len + 1;
        }
        if (manufacturerData.length >= 7) {
            // Each id is read big-endian, so bytes 0x12 0x34 give cid 0x1234.
            cid = ((manufacturerData[0] & 0xFF) << 8) | (manufacturerData[1] & 0xFF);
            vid = ((manufacturerData[2] & 0xFF) << 8) | (manufacturerData[3] & 0xFF);
            pid = ((manufacturerData[4] & 0xFF) << 8) | (manufacturerData[5] & 0xFF);
            // A device counts as a broadcast module if either flag bit 0 is set or the broadcast
            // service UUID is advertised.
            broadcastModule = (manufacturerData[6] & 0x01) == 1
                    || serviceUuids.contains(BleConfig.UUID_SERVER_BROADCAST_AILINK);
        }
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public int getCid() {
        return cid;
    }

    public int getVid() {
        return vid;
    }

    public int getPid() {
        return pid;
    }

    public boolean isBroadcastModule() {
        return broadcastModule;
    }

    public byte[] getManufacturerData() {
        return manufacturerData;
    }

    public List<UUID> getServiceUuids() {
        return serviceUuids;
    }
}
