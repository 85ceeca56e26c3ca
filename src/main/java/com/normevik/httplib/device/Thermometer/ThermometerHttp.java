/*
 * Wraps three hygrometer endpoints and turns their replies into listener calls. Each method starts
 * from userMap with the user id and token, then adds the device id. For records and battery, a
 * reply succeeds only when its code is 200 and its data is non-null; any other reply goes to
 * onFailure. The second callback given to post only calls onFailure.
 */
package com.normevik.httplib.device.Thermometer;

import com.normevik.httplib.BaseHttpUtils;

import java.util.Map;

/**
 * Description: Wi-Fi 温湿度计: history, battery, clearing the history
 **/
public class ThermometerHttp extends BaseHttpUtils {

    public interface OnHttpListener {
        void success(TempHumidityBean.Data data);

        void onFailure();

        void delSuccess(TempHumidityDelBean bean);
    }

    public interface OnHttpBatteryListener {
        void success(TempHumidityBatteryBean.Data data);

        void onFailure();
    }

    /** one page of records after startId (0 = from the first) */
    public void getNetworkData(String token, long appUserId, long deviceId, long startId, OnHttpListener listener) {
        // Mind the parameter order: token comes before appUserId in this signature, while userMap
        // takes the user id first.
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        map.put("startId", startId);
        post("hygro/records", map, TempHumidityBean.class, bean -> {
            if (bean.getCode() == 200 && bean.getData() != null) {
                listener.success(bean.getData());
            } else {
                listener.onFailure();
            }
        }, bean -> listener.onFailure());
    }

    public void getBattery(String token, long appUserId, long deviceId, OnHttpBatteryListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        post("hygro/battery", map, TempHumidityBatteryBean.class, bean -> {
            if (bean.getCode() == 200 && bean.getData() != null) {
                listener.success(bean.getData());
            } else {
                listener.onFailure();
            }
        }, bean -> listener.onFailure());
    }

    /** clears the device's history on the server */
    public void delNetWorkData(String token, long appUserId, long deviceId, OnHttpListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        // There is no code check here: delSuccess gets every reply from the first callback, so the
        // caller must test getCode itself.
        post("hygro/clear", map, TempHumidityDelBean.class, listener::delSuccess, bean -> listener.onFailure());
    }
}
