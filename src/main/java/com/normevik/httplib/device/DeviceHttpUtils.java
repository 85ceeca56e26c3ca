/*
 * Adds, updates, deletes and configures devices. Each call starts from userMap, adds its fields
 * and calls post. A call's listener gets onSuccess for any reply and onFailed with a code-400 bean
 * when no answer came. Both postUpdateDevice forms go through update. The short postDeleteDevice
 * reads the signed-in user from SP.
 */
package com.normevik.httplib.device;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.httplib.device.bean.AddDeviceConfigBean;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.DeviceConfigBean;
import com.normevik.httplib.device.bean.GetDeviceConfigBean;
import com.normevik.httplib.device.bean.ShareDeviceListBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.utils.SP;

import java.util.Map;

/**
 * Description: 设备的增删改查和设备配置
 **/
public class DeviceHttpUtils extends BaseHttpUtils {

    /**
     * Every listener here gets a bean in both callbacks, so callers must check getCode() in
     * onSuccess too.
     */
    public interface OnAddDeviceListener {
        void onSuccess(AddDeviceBean bean);

        void onFailed(AddDeviceBean bean);
    }

    public interface OnUpdateDeviceListener {
        void onSuccess(UpdateDeviceBean bean);

        void onFailed(UpdateDeviceBean bean);
    }

    public interface OnDeleteDeviceListener {
        void onSuccess(DeleteDeviceBean bean);

        void onFailed(DeleteDeviceBean bean);
    }

    public interface OnShareDeviceListListener {
        void onSuccess(ShareDeviceListBean bean);

        void onFailed(ShareDeviceListBean bean);
    }

    public interface OnDeviceConfigListener {
        void onSuccess(GetDeviceConfigBean bean);

        void onFailed(GetDeviceConfigBean bean);
    }

    public interface OnAddDeviceConfigListener {
        void onSuccess(AddDeviceConfigBean bean);

        void onFailed(AddDeviceConfigBean bean);
    }

    /** @param unitAll the units the device supports, as JSON */
    public void postAddDevice(long appUserId, String token, long roomId, String name, String mac, int type, int vid, int pid,
                              String unitAll, String version, OnAddDeviceListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("roomId", roomId);
        map.put("deviceName", name);
        map.put("mac", mac);
        map.put("type", type);
        map.put("vid", vid);
        map.put("pid", pid);
        map.put("unitAll", unitAll);
        map.put("version", version);
        post("device/add", map, AddDeviceBean.class, listener::onSuccess, listener::onFailed);
    }

    /** rename or move a device; the stored fields are sent along unchanged */
    public void postUpdateDevice(long appUserId, String token, Long deviceId, Long roomId, String name, String mac,
                                 Integer type, Integer vid, Integer pid, OnUpdateDeviceListener listener) {
        // The ids and codes are boxed; a null is put in the map, and Gson by default leaves null
        // fields out of the JSON.
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        map.put("roomId", roomId);
        map.put("deviceName", name);
        map.put("mac", mac);
        map.put("type", type);
        map.put("vid", vid);
        map.put("pid", pid);
        update("device/update", map, listener);
    }

    /**
     * the warning thresholds of a Wi-Fi thermo-hygrometer
     *
     * @param status   1 = warnings on
     * @param tempRange "min_max"
     * @param humRange  "min_max"
     */
    public void postUpdateDevice(long appUserId, String token, long deviceId, String name, int status, String tempRange,
                                 String humRange, OnUpdateDeviceListener listener) {
        // The ranges are sent as given, each as "min_max"; this form sends no roomId or mac.
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        map.put("deviceName", name);
        map.put("status", status);
        map.put("temperature", tempRange);
        map.put("humidity", humRange);
        update("device/updateWarning", map, listener);
    }

    /**
     * Shared by both update forms, so both reply as UpdateDeviceBean to the same listener type.
     */
    private void update(String path, Map<String, Object> map, OnUpdateDeviceListener listener) {
        post(path, map, UpdateDeviceBean.class, listener::onSuccess, listener::onFailed);
    }

    public void postDeleteDevice(long appUserId, String token, Long deviceId, OnDeleteDeviceListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        post("device/delete", map, DeleteDeviceBean.class, listener::onSuccess, listener::onFailed);
    }

    /** deletes a device of the signed-in user */
    public void postDeleteDevice(long deviceId, OnDeleteDeviceListener listener) {
        // The long is boxed into the Long form; the user id and token are read from SP at each
        // call.
        postDeleteDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), deviceId, listener);
    }

    /** the devices other users share with this one */
    public void postShareDeviceList(long appUserId, String token, OnShareDeviceListListener listener) {
        // Only the user's id and token are sent.
        post("device/shareList", userMap(appUserId, token), ShareDeviceListBean.class, listener::onSuccess, listener::onFailed);
    }

    /**
     * The token comes before appUserId here, unlike in the other calls, so arguments must not be
     * swapped.
     */
    public void getDeviceConfig(String token, long appUserId, long deviceId, OnDeviceConfigListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        post("device/getConfig", map, GetDeviceConfigBean.class, listener::onSuccess, listener::onFailed);
    }

    public void setDeviceConfig(String token, long appUserId, long deviceId, DeviceConfigBean config, OnAddDeviceConfigListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        // Gson turns the config object into a nested JSON object under "config".
        map.put("config", config);
        post("device/setConfig", map, AddDeviceConfigBean.class, listener::onSuccess, listener::onFailed);
    }
}
