package com.solretro.moduleblenutritionscale.ble;

import java.util.UUID;

/**
 * The "AC05" scales' own GATT service (type 55): its MCU frames come on the read (notify)
 * characteristic and go to the write characteristic, unencrypted.
 */
public class BleNutritionConfig {
    public static final UUID UUID_AC05_SERVICE = UUID.fromString("0000ac05-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_AC05_READ = UUID.fromString("0000ac06-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_AC05_WRITE = UUID.fromString("0000ac07-0000-1000-8000-00805f9b34fb");
}
