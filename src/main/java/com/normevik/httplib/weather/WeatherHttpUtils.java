/*
 * Posts one weather request with date, city and language, passing WeatherNowBean and the listener
 * to post. The map starts empty, so no user id or token is sent.
 */
package com.normevik.httplib.weather;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.weather.bean.WeatherNowBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 天气
 **/
public class WeatherHttpUtils extends BaseHttpUtils {

    /**
     * the weather now in a city; replies WeatherNowBean
     *
     * @param date "yyyy-MM-dd"
     */
    public void postGetNowWeather(String date, String city, String lang, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("date", date);
        map.put("city", city);
        map.put("lang", lang);
        post("weather/now", map, WeatherNowBean.class, listener);
    }
}
