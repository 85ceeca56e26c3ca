/*
 * Turns pot ids, step codes, Bluetooth statuses and unit codes into beans, drawables and display
 * texts for the screens. Parallel static tables indexed by pot id hold names, images, per-cup
 * recipes and default step timings, and step codes index a separate text table. Every resource
 * lookup goes through the one application context stored by init. Weights convert by way of grams,
 * and temperatures convert between Celsius and Fahrenheit before being formatted.
 */
package com.solretro.ailink.modulecoffeescale.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeBleBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeePotBean;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeStepBean;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The pots with their recipes (per cup, in g and °C) and brew steps, the Bluetooth status badges,
 * and the unit conversions and texts. Weight units: 0 kg, 5 g, 2 lb:oz, 3 oz, 16 ml; temperature
 * units: 0 °C, 1 °F. init must run before the methods that need resources.
 */
public class CoffeeUtil {
    /**
     * Null until init runs, so resource lookups before then throw a NullPointerException.
     */
    private static Context sContext;

    /**
     * The index is the pot id. POT_IMGS, POT_PARAMS and POT_STEPS follow the same order with ten
     * entries each, so getPotList makes pots 0 to 9 from these entries.
     */
    private static final int[] POT_NAMES = {R.string.coffee_pot_weighing, R.string.coffee_pot_french_press,
            R.string.coffee_pot_bee_house, R.string.coffee_pot_v60, R.string.coffee_pot_aero_press,
            R.string.coffee_pot_bonmac, R.string.coffee_pot_kalita, R.string.coffee_pot_moka,
            R.string.coffee_pot_siphon, R.string.coffee_pot_chemex};
    /**
     * Image for each pot id, in the same order as POT_NAMES.
     */
    private static final int[] POT_IMGS = {R.drawable.coffee_pot_0, R.drawable.coffee_pot_1, R.drawable.coffee_pot_2,
            R.drawable.coffee_pot_3, R.drawable.coffee_pot_4, R.drawable.coffee_pot_5, R.drawable.coffee_pot_6,
            R.drawable.coffee_pot_7, R.drawable.coffee_pot_8, R.drawable.coffee_pot_9};
    /**
     * Per pot and cup: coffee (g), water (g), temperature (°C), ratio (1:n) and grind.
     */
    private static final float[][] POT_PARAMS = {{15, 240, 92, 16, 5}, {15, 225, 93, 15, 8}, {15, 240, 92, 16, 5},
            {15, 240, 92, 16, 4}, {15, 225, 85, 15, 3}, {15, 240, 92, 16, 5}, {15, 240, 92, 16, 5}, {18, 180, 95, 10, 2},
            {15, 225, 92, 15, 5}, {15, 240, 94, 16, 6}};
    /**
     * Per pot: step codes (CoffeeConfig BREW_*) and their default times in seconds.
     */
    private static final int[][][] POT_STEPS = {{},
            {{CoffeeConfig.BREW_ADD_ALL_WATER, 10}, {CoffeeConfig.BREW_STIR, 10}, {CoffeeConfig.BREW_WAIT, 220}},
            {{CoffeeConfig.BREW_ADD_WATER, 30}, {CoffeeConfig.BREW_WAIT, 30}, {CoffeeConfig.BREW_ADD_WATER, 90}},
            {{CoffeeConfig.BREW_ADD_WATER, 30}, {CoffeeConfig.BREW_WAIT, 15}, {CoffeeConfig.BREW_ADD_WATER, 60}, {CoffeeConfig.BREW_WAIT, 45}},
            {{CoffeeConfig.BREW_ADD_ALL_WATER, 10}, {CoffeeConfig.BREW_STIR, 10}, {CoffeeConfig.BREW_AERO_COVER, 10},
                    {CoffeeConfig.BREW_WAIT, 60}, {CoffeeConfig.BREW_AERO_PUSH, 30}},
            {{CoffeeConfig.BREW_ADD_WATER, 30}, {CoffeeConfig.BREW_WAIT, 30}, {CoffeeConfig.BREW_ADD_WATER, 90}},
            {{CoffeeConfig.BREW_ADD_WATER, 30}, {CoffeeConfig.BREW_WAIT, 30}, {CoffeeConfig.BREW_ADD_WATER, 90}},
            {{CoffeeConfig.BREW_SCALE, 10}, {CoffeeConfig.BREW_ADD_ALL_WATER, 10}, {CoffeeConfig.BREW_WAIT, 240}},
            {{CoffeeConfig.BREW_ADD_ALL_WATER, 10}, {CoffeeConfig.BREW_SIPHONE_FIRE, 60}, {CoffeeConfig.BREW_SIPHONE_COFFEE, 10},
                    {CoffeeConfig.BREW_STIR, 30}, {CoffeeConfig.BREW_WAIT, 60}},
            {{CoffeeConfig.BREW_ADD_WATER, 45}, {CoffeeConfig.BREW_WAIT, 30}, {CoffeeConfig.BREW_ADD_WATER, 120}}};
    /**
     * Indexed by step code in getStepByPotId, so each BREW_* value must equal the position of its
     * text here.
     */
    private static final int[] STEP_TEXTS = {R.string.coffee_step_add_water, R.string.coffee_step_stir,
            R.string.coffee_step_wait, R.string.coffee_step_add_all_water, R.string.coffee_step_aero_cover,
            R.string.coffee_step_aero_push, R.string.coffee_step_scale, R.string.coffee_step_siphon_coffee,
            R.string.coffee_step_siphon_fire};

