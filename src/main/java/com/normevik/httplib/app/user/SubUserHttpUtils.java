/*
 * Adds and edits the members of a user's family through BaseHttpUtils.post. The two calls send the
 * same profile fields; an update also names the member by subUserId. An add gets the new member
 * back in a HttpUserOtherBean.
 */
package com.normevik.httplib.app.user;

import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.app.bean.HttpUserOtherBean;
import com.normevik.httplib.app.bean.UpdateSubUserBean;

import java.util.Map;

/**
 * Description: 成员资料
 **/
public class SubUserHttpUtils extends BaseHttpUtils {

    /**
     * onFailed has no bean and runs only when no answer came; error replies reach onSuccess with
     * their code.
     */
    public interface OnUpdateSubUserListener {
        void onSuccess(UpdateSubUserBean bean);

        void onFailed();
    }

    public interface OnAddSubUserListener {
        /** bean's data: the new member with its subUserId */
        void onSuccess(HttpUserOtherBean bean);

        void onFailed();
    }

    /**
     * Every profile field is sent, so a caller must pass the current values of those it does not
     * change.
     */
    public void postUpdateSubUser(long appUserId, String token, long subUserId, String nickname, String photo, int sex,
                                  String birthday, String height, String weight, String heightUnit, String weightUnit,
                                  OnUpdateSubUserListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("subUserId", subUserId);
        map.put("nickname", nickname);
        map.put("photo", photo);
        map.put("sex", sex);
        map.put("birthday", birthday);
        // Height and weight go as strings, each with its own unit field.
        map.put("height", height);
        map.put("weight", weight);
        map.put("heightUnit", heightUnit);
        map.put("weightUnit", weightUnit);
        // The code-400 bean is dropped here; the listener learns only that no answer came.
        post("subUser/update", map, UpdateSubUserBean.class, listener::onSuccess, bean -> listener.onFailed());
    }

    /**
     * A new family member of appUserId.
     */
    public void postAddSubUser(long appUserId, String token, String nickname, String photo, int sex, String birthday,
                               String height, String weight, String heightUnit, String weightUnit, OnAddSubUserListener listener) {
        // There is no subUserId here; the reply's data carries the one given to the new member.
        Map<String, Object> map = userMap(appUserId, token);
        map.put("nickname", nickname);
        map.put("photo", photo);
        map.put("sex", sex);
        map.put("birthday", birthday);
        map.put("height", height);
        map.put("weight", weight);
        map.put("heightUnit", heightUnit);
        map.put("weightUnit", weightUnit);
        post("subUser/add", map, HttpUserOtherBean.class, listener::onSuccess, bean -> listener.onFailed());
    }
}
