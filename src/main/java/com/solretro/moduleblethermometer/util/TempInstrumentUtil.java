/*
 * Temperature helpers behind one lazily created instance. They compare readings with the alarm
 * temperature stored in SPTempInstrument, convert between Celsius and Fahrenheit through
 * UnitUtils, and round values. They also format times with fixed Locale.US patterns.
 */
package com.solretro.moduleblethermometer.util;

import com.normevik.modulebase.utils.UnitUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TempInstrumentUtil {

    /**
     * Decimal places used by getDecimal(double).
     */
    private final int HOLD_DECIMAL = 2;
    private static TempInstrumentUtil instance;

    public static TempInstrumentUtil getInstance(){
        if(instance == null){
            synchronized (TempInstrumentUtil.class){
                if(instance == null){
                    instance = new TempInstrumentUtil();
                }
            }
        }
        return instance;
    }

    private TempInstrumentUtil(){}

    /**
     * 获取报警状态，低于报警温度：true，否则：false
     */
    public boolean getStateByTemp(float temp){
        // SPTempInstrument.init must have run first, or getInstance returns null here.
        float alarmTemp = SPTempInstrument.getInstance().getAlarmTemp();
        // Example: with alarm 37.5, a reading of 37.4 gives true and 37.5 gives false.
        return temp < alarmTemp;
    }


    /**
     * 判断是否大于2天
     */
    public boolean isMore2Days(Date beginDate, Date endDate) {
        // 获取两个日期中的毫秒数
        long millisecondOne = beginDate.getTime();
        long millisecondTwo = endDate.getTime();
        // 求末减初的毫秒数
        long intervalMs = millisecondTwo - millisecondOne;
        long m = 86_400_000;
        // Strictly more than 172,800,000 ms; exactly two days, or an end before the begin, gives
        // false.
        return intervalMs > 2 * m;
    }

    /**
     * Unit 0 returns the parsed value; unit 1 is converted from Fahrenheit to Celsius and rounded
     * to tempPoint places; null text or any other unit gives -1. Text that is not a number makes
     * parseFloat throw.
     */
    public float getTempToUnit(String temp,int fUnit,int tempPoint){
        if(temp == null){
            return -1;
        }
        float f;
        switch (fUnit){
            case 0://摄氏度
                f = Float.parseFloat(temp);
                break;
            case 1://华氏度
                float v = Float.parseFloat(temp);
                f = UnitUtils.FToC(v);
                f = Float.parseFloat(getDecimal(tempPoint,f));
                break;
            default:
                f = -1;
                break;
        }
        return f;
    }

    public float getFToC(float f){
        return UnitUtils.FToC(f);
    }

    /**
     * 摄氏度转换为华氏度
     */
    public float getCToF(float c) {
        return UnitUtils.CToF(c);
    }

    /**
     * 获取一位小数的浮点数
     */
    public float getPreFloat(float num) {
        // The float's exact binary value is rounded, so 36.25f, which is exact in binary, becomes
        // 36.3.
        BigDecimal bd = new BigDecimal(num);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return Float.parseFloat(bd.toString());
    }

    /**
     * 保留几位小数
     */
    public String getDecimal(int point,double num) {
        // Rounds to two places first, with Locale.US so the decimal point is a dot that
        // Float.valueOf can parse, then applies the requested number of places.
        float twoDecimals = Float.valueOf(String.format(Locale.US, "%.2f", num));
        return UnitUtils.getHoldDecimal(point,twoDecimals);

    }

    public String getDecimal(double num){
        return getDecimal(HOLD_DECIMAL,num);
    }

    public String getTimeDay(long time){
        // Times are formatted in the default time zone.
        return new SimpleDateFormat("MM-dd", Locale.US).format(time);
    }

    public String getDateYMD(long time){
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(time);
    }

    /**
     * 返回 HH:mm 格式时间
     */
    public String getTimeHour(long time){
        return new SimpleDateFormat("HH:mm", Locale.US).format(time);
    }

    public String getUnitString(int unit) {
        // Any value other than 1, not only 0, gives the Celsius sign.
        switch (unit) {
            case 1://华氏度
                return "℉";
            case 0://摄氏度
            default:
                return "℃";
        }
    }



}
