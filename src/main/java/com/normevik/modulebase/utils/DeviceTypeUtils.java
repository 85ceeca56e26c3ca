/*
 * Maps an integer device type code to the drawables and display name used when listing, searching
 * for and binding a device. It also provides two small helpers: one reformats an identifier string
 * into colon-separated pairs, and one looks up a key array for a type and code pair. Every method
 * is static and works only from its arguments, so there is no shared state and no required call
 * order. The three image lookups and the name lookup switch over overlapping but different sets of
 * codes, so a code known to one method may fall to another's default. Only the name lookup needs
 * an Android Context, to resolve string resources.
 */
package com.normevik.modulebase.utils;

import android.content.Context;

import com.normevik.modulebase.R;

/**
 * Has no fields, and each method depends only on what it is passed. Nothing links the case lists
 * of the four switches, so a new type code has to be added to each lookup by hand. Otherwise it
 * silently falls to that method's default.
 */
public class DeviceTypeUtils {
    /**
     * 获取设备图标
     *
     * @param type 设备类型
     */
    public static int getDeviceImage(int type) {
        // Resolves the list icon for a type code and returns its drawable resource id. Many codes
        // share one drawable: 126, 127 and 128 all return one light icon, and 14, 17, 25, 65536
        // and 65557 all return the body fat icon. The icon alone therefore cannot distinguish
        // these types; the string from getDeviceBindName is what separates them.
        switch (type) {
            case 1:
                return R.drawable.type_sphygmomanometer_ic;
            case 2:
                return R.drawable.type_temperature_gun_ic;
            case 3:
                return R.drawable.type_thermometer_ic;
            case 4:
                return R.drawable.type_baby_scale_ic;
            case 5:
            // The high codes in this switch reuse the icons of small codes: 65538 goes with 5,
            // 65536 and 65557 with 14, 65539 with 52, and 65541 with 46 and 54. The same pairings
            // hold in getDeviceBindImage and getDeviceBindName, so keep them matched when editing
            // any of the three.
            case 65538:
                return R.drawable.type_height_measuring_instrument;
            case 47:
                return R.drawable.ailink_smart_skip_rope_device_ic;
            case 124:
                return R.drawable.type_car_chargar;
            case 125:
                return R.drawable.type_car_record;
            case 126:
            case 127:
            case 128:
                return R.drawable.type_light;
            case 129:
                return R.drawable.fengshan;
            case 130:
                return R.drawable.jiashiqi;
            case 131:
                return R.drawable.dianretan;
            case 132:
                return R.drawable.chuanglian;
            case 133:
            case 134:
                return R.drawable.chapai;
            case 135:
            case 136:
                return R.drawable.kaiguan;
            case 137:
            case 138:
                return R.drawable.paicha;
            case 139:
                // Codes 139 to 142 also have entries in getDeviceBindImage, which returns the
                // icon1 counterpart of each icon2 drawable used here. In both methods, 140 and 141
                // share a single drawable.
                return R.drawable.yobekan_search_taixin_icon2;
            case 140:
            case 141:
                return R.drawable.yobekan_add_zhiyangji_bing_icon2;
            case 142:
                return R.drawable.yobekan_search_huxiji_icon2;

            // The order of case labels has no effect on the result. Java rejects a duplicate case
            // label at compile time, so each code can be mapped at most once in this switch.
            case 6:
                return R.drawable.type_moto_tpms;
            case 7:
            case 8:
                return R.drawable.type_three_tire_tpms;
            case 9:
                return R.drawable.type_smart_tpms_ic;
            case 10:
                return R.drawable.multi_wheel_icon;
            case 11:
                return R.drawable.type_smart_lock;
            case 12:
                return R.drawable.type_control_vision_ic;
            case 13:
                return R.drawable.type_tpms_ic;
            case 14:
            case 65536:
            case 65557:
                return R.drawable.type_body_fat_ic;
            case 17:
                return R.drawable.type_body_fat_ic;
            case 65541:
                return R.drawable.humiture_add_icon100;
            case 18:
                return R.drawable.smart_brush_ic;
            case 19:
                return R.drawable.eight_electrode_measurement_type;
            case 20:
                return R.drawable.anemometer_type_icon;
            case 21:
                return R.drawable.clamp_meter_icon;
            // 102 shares the baby scale icon with 4, and 101, 48 and 56 share the sphygmomanometer
            // icon with 1. getDeviceBindName is where these pairs are told apart, by the
            // connection property it appends.
            case 102:
                return R.drawable.type_baby_scale_ic;
            case 25:
                return R.drawable.type_body_fat_ic;
            case 28:
                return R.drawable.type_blood_sugar;
            case 29:
                return R.drawable.watch_add_watch_pic;
            case 101:
                return R.drawable.type_sphygmomanometer_ic;
            case 32:
                return R.drawable.thermometer_add_equipment_icon;
            case 33:
                return R.drawable.type_ble_oximeter;
            case 34:
                return R.drawable.type_smart_mask;
            case 36:
                return R.drawable.type_coffee_scale;
            case 38:
                return R.drawable.height_body_fat_scale_type_ic;
            case 59:
                return R.drawable.fasciagun_add_device_icon_368;
            case 61:
                return R.drawable.ailink_38_thermometer_bind_device_ic;

            case 50:
                return R.drawable.eight_electrode_measurement_type;
            case 52:
            case 65539:
                return R.drawable.ailink_nutrition_scale_type_scale;
            case 51:
                return R.drawable.ailink_electric_scooter_type_ic;
            case 110:
                return R.drawable.type_brush;
            case 43:
                return R.drawable.foodtem_icon_100;
            case 44:
                return R.drawable.type_blood_sugar;
            case 45:
                return R.drawable.type_brush;
            case 46:
                return R.drawable.humiture_add_icon100;
            case 48:
                return R.drawable.type_sphygmomanometer_ic;
            case 54:
                return R.drawable.humiture_add_icon100;
            case 55:
                return R.drawable.ailink_nutrition_scale_type_scale;
            case 56:
                return R.drawable.type_sphygmomanometer_ic;

            // 113 reuses the drawable returned for code 11, and 118 and 119 share a single
            // drawable. Both pairs are told apart only by their names in getDeviceBindName.
            case 122:
                return R.drawable.type_security_samrt_luaggage;
            case 120:
                return R.drawable.type_security_anti;
            case 121:
                return R.drawable.type_security_alert;
            case 117:
                return R.drawable.type_security_door;
            case 115:
                return R.drawable.type_security_gas;
            case 116:
                return R.drawable.type_security_gateway;
            case 114:
                return R.drawable.type_camera;
            case 112:
                return R.drawable.type_hand_cire;
            case 113:
                return R.drawable.type_smart_lock;
            case 118:
                return R.drawable.type_security_doorbell;
            case 119:
                return R.drawable.type_security_doorbell;

            case 104:
                return R.drawable.type_blood_sugar;
            case 105:
                return R.drawable.type_thermometer_ic;
            case 106:
                return R.drawable.type_hr;
            case 107:
                return R.drawable.type_sleep;

            // Unknown codes return 0. Android never assigns 0 as a valid resource id, so a caller
            // can test for 0 before trying to load the drawable.
            default:
                return 0;
        }
    }

