/*
 * Turns a list of temperature/humidity records, newest first, into three aligned chart series
 * (Celsius, Fahrenheit, humidity) on a fixed time grid for a day, week, month or year view. Each
 * public Create method thins the records so that kept ones are at least xTime apart. It then
 * builds a backward grid of placeholder points from a period boundary, labels some points with
 * times, weekdays, dates or month names, and overwrites grid points that fall near a record. The
 * three lists are written into the map passed to the constructor, under keys that combine type_C
 * or type_F with the view index, so callers read results from that map rather than from a return
 * value.
 */
package com.normevik.modulehygrothermograph.View;

import android.content.Context;

import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.modulehygrothermograph.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GrapLineSildeUtils {

    /**
     * Base key offsets in lineHashMap: Celsius series go under 200 plus the view index, Fahrenheit
     * under 100 plus it, and humidity under the bare index.
     */
    public static final int type_C = 200;//温度 摄氏度
    public static final int type_F = 100;//温度 华氏度
    /**
     * Label tables indexed by getWeek (0 for Sunday to 6) and getMonth (0 to 11), so the resources
     * need at least 7 and 12 entries.
     */
    private String[] weeks;
    private String[] months;
    /**
     * Shared output map, filled in place by createXLine; each run replaces the three entries for
     * its view index.
     */
    private HashMap<Integer, List<GraphLineSlideBean>> lineHashMap;
    /**
     * Optional listener that may be null; only the day view calls it.
     */
    private PreloadedData preloadedData;

    public GrapLineSildeUtils(Context context, HashMap<Integer, List<GraphLineSlideBean>> lineHashMap, PreloadedData preloadedData) {
        weeks = context.getResources().getStringArray(R.array.humiture_week);
        months = context.getResources().getStringArray(R.array.humiture_month);
        this.lineHashMap = lineHashMap;
        this.preloadedData = preloadedData;
    }


    /**
     * 生成一天的温度/湿度数据
     */
    public void CreateDay(List<TempHumidityNew> tempHumidityItems, long xTime, int valueType) {
        // The four Create methods differ only in name: valueType (0 day, 1 week, 2 month, 3 year)
        // picks the grid in createXLine, and the returned map is dropped because results land in
        // lineHashMap.
        HourMin(tempHumidityItems, xTime, valueType);
    }


    /**
     * 生成一周的温度/湿度数据
     */
    public void CreateWeek(List<TempHumidityNew> tempHumidityItems, long xTime, int valueType) {
        HourMin(tempHumidityItems, xTime, valueType);

    }

    /**
     * 生成一月的温度/湿度数据
     */
    public void CreateMonth(List<TempHumidityNew> tempHumidityItems, long xTime, int valueType) {
        HourMin(tempHumidityItems, xTime, valueType);

    }

    /**
     * 生成一年的温度/湿度数据
     */
    public void CreateYear(List<TempHumidityNew> tempHumidityItems, long xTime, int valueType) {
        HourMin(tempHumidityItems, xTime, valueType);

    }

    /**
     * 分析数据  每隔 xTime 取一个点
     */
    private HashMap HourMin(List<TempHumidityNew> tempHumidityItems, long xTime, int valueType) {
        List<GraphLineSlideBean> dayDataBeans = new ArrayList<>();
        // The list must be non-empty and ordered newest first. sOrif tracks the last kept record's
        // time, and a record is kept only when it is at least xTime older; with xTime 60000,
        // records at 10:05:00, 10:04:30 and 10:03:50 keep the first and the third.
        long sOrif = tempHumidityItems.get(0).getCreateTime();
        addFirstRecord(tempHumidityItems.get(0), dayDataBeans);
        for (int i = 1; i < tempHumidityItems.size(); i++) {
            GraphLineSlideBean hourMinDataBean = new GraphLineSlideBean();
            TempHumidityNew tempHumidityItem = tempHumidityItems.get(i);
            long time = sOrif - tempHumidityItem.getCreateTime();
            if (time >= xTime) {
                sOrif = tempHumidityItem.getCreateTime();
                hourMinDataBean.setTime(getMinTime(tempHumidityItem.getCreateTime()));
                hourMinDataBean.setValue(tempHumidityItem.getTempC());
                hourMinDataBean.setValueF(tempHumidityItem.getTempF());
                hourMinDataBean.setValueAssist(tempHumidityItem.getHumidity());
                dayDataBeans.add(hourMinDataBean);
            }
        }
        return createXLine(valueType, dayDataBeans, xTime);
    }

    /**
     * 添加第一个数据
     */
    private void addFirstRecord(TempHumidityNew tempHumidityItem, List<GraphLineSlideBean> dayDataBeans) {
        GraphLineSlideBean hourMinDataBean = new GraphLineSlideBean();
        hourMinDataBean.setTime(getMinTime(tempHumidityItem.getCreateTime()));
        hourMinDataBean.setValue(tempHumidityItem.getTempC());
        hourMinDataBean.setValueAssist(tempHumidityItem.getHumidity());
        hourMinDataBean.setValueF(tempHumidityItem.getTempF());
        dayDataBeans.add(hourMinDataBean);
    }

    /**
     * 根据数据情况创建时间点
     *
     * @param valueType 数据类型
     * @param dayDataBeans 有数据的数据列表
     * @param xTime x坐标的时间刻度
     */
    private HashMap createXLine(int valueType, List<GraphLineSlideBean> dayDataBeans, long xTime) {
        List<GraphLineSlideBean> dataBeans = new ArrayList<>();
        long desOrif = 0;
        // dayDataBeans is newest first, so start is the latest kept time and end the oldest.
        long start = dayDataBeans.get(0).getTime();//第一条数据时间
        long end = dayDataBeans.get(dayDataBeans.size() - 1).getTime();//最后一条数据时间
        long limit = 0;//时间范围
        long maxCount = 0;
        long showTimeDifference = 0;
        long timeDifference = 0;
        // Per view, desOrif is the grid's newest point and timeDifference the plus-or-minus
        // tolerance for matching a record to a grid point. limit is how far below desOrif the grid
        // may extend once past the oldest record, maxCount is a hard cap on steps, and
        // showTimeDifference is the gap between axis labels. An unknown valueType leaves all of
        // these at zero, so no grid is built and empty lists are stored.
        switch (valueType) {
            case 0:

                // A latest record at 15:20 gives a grid that starts at the next midnight and steps
                // back by xTime.
                desOrif = getTomorrowTime(start);
                timeDifference = 60000;
                limit = 24 * 60 * 60 * 1000;
                maxCount = 24 * 60 * 60;
                showTimeDifference = 8 * 60 * 60 * 1000;
                break;
            case 1:

                desOrif = getTomorrowTime(start);
                timeDifference = 10 * 60 * 1000;
                limit = 24 * 60 * 60 * 1000 * 7;
                maxCount = 24 * 60 * 60 * 6;
                showTimeDifference = 24 * 60 * 60 * 1000;
                break;
            case 2:
                desOrif = getTomorrowTime(start);
                timeDifference = 60 * 60 * 1000;//1小时
                showTimeDifference = 7 * 24 * 60 * 60 * 1000;
                limit = 30L * 24 * 60 * 60 * 1000;
                maxCount = 1555200;
                break;
            case 3:
                // The year grid starts at midnight on the first day of the month after start.
                desOrif = getTomorrowYearTime(start);
                timeDifference = 12 * 60 * 60 * 1000;
                showTimeDifference = getMonthDay(desOrif) * 24L * 60 * 60 * 1000;
                limit = 365L * 24 * 60 * 60 * 1000;
                maxCount = 1555200;
                break;
        }
        // 上一次显示时间标签的时间点
        long showOrif = desOrif;

        int oldMonth = getMonth(start);
        List<GraphLineSlideBean> humDataBeans = new ArrayList<>();
        List<GraphLineSlideBean> tempFDataBeans = new ArrayList<>();

        for (int i = 0; i < maxCount; i++) {
            GraphLineSlideBean hourMinDataBean = new GraphLineSlideBean();
            GraphLineSlideBean hourMinDataFBean = new GraphLineSlideBean();
            GraphLineSlideBean hourMinDataHumBean = new GraphLineSlideBean();
            // Each point starts with value -100 as the no-data placeholder, with one bean per
            // series.
            long time = desOrif - (i * xTime);
            hourMinDataBean.setTime(time);
            hourMinDataBean.setValue(-100);
            hourMinDataHumBean.setTime(time);
            hourMinDataHumBean.setValue(-100);
            hourMinDataFBean.setTime(time);
            hourMinDataFBean.setValue(-100);
            String timeString;
            // The year view labels by month change: when point i falls in a different month, the
            // previous point, the earliest one of the newer month, gets that month's name. i must
            // be at least 2, and oldMonth only advances when a label is set.
            if (valueType == 3) {
                int month = getMonth(hourMinDataBean.getTime());
                if (month != oldMonth) {
                    if (i - 1 > 0) {
                        timeString = months[oldMonth];
                        oldMonth = month;
                        dataBeans.get(i - 1).setShowTime(timeString);
                        tempFDataBeans.get(i - 1).setShowTime(timeString);
                        humDataBeans.get(i - 1).setShowTime(timeString);
                    }
                }
            } else {
                // Other views label a point once it is at least showTimeDifference older than the
                // last labeled one, which is initially desOrif; with a day grid from midnight and
                // one-minute steps, point 480 at 16:00 is labeled "16:00", followed by 08:00 and
                // 00:00.
                if (showOrif - hourMinDataBean.getTime() >= showTimeDifference) {
                    showOrif = hourMinDataBean.getTime();
                    switch (valueType) {
                        case 0:
                            timeString = getDateString(hourMinDataBean.getTime());
                            break;
                        case 1:
                            int week = getWeek(hourMinDataBean.getTime());
                            timeString = weeks[week];
                            break;
                        case 2:
                            timeString = getMonthDayString(hourMinDataBean.getTime());
                            break;
                        default:
                            timeString = null;
                            break;
                    }
                    hourMinDataFBean.setShowTime(timeString);
                    hourMinDataHumBean.setShowTime(timeString);
                    hourMinDataBean.setShowTime(timeString);
                }
            }
            // Points are kept down to the oldest record, and beyond it only while within limit of
            // desOrif; the first point past both ends the loop, as does reaching maxCount.
            if (hourMinDataBean.getTime() >= end) {
                dataBeans.add(hourMinDataBean);
                tempFDataBeans.add(hourMinDataFBean);
                humDataBeans.add(hourMinDataHumBean);
            } else {
                if (hourMinDataBean.getTime() < (desOrif - limit)) {
                    break;
                } else {
                    dataBeans.add(hourMinDataBean);
                    tempFDataBeans.add(hourMinDataFBean);
                    humDataBeans.add(hourMinDataHumBean);
                }
            }
        }

        // delete stays true until the first match, so grid points newer than the latest record are
        // dropped, and i-- keeps the index on the shifted list. Unmatched points after that stay
        // as -100 gaps.
        boolean delete = true;
        for (int i = 0; i < dataBeans.size(); i++) {
            GraphLineSlideBean hourMinDataBean = dataBeans.get(i);
            GraphLineSlideBean tempHumidityDataBean = tempFDataBeans.get(i);
            GraphLineSlideBean hourMinDataHumBean = humDataBeans.get(i);

            // 只与剩余数据中的第一条比较
            Iterator<GraphLineSlideBean> iterator = dayDataBeans.iterator();
            // A fresh iterator on each pass means only the head of the remaining records is
            // tested. A match copies the record's time and values into all three points and
            // removes the record, so records are consumed in order as the grid walks back.
            if (iterator.hasNext()) {
                GraphLineSlideBean dayDataBean = iterator.next();
                // In the day view timeDifference is 60000, so a grid point at 12:00 matches a
                // record between 11:59 and 12:01 inclusive.
                if (hourMinDataBean.getTime() + timeDifference >= dayDataBean.getTime() && hourMinDataBean.getTime() - timeDifference <= dayDataBean.getTime()) {
                    hourMinDataBean.setTime(dayDataBean.getTime());
                    hourMinDataHumBean.setTime(dayDataBean.getTime());
                    tempHumidityDataBean.setTime(dayDataBean.getTime());
                    hourMinDataBean.setValue(dayDataBean.getValue());
                    hourMinDataHumBean.setValue(dayDataBean.getValueAssist());
                    tempHumidityDataBean.setValue(dayDataBean.getValueF());
                    iterator.remove();
                    delete = false;
                } else if (delete) {
                    dataBeans.remove(hourMinDataBean);
                    tempFDataBeans.remove(tempHumidityDataBean);
                    humDataBeans.remove(hourMinDataHumBean);
                    i--;
                }
            }
            // In the day view, the listener gets the lists as they stand when the loop index
            // reaches 720, while later points are still being filled; these are the same list
            // objects later stored in the map.
            if (preloadedData != null && valueType == 0 && i == 24 * 30) {
                preloadedData.onPreLoadeSuccessTemp(dataBeans, humDataBeans, tempFDataBeans);
            }
        }
        // Day Celsius lands under key 200, year Fahrenheit under 103 and month humidity under 2.
        lineHashMap.put(200 + valueType, dataBeans);
        lineHashMap.put(100 + valueType, tempFDataBeans);
        lineHashMap.put(valueType, humDataBeans);
        return lineHashMap;
    }





    /**
     * 获取开始时间的第二天零点
     */
    private long getTomorrowTime(long timeMillis) {
        // Formats to the local date and parses it back to drop the time of day, then adds 24
        // hours; on ParseException the input is returned unchanged.
        Date current_date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(current_date.getTime());
        try {
            timeMillis = sdf.parse(time).getTime() + 24 * 60 * 60 * 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * Truncates to the start of the minute by the same format-and-parse round trip in the default
     * time zone.
     */
    private long getMinTime(long timeMillis) {
        Date current_date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(current_date.getTime());
        try {
            timeMillis = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    private long getTomorrowYearTime(long timeMillis) {
        try {
            Date current_date = new Date(timeMillis);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dd = new SimpleDateFormat("dd");
            String time = sdf.format(current_date.getTime());
            int day = Integer.parseInt(dd.format(current_date.getTime()));
            int monthDay = getMonthDay(timeMillis);
            // i is the number of days left until the next month's first day: on the 15th of a
            // 30-day month i is 16, so midnight of the 15th plus 16 days lands on the 1st.
            int i = monthDay - day + 1;
            timeMillis = sdf.parse(time).getTime() + 24L * 60 * 60 * 1000 * i;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * 获取时分
     */
    private static String getDateString(long timeMillis) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(timeMillis);
    }

    /**
     * 获取月日
     */
    private static String getMonthDayString(long timeMillis) {
        return new SimpleDateFormat("MM/dd", Locale.US).format(timeMillis);
    }

    /**
     * 获取星期索引
     */
    private static int getWeek(long timeMillis) {
        int week = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeMillis));
        int i = cal.get(Calendar.DAY_OF_WEEK);
        // Maps Calendar.DAY_OF_WEEK, Sunday 1 through Saturday 7, to indexes 0 to 6 into weeks.
        switch (i) {
            case 1:
                week = 0;
                break;
            case 2:
                week = 1;
                break;
            case 3:
                week = 2;
                break;
            case 4:
                week = 3;
                break;
            case 5:
                week = 4;
                break;
            case 6:
                week = 5;
                break;
            case 7:
                week = 6;
                break;
        }
        return week;
    }

    /**
     * 获取月份
     */
    private static int getMonth(long timeMillis) {
        // Zero-based month index, 0 for January, used for the months table and for month-change
        // checks.
        return Integer.parseInt(new SimpleDateFormat("MM", Locale.US).format(timeMillis)) - 1;
    }

    /**
     * 根据日期获取天数
     */
    private static int getMonthDay(long timeMillis) {
        int month = Integer.parseInt(new SimpleDateFormat("MM", Locale.US).format(timeMillis));
        int year = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.US).format(timeMillis));
        // February gets 29 days in any year divisible by 4.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 10:
            case 12:
            case 7:
            case 8:
                return 31;
            case 2:
                if (year % 4 == 0)
                    return 29;
                else
                    return 28;
            default:
                return 30;
        }
    }

    /**
     * Callback that hands the day view's partly merged series to a caller before the full grid is
     * done.
     */
    public interface PreloadedData {
        /**
         * 存储当前温湿度信息
         */
        void onPreLoadeSuccessTemp(List<GraphLineSlideBean> dataBeans, List<GraphLineSlideBean> humDataBeans, List<GraphLineSlideBean> tempFDataBeans);
    }
}
