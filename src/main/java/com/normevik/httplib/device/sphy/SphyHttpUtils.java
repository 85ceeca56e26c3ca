/*
 * Wraps three blood pressure monitor endpoints: listing unclaimed records, giving one record to a
 * member with medicine and feel, and deleting records. Each call starts from userMap and reports
 * through OnSphyClaimListListener, passing the reply bean to onSuccess or onFailed. The second
 * post callback goes straight to onFailed.
 */
package com.normevik.httplib.device.sphy;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.device.sphy.bean.HttpSphyClaimBean;

import java.util.Map;

/**
 * Description: Wi-Fi/4G 血压计
 **/
public class SphyHttpUtils extends BaseHttpUtils {

    public interface OnSphyClaimListListener {
        void onSuccess(HttpSphyClaimBean bean);

        void onFailed(HttpSphyClaimBean bean);
    }

    /** the device's unclaimed records with an id above maxId */
    public void getClaimList(long appUserId, String token, long deviceId, long maxId, OnSphyClaimListListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        map.put("maxId", maxId);
        post("sphy/claimList", map, HttpSphyClaimBean.class, bean -> {
            // HttpSphyClaimBean builds a non-null Data, so this null check only catches data
            // replaced by null after construction.
            if (bean.getCode() == 200 && bean.getData() != null) {
                listener.onSuccess(bean);
            } else {
                listener.onFailed(bean);
            }
        }, listener::onFailed);
    }

    /** gives a record to a member with the medicine and feel chosen */
    public void updateMedicineFeel(long appUserId, String token, long deviceId, Long bpId, long subUserId, int medicine,
                                   int feel, OnSphyClaimListListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        // bpId is a boxed Long and goes into the map as given, null included; it matches the id of
        // a ClaimRecord.
        map.put("bpId", bpId);
        map.put("subUserId", subUserId);
        map.put("medicine", medicine);
        map.put("feel", feel);
        post("sphy/updateMedicineFeel", map, HttpSphyClaimBean.class, bean -> {
            // Only the code decides success here, and data is not checked, unlike getClaimList.
            if (bean.getCode() == 200) {
                listener.onSuccess(bean);
            } else {
                listener.onFailed(bean);
            }
        }, listener::onFailed);
    }

    /** deletes the account's records with these cloud ids (comma separated) */
    public void deleteSphyData(long appUserId, String token, String bpIds, OnSphyClaimListListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        // bpIds is one string, for example "12,15" for two records, and it is not split or checked
        // here.
        map.put("bpIds", bpIds);
        post("sphy/delete", map, HttpSphyClaimBean.class, bean -> {
            if (bean.getCode() == 200) {
                listener.onSuccess(bean);
            } else {
                listener.onFailed(bean);
            }
        }, listener::onFailed);
    }
}
