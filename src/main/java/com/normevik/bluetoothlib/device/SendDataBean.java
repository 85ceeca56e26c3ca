package com.normevik.bluetoothlib.device;

import java.util.UUID;

/**
 * Bytes written as they are to one characteristic, outside the AILink framing.
 */
public class SendDataBean {
    private byte[] hex;
    private UUID uuid;
    private int type;
    private UUID uuidService;

    /**
     * @param hex         the bytes to write
     * @param uuid        the characteristic
     * @param type        write type (BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT = 2, NO_RESPONSE = 1)
     * @param uuidService the service holding the characteristic
     */
    public SendDataBean(byte[] hex, UUID uuid, int type, UUID uuidService) {
        this.hex = hex;
        this.uuid = uuid;
        this.type = type;
        this.uuidService = uuidService;
    }

    public byte[] getHex() {
        return hex;
    }

    public void setHex(byte[] hex) {
        this.hex = hex;
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getType() {
        return type;
    }

    public UUID getUuidService() {
        return uuidService;
    }
}