    /**
     * 获取设备绑定提示图片
     */
    public static int getDeviceBindHintImage(int type) {
        // Only ten codes have their own hint here. Every other code takes the default, including
        // most of the codes that getDeviceImage and getDeviceBindImage know.
        switch (type) {
            case 1:
                return R.drawable.add_sphygmomanometer_1;
            case 2:
                return R.drawable.forehead_thermometer_connect_s1;
            case 3:
                return R.drawable.thermometer_bind_device_1;
            case 4:
                return R.drawable.baby_scale_bind_s1;
            case 5:
                return R.drawable.height_measuring_instrument_connect_s1;
            case 11:
                return R.drawable.smart_lock_scan_device_s1;
            case 13:
                return R.drawable.tpms_bind_s1;
            case 25:
                return R.drawable.wifi_scale_hint_animation;
            case 28:
                return R.drawable.bloodsugar_equipmentname_ic0;
            // 65538 shares the hint of code 5, just as it shares that code's icon, bind picture
            // and name elsewhere in this class.
            case 65538:
                return R.drawable.height_measuring_instrument_connect_s1;
            // Unlike the other two image lookups, the default here is a real drawable, the one
            // returned for code 1. This method therefore never returns 0, and an unknown type
            // shows the code 1 hint instead of nothing.
            default:
                return R.drawable.add_sphygmomanometer_1;
        }
    }

