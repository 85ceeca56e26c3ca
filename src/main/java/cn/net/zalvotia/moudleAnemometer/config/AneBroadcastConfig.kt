package cn.net.zalvotia.moudleAnemometer.config

/**
 * The module's local broadcasts: the main screen sends the connection states and new readings, the
 * pages ask it to open Bluetooth, reconnect or start a new session.
 */
object AneBroadcastConfig {
    const val ANE_REFRESH_DATA = "ane_refresh_data"
    const val ANE_REFRESH_DATA_LINE = "ane_refresh_data_line"
    const val ANE_CONNECTING = "ane_connecting"
    const val ANE_CONNECTED = "ane_connected"
    const val ANE_BLE_CLOSE = "ane_ble_close"
    const val ANE_BLE_OPEN = "ane_ble_open"
    const val ANE_CONNECT_TIME_OUT = "ane_connect_time_out"
    const val ANE_RESET = "ane_reset"
    const val ANE_REQUEST_OPEN_BLE = "ane_request_open_ble"
    const val ANE_CONNECT_RECONNECT = "ane_connect_reconnect"
    const val ANE_MODIFY_ALARM = "ane_modify_alarm"
}
