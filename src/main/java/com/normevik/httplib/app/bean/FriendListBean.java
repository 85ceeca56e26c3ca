/*
 * Reply bean wrapping FriendList entries, used both for a user's friends and for one friend's
 * members.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class FriendListBean extends BaseHttpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<FriendList> list;

        public List<FriendList> getList() {
            return list;
        }
    }
}