    /**
     * 获取设备搜索图片
     */
    public static int getDeviceBindImage(int type) {
        // Returns the larger picture shown on search and bind screens. Its case set differs from
        // getDeviceImage's: codes such as 101, 102, 110 and 112 to 138 have an icon there but no
        // entry here, so they get 0 from this method.
        switch (type) {
            case 1:
                return R.drawable.bind_default_sphygmomanometer;
            case 2:
                return R.drawable.foreheadthermometer_photo;
            case 3:
                return R.drawable.thermometer_about_device;
            case 4:
                return R.drawable.baby_scale_device_photo;
            case 5:
            case 65538:
                return R.drawable.height_measuring_instrument_device_information;
            case 6:
                return R.drawable.tpms_set_tpms_pic;
            case 7:
            case 8:
                return R.drawable.three_tire_tpms_setting_device_icon;
            case 9:
                return R.drawable.smart_tpms_setting_device_ic;
            case 10:
                return R.drawable.multi_wheel_set_device;
            case 11:
                return R.drawable.smart_lock_setting;
            case 12:
                return R.drawable.control_vision_set_ic;
            case 13:
                // Code 13 returns the same drawable that getDeviceImage uses for its icon, so for
                // this type the list icon and the bind picture are identical.
                return R.drawable.type_tpms_ic;
            case 14:
            case 65536:
                return R.drawable.body_fat_scale_setting_device;
            case 65557:
                return R.drawable.body_fat_scale_setting_device;
            case 17:
                return R.drawable.body_fat_scale_setting_device;
            case 65541:
            // 65541 and 46 fall through to one picture, and 54 returns the same drawable further
            // down, so all three share it. This mirrors their shared icon in getDeviceImage.
            case 46:
                return R.drawable.humiture_add_icon368;
            case 18:
                return R.drawable.smart_brush_bind_device_ic;
            case 19:
                return R.drawable.eight_electrode_measurement_bind_device;
            case 20:
                return R.drawable.anemometer_scan_device_icon;
            case 21:
                return R.drawable.clamp_meter_scan_device_ic;
            case 45:
                return R.drawable.smart_brush_bind_device_ic;
            case 25:
                return R.drawable.body_fat_scale_setting_device;
            case 28:
                return R.drawable.bloodsugar_binding_ic;
            case 29:
                return R.drawable.watch_maininterface_watch_pic;
            case 44:
                return R.drawable.bloodsugar_binding_ic;
            case 32:
                return R.drawable.thermometer_search_equipment_icon;
            case 33:
                return R.drawable.type_ble_oximeter_icon;
            case 34:
                return R.drawable.smart_mask_bind_device_ic;
            case 36:
                return R.drawable.type_coffee_scale_icon;
            case 38:
                return R.drawable.height_body_fat_scale_bind_ic;
            // Codes 59 and 61 likewise reuse the exact drawables that getDeviceImage returns for
            // them.
            case 59:
                return R.drawable.fasciagun_add_device_icon_368;
            case 61:
                return R.drawable.ailink_38_thermometer_bind_device_ic;
            case 43:
                return R.drawable.foodtem_icon_368;
            case 47:
                return R.drawable.ailink_smart_skip_rope_device_bind_ic;

            case 50:
                return R.drawable.eight_electrode_measurement_bind_device;
            case 52:
            case 65539:
                return R.drawable.ailink_nutrition_scale_scale_connect;
            case 51:
                return R.drawable.ailink_electric_scooter_setting_device_ic;
            case 48:
                return R.drawable.bind_default_sphygmomanometer;
            case 54:
                return R.drawable.humiture_add_icon368;
            case 55:
                return R.drawable.ailink_nutrition_scale_scale_connect;
            case 56:
                return R.drawable.bind_default_sphygmomanometer;
            case 139:
                return R.drawable.yobekan_search_taixin_icon1;
            case 140:
                return R.drawable.yobekan_add_zhiyangji_bing_icon1;
            case 141:
                return R.drawable.yobekan_add_zhiyangji_bing_icon1;
            case 142:
                return R.drawable.yobekan_search_huxiji_icon1;

            // Returns 0 for any code without an entry, the same convention as getDeviceImage, so
            // callers should test for it before loading.
            default:
                return 0;
        }
    }

