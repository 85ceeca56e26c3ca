package com.normevik.httplib.app.bean;

/**
 * Description: 好友的一个成员, as this user sees it
 **/
public class FriendList {
    /** the friend link's id, used to set the remark */
    private long id;
    private long appUserId;
    private long subUserId;
    private String remarkName;
    private String subUserPhoto;
    private String subUserBirthday;
    private int subUserSex;
    /** 1 = the friend's main member */
    private int userFlag;

    public long getId() {
        return id;
    }

    public long getAppUserId() {
        return appUserId;
    }

    public long getSubUserId() {
        return subUserId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public String getSubUserPhoto() {
        return subUserPhoto;
    }

    public String getSubUserBirthday() {
        return subUserBirthday;
    }

    public int getSubUserSex() {
        return subUserSex;
    }

    public int getUserFlag() {
        return userFlag;
    }
}
