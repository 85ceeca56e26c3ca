package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.normevik.modulebase.config.UserConfig;

/**
 * App-wide preferences in the private file "SP". init must run before getInstance (the
 * application calls it in attachBaseContext, before the language id is read); each init builds
 * the instance again over the given context.
 */
public class SP {
    private static final String FILE_NAME = "SP";
    //登录token
    private static final String TOKEN = "token";
    //用户id
    private static final String APP_USER_ID = "appUserId";
    //语言
    private static final String LANGUAGE_ID = "languageId";
    //当前选中的家庭
    private static final String SELECTED_HOME_ID = "selectedHomeId";
    //数据页当前子用户
    private static final String DATA_SUB_USER_ID = "dataSubUserId";
    //数据页类型排序
    private static final String DATA_ORDER = "dataOrder";
    //首页显示模式
    private static final String HOME_MODE = "homeMode";
    //未读消息数
    private static final String NO_READ_MESSAGE = "noReadMessage";
    //当前城市
    private static final String CURRENT_CITY = "currentCity";
    //邮箱
    private static final String EMAIL = "email";
    //同意隐私政策
    private static final String AGREE_POLICY = "agreePolicy";
    //意见反馈是否有回复
    private static final String FEED_BACK_STATUS = "feedBackStatus";
    //是否已打开过
    private static final String FIRST_OPEN = "firstOpen";

    private static SP instance;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private SP(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public static void init(Context context) {
        synchronized (SP.class) {
            instance = new SP(context);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static SP getInstance() {
        return instance;
    }

    /**
     * "" until the user signs in.
     */
    public String getToken() {
        return sp.getString(TOKEN, "");
    }

    /**
     * 0 until the user signs in.
     */
    public long getAppUserId() {
        return sp.getLong(APP_USER_ID, 0);
    }

    /**
     * 0 follows the system language (see LanguageUtils.setDefaultLanguage).
     */
    public int getLanguageId() {
        return sp.getInt(LANGUAGE_ID, 0);
    }

    public void setLanguageId(int languageId) {
        editor.putInt(LANGUAGE_ID, languageId);
        editor.apply();
    }

    public long getSelectedHomeId() {
        return sp.getLong(SELECTED_HOME_ID, 0);
    }

    public void putSelectedHomeId(long homeId) {
        editor.putLong(SELECTED_HOME_ID, homeId);
        editor.apply();
    }

    /**
     * -1 means no sub-user is chosen; the main user is shown.
     */
    public long getDataSubUserId() {
        return sp.getLong(DATA_SUB_USER_ID, -1);
    }

    public void setDataSubUserId(long subUserId) {
        editor.putLong(DATA_SUB_USER_ID, subUserId);
        editor.apply();
    }

    /**
     * The data types of the data page, comma separated, in display order.
     */
    public String getDataOrder() {
        return sp.getString(DATA_ORDER, "7,9,2");
    }

    public void setDataOrder(String order) {
        editor.putString(DATA_ORDER, order);
        editor.apply();
    }

    public int getHomeMode() {
        return sp.getInt(HOME_MODE, UserConfig.HOME_MODE_GRID);
    }

    public int getNoReadMessage() {
        return sp.getInt(NO_READ_MESSAGE, 0);
    }

    public void putNoReadMessage(int num) {
        editor.putInt(NO_READ_MESSAGE, num);
        editor.apply();
    }

    public String getCurrentCity() {
        return sp.getString(CURRENT_CITY, "");
    }

    public void saveCity(String city) {
        editor.putString(CURRENT_CITY, city);
        editor.apply();
    }

    public String getEmail() {
        return sp.getString(EMAIL, "");
    }

    public boolean isAgreePolicy() {
        return sp.getBoolean(AGREE_POLICY, false);
    }

    public void saveFeedBackStatus(boolean status) {
        editor.putBoolean(FEED_BACK_STATUS, status);
        editor.apply();
    }

    public void saveFirstOpen(boolean firstOpen) {
        editor.putBoolean(FIRST_OPEN, firstOpen);
        editor.apply();
    }

    /**
     * Stores the value by its type: String, Integer, Long, Float or Boolean; any other object
     * is stored as its toString().
     */
    public void put(String key, Object object) {
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    /**
     * Reads the value with the type of defaultObject, which is returned when nothing is stored.
     */
    public Object get(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
