package com.normevik.httplib.weather.bean;

/**
 * Description: 实时天气
 **/
public class WeatherNowDataBean {
    /** temperature, °C */
    private String tmp;
    /** weather condition code, a number */
    private String cond_code;
    private String cond_txt;

    public String getTmp() {
        return tmp;
    }

    public String getCond_code() {
        return cond_code;
    }

    public String getCond_txt() {
        return cond_txt;
    }
}
