package com.normevik.httplib.app.friend;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.BaseHttpUtils;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.bean.FriendMessageBean;
import com.normevik.httplib.app.bean.HttpUserOtherBean;

import java.util.Map;

/**
 * Description: 好友
 **/
public class AddfrienHttpUtils extends BaseHttpUtils {

    public interface OnQueryUserIsExistListener {
        void onSuccess(HttpUserOtherBean bean);

        void onFailed();
    }

    public interface OnFriendMessage {
        void onSuccess(FriendMessageBean bean);

        void onFailed();
    }

    public interface OnFriendListListener {
        void onSuccess(FriendListBean bean);

        void onFailed();
    }

    public interface OnPostCallbackListener {
        void onSuccess(BaseHttpBean bean);

        void onFailed();
    }

    /** another user's main member, by the user id from a friend code; data is null if there is none */
    public void queryUserIsExist(long appUserId, String token, String userId, OnQueryUserIsExistListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("userId", userId);
        post("friend/queryUser", map, HttpUserOtherBean.class, listener::onSuccess, bean -> listener.onFailed());
    }

    /** the unread messages, a page of them and their total */
    public void getMyMessgeNoRead(long appUserId, String token, int page, int size, OnFriendMessage listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("page", page);
        map.put("size", size);
        post("friend/messages", map, FriendMessageBean.class, listener::onSuccess, bean -> listener.onFailed());
    }

    /** the members of a friend */
    public void friendUserList(long appUserId, String token, long friendAppId, int page, int size, OnFriendListListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("friendAppId", friendAppId);
        map.put("page", page);
        map.put("size", size);
        post("friend/members", map, FriendListBean.class, listener::onSuccess, bean -> listener.onFailed());
    }

    /** the name this user gives a friend's member */
    public void remarkNickName(long appUserId, String token, long friendId, String remark, OnPostCallbackListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("friendId", friendId);
        map.put("remark", remark);
        post("friend/remark", map, BaseHttpBean.class, listener::onSuccess, bean -> listener.onFailed());
    }

    /** the friends of this user, each by the friend's main member */
    public void friendList(long appUserId, String token, OnFriendListListener listener) {
        post("friend/list", userMap(appUserId, token), FriendListBean.class, listener::onSuccess, bean -> listener.onFailed());
    }

    /** makes the user with this id a friend */
    public void addFriend(long appUserId, String token, long friendAppId, OnPostCallbackListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("friendAppId", friendAppId);
        post("friend/add", map, BaseHttpBean.class, listener::onSuccess, bean -> listener.onFailed());
    }

    /** ends the friendship with this user and all their members */
    public void deleteFriend(long appUserId, String token, long friendAppId, OnPostCallbackListener listener) {
        Map<String, Object> map = userMap(appUserId, token);
        map.put("friendAppId", friendAppId);
        post("friend/delete", map, BaseHttpBean.class, listener::onSuccess, bean -> listener.onFailed());
    }
}
