/*
 * Reply bean for a page of unread friend messages, asked for by page and size.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * Description: 未读的好友消息
 **/
public class FriendMessageBean extends BaseHttpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Message> list;
        /**
         * The count of all unread messages, which can be larger than the size of this page's list.
         */
        private int total;

        public List<Message> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class Message {
        private long id;
        private long fromAppUserId;
        private String content;
        /**
         * A number, unlike the String createTime of the other beans.
         */
        private long createTime;

        public long getId() {
            return id;
        }

        public long getFromAppUserId() {
            return fromAppUserId;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
