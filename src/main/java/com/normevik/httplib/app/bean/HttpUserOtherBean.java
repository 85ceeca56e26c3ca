/*
 * Reply bean holding one user's main member. queryUserIsExist uses it, with data null when no user
 * matches. postAddSubUser also uses it, with data holding the new member.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

/**
 * Description: 另一个用户的主成员
 **/
public class HttpUserOtherBean extends BaseHttpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * appUserId is the account, and subUserId is the member within it.
         */
        private long appUserId;
        private long subUserId;
        private String nickname;
        private String photo;
        private int sex;
        private String birthday;

        public long getAppUserId() {
            return appUserId;
        }

        public long getSubUserId() {
            return subUserId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhoto() {
            return photo;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }
    }
}