    public static void init(Context context) {
        // Keeps the application context rather than the one passed in, so this static field never
        // holds on to an activity.
        sContext = context.getApplicationContext();
    }

    /**
     * Status -1 (none yet) has no text, so the badge hides.
     */
    public static CoffeeBleBean getBleBean(int status) {
        // Only CONNECT_SUCCESS marks the scale connected, and only CONNECTING spins its icon. The
        // three setup problems and a failed connection share the fail icon.
        switch (status) {
            case CoffeeConfig.BLE_STATUS_BLE_NOT_OPEN:
                return bleBean(R.string.coffee_ble_not_open, R.drawable.coffee_ble_fail, false, false);
            case CoffeeConfig.BLE_STATUS_LOCAL_PERMISSION_NOT_OPEN:
                return bleBean(R.string.coffee_location_permission, R.drawable.coffee_ble_fail, false, false);
            case CoffeeConfig.BLE_STATUS_LOCAL_SERVICE_NOT_OPEN:
                return bleBean(R.string.coffee_open_location_service, R.drawable.coffee_ble_fail, false, false);
            case CoffeeConfig.BLE_STATUS_CONNECTING:
                return bleBean(R.string.coffee_connecting, R.drawable.coffee_ble_connecting, true, false);
            case CoffeeConfig.BLE_STATUS_CONNECT_FAIL:
                return bleBean(R.string.coffee_connect_fail, R.drawable.coffee_ble_fail, false, false);
            case CoffeeConfig.BLE_STATUS_CONNECT_SUCCESS:
                return bleBean(R.string.coffee_connected, R.drawable.coffee_ble_connected, false, true);
            // Any status not listed, not only -1, gets this empty badge with no text and no icon.
            default:
                return new CoffeeBleBean(null, null, false, false);
        }
    }

    private static CoffeeBleBean bleBean(int text, int img, boolean rotate, boolean connected) {
        return new CoffeeBleBean(sContext.getString(text), ContextCompat.getDrawable(sContext, img), rotate, connected);
    }

    public static Drawable getBatteryImg(int battery) {
        // The low icon covers 20 and below, so 20 shows low and 21 shows full.
        return ContextCompat.getDrawable(sContext, battery <= 20 ? R.drawable.coffee_battery_low : R.drawable.coffee_battery_full);
    }

    public static CoffeePotBean getCoffeePotBeanById(int potId) {
        // An id outside the tables falls back to the POT_WEIGHTING pot instead of throwing.
        if (potId < 0 || potId >= POT_NAMES.length) {
            potId = CoffeeConfig.POT_WEIGHTING;
        }
        Drawable img = ContextCompat.getDrawable(sContext, POT_IMGS[potId]);
        // The pot image doubles as the share image, and every pot gets the same background
        // drawable.
        return new CoffeePotBean(potId, sContext.getString(POT_NAMES[potId]), img,
                ContextCompat.getDrawable(sContext, R.drawable.coffee_pot_bg), img);
    }

