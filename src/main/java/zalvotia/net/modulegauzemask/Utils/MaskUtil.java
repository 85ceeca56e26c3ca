/*
 * Turns mask readings into resource ids and text for the main page. Air quality falls into four
 * levels, filter life and battery into mask_good or mask_bad split at 20, a fan gear into its
 * name, a unit code into a temperature symbol and a weather code into an icon.
 */
package zalvotia.net.modulegauzemask.Utils;

import com.normevik.elink.R;

/**
 * What the mask's values show as: air quality (PM2.5, µg/m³) levels 1-4, filter life, fan gears,
 * battery and weather.
 */
public class MaskUtil {
    private static final int[] QUALITY_STR = {R.string.mask_quality_good, R.string.mask_quality_moderate,
            R.string.mask_quality_poor, R.string.mask_quality_bad};
    private static final int[] GEARS_STR = {R.string.mask_gear_off, R.string.mask_gear_low, R.string.mask_gear_mid,
            R.string.mask_gear_high};

    public static int getQualityLevel(int value) {
        // Upper bounds are inclusive: 35 gives 1, 36 and 75 give 2, 76 gives 3 and 116 gives 4.
        return value <= 35 ? 1 : value <= 75 ? 2 : value <= 115 ? 3 : 4;
    }

    public static int getQualityStr(int value) {
        // A negative value means no reading and gives -1. Otherwise the level minus one indexes
        // QUALITY_STR, so 50 gives level 2, mask_quality_moderate.
        return value < 0 ? -1 : QUALITY_STR[getQualityLevel(value) - 1];
    }

    /**
     * the filter life left, in %
     */
    public static int getLifePercentage(int lifeTime) {
        return Math.max(0, Math.min(100, lifeTime));
    }

    public static int getLifeColor(int lifeTime) {
        // Exactly 20 counts as mask_bad.
        return lifeTime > 20 ? R.color.mask_good : R.color.mask_bad;
    }

    /**
     * weather condition codes: 100 clear, others clouds, rain, snow...
     */
    public static int getWeatherIcon(int condCode) {
        return condCode == 100 ? R.drawable.mask_weather_sunny : R.drawable.mask_weather_cloudy;
    }

    /**
     * 2 ℉, else ℃
     */
    public static String getTempUnit(int unit) {
        return unit == 2 ? "℉" : "℃";
    }

    public static int getFanGears(int gears) {
        // The gear is clamped, so 5 shows as high and -1 as off.
        return GEARS_STR[Math.max(0, Math.min(3, gears))];
    }

    public static int getBatteryIcon(int isCharging, int level) {
        // Only the charging flag chooses the icon; level does not affect it.
        return isCharging == 1 ? R.drawable.mask_battery_charging : R.drawable.mask_battery;
    }

    public static int getBatteryColor(int level) {
        // Uses the same split as filter life, so 20 or below is mask_bad.
        return level > 20 ? R.color.mask_good : R.color.mask_bad;
    }
}
