/*
 * Checks WeatherHttpUtils.postGetNowWeather against HttpTestSupport.server after one city's
 * weather has been set there. The reply's data holds the weather as a JSON string, which the test
 * parses a second time with Gson into WeatherNowDataBean. A city that was never set is answered
 * with code 404.
 */
package com.normevik.httplib.weather;

import static com.normevik.httplib.HttpTestSupport.call;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.normevik.httplib.HttpTestSupport;
import com.normevik.httplib.weather.bean.WeatherNowBean;
import com.normevik.httplib.weather.bean.WeatherNowDataBean;
import com.normevik.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherHttpUtilsTest {

    /** job 14: the weather of the city asked, its payload a JSON text of its own; an unknown city has none */
    @Test
    public void theWeatherNowIsThatOfTheCity() {
        StandInServer server = HttpTestSupport.server();
        server.call("weather/set", "city", "Lisbon", "tmp", "19", "cond_code", "101", "cond_txt", "Cloudy");
        WeatherHttpUtils http = new WeatherHttpUtils();

        // The city is set capitalised but asked for in lower case, so the lookup is expected to
        // ignore case.
        WeatherNowBean now = call(l -> http.postGetNowWeather("2026-12-17", "lisbon", "en", l));
        WeatherNowDataBean data = new Gson().fromJson(now.getData().getWeatherData(), WeatherNowDataBean.class);
        assertEquals("19", data.getTmp());
        assertEquals("101", data.getCond_code());
        WeatherNowBean unknown = call(l -> http.postGetNowWeather("2026-12-17", "Atlantis", "en", l));
        // call returns this reply like any other, and its code is 404.
        assertEquals(404, unknown.getCode());
    }
}
