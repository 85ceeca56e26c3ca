/*
 * Computes ages from birth dates and converts between millisecond timestamps and calendar fields,
 * using the default time zone and calendar. The age overloads pass strings and year, month, day
 * triples on to the Date version. The date-part getters split one formatted yyyy-MM-dd-HH-mm-ss
 * string.
 */
package com.solretro.moduleblenutritionscale.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    /**
     * Subtracts the birth year from the current year, then takes one off if this year's birthday
     * has not come yet: a 30-year gap with birth month 3 day 9 and today month 3 day 5 gives 29. A
     * birth instant after now throws IllegalArgumentException.
     */
    public static int getAgeByBirth(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        Calendar bornCal = Calendar.getInstance();
        bornCal.setTime(birthDay);
        if (cal.before(bornCal)) { // 出生日期晚于当前时间，无法计算
            throw new IllegalArgumentException(
                    "生日必须在当前时间之前才能计算");
        }
        int yearNow = cal.get(Calendar.YEAR); // 当前年份
        int monthNow = cal.get(Calendar.MONTH);// 当前月份
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);// 当前日期
        int yearBirth = bornCal.get(Calendar.YEAR);
        int monthBirth = bornCal.get(Calendar.MONTH);
        int dayOfMonthBirth = bornCal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth; // 计算整岁数
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow = monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) { // 以1岁计
                    age--;
                }
            } else { // monthNow < monthBirth
                // 以1岁计
                age--;
            }
        }
        if (age < 0) {
            age = 0;
        }
        return age;
    }

    /**
     * month is 1-based and is shifted to Calendar's 0-based month. The time of day stays at the
     * current clock time, and out-of-range values roll over under the default lenient Calendar.
     */
    public static int getAgeByBirth(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        Date date = new Date(c.getTimeInMillis());
        return getAgeByBirth(date);
    }

    /**
     * Expects year, month and day separated by '-'. Returns 0 for null or for anything that does
     * not split into exactly three parts; a non-numeric part throws NumberFormatException.
     */
    public static int getAgeByBirth(String date) {
        if (date == null) {
            return 0;
        }
        String[] dates = date.split("-");
        if (dates.length != 3) {
            return 0;
        }
        return getAgeByBirth(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
    }

    public static long getZeroStamp(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * DAY_OF_WEEK 1 is Calendar.SUNDAY, so this gives midnight of the Sunday in the week that the
     * locale's first-day-of-week setting assigns the stamp to.
     */
    public static long getZeroWeekStamp(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns midnight on the first day of the stamp's month.
     */
    public static long getZeroMonthStamp(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the number of days in the stamp's month, e.g. 29 for a leap-year February.
     */
    public static int getMonthDay(long stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stamp);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * month is 1-based; only the date changes, so the result keeps the current hour, minute,
     * second and millisecond.
     */
    public static long getStampByDate(int year, int month, int day) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month - 1);
        instance.set(Calendar.DAY_OF_MONTH, day);
        return instance.getTimeInMillis();
    }

    public static String getDateStrByStamp(long stamp) {
        // Locale.US keeps ASCII digits, so callers can split on '-' and read year, month, day,
        // hour, minute and second at indexes 0 to 5.
        String sdf = "yyyy-MM-dd-HH-mm-ss";
        return new SimpleDateFormat(sdf, Locale.US).format(new Date(stamp));
    }

    public static String getYearByStamp(long stamp){
        return getDateStrByStamp(stamp).split("-")[0];
    }

    /**
     * Keeps the zero padding, e.g. "03", whereas getCurMonth parses the same field to 3.
     */
    public static String getMonthByStamp(long stamp){
        return getDateStrByStamp(stamp).split("-")[1];
    }

    public static String getDayByStamp(long stamp){
        return getDateStrByStamp(stamp).split("-")[2];
    }

    public static String getCurDateStr() {
        return getDateStrByStamp(System.currentTimeMillis());
    }

    public static int getCurYear(){
        return Integer.parseInt(getCurDateStr().split("-")[0]);
    }

    public static int getCurMonth(){
        return Integer.parseInt(getCurDateStr().split("-")[1]);
    }

    public static int getCurDay(){
        return Integer.parseInt(getCurDateStr().split("-")[2]);
    }

    /**
     * HH is the 24-hour clock, so this returns 0 to 23.
     */
    public static int getCurHour(){
        return Integer.parseInt(getCurDateStr().split("-")[3]);
    }

    public static int getCurMinute(){
        return Integer.parseInt(getCurDateStr().split("-")[4]);
    }

    public static int getCurSecond(){
        return Integer.parseInt(getCurDateStr().split("-")[5]);
    }

}
