/*
 * Current-weather reply; data starts null. The caller parses weatherData a second time, for
 * example with JsonHelper.transToObject(text, WeatherNowDataBean.class), which returns null for
 * empty text.
 */
package com.normevik.httplib.weather.bean;

import com.normevik.httplib.BaseHttpBean;

public class WeatherNowBean extends BaseHttpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String city;
        /** JSON text of a WeatherNowDataBean */
        private String weatherData;

        public String getCity() {
            return city;
        }

        public String getWeatherData() {
            return weatherData;
        }
    }
}
