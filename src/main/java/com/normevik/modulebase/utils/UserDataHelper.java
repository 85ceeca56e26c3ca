package com.normevik.modulebase.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.bean.UserDataBPM;
import com.normevik.greendaolib.bean.UserDataBloodOxygen;
import com.normevik.greendaolib.bean.UserDataBodyindex;
import com.normevik.greendaolib.bean.UserDataGlu;
import com.normevik.greendaolib.bean.UserDataHeartRate;
import com.normevik.greendaolib.bean.UserDataHeight;
import com.normevik.greendaolib.bean.UserDataTemp;
import com.normevik.greendaolib.bean.UserDataWeight;
import com.normevik.greendaolib.bean.WatchRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.greendaolib.db.DBUserDataHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.UserDataBean;
import com.normevik.httplib.app.user.UserDataHttpUtils;
import com.normevik.modulebase.config.BroadcastConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 用户数据: downloads a member's measurements (own or a friend's) into the database and reads them
 * back, newest first, for the data tab.
 **/
public class UserDataHelper {
    private static UserDataHelper instance;
    /** the table of each kind of record the server sends */
    private static final Map<String, Class<?>> KINDS = new HashMap<>();

    static {
        KINDS.put("weight", UserDataWeight.class);
        KINDS.put("height", UserDataHeight.class);
        KINDS.put("temp", UserDataTemp.class);
        KINDS.put("bodyindex", UserDataBodyindex.class);
        KINDS.put("heartRate", UserDataHeartRate.class);
        KINDS.put("bpm", UserDataBPM.class);
        KINDS.put("glu", UserDataGlu.class);
        KINDS.put("bloodOxygen", UserDataBloodOxygen.class);
        KINDS.put("step", WatchRecord.class);
        KINDS.put("sleep", SleepRecord.class);
    }

    private final Gson mGson = new Gson();
    private final UserDataHttpUtils mUserDataHttpUtils = new UserDataHttpUtils();
    private OnRefreshUI mOnRefreshUI;

    public interface OnRefreshUI {
        /** the download asked with this type is stored */
        void onRefresh(int type);
    }

    /** the application's context: each stored download is told to the data tab by a local broadcast */
    private Context mContext;

    public static void init(Context context) {
        instance = new UserDataHelper();
        instance.mContext = context.getApplicationContext();
    }

    public static UserDataHelper getInstance() {
        if (instance == null) {
            instance = new UserDataHelper();
        }
        return instance;
    }

    public void setOnRefreshUI(OnRefreshUI onRefreshUI) {
        mOnRefreshUI = onRefreshUI;
    }

    /**
     * downloads the user's own measurements
     *
     * @param subUserId 0: of every member
     * @param type      handed back to OnRefreshUI and, as REFRESH_DEVICE_KEY, with the REFRESH_DEVICE_DATA broadcast
     */
    public void getUserAllData(Long appUserId, String token, long subUserId, int page, int size, int type) {
        getUserAllData(appUserId, token, subUserId, 0, 0, page, size, type);
    }

    /** downloads the measurements of a friend's member (friendAppId 0: the user's own) */
    public void getUserAllData(Long appUserId, String token, long subUserId, long friendAppId, long friendSubUserId, int page,
                               int size, int type) {
        if (appUserId == null || appUserId == 0 || token == null || token.isEmpty()) {
            return;
        }
        mUserDataHttpUtils.getUserData(appUserId, token, subUserId, friendAppId, friendSubUserId, page, size, new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T t) {
                UserDataBean bean = (UserDataBean) t;
                if (bean.getCode() != 200 || bean.getData() == null) {
                    L.e("UserDataHelper: download code " + bean.getCode());
                    return;
                }
                List<Object> records = new ArrayList<>();
                for (JsonObject record : bean.getData().getList()) {
                    Class<?> table = KINDS.get(record.has("kind") ? record.get("kind").getAsString() : "");
                    if (table != null) {
                        records.add(mGson.fromJson(record, table));
                    }
                }
                dbUserData().addUserData(records);
                if (mContext != null) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent(BroadcastConfig.REFRESH_DEVICE_DATA).putExtra(BroadcastConfig.REFRESH_DEVICE_KEY, type));
                }
                if (mOnRefreshUI != null) {
                    mOnRefreshUI.onRefresh(type);
                }
            }

            @Override
            public <T> void onFailed(T t) {
                L.e("UserDataHelper: download failed");
            }
        });
    }

    /**
     * addUserData stores records of any UserData*, WatchRecord or SleepRecord table, replacing those with the same id;
     * its readers give a member's newest records first (by uploadTime, blood oxygen by stamp), at most limit, and
     * getWatchRecords with noZero leaves out step counts of 0 or none.
     */
    private DBUserDataHelper dbUserData() {
        return DBHelper.getInstance().getsDBUserDataHelper();
    }

    public List<UserDataWeight> getUserWeightdata(long appUserId, long subUserId, int limit) {
        return dbUserData().getWeight(appUserId, subUserId, limit);
    }

    public List<UserDataBodyindex> getUserUserDataBodyindex(long appUserId, long subUserId, int limit) {
        return dbUserData().getBodyindex(appUserId, subUserId, limit);
    }

    public List<UserDataHeartRate> getUserHearRate(long appUserId, long subUserId, int limit) {
        return dbUserData().getHeartRate(appUserId, subUserId, limit);
    }

    public List<UserDataBPM> getUserBPM(long appUserId, long subUserId, int limit) {
        return dbUserData().getBPM(appUserId, subUserId, limit);
    }

    public List<UserDataHeight> getUserHeight(long appUserId, long subUserId, int limit) {
        return dbUserData().getHeight(appUserId, subUserId, limit);
    }

    public List<UserDataTemp> getUserTemp(long appUserId, long subUserId, int limit) {
        return dbUserData().getTemp(appUserId, subUserId, limit);
    }

    public List<UserDataGlu> getUserGlu(long appUserId, long subUserId, int limit) {
        return dbUserData().getGlu(appUserId, subUserId, limit);
    }

    public List<UserDataBloodOxygen> getUserDataBloodOxygenList(long appUserId, long subUserId, int limit) {
        return dbUserData().getBloodOxygen(appUserId, subUserId, limit);
    }

    /** the newest activity records */
    public List<WatchRecord> getUserSport(long appUserId, long subUserId, int limit) {
        return getUserStep(appUserId, subUserId, limit);
    }

    /** the newest step counts */
    public List<WatchRecord> getUserStep(long appUserId, long subUserId, int limit) {
        return dbUserData().getWatchRecords(appUserId, subUserId, limit, false);
    }

    /** the newest step counts above 0 */
    public List<WatchRecord> getUserStepNoZero(long appUserId, long subUserId, int limit) {
        return dbUserData().getWatchRecords(appUserId, subUserId, limit, true);
    }
}