    /**
     * 根据设备类型获取对应的完整名称
     */
    public static String getDeviceBindName(Context context, int type) {
        // This empty string is the result both for a null context and for any unmapped code. The
        // method therefore never returns null, and an empty name means none is defined.
        String name = "";
        // Checked first because every branch below resolves string resources through the context.
        if (context == null) {
            return name;
        }
        // Most branches fill the deviceName format resource with two arguments: a base device name
        // and a connection property string. For example, code 48 formats
        // helth_blood_pressure_monitor with device_property_4g, code 1 uses the same base name
        // with device_property_ble, and code 56 uses device_property_wifi_ble. The property
        // argument is what separates types that share a base name and an icon.
        switch (type) {
            case 1:
                // getString with extra arguments substitutes them into deviceName as format
                // arguments in this order: name first, property second. Changing the placeholders
                // in that resource changes every composed name below.
                return context.getString(R.string.deviceName, context.getString(R.string.helth_blood_pressure_monitor), context.getString(R.string.device_property_ble));
            case 2:
                return context.getString(R.string.deviceName, context.getString(R.string.helth_infrared_thermometer), context.getString(R.string.device_property_ble));
            case 3:
                return context.getString(R.string.deviceName, context.getString(R.string.helth_thermometer), context.getString(R.string.device_property_ble));
            case 4:
                return context.getString(R.string.deviceName, context.getString(R.string.helth_baby_scale), context.getString(R.string.device_property_ble));
            case 5:
            case 65538:
                // Codes 5 and 65538 return one plain resource with no property suffix. So do the
                // other branches below that call getString with a single argument, such as 12, 13,
                // 29 and 124.
                return context.getString(R.string.height_measuring_device_name);
            case 11:
                return context.getString(R.string.deviceName, context.getString(R.string.smart_lock), context.getString(R.string.device_property_ble));
            case 12:
                return context.getString(R.string.remote_control);
            case 13:
                return context.getString(R.string.tpms_conn_device);
            case 17:
                return context.getString(R.string.deviceName, context.getString(R.string.bodyfat_ble_wifi_device), context.getString(R.string.device_property_wifi_ble));
            case 25:
                return context.getString(R.string.deviceName, context.getString(R.string.bodyfat_device), context.getString(R.string.device_property_wifi));
            // 14, 65557 and 65536 all yield the body fat name with the BLE property. Code 17 uses
            // another base name with the WiFi and BLE property, and code 25 uses the same base
            // name with the WiFi property.
            case 14:
            case 65557:
            case 65536:
                return context.getString(R.string.deviceName, context.getString(R.string.bodyfat_device), context.getString(R.string.device_property_ble));
            case 18:
                return context.getString(R.string.deviceName, context.getString(R.string.intelligent_toothbrush), context.getString(R.string.device_property_wifi_ble));
            case 101:
                // Here the suffix is added by concatenation instead of through deviceName. The
                // result is the base name, a line break, then (NB), whatever layout deviceName
                // defines.
                return context.getString(R.string.helth_blood_pressure_monitor) + "\n(NB)";
            case 102:
                return context.getString(R.string.deviceName, context.getString(R.string.helth_baby_scale), context.getString(R.string.device_property_wifi));
            case 19:
                return context.getString(R.string.deviceName, context.getString(R.string.eight_electrode_measurement), context.getString(R.string.device_property_ble));
            case 65541:
                return context.getString(R.string.deviceName,
                        context.getString(R.string.device_type_name_hygrothermograph), context.getString(R.string.device_property_ble));
            case 20:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_Anemometer),
                        context.getString(R.string.device_property_ble));
            case 21:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_clamp_meter),
                        context.getString(R.string.device_property_ble));
            case 47:
                return context.getString(R.string.rope_skipping_bind_dev_name);
            case 59:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_fascia_gun), context.getString(R.string.device_property_ble));
            case 61:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_temp_instrument), context.getString(R.string.device_property_ble));
            case 110:
                return context.getString(R.string.deviceName, context.getString(R.string.intelligent_toothbrush), context.getString(R.string.device_property_wifi));
            case 118:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_Smart_doorbell), context.getString(R.string.device_property_ble));
            case 119:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_Smart_doorbell), context.getString(R.string.device_property_wifi));
            case 45:
                return context.getString(R.string.deviceName, context.getString(R.string.intelligent_toothbrush), context.getString(R.string.device_property_ble));
            case 139:
                return context.getString(R.string.deviceName, context.getString(R.string.fetal_Doppler), context.getString(R.string.device_property_ble));
            case 140:
                return context.getString(R.string.deviceName, context.getString(R.string.oxygen_machine), context.getString(R.string.device_property_ble));
            case 141:
                return context.getString(R.string.deviceName, context.getString(R.string.portable_Oxygen_Concentrator), context.getString(R.string.device_property_ble));
            case 142:
                return context.getString(R.string.deviceName, context.getString(R.string.ventilator), context.getString(R.string.device_property_ble));

            case 28:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_glucometer), context.getString(R.string.device_property_ble));
            case 29:
                return context.getString(R.string.device_type_name_watch);
            case 32:
                return context.getString(R.string.deviceName, context.getString(R.string.hp_infrared_temp_device_name), context.getString(R.string.device_property_ble));
            case 34:
                return context.getString(R.string.deviceName, context.getString(R.string.gauze_mask), context.getString(R.string.device_property_ble));
            case 36:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_coffee_scale), context.getString(R.string.device_property_ble));
            case 38:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_hbfc), context.getString(R.string.device_property_ble));
            case 33:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_blood_oxygen), context.getString(R.string.device_property_ble));
            case 43:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_food_temp), context.getString(R.string.device_property_ble));
            case 44:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_glucometer), context.getString(R.string.device_property_4g));
            case 48:
                return context.getString(R.string.deviceName, context.getString(R.string.helth_blood_pressure_monitor), context.getString(R.string.device_property_4g));
            case 54:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_hygrothermograph), context.getString(R.string.device_property_wifi_ble));
            case 46:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_hygrothermograph), context.getString(R.string.device_property_ble));
            case 55:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_bc_nutrition_scale), context.getString(R.string.device_property_ble));
            case 56:
                return context.getString(R.string.deviceName, context.getString(R.string.helth_blood_pressure_monitor), context.getString(R.string.device_property_wifi_ble));
            case 124:
                return context.getString(R.string.device_type_name_Bluetooth_car_charger);
            case 125:
                return context.getString(R.string.device_type_name_Driving_recorder);
            case 126:
                return context.getString(R.string.deviceName, context.getString(R.string.type_illuminalthion), context.getString(R.string.device_property_ble));
            case 127:
                return context.getString(R.string.deviceName, context.getString(R.string.type_illuminalthion), context.getString(R.string.device_property_wifi));
            case 128:
                // The property argument is a literal instead of a resource string, so unlike the
                // other properties it is the same text in every locale.
                return context.getString(R.string.deviceName, context.getString(R.string.type_illuminalthion), "(MESH)");
            case 50:
                return context.getString(R.string.deviceName, context.getString(R.string.eight_electrode_measurement), context.getString(R.string.device_property_ble));
            case 52:
            case 65539:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_bc_nutrition_scale), context.getString(R.string.device_property_ble));
            case 51:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_smart_scooter_ailink), context.getString(R.string.device_property_ble));
            case 104:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_glucometer), context.getString(R.string.device_property_wifi));
            case 105:
                return context.getString(R.string.deviceName, context.getString(R.string.helth_thermometer), context.getString(R.string.device_property_wifi));
            case 106:
                return context.getString(R.string.device_type_name_Smart_heart_rate_belt);
            case 107:
                return context.getString(R.string.device_type_name_Sleep_monitor);
            case 112:
                return context.getString(R.string.device_type_name_wristband);
            case 113:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_smartlock), context.getString(R.string.device_property_wifi));
            case 114:
                return context.getString(R.string.device_type_name_HD_camera);
            case 115:
                return context.getString(R.string.device_type_name_Gas_leak_sensor);
            case 116:
                return context.getString(R.string.device_type_name_Smart_smoke_alarm);
            case 117:
                return context.getString(R.string.device_type_name_Door_and_window_sensor);
            case 120:
                return context.getString(R.string.device_type_name_Bluetooth_anti_lost_device);
            case 121:
                return context.getString(R.string.device_type_name_Multi_function_gateway);
            case 122:
                return context.getString(R.string.device_type_name_Smart_luggage_lock);
            case 129:
                return context.getString(R.string.device_type_name_fan);
            case 130:
                return context.getString(R.string.device_type_name_humidifier);
            case 131:
                return context.getString(R.string.device_type_name_Electric_blanket);
            case 132:
                return context.getString(R.string.device_type_name_curtain);
            case 133:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_socket), context.getString(R.string.device_property_ble));
            case 134:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_socket), context.getString(R.string.device_property_wifi));
            case 135:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_switch), context.getString(R.string.device_property_ble));
            case 136:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_switch), context.getString(R.string.device_property_wifi));
            case 137:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_other_socket), context.getString(R.string.device_property_ble));
            case 138:
                return context.getString(R.string.deviceName, context.getString(R.string.device_type_name_other_socket), context.getString(R.string.device_property_wifi));
            // Codes that have an icon but no case here, such as 6 to 10, reach this default and
            // get the empty string.
            default:
                return name;
        }
    }

    /**
     * imei转chip id
     */
    public static String imeiToChipId(String imei) {
        // Splits the input into two-character groups joined by colons. For example, "123456" gives
        // "12:34:56". A null input throws NullPointerException at the first length() call. An
        // empty input returns "", because the loop body never runs. For an odd-length input the
        // last character forms a final group of its own.
        int count;
        int length = imei.length();
        // count is the length rounded down to an even number, which is the index just past the
        // last complete pair. For example, a length of 5 gives 4, and a length of 6 gives 6.
        count = (length / 2) * 2;
        length = imei.length();
        StringBuffer buffer = new StringBuffer();
        // The bound of length - 1 keeps charAt(i + 1) inside the string. The even-index test below
        // ensures each pair is read once, starting at 0, 2, 4 and so on.
        for (int i = 0; i < imei.length() - 1; i++) {
            if (i % 2 == 0) {
                char s1 = imei.charAt(i);
                char s2 = imei.charAt(i + 1);
                // Starting with the empty string makes + build a two-character string. Adding the
                // two chars directly would instead add their numeric values.
                buffer.append("" + s1 + s2);
                // A colon follows a pair unless the pair ends at the final index. For "12345", the
                // pair at 2 still gets a colon because 2 < 3, giving "12:34:" before the unpaired
                // last character is added, so the result is "12:34:5".
                if (i < imei.length() - 2) {
                    buffer.append(":");
                }
            }
        }
        // True only for odd lengths. charAt(count) is then the last character, which the loop
        // never reads because it has no partner. For a length of 1 the loop is skipped entirely,
        // and the result is that single character.
        if (count < length) {
            buffer.append(imei.charAt(count));
        }
        return buffer.toString();
    }

    /**
     * 获取设备秘钥
     *
     * @param deviceType 设备类型
     * @param deviceCode 设备code
     */
    public static int[] getEncryptionKey(int deviceType, int deviceCode, int chipType) {
        // Returns a four-element key array only when deviceType is 47 and deviceCode is 39 at the
        // same time. Matching just one of the two is not enough.
        if (deviceType == 47 && deviceCode == 39) {
            return new int[]{0x00000000, 0x00000000, 0x00000000, 0x00000000};
        }
        // Every other combination returns null, so callers must check for null before reading or
        // passing on the key.
        return null;
    }

}
