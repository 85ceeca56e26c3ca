package com.solretro.modulehsdwatch.config;

import java.util.UUID;

/**
 * The watch's BLE settings.
 */
public class WatchBleConfig {
    /** the AILink service that a watch advertises and offers once connected */
    public static final UUID UUID_SERVER = UUID.fromString("0000a6a7-0000-1000-8000-00805f9b34fb");
}
