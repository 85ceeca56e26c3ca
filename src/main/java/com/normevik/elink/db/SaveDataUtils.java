/*
 * Writes a family fetched over HTTP into the local database through the shared DBHelper singleton,
 * cascading from the family to its rooms and from each room to its devices and device sort order.
 * saveFamily drives the whole chain, while saveRoom and saveDevice can also be called alone for
 * partial data.
 */
package com.normevik.elink.db;

import android.content.Context;

import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.AddFamilyBean;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.app.bean.RoomDataBean;
import com.normevik.modulebase.db.DeviceTableUtils;

import java.util.List;

/**
 * 保存数据库
 */

public class SaveDataUtils {
    private Context mContext;

    public SaveDataUtils(Context context) {
        mContext = context;
    }

    /**
     * 保存家庭
     * @param bean
     */
    public void saveFamily(AddFamilyBean bean) {
        // The family row is written before its rooms; bean.getData() must be non-null, because it
        // is dereferenced twice.
        DBHelper.getInstance().addFamily(TableUtils.getFamily(bean.getData()));
        saveRoom(bean.getData().getRoomList());
    }

    /**
     * 保存房间
     * @param room
     */
    public void saveRoom(List<RoomDataBean> room) {
        // A null or empty room list writes nothing, which also skips every device and sort-order
        // write below it.
        if (room == null || room.size() <= 0) {
            return;
        }
        DBHelper.getInstance().addRoom(TableUtils.getRoom(room));
        // Each room first stores its devices, then a sort list built from the room's homeId and
        // those same devices.
        for (RoomDataBean bean : room) {
            saveDevice(bean.getDeviceList());
            saveDeviceSort(bean);
        }
    }

    /**
     * 保存设备
     * @param devices
     */
    public void saveDevice(List<HttpDevice> devices) {
        if (devices == null || devices.size() <= 0) {
            return;
        }
        DBHelper.getInstance().addDevice(DeviceTableUtils.getDevice(devices));
    }

    /**
     * 保存排序列表
     *
     * @param bean
     */
    private void saveDeviceSort(RoomDataBean bean) {
        if (bean == null) {
            return;
        }
        DBHelper.getInstance().addDeviceSort(DeviceTableUtils.getDeviceSort(bean.getHomeId(), bean.getDeviceList()));
    }
}
