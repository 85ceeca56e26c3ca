package com.normevik.modulebase.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration formatting. Patterns use Locale.US digits, because some callers parse the
 * text back ("yyyy-MM-dd HH:mm") or use it in database keys.
 */
public class TimeUtils {

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * Whole years from a birthday "yyyy-MM-dd" to today; 0 for an empty, unreadable or future
     * birthday.
     */
    public static int getAge(String birthday) {
        if (birthday == null) {
            return 0;
        }
        String[] dates = birthday.trim().split("-");
        if (dates.length < 3) {
            return 0;
        }
        try {
            int year = Integer.parseInt(dates[0]);
            int month = Integer.parseInt(dates[1]);
            int day = Integer.parseInt(dates[2].split(" ")[0]);
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - year;
            int monthNow = now.get(Calendar.MONTH) + 1;
            // The birthday of this year has not come yet.
            if (monthNow < month || (monthNow == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            return Math.max(age, 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 年月日, e.g. "2024/03/05" with "/"
     */
    public static String getTimeDayAll(long time, String separator) {
        return format(time, "yyyy" + separator + "MM" + separator + "dd");
    }

    /**
     * 年月日 "yyyy-MM-dd"
     */
    public static String getTimeDayAll(long time) {
        return getTimeDayAll(time, "-");
    }

    /**
     * 年月日时分, e.g. "2024/03/05 08:09" with "/"
     */
    public static String getTimeMinuteAll(long time, String separator) {
        return getTimeDayAll(time, separator) + format(time, " HH:mm");
    }

    /**
     * 年月日时分 "yyyy-MM-dd HH:mm"
     */
    public static String getTimeMinuteAll(long time) {
        return getTimeMinuteAll(time, "-");
    }

    /**
     * 年月日时 "yyyy-MM-dd HH"
     */
    public static String getTimeHourAll(long time) {
        return format(time, "yyyy-MM-dd HH");
    }

    /**
     * 年月日时分秒 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimeSecondAll(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 月日 "MM/dd"
     */
    public static String getTimeMD3(long time) {
        return format(time, "MM/dd");
    }

    /**
     * 年月 "yyyy-MM"
     */
    public static String TimeYM(long time) {
        return format(time, "yyyy-MM");
    }

    /**
     * Seconds as "mm:ss"; the minutes go past 59 rather than into hours.
     */
    public static String getTimeMS(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Seconds as "HH:mm:ss".
     */
    public static String getTimeHMS(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Milliseconds as whole days.
     */
    public static String longtoDay(long time) {
        return String.valueOf(time / (24 * 60 * 60 * 1000L));
    }
}
