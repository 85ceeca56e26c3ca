package com.normevik.bluetoothlib.config;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleConfig {
    /**
     * AILink GATT service, its write characteristic and its notify characteristic.
     */
    public static final UUID UUID_SERVER_AILINK = UUID.fromString("0000a6a7-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_WRITE_AILINK = UUID.fromString("0000a6a8-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_NOTIFY_AILINK = UUID.fromString("0000a6a9-0000-1000-8000-00805f9b34fb");
    /**
     * Service UUID advertised by broadcast modules (no connection).
     */
    public static final UUID UUID_SERVER_BROADCAST_AILINK = UUID.fromString("0000a6aa-0000-1000-8000-00805f9b34fb");
    /**
     * Client characteristic configuration descriptor.
     */
    public static final UUID UUID_NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final Map<String, Boolean> HANDSHAKE = new ConcurrentHashMap<>();

    /**
     * Whether the device at mac gets the handshake once it is ready (default true).
     */
    public static void setHandshakeStatus(String mac, boolean status) {
        HANDSHAKE.put(mac.toUpperCase(), status);
    }

    public static boolean isHandshakeStatus(String mac) {
        Boolean status = HANDSHAKE.get(mac.toUpperCase());
        return status == null || status;
    }
}
