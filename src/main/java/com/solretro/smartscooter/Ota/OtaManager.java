package com.solretro.smartscooter.Ota;

import com.normevik.bluetoothlib.config.BleConfig;

import java.util.UUID;

/**
 * Where the scooter's firmware update travels: unframed bytes on the AILink service, its answers on
 * the AILink notify characteristic (see SkateboardDevice).
 */
public class OtaManager {
    public static final UUID BLE_UUID_SERVICE = BleConfig.UUID_SERVER_AILINK;
    public static final UUID BLE_UUID_NOTIFICATION = BleConfig.UUID_NOTIFY_AILINK;
}
