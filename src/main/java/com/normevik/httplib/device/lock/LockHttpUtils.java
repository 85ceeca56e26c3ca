/*
 * Sends a lock's decode key, decode method and random string, along with the user and device ids,
 * to one endpoint. The two post callbacks go straight to onSuccess and onFailed.
 */
package com.normevik.httplib.device.lock;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.device.lock.bean.UploadDecodeInfoBean;

import java.util.Map;

/**
 * Description: 门锁
 **/
public class LockHttpUtils extends BaseHttpUtils {

    public interface OnUploadDecodeInfoListener {
        void onSuccess(UploadDecodeInfoBean bean);

        void onFailed(UploadDecodeInfoBean bean);
    }

    /** keeps the lock's decode key on the server */
    public void postUploadDecodeInfo(long appUserId, String token, long deviceId, String decodeKey, String decodeMethod,
                                     String randomStr, OnUploadDecodeInfoListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        map.put("decodeKey", decodeKey);
        map.put("decodeMethod", decodeMethod);
        map.put("randomStr", randomStr);
        // There is no code check here: any reply reaching the first callback goes to onSuccess
        // whatever its code, so the listener must test getCode.
        post("lock/uploadDecodeInfo", map, UploadDecodeInfoBean.class, listener::onSuccess, listener::onFailed);
    }
}
