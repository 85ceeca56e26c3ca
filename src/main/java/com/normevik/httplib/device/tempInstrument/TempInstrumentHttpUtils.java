/*
 * Wraps the thermometer endpoints for listing, adding and deleting records. Each method fills the
 * userMap map and routes post's two callbacks straight to the listener's onSuccess and onFailed
 * with no code check, so listeners must read getCode themselves. Nullable parameters are boxed
 * types and go into the map as they are.
 */
package com.normevik.httplib.device.tempInstrument;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.device.tempInstrument.bean.AddTempInstrumentBean;
import com.normevik.httplib.device.tempInstrument.bean.DeleteTempInstrumentBean;
import com.normevik.httplib.device.tempInstrument.bean.ListTempInstrumentBean;

import java.util.Map;

/**
 * Description: 体温计记录的上传、下载和删除. A null filter is left out of the request.
 **/
public class TempInstrumentHttpUtils extends BaseHttpUtils {

    public interface OnListDataListener {
        void onSuccess(ListTempInstrumentBean bean);

        void onFailed(ListTempInstrumentBean bean);
    }

    public interface OnAddDataListener {
        void onSuccess(AddTempInstrumentBean bean);

        void onFailed(AddTempInstrumentBean bean);
    }

    public interface OnDeleteDataListener {
        void onSuccess(DeleteTempInstrumentBean bean);

        void onFailed(DeleteTempInstrumentBean bean);
    }

    /** the user's records created after maxCreateTime */
    public void getListData(long appUserId, String token, Long deviceId, Long subUserId, long maxCreateTime, Integer page,
                            Integer size, OnListDataListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        // deviceId, subUserId, page and size are boxed and may be null. The map keeps null
        // entries, and post decides how to treat them.
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        // maxCreateTime is a primitive long and is always sent; passing 0 asks for records created
        // after 0.
        map.put("maxCreateTime", maxCreateTime);
        map.put("page", page);
        map.put("size", size);
        post("temp/list", map, ListTempInstrumentBean.class, listener::onSuccess, listener::onFailed);
    }

    /**
     * Uploads one reading with temp sent as text. deviceId is required, while subUserId, tempUnit
     * and tempPoint may be null.
     */
    public void postAddData(long appUserId, String token, long deviceId, Long subUserId, String temp, Integer tempUnit,
                            Integer tempPoint, long createTime, OnAddDataListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("temp", temp);
        map.put("tempUnit", tempUnit);
        map.put("tempPoint", tempPoint);
        map.put("createTime", createTime);
        post("temp/add", map, AddTempInstrumentBean.class, listener::onSuccess, listener::onFailed);
    }

    /** @param ids the record ids, comma separated */
    public void postDeleteData(long appUserId, String token, String ids, OnDeleteDataListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        // ids is one comma-separated string such as "3,7", and it is sent as given.
        map.put("ids", ids);
        post("temp/delete", map, DeleteTempInstrumentBean.class, listener::onSuccess, listener::onFailed);
    }
}
