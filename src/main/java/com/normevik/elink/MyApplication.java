/*
 * Restores the saved UI language before the app context exists. At process start it initialises
 * the preference helpers and, only when the policy is agreed or a token is stored, runs init() to
 * set up the remaining libraries. init() also registers this object for activity lifecycle
 * callbacks. From then on a count of started activities decides when the app moves between
 * foreground and background, which is announced to one listener and by broadcast. Other classes
 * reach the static instance set in onCreate through getInstance().
 */
package com.normevik.elink;

import zalvotia.net.ailipushlibrary.AliPushUtils;
import zalvotia.net.eightscale.SPEightbodyfat;
import zalvotia.net.modulebloodglucose.Utils.SPGlucose;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulegauzemask.Utils.SPMask;
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp;
import zalvotia.net.toothbrush.Utils.SPToothbrush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.moudleAnemometer.util.SPAne;
import cn.net.zalvotia.wifibodyfatscale.Util.WifiSPbodyfat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.callatro.moduleblebloodoxygen.util.SPBleBloodOxygen;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.solretro.alarmlib.AlarmUtils;
import com.solretro.locationlib.MyLocationUtils;
import com.solretro.modulehsdwatch.service.AILinkWatchServer;
import com.solretro.modulehsdwatch.utils.SPWatch;
import com.solretro.moduleweightheightscale.Util.SPHBFS;
import com.solretro.smartscooter.Utils.SPScooter;
import com.htsmart.wristband2.WristbandApplication;
import com.normevik.HeightMeterBroadcast.util.SPHeightMeter;
import com.normevik.bluetoothlib.AILinkSDK;
import com.normevik.bluetoothlib.utils.BleLog;
import com.normevik.elink.activity.main.MainActivity;
import com.normevik.elink.listener.OnFrontDeskListener;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.HttpConfig;
import com.normevik.httplib.utils.HttpLog;
import com.normevik.httplib.utils.SPHttp;
import com.normevik.modulebabyscale.utils.SPBaby;
import com.normevik.modulebase.BaseApplication;
import com.normevik.modulebase.HelpAppConfig;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.moduleclampmeter.Untils.SPclampmeter;
import com.normevik.moduleelremotecontrol.util.SPELRemote;
import com.normevik.moduleforeheadthermometer.util.SPTempGun;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulelock.utils.SPLock;
import com.normevik.moduleropeskipping.Utils.SPropeSkipping;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;
import com.normevik.modulethird.utils.ThirdLog;
import com.normevik.sphygmometer.db.SPSphy;
import com.normevik.tpmslibrary.TpmsSDK;
import com.pinwang.modulethermometer.util.SPThermometer;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MyApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    private static MyApplication instance;
    private String logPath;
    /**
     * Only stored here; it is 0 until setSendEmailTime is called.
     */
    private long sendEmailTime = 0;
    private static String TAG = "com.normevik.elink.MyApplication";
    private String fileName = "logs.txt";
    private boolean initDone;

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate, so SP is set up here on the raw base context to
        // read the saved language; the context wrapped by LanguageUtils then becomes the
        // application's base.
        SP.init(base);
        int languageId = SP.getInstance().getLanguageId();
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(base, languageId));
    }

    public long getSendEmailTime() {
        return sendEmailTime;
    }

    public void setSendEmailTime(long sendEmailTime) {
        this.sendEmailTime = sendEmailTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the JVM default locale used for formatting and parsing to US, independently of the
        // UI language chosen in attachBaseContext.
        Locale.setDefault(Locale.US);
        // Assigned before anything below runs, so callers of getInstance such as DeviceGroupUtils
        // see it from here on.
        instance = this;
        // Preference helpers are set up even when init() is skipped, because the gate below reads
        // SP.
        initSP();
        // init() is skipped only when the policy is not agreed and the stored token is empty;
        // either one alone is enough to run it. When it is skipped, initDone stays false and
        // lifecycle tracking is not registered.
        if (!SP.getInstance().isAgreePolicy()) {
            if (SP.getInstance().getToken().isEmpty()) {
                return;
            }
        }
        init();
    }

    /**
     * 初始化应用
     */
    public void init() {
        // Records that the libraries below, ARouter included, are being set up; onTerminate reads
        // this flag.
        initDone = true;
        ARouter.init(this);
        // ARouter must be initialised before a route group can be added to it.
        ARouter.getInstance().addRouteGroup(new AppRouteGroup());
        HelpAppConfig.SUPPORT_FACE_BOOK = AppConfig.SUPPORT_FACE_BOOK;
        HelpAppConfig.SUPPORT_WECHAT = AppConfig.SUPPORT_WECHAT;
        //初始化阿里云推送
        AliPushUtils.getInstance().initCloudChannel(this);
        instance = this;
        // Foreground tracking starts here, so refCount and mFrontDesk only reflect activities
        // started after init() has run.
        registerActivityLifecycleCallbacks(this);
        // Logging is set up before anything below can log through L, such as the service failure
        // handler.
        initLog();
        // Repeats the call from onCreate, so every helper's init runs a second time when init() is
        // reached from onCreate.
        initSP();
        HttpConfig.initHttpConfig(AppConfig.HTTP_QR, AppConfig.HTTP_API, AppConfig.HTTP_KEY,
                AppConfig.OSS_ACCESSKEY, AppConfig.OSS_SECRETKEY, AppConfig.OSS_ENDPOINT,
                AppConfig.OSS_BUCKETNAME, AppConfig.APPALIAS, AppConfig.PUSHPREFIX, AppConfig.APPID);
        AILinkSDK.getInstance().init(this);
        TpmsSDK.init(this);

        GlideShowImgUtil.key = System.currentTimeMillis();
        // Must come before the alarm setup below, which reads saved alarms through
        // DBHelper.getInstance().
        DBHelper.init(this); //初始化数据库
        HttpCodeIm.init(this);
        initThirdLogin(AppConfig.WX_APPID, AppConfig.WX_APPSECRET, AppConfig.FB_APP_ID);
        initLocation();
        CrashReport.initCrashReport(getApplicationContext(), AppConfig.BUGLY_SECRET, false);
        // Tags crash reports with the stored app user id, turned into a string.
        CrashReport.setUserId(String.valueOf(SP.getInstance().getAppUserId()));
        // Schedules the stored alarms together with the device id held by SPbodyfat, so initSP
        // must already have run.
        AlarmUtils.getInstance(this).startAlarm(DBHelper.getInstance().getsDBAlarmHelper().
                getAlarmData(), SPbodyfat.getInstance().getDeviceId());//设定闹钟
        //阿里云推送通知参数
        AliPushUtils.getInstance().setNotificationBasicparameter(MainActivity.class,
                getResources().getString(R.string.app_name), "device_id", R.mipmap.ic_launcher);
        WristbandApplication.init(this);
        WristbandApplication.setDebugEnable(true);
        // Starting a service can throw, for example IllegalStateException when newer Android
        // versions refuse a start from the background; the failure is logged and the rest of
        // init() still runs.
        try {
            //启动服务
            startService(new Intent(this, AILinkWatchServer.class));
        } catch (Exception e) {
            L.e(TAG, "启动服务异常:" + e.toString());
            e.printStackTrace();
        }
        //初始化谷歌健身开关
        SPThird.getInstance().setShowGoogleFit(AppConfig.SHOW_GOOGLE_FIT);
        //设定Moudle的用户信息
        UserDataHelper.init(this);
    }

    /**
     * L and BleLog both write to logs.txt under files/logger in app-private storage; getLogPath
     * rebuilds that same path.
     */
    private void initLog() {
        //日志保存在App包下得/files/logger目录
        logPath = this.getFilesDir().getPath() + File.separatorChar + "logger";
        //设置日志保存的目录
        L.init(logPath, fileName, false);
        BleLog.init(logPath, fileName, false);
        HttpLog.init(false);
    }


    /**
     * Each module helper receives the application context. Some simple class names repeat across
     * modules, so those are written fully qualified, and some helpers are reached through
     * INSTANCE.
     */
    private void initSP() {
        SP.init(this);
        SPHttp.init(this);
        SPbodyfat.init(this);
        SPWatch.init(this);
        SPThird.init(this);
        WifiSPbodyfat.init(this);
        SPAne.INSTANCE.init(this);
        SPBleBloodOxygen.INSTANCE.init(this);
        SPBaby.init(this);
        SPTempGun.init(this);
        SPHeightMeter.init(this);
        com.normevik.moduleheightmeter.util.SPHeightMeter.init(this);
        SPSphy.init(this);
        com.normevik.module4GSphygmometer.db.SPSphy.init(this);
        com.normevik.moduleWifiSphygmometer.db.SPSphy.init(this);
        SPThermometer.init(this);
        SPELRemote.init(this);
        SPLock.init(this);
        SPEightbodyfat.init(this);
        SPCoffee.init(this);
        SPFood.init(this);
        SPToothbrush.init(this);
        zalvotia.net.modulebletoothbrush.Utils.SPToothbrush.init(this);
        SPBroadCastBodyFat.init(this);
        SPHBFS.init(this);
        SPropeSkipping.init(this);
        SPHumiture.init(this);
        SPclampmeter.init(this);
        SPGlucose.init(this);
        SPMask.init(this);
        SPScooter.init(this);
        SPInfraredTemp.INSTANCE.init(this);

    }

    /**
     * 第三方相关
     */
    private void initThirdLogin(String wxAppId, String wxAppSecret, String fbAppId) {
        // mLogTag is declared lower in the class, but as an initialised field it already holds
        // AiLink by the time this runs.
        ThirdLog.init(false, mLogTag);
        // ThirdLoginShare.init must come before the getInstance calls that configure WeChat and
        // Facebook.
        ThirdLoginShare.init(this);
        ThirdLoginShare.getInstance().initWx(wxAppId, wxAppSecret);
        ThirdLoginShare.getInstance().initFacebook(fbAppId);
        FitbitUtils.initFitBit(AppConfig.FITBIT_CLIENT_ID, AppConfig.FITBIT_CLIENT_SECRET, AppConfig.FITBIT_CALL_URL);
    }

    private void initLocation() {
        MyLocationUtils.init(this);
    }

    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this cleanup runs only in
        // emulated processes.
        super.onTerminate();
        // ARouter is set up only by init(), which does not run without consent or a token.
        if (initDone)
            ARouter.getInstance().destroy();
        L.quit();
        BleLog.quit();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    public String getLogPath() {
        // Joins the log directory and file name. If called before initLog has run, logPath is null
        // and the concatenation yields a path beginning with the text null.
        return logPath + File.separatorChar + fileName;
    }

    private String mLogTag = "AiLink";
    /**
     * Number of activities currently between onStart and onStop, counted only after init() has
     * registered the callbacks.
     */
    private int refCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Worked order: the first activity start takes refCount from 0 to 1 and, since mFrontDesk
        // is false, announces the foreground. A second activity's onStart runs before the first
        // one's onStop, so the count goes to 2 and then back to 1, and no background event fires.
        refCount++;
        ///如果前一状态是是后台
        if (!mFrontDesk) {
            L.e(TAG, "进入前台的通知");
            mFrontDesk = true;
            if (mOnFrontDeskListener != null) {
                mOnFrontDeskListener.onFrontDesk(true);
            }
            //发送广播通知
            Intent intent = new Intent(BroadcastConfig.APP_FRONT_DESK);
            intent.putExtra(BroadcastConfig.APP_FRONT_DESK_DATA, mFrontDesk);
            // The foreground change goes out only through LocalBroadcastManager, so only receivers
            // inside this process see it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count reaches 0 when the last started activity stops. An activity recreated on a
        // configuration change stops before its new instance starts, so the count touches 0 and a
        // background event followed by a foreground event is sent.
        refCount--;
        if (refCount == 0) {
            L.e(TAG, "进入后台的通知");
            //进入后台
            mFrontDesk = false;
            if (mOnFrontDeskListener != null) {
                mOnFrontDeskListener.onFrontDesk(false);
            }
            //发送广播通知
            Intent intent = new Intent(BroadcastConfig.APP_FRONT_DESK);
            intent.putExtra(BroadcastConfig.APP_FRONT_DESK_DATA, mFrontDesk);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // Unlike the foreground path, the background notice is also sent as a system broadcast
            // with the same intent, so receivers outside LocalBroadcastManager get it too.
            sendBroadcast(intent);

        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Holds a single listener; the setter replaces any earlier one, and passing null removes it.
     */
    private OnFrontDeskListener mOnFrontDeskListener;

    public void setOnFrontDeskListener(OnFrontDeskListener onFrontDeskListener) {
        this.mOnFrontDeskListener = onFrontDeskListener;
    }

    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid && null != procInfo.processName) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * False until the first activity start after init(); read through isFrontDesk.
     */
    private boolean mFrontDesk = false;

    public boolean isFrontDesk() {
        return mFrontDesk;
    }
}
