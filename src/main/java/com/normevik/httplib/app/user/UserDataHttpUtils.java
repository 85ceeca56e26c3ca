package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.UserDataBean;

import java.util.Map;

/**
 * Description: 下载成员的测量记录
 **/
public class UserDataHttpUtils extends BaseHttpUtils {

    /**
     * a page of the measurements of a member (subUserId 0: of every member), or of a friend's member; replies
     * UserDataBean
     */
    public void getUserData(long appUserId, String token, long subUserId, long friendAppId, long friendSubUserId, int page,
                            int size, OnHttpNewListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("subUserId", subUserId);
        map.put("friendAppId", friendAppId);
        map.put("friendSubUserId", friendSubUserId);
        map.put("page", page);
        map.put("size", size);
        post("userData/download", map, UserDataBean.class, listener);
    }

    /**
     * a page of a member's weighings on a body fat scale; replies UserDataBean, each record a BodyFatRecord (id,
     * deviceId, subUserId, weight, weightUnit, createTime)
     */
    public void getBodyFatData(long appUserId, String token, long deviceId, long subUserId, int page, int size,
                               OnHttpNewListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("deviceId", deviceId);
        map.put("subUserId", subUserId);
        map.put("page", page);
        map.put("size", size);
        post("bodyFat/download", map, UserDataBean.class, listener);
    }
}
