/*
 * Converts device records from the server into the greenDAO Device and DeviceSort rows. The
 * single-device converter is the base: the list and shared-device converters call it and then
 * adjust shareId. getDeviceSort records each device's position within a home.
 */
package com.normevik.modulebase.db;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.DeviceSort;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.device.bean.ShareDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 服务器的设备记录转为数据库的表
 **/
public class DeviceTableUtils {

    /** an own device: shareId 0 (DBHelper.NO_SHARE_DEVICE_ID) */
    public static Device getDevice(HttpDevice httpDevice) {
        Device device = new Device();
        device.setDeviceId(httpDevice.getDeviceId());
        device.setRoomId(httpDevice.getRoomId());
        device.setDeviceName(httpDevice.getDeviceName());
        device.setMac(httpDevice.getMac());
        device.setCreateTime(httpDevice.getCreateTime());
        device.setType(httpDevice.getType());
        device.setVid(httpDevice.getVid());
        device.setPid(httpDevice.getPid());
        device.setVersion(httpDevice.getVersion());
        device.setSupportUnit(httpDevice.getUnitAll());
        device.setIconUrl(httpDevice.getIconUrl());
        device.setBindUrl(httpDevice.getBingIconUrl());
        // Marks an own device; getShareDevice overwrites this field for shared devices.
        device.setShareId(DBHelper.NO_SHARE_DEVICE_ID);
        return device;
    }

    /**
     * Keeps the input order. The list must not be null, since the for-each loop dereferences it.
     */
    public static List<Device> getDevice(List<HttpDevice> httpDevices) {
        List<Device> list = new ArrayList<>();
        for (HttpDevice httpDevice : httpDevices) {
            list.add(getDevice(httpDevice));
        }
        return list;
    }

    /** devices other users share: the share's id marks them */
    public static List<Device> getShareDevice(List<ShareDevice> shareDevices) {
        List<Device> list = new ArrayList<>();
        for (ShareDevice shareDevice : shareDevices) {
            // A ShareDevice goes through the HttpDevice overload, so every field is copied exactly
            // as for an own device.
            Device device = getDevice(shareDevice);
            // Set after getDevice, replacing the no-share id that getDevice wrote.
            device.setShareId(shareDevice.getShareId());
            list.add(device);
        }
        return list;
    }

    /** the devices' order in their rooms of a home, as listed */
    public static List<DeviceSort> getDeviceSort(long homeId, List<HttpDevice> httpDevices) {
        List<DeviceSort> list = new ArrayList<>();
        // A null list yields an empty, modifiable list instead of failing.
        if (httpDevices == null) {
            return list;
        }
        for (int i = 0; i < httpDevices.size(); i++) {
            HttpDevice httpDevice = httpDevices.get(i);
            DeviceSort deviceSort = new DeviceSort();
            // The ids are joined as text with no separator. For example, home 12, room 3 and
            // device 45 give "12345".
            deviceSort.setSortId("" + homeId + httpDevice.getRoomId() + httpDevice.getDeviceId());
            deviceSort.setDeviceId(httpDevice.getDeviceId());
            deviceSort.setHomeId(homeId);
            deviceSort.setRoomId(httpDevice.getRoomId());
            // The sort value is the device's index in the given list, so the server's order
            // becomes the stored order.
            deviceSort.setSort(i);
            list.add(deviceSort);
        }
        return list;
    }
}
