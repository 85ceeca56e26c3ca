/*
 * Shared integer codes and action strings for the coffee-scale module: unit codes, Bluetooth
 * connection states, local-broadcast action names, pot ids and brew-step ids. Components pass
 * these values to each other through intents and stored settings, so a sender and its receivers
 * must use the same constant. Values are unique only within one group. For example, UNIT_KG and
 * UNIT_C are both 0, so the group a value belongs to has to come from context.
 */
package com.solretro.ailink.modulecoffeescale.config;

public class CoffeeConfig {

    public static final int UNIT_KG = 0;
    public static final int UNIT_G = 5;
    public static final int UNIT_LB_OZ = 2;
    public static final int UNIT_OZ = 3;
    /**
     * Written in hex, this is 16. It is the only weight or volume code above 5.
     */
    public static final int UNIT_ML = 0x10;
    public static final int UNIT_F = 1;
    public static final int UNIT_C = 0;

    /**
     * These connection states run from 0 to 5. CoffeeHomeFragment.setBleStatus takes one of them
     * and turns it into header text and an icon through CoffeeUtil.getBleBean.
     */
    public static final int BLE_STATUS_BLE_NOT_OPEN = 0;
    public static final int BLE_STATUS_LOCAL_PERMISSION_NOT_OPEN = 1;
    public static final int BLE_STATUS_LOCAL_SERVICE_NOT_OPEN = 2;
    public static final int BLE_STATUS_CONNECTING = 3;
    public static final int BLE_STATUS_CONNECT_FAIL = 4;
    public static final int BLE_STATUS_CONNECT_SUCCESS = 5;
    /**
     * Receivers match on the string value, not the constant's name, so these strings must stay
     * unchanged for registered IntentFilters to keep matching.
     */
    public static final String BROADCAST_ACTION_CHECK_PERMISSION = "BROADCAST_ACTION_CHECK_PERMISSION";
    public static final String BROADCAST_BLE_STATUS = "BROADCAST_BLE_STATUS";
    public static final String BROADCAST_ACTION_BLE_STATUS = "BROADCAST_ACTION_BLE_STATUS";
    public static final String BROADCAST_ACTION_REQUEST_BLE_STATUS = "BROADCAST_ACTION_REQUEST_BLE_STATUS";

    public static final String BROADCAST_ACTION_SET_WEIGHT_UNIT = "BROADCAST_ACTION_SET_WEIGHT_UNIT";
    public static final String BROADCAST_ACTION_SET_TEMP_UNIT = "BROADCAST_ACTION_SET_TEMP_UNIT";
    public static final String BROADCAST_ACTION_REFRESH_WEIGHT_UNIT = "BROADCAST_ACTION_REFRESH_WEIGHT_UNIT";
    /**
     * Its value is "BROADCAST_SET_ALERT", which differs from the constant name, so a filter must
     * be built from the constant rather than from a string typed by hand.
     */
    public static final String BROADCAST_ACTION_SET_SOUND = "BROADCAST_SET_ALERT";
    public static final String BROADCAST_ACTION_SET_AUTO_SHUTDOWN = "BROADCAST_ACTION_SET_AUTO_SHUTDOWN";
    public static final String BROADCAST_ACTION_SET_POT = "BROADCAST_ACTION_SET_POT";
    public static final String BROADCAST_ACTION_SET_ZERO = "BROADCAST_ACTION_SET_ZERO";
    public static final String BROADCAST_ACTION_SET_TIMING = "BROADCAST_ACTION_SET_TIMING";
    public static final String BROADCAST_CAN_TOUCH = "BROADCAST_CAN_TOUCH";
    public static final String BROADCAST_ACTION_SET_BREW_MODE = "BROADCAST_ACTION_SET_BREW_MODE";
    public static final String BROADCAST_BREW_MODE = "BROADCAST_BREW_MODE";
    public static final String BROADCAST_ACTION_RESULT = "BROADCAST_ACTION_RESULT";
    public static final String BROADCAST_RESULT = "BROADCAST_RESULT";
    public static final String BROADCAST_TIMING_TYPE = "BROADCAST_TIMING_TYPE";
    public static final String BROADCAST_TIMING_OP = "BROADCAST_TIMING_OP";
    public static final String BROADCAST_TIMING_SECOND = "BROADCAST_TIMING_SECOND";
    public static final String INTENT_SET_LANGUAGE = "INTENT_SET_LANGUAGE";
    /**
     * Its value reads ADD_RECORD while the constant is named REFRESH_RECORD. As above, only the
     * value takes part in matching.
     */
    public static final String BROADCAST_ACTION_REFRESH_RECORD = "BROADCAST_ACTION_ADD_RECORD";

    public static final int MAX_CUP = 5;

    /**
     * Pot ids run from 0 to 9. CoffeeHomeFragment sends POT_WEIGHTING (0) to the plain scale
     * screen and every other id to the pot screen.
     */
    public static final int POT_WEIGHTING = 0;
    public static final int POT_FRENCH_PRESS = 1;
    public static final int POT_BEE_HOUSE = 2;
    public static final int POT_V60 = 3;
    public static final int POT_AERO_PRESS = 4;
    public static final int POT_BONMAC = 5;
    public static final int POT_KALITA = 6;
    public static final int POT_MOKA = 7;
    public static final int POT_SIPHONE = 8;
    public static final int POT_CHEMEX = 9;


    /**
     * Brew-step ids from 0 to 8. Their numeric order does not follow their declaration order.
     */
    public static final int BREW_ADD_WATER = 0;
    public static final int BREW_ADD_ALL_WATER = 3;
    public static final int BREW_SCALE = 6;
    public static final int BREW_STIR = 1;
    public static final int BREW_WAIT = 2;
    public static final int BREW_AERO_COVER = 4;
    public static final int BREW_AERO_PUSH = 5;
    public static final int BREW_SIPHONE_COFFEE = 7;
    public static final int BREW_SIPHONE_FIRE = 8;

}
