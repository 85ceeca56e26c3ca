/*
 * Static helpers that format epoch-millisecond timestamps into fixed patterns, parse formatted
 * strings back, and render second counts as clock-style durations. Every method creates its own
 * SimpleDateFormat, so no formatter is shared between calls. Most methods pin Locale.US;
 * strdateTolong, getMonth, getSportTime and getSleepTime use the default locale. All formatting
 * uses the default time zone except the two duration methods, which switch to UTC.
 */
package com.normevik.elink.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    //毫秒转为秒
    public static long getSecondTime(long times) {
        // Integer division truncates toward zero, so 1999 gives 1 and -1999 gives -1. The string
        // round trip returns the same value.
        return Long.valueOf(String.valueOf(times / 1000));
    }

    /**
     * description:把yyyy-MM-dd HH:mm:ss格式的时间转为yyMMddHHmmss,解析失败返回空字符串
     *
     * @return
     */
    public static String getDateSecond(String mtime) {
        String result = "";
        // format writes the output pattern, and format2 reads the input pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            // If parsing fails, the exception is only printed and the method returns the initial
            // empty string.
            date = format2.parse(mtime);
            result = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    //返回yyMMddHHmmss
    public static String getDateSecond(Long mtime) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        // SimpleDateFormat formats a Number as epoch milliseconds, so the Long is passed straight
        // in. The same holds in the methods below.
        return format.format(mtime);
    }

    //返回HHmmss
    public static String getDateHMS(Long mtime) {
        SimpleDateFormat format = new SimpleDateFormat("HHmmss", Locale.US);
        return format.format(mtime);
    }


    //返回yyyy-MM-dd HH:mm:ss
    public static String getDateDefault(Long mtime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(mtime);
    }


    //返回MM-dd HH:mm:ss
    public static String getDateDefaultMD(Long mtime) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.US);
        return format.format(mtime);
    }

    //返回yyyy/MM/dd  00:00:00
    public static String getStopUserDate(Long mtime) {
        // Digits are not pattern letters, so "00:00:00" is printed literally and the time part is
        // always zeros whatever the hour. The double space is kept in the output.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd  00:00:00", Locale.US);
        return format.format(mtime);
    }

    //返回MM/dd
    public static String getDateDefaultDay(Long mtime) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.US);
        return format.format(mtime);
    }

    /**
     * description:传入时间戳long型返回对应的时间字符串
     *
     * @param mtime   时间戳
     * @param formate 格式
     * @return
     */
    public static String getDate(Long mtime, String formate) {
        SimpleDateFormat format = new SimpleDateFormat(formate, Locale.US);
        return format.format(mtime);
    }

    /**
     * 同一年返回 MM/dd,否则返回 yyyy/MM/dd
     *
     * @param mtime 时间戳
     * @return
     */
    public static String getDate(Long mtime) {
        String formate = "MM/dd";
        Date current = Calendar.getInstance().getTime();
        Date other = new Date(mtime);
        // The current year is compared with the timestamp's year, both in the default time zone.
        // The four-digit-year pattern is used only when they differ.
        if (current.getYear() != other.getYear()) {
            formate = "yyyy/MM/dd";
        }
        SimpleDateFormat format = new SimpleDateFormat(formate, Locale.US);
        return format.format(mtime);
    }

    /**
     * 返回 12/11 12:01
     *
     * @param mtime
     * @return
     */
    public static String getDateDefaultTime(Long mtime) {
        SimpleDateFormat mformat = new SimpleDateFormat("MM/dd HH:mm", Locale.US);
        return mformat.format(mtime);
    }


    /*
     * description:传入时间戳long型返回对应的年月字符串
     *
     * @param mtime 时间戳
     * @return String "yyyy-MM"
     */
    public static String getDatYearMonth(Long mtime) {
        SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM", Locale.US);
        return mformat.format(mtime);
    }

    /*
     * description:传入时间戳long型返回对应的小时或者分钟
     *
     * @param mtime 时间戳
     * @param isHour true返回小时,false返回分钟
     * @return String "HH" 或 "mm"
     */
    public static String getDateHourorMinute(Long mtime, boolean isHour) {
        SimpleDateFormat mformat;
        if (isHour) {
            mformat = new SimpleDateFormat("HH", Locale.US);
        } else {
            mformat = new SimpleDateFormat("mm", Locale.US);
        }
        return mformat.format(mtime);
    }


    public static long strdateTolong(String datestr, String pattern) throws ParseException {
        // This uses the default locale and time zone. A parse failure is thrown to the caller as
        // ParseException.
        Date date = new SimpleDateFormat(pattern).parse(datestr);
        return date.getTime();
    }

    //计算str1与str2相隔的月数(格式yyyy-MM)
    public static int getMonth(String str1, String str2) throws ParseException {
        // Only year and month are read. The result is str1 minus str2 in months, positive when
        // str1 is later.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar1 = Calendar.getInstance();//日历对象
        Calendar calendar2 = Calendar.getInstance();//日历对象
        calendar1.setTime(sdf.parse(str2));//设置日历时间 开始
        calendar2.setTime(sdf.parse(str1));
        int maxCount = 0;
        maxCount = calendar2.get(Calendar.MONTH) - calendar1.get(Calendar.MONTH);
        // Whole years count as 12 months each. For example, a month difference of -3 with a year
        // difference of 1 gives -3 + 12 = 9.
        maxCount += (calendar2.get(Calendar.YEAR) - calendar1.get(Calendar.YEAR)) * 12;
        return maxCount;
    }

    /**
     * description:传入time转为年月日
     *
     * @param times 时间戳
     * @return String 2018-12-12
     */
    public static String getdate(Long times) {
        SimpleDateFormat mformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return mformat.format(times);
    }


    /*运动时间格式转换*/
    public static String getSportTime(float sportTimes) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        TimeZone timeZoneUTC = TimeZone.getTimeZone("UTC");
        format.setTimeZone(timeZoneUTC);//设置时区为UTC或者格林尼治
        // The seconds are scaled to milliseconds and truncated, then formatted in UTC as time
        // since the epoch. So 3725 gives "01:02:05". Because HH is the hour of the day, 24 hours
        // or more wraps around: 90000 seconds gives "01:00:00".
        return format.format(Long.valueOf((long) (sportTimes * 1000)));
    }

    /*睡眠格式转换*/
    public static String getSleepTime(float times) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        TimeZone timeZoneUTC = TimeZone.getTimeZone("UTC");
        format.setTimeZone(timeZoneUTC);//设置时区为UTC或者格林尼治
        // This works like getSportTime but drops the seconds, so 5430 seconds gives "01:30".
        // Durations of a day or more wrap the same way.
        return format.format(Long.valueOf((long) (times * 1000)));
    }
}
