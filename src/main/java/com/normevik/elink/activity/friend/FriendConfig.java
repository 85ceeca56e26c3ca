package com.normevik.elink.activity.friend;

/**
 * Extras and result codes of the friend screens, and the unread-message flag of the friend tab.
 */
public class FriendConfig {
    public static final String ACTIVITY_APPID = "friend_app_id";
    public static final String ACTIVITY_SUDID = "friend_sub_user_id";
    public static final String ACTIVITY_FRIENDID = "friend_id";
    public static final String ACTIVITY_MAINUSER = "friend_main_user";
    public static final String ACTIVITY_PHOTO = "friend_photo";
    public static final String ACTIVITY_NICKNAME = "friend_nickname";
    public static final String ACTIVITY_AGE = "friend_age";
    public static final String ACTIVITY_SEX = "friend_sex";

    /** request and result code: the friend was deleted */
    public static final int ACTIVITY_DELFRIEND = 301;
    /** result code: the friend list must be reloaded */
    public static final int ACTIVITY_REFRESH = 302;

    /** unread friend messages are waiting */
    public static boolean SHOWREDCOUNT = false;
}