    public static List<CoffeePotBean> getPotList() {
        List<CoffeePotBean> list = new ArrayList<>();
        // Ids follow list order, so the pot at index i has id i.
        for (int i = 0; i < POT_NAMES.length; i++) {
            list.add(getCoffeePotBeanById(i));
        }
        return list;
    }

    /**
     * The pot's steps with the stored times, or the default ones; null for a pot without steps.
     */
    public static List<CoffeeStepBean> getStepByPotId(int potId) {
        // Times stored through SPCoffee take precedence over the defaults.
        List<String> times = SPCoffee.getPotTime(potId);
        if (times == null) {
            times = getDefaultPotTimeByPotId(potId);
        }
        if (times == null) {
            // With nothing stored, this happens for pot 0, which has no steps, and for ids outside
            // the table.
            return null;
        }
        List<CoffeeStepBean> list = new ArrayList<>();
        int[][] steps = POT_STEPS[potId];
        // Times pair with steps by index, so a stored list needs at least one time per step of the
        // pot; any extra times are ignored.
        for (int i = 0; i < steps.length; i++) {
            list.add(new CoffeeStepBean(steps[i][0], sContext.getString(STEP_TEXTS[steps[i][0]]), times.get(i)));
        }
        return list;
    }

    public static List<String> getDefaultPotTimeByPotId(int potId) {
        // Returns null for ids outside the table and for pots with an empty step list, such as pot
        // 0.
        if (potId < 0 || potId >= POT_STEPS.length || POT_STEPS[potId].length == 0) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int[] step : POT_STEPS[potId]) {
            // Formats seconds as m:ss: 220 gives "3:40" and 10 gives "0:10".
            list.add(step[1] / 60 + ":" + String.format(Locale.US, "%02d", step[1] % 60));
        }
        return list;
    }

    public static float getDefaultParamCoffeeByPotId(int potId) {
        // Grams of coffee per cup. potId must be 0 to 9, since none of these recipe getters checks
        // the range; row 7 gives 18 against 15 for the others.
        return POT_PARAMS[potId][0];
    }

    public static float getDefaultParamWaterByPotId(int potId) {
        // Grams of water per cup, from 180 in row 7 to 240 in most rows.
        return POT_PARAMS[potId][1];
    }

    public static float getDefaultParamTempByPotId(int potId) {
        // Brew temperature in °C, from 85 in row 4 to 95 in row 7.
        return POT_PARAMS[potId][2];
    }

    public static int getDefaultParamPropByPotId(int potId) {
        // The n of 1:n, cut to an int: row 7 gives 10, and the other rows give 15 or 16.
        return (int) POT_PARAMS[potId][3];
    }

    public static int getDefaultParamGrindByPotId(int potId) {
        // Grind setting as an int, from 2 in row 7 to 8 in row 1.
        return (int) POT_PARAMS[potId][4];
    }

    public static String getWeightUnitStr(int unit) {
        // Any code not listed, g among them, falls to "g".
        switch (unit) {
            case CoffeeConfig.UNIT_KG:
                return "kg";
            case CoffeeConfig.UNIT_LB_OZ:
                return "lb:oz";
            case CoffeeConfig.UNIT_OZ:
                return "oz";
            case CoffeeConfig.UNIT_ML:
                return "ml";
            default:
                return "g";
        }
    }

    public static String getTempUnitStr(int unit) {
        // Every code other than UNIT_F gets the Celsius sign.
        return unit == CoffeeConfig.UNIT_F ? "\u2109" : "\u2103";
    }

    /**
     * Grams in one of the unit (lb:oz counts in pounds; 1 ml of water is 1 g).
     */
    private static double grams(int unit) {
        // Codes not listed, ml and g among them, count one gram per unit.
        switch (unit) {
            case CoffeeConfig.UNIT_KG:
                return 1000;
            case CoffeeConfig.UNIT_LB_OZ:
                return 453.59237;
            case CoffeeConfig.UNIT_OZ:
                return 28.349523;
            default:
                return 1;
        }
    }

    public static float getWeightValue(float value, int fromUnit, int toUnit) {
        // Converts by way of grams. For example, 15 g to oz is 15 / 28.349523 ≈ 0.53, and 500 g to
        // lb:oz gives 1.1023 pounds, which the callers then split with lbOz.
        return (float) (value * grams(fromUnit) / grams(toUnit));
    }

    public static String getWeightValueStr(float value, int fromUnit, int toUnit) {
        float v = getWeightValue(value, fromUnit, toUnit);
        // Decimals follow each unit's size: three for kg, two for oz, one on the ounces part of
        // lb:oz, and one for g, ml and any other code.
        switch (toUnit) {
            case CoffeeConfig.UNIT_KG:
                return String.format(Locale.US, "%.3f", v);
            case CoffeeConfig.UNIT_OZ:
                return String.format(Locale.US, "%.2f", v);
            case CoffeeConfig.UNIT_LB_OZ:
                return lbOz(v, "%.1f");
            default:
                return String.format(Locale.US, "%.1f", v);
        }
    }

    public static String getWeightValueStrNoDecimal(float value, int fromUnit, int toUnit) {
        float v = getWeightValue(value, fromUnit, toUnit);
        // Whole ounces for lb:oz, one decimal for kg and oz, and a rounded whole number for
        // everything else, so 239.6 g gives "240".
        if (toUnit == CoffeeConfig.UNIT_LB_OZ) {
            return lbOz(v, "%.0f");
        }
        return toUnit == CoffeeConfig.UNIT_KG || toUnit == CoffeeConfig.UNIT_OZ
                ? String.format(Locale.US, "%.1f", v) : String.valueOf(Math.round(v));
    }

    private static String lbOz(float pounds, String ozFormat) {
        // Splits the absolute value and puts any minus sign in front, so -0.5 lb with one decimal
        // gives "-0:8.0".
        int lb = (int) Math.abs(pounds);
        // The fraction of a pound in ounces: 1.1023 lb gives 1 lb and 0.1023 * 16 ≈ 1.64 oz, shown
        // as "1:1.6".
        float oz = (Math.abs(pounds) - lb) * 16;
        String ozStr = String.format(Locale.US, ozFormat, oz);
        // Checks the formatted text, because rounding can reach 16. For example, 0.999 lb is 15.98
        // oz, which prints as "16.0", so the result becomes "1:0.0" rather than "0:16.0".
        if (Float.parseFloat(ozStr) >= 16) {
            lb++;
            ozStr = String.format(Locale.US, ozFormat, 0f);
        }
        return (pounds < 0 ? "-" : "") + lb + ":" + ozStr;
    }

    public static String getWeightStrNoDecimal(float value, int fromUnit, int toUnit) {
        // Appends the unit text with no space, for example "240g" or "1:2lb:oz".
        return getWeightValueStrNoDecimal(value, fromUnit, toUnit) + getWeightUnitStr(toUnit);
    }

    public static float getTempValue(float value, int fromUnit, int toUnit) {
        // With the same unit, the value comes back as is, unrounded.
        if (fromUnit == toUnit) {
            return value;
        }
        // Only Celsius and Fahrenheit are known, so any other target is treated as Celsius
        // converted from Fahrenheit. For example, 92 °C gives 92 * 1.8 + 32 = 197.6 °F, and 212 °F
        // gives 100 °C.
        return toUnit == CoffeeConfig.UNIT_F ? value * 1.8f + 32 : (value - 32) / 1.8f;
    }

    public static String getTempValueStr(float value, int fromUnit, int toUnit) {
        // Rounds to whole degrees, so 197.6 gives "198".
        return String.valueOf(Math.round(getTempValue(value, fromUnit, toUnit)));
    }

    public static String getTempStr(float value, int fromUnit, int toUnit) {
        return getTempValueStr(value, fromUnit, toUnit) + getTempUnitStr(toUnit);
    }

    /**
     * One decimal, without a trailing ".0".
     */
    public static String getPreFloat(float value) {
        String s = String.format(Locale.US, "%.1f", value);
        // 15.0 gives "15" and 15.5 stays "15.5"; 0.04 rounds to "0.0" and so gives "0".
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /**
     * The month's name (1 to 12) in the current language.
     */
    public static String getMonthStr(int month) {
        // Shifts to the zero-based array, so month 1 reads index 0.
        return new DateFormatSymbols().getMonths()[month - 1];
    }
}
