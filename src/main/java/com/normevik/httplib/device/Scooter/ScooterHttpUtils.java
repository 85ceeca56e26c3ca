/*
 * Builds a request map for each scooter endpoint and hands it to the inherited post, together with
 * the reply class and the caller's listener, so parsing and delivery happen in BaseHttpUtils.
 * Three of the four calls start from the map userMap builds from the user id and token.
 * getLocalStr starts from an empty HashMap, so the geocode request carries only coordinates and
 * language. Callers share one instance through getInstance.
 */
package com.normevik.httplib.device.Scooter;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpNewListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 滑板车: rides, the place a ride ended, the after-sale password by e-mail
 **/
public class ScooterHttpUtils extends BaseHttpUtils {
    private static ScooterHttpUtils instance;

    /**
     * Creates the instance on the first call and returns that same one on each later call.
     */
    public static ScooterHttpUtils getInstance() {
        if (instance == null) {
            instance = new ScooterHttpUtils();
        }
        return instance;
    }

    /** the address of a place, in the given language; replies LocationBean */
    public void getLocalStr(double lat, double lon, String lang, OnHttpNewListener listener) {
        Map<String, Object> map = new HashMap<>();
        // lat and lon go in as boxed Double values, so the map keeps them as numbers rather than
        // text.
        map.put("lat", lat);
        map.put("lon", lon);
        map.put("lang", lang);
        post("scooter/geocode", map, LocationBean.class, listener);
    }

    /** stores a finished ride; replies AddScooterBean */
    public void addScooterData(long appUserId, String token, long deviceId, float maxSpeed, float avgSpeed, float distance,
                               int distanceUnit, int ridingTime, long createTime, String location, OnHttpNewListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        map.put("maxSpeed", maxSpeed);
        map.put("avgSpeed", avgSpeed);
        map.put("distance", distance);
        map.put("distanceUnit", distanceUnit);
        map.put("ridingTime", ridingTime);
        map.put("createTime", createTime);
        // The location argument is sent under the key trackPointsName, the same name
        // ScooterDataBean uses for where a ride ended.
        map.put("trackPointsName", location);
        post("scooter/add", map, AddScooterBean.class, listener);
    }

    /** the rides after newestId; replies ScooterAllDataBean */
    public void getScooterData(long appUserId, String token, long deviceId, long newestId, OnHttpNewListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        map.put("newestId", newestId);
        post("scooter/list", map, ScooterAllDataBean.class, listener);
    }

    /** mails the after-sale password; replies BaseHttpBean */
    public void sendAfterPassword(long appUserId, String token, String salePaw, String email, String lang, OnHttpNewListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("salePaw", salePaw);
        map.put("email", email);
        map.put("lang", lang);
        post("scooter/sendPassword", map, BaseHttpBean.class, listener);
    }
}
