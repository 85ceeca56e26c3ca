package com.normevik.elink.activity.main;

import zalvotia.net.ailipushlibrary.AliNotificaltionCallback;
import zalvotia.net.ailipushlibrary.AliPushUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulebodyfatscale.Util.SPbodyfat;
import cn.net.zalvotia.modulebodyfatscale.Util.T;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.alarmlib.AlarmUtils;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.normevik.elink.AppConfig;
import com.normevik.elink.MigrateDataService;
import com.normevik.elink.MyApplication;
import com.normevik.elink.R;
import com.normevik.elink.activity.friend.AddFriendDetailActivity;
import com.normevik.elink.activity.friend.FriendConfig;
import com.normevik.elink.activity.user.FirstLoginActivity;
import com.normevik.elink.views.MaxDrawerLayout;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.FeedbackDataCountBean;
import com.normevik.httplib.app.bean.FriendMessageBean;
import com.normevik.httplib.app.bean.HttpUserOtherBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.httplib.app.user.FeedbackHttpUtils;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.dialog.WarmNotificationToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.menu.MenuUtils;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.ExitActivityManageUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Hosts the five bottom-navigation tabs, receives push callbacks and handles launch intents
 * (device shortcuts, web links, tab selection). All fragments live for the whole activity and are
 * only shown or hidden.
 */
public class MainActivity extends BaseLanguageActivity implements EasyPermissions.PermissionCallbacks, AliNotificaltionCallback {

    private onDeviceNumber mOnDeviceNumber;

    private static String TAG = MainActivity.class.getCanonicalName();

    private BottomNavigationView mBottomNavigationView;
    private HintDataDialog mHintDataDialog;
    private Context mContext;
    private int selectedItemId = 0;

    private MaxDrawerLayout mDrFamily;
    private MenuUtils mMenuUtils;
    private onRefreshUserListener mOnRefreshUserListener;
    private WarmNotificationToast warmNotificationToast;

    public void setOnRefreshUserListener(onRefreshUserListener onRefreshUserListener) {
        mOnRefreshUserListener = onRefreshUserListener;
    }

    private final String placeholderTag = "i";


    /**
     * Request code for the add-family screen; onActivityResult refreshes the drawer menu when it
     * returns. It has the same value as PERMISSION.
     */
    private int mMenuId = 101;

    private String WRITEPERMISSION[] = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private int PERMISSION = 101;


    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        switch (requestCode) {

            case 101:

                // A true result means the user may still be asked, so the request is repeated.
                // Otherwise the system will not prompt again, so a dialog offers the screen opened
                // by AppStart.startUseSetActivity.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITEPERMISSION[0])) {
                    EasyPermissions.requestPermissions(this, mContext.getString(R.string.write_stroge_permission), PERMISSION, WRITEPERMISSION);
                } else {
                    mHintDataDialog = new HintDataDialog(mContext, mContext.getString(R.string.deactivate_tips_title), mContext.getString(R.string.write_stroge_permission), new HintDataDialog.DialogListener() {
                        @Override
                        public void tvSucceedListener(View view) {
                            AppStart.startUseSetActivity(mContext);
                        }

                        @Override
                        public void tvCancelListener(View view) {

                        }
                    });
                    mHintDataDialog.show();
                }

                break;
            default:
                break;

        }

    }



    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onNotificationOpened(String content) {
        try {
            // An empty payload parses to null and is skipped. Malformed JSON and a non-numeric
            // deviceId are caught below, so the notification just opens nothing.
            Map<String, String> userMap = new Gson().fromJson(content, Map.class);
            if (userMap != null) {
                String deviceIdStr = userMap.get("deviceId");
                if (deviceIdStr != null && !deviceIdStr.isEmpty()) {
                    long deviceId = Long.valueOf(deviceIdStr);
                    Device device = DBHelper.getInstance().findDevice(deviceId);
                    if (device != null) {
                        com.normevik.elink.utils.AppStart.startModuleActivity(mContext, device.getType(), device.getDeviceId(), device.getDeviceName(), device.getMac());
                    }
                }
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
    }

    @Override//自动同步推送消息
    public void onAliNotification() {
        getMessageList();
    }

    @Override
    public void onAliNotification(String title, String content, Map<String, String> map) {
        try {
            // A null map or missing deviceId makes parseLong throw. Every exception is swallowed,
            // so notifications for unknown devices are ignored.
            long key = Long.parseLong(map.get("deviceId"));
            Device device = DBHelper.getInstance().findDevice(key);
            if (device != null) {
                // The device type picks the refresh broadcast; unlisted types do nothing. These go
                // through the global sendBroadcast, not LocalBroadcastManager.
                switch (device.getType()) {
                    case 44:
                        sendBroadcast(new Intent("REFRESH_4G_BLOOD_SUGAR"));
                        break;
                    case 48:
                        sendBroadcast(new Intent("REFRESH_4G_BLOOD_PRESSURE"));
                        break;
                    case 54:
                        // One toast is created lazily and reused for later alarms. The application
                        // context keeps it from holding this activity.
                        if (warmNotificationToast == null) {
                            warmNotificationToast = new WarmNotificationToast(getApplicationContext());
                        }
                        warmNotificationToast.setContent(content, getString(R.string.humiture_warm_tip));
                        warmNotificationToast.show();

                        break;
                    case 56:
                        sendBroadcast(new Intent("REFRESH_WIFI_BLOOD_PRESSURE"));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void recreate() {
        // After the base recreate call, the first-open flag is set again and HttpCodeIm is
        // re-initialised with this instance.
        super.recreate();

        SP.getInstance().saveFirstOpen(true);

        HttpCodeIm.init(this);
    }

    public void setOnDeviceNumber(onDeviceNumber onDeviceNumber) {
        mOnDeviceNumber = onDeviceNumber;

    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * super is not called, so nothing is written to outState. onCreate therefore always builds the
     * fragments from scratch instead of restoring copies.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

         super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // mContext must be set before init() and onNewIntent() below, which use it.
        mContext = this;
        AliPushUtils.getInstance().listAlias();
        ARouter.getInstance().inject(this);


        //初始化底部导航
        mBottomNavigationView = findViewById(R.id.bottomNavigationView);
        mBottomNavigationView.inflateMenu(R.menu.bottom_navigation_menu_health);
        mBottomNavigationView.setItemIconTintList(null);

        // This depends on the Material view hierarchy: child 0 is the menu view and item 2 is the
        // third tab. The inflated badge becomes `count`, toggled by showNoReadCount().
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(2);//获取第三个菜单

        View badge = LayoutInflater.from(this)
                .inflate(R.layout.menuview, menuView, false);


        itemView.addView(badge);//动态添加相对应的显示View
        count = badge.findViewById(R.id.tv_redpostion);
        homeFragment = new HomeFragment();
        friendFragment = new FriendFragment();
        dataFragment = new DataFragment();
        meFragment = new MeFragment();
        discoverFragment = new DiscoverFragment();
        // All five fragments are added once, and only home is visible. Switching tabs hides or
        // shows them, so each keeps its state. Allowing state loss avoids an exception if state
        // was already saved.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frameLayout, homeFragment, home)
                .show(homeFragment)
                .add(R.id.frameLayout, friendFragment, friend)
                .hide(friendFragment)
                .add(R.id.frameLayout, dataFragment, data)
                .hide(dataFragment)
                .add(R.id.frameLayout, discoverFragment, discover)
                .hide(discoverFragment)
                .add(R.id.frameLayout, meFragment, me)
                .hide(meFragment)
                .commitAllowingStateLoss();


        // Resetting selectedItemId to 0 stops showSelectFragment skipping the first item as
        // already selected. By the time this runs, the listener below is already registered.
        // A tab already chosen, such as by the launch intent, is kept.
        mHandler.postDelayed(() -> {
                    if (selectedItemId != 0) {
                        return;
                    }
                    selectedItemId = 0;
                    mBottomNavigationView.setSelectedItemId(mBottomNavigationView.getMenu().getItem(0).getItemId());
                }
                , 100);


        mBottomNavigationView.setOnNavigationItemSelectedListener(menuItem -> {
            showSelectFragment(menuItem.getItemId());
            return true;//返回true表示该事件被消费
        });

        init();

        // The launch intent goes through the same handling as later intents: device shortcut, web
        // link and page selection.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
        migrateDatabase();

        AlarmUtils.getInstance(this).startAlarm(DBHelper.getInstance().getsDBAlarmHelper().getAlarmData(), SPbodyfat.getInstance().getDeviceId());


        User user = DBHelper.getInstance().findUserMain();
        // A user with no birthday, or one containing "1900", is sent to FirstLoginActivity to
        // complete the profile.
        if (user != null && (user.getBirthday() == null || user.getBirthday().contains("1900"))) {
            Intent intent = new Intent(this, FirstLoginActivity.class);
            intent.putExtra("subUserId", user.getSubUserId());//app主子用户id，用于完善信息
            startActivity(intent);
        }



    }

    private final String home = "home";
    private final String data = "data";
    private final String friend = "friend";
    private final String discover = "discover";
    private final String me = "me";
    private TextView count;
    private HomeFragment homeFragment;
    private FriendFragment friendFragment;
    private DataFragment dataFragment;
    private DiscoverFragment discoverFragment;
    private MeFragment meFragment;

    /**
     * Does nothing when menuId is already selected. Otherwise all five are hidden and one is
     * shown. An id matching no branch leaves the transaction uncommitted, so the screen does not
     * change.
     */
    private void showSelectFragment(int menuId) {

        if (menuId != selectedItemId) {

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.hide(homeFragment).hide(friendFragment).hide(dataFragment).hide(meFragment).hide(discoverFragment);
            selectedItemId = menuId;
            if (selectedItemId == R.id.home_menu) {
                if (homeFragment != null) {
                    fragmentTransaction.show(homeFragment).commitAllowingStateLoss();
                    return;
                }

            }
            if (selectedItemId == R.id.smart_menu) {
                if (friendFragment != null) {
                    fragmentTransaction.show(friendFragment).commitAllowingStateLoss();
                    return;
                }

            }
            if (selectedItemId == R.id.data_menu) {
                if (dataFragment != null) {
                    fragmentTransaction.show(dataFragment).commitAllowingStateLoss();
                    return;
                }

            }
            if (selectedItemId == R.id.me_menu) {
                if (meFragment != null) {
                    fragmentTransaction.show(meFragment).commitAllowingStateLoss();
                    return;
                }

            }
            if (selectedItemId == R.id.discover_menu) {
                if (discoverFragment != null) {
                    fragmentTransaction.show(discoverFragment).commitAllowingStateLoss();
                    return;
                }

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        setIntent(intent);
        // device_id > 0 opens that stored device's module and exactly 0 opens module type 29. A
        // missing extra (-1) or negative value opens nothing.
        long deviceId = getIntent().getLongExtra("device_id", -1);
        if (deviceId > 0) {
            Device device = DBHelper.getInstance().findDevice(deviceId);
            if (device != null) {
                com.normevik.elink.utils.AppStart.startModuleActivity(mContext, device.getType(), device.getDeviceId(), device.getDeviceName(), device.getMac());

            }
        } else if (deviceId == 0) {
            com.normevik.elink.utils.AppStart.startModuleActivity(mContext, 29, 0, "0", "");
        }
        // Parse errors from a web link are caught so the page selection below still runs.
        try {
            fromWeb(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only page 1 (the data tab) is handled. If the navigation listener already switched tabs,
        // the direct call is a no-op because selectedItemId then matches.
        if (intent.hasExtra("show_main_fragment")) {//跳转到特定Page
            int page = intent.getIntExtra("show_main_fragment",0);
            if (page == 1) {
                mBottomNavigationView.setSelectedItemId(R.id.data_menu);
                showSelectFragment(R.id.data_menu);
            }
        }
    }

    /**
     * 处理web跳转的数据
     */
    private void fromWeb(Intent intent) throws Exception {


        //接收本地APP和web交互Intent
        Uri uri = intent.getData();


        // The text after the first "//" must be a plain numeric user id. For "<scheme>://12345",
        // split gives ["<scheme>:", "12345"], so 12345 is looked up. Any trailing path or query
        // makes parseLong throw, and the caller catches it.
        if (uri != null && uri.toString().contains(AppConfig.WEB_VIEW_SCHEME + "://")) {

            String uriStr = uri.toString();
            String[] result = uriStr.split("//");
            if (result.length >= 2) {
                long userId = Long.parseLong(result[1]);

                // Opening a link with your own id shows a toast instead of a lookup.
                if (userId == SP.getInstance().getAppUserId()) {
                    T.showShort(MainActivity.this, getResources().getString(R.string.friend_add_friend_tip_error_add_myself));
                } else {
                    getUserInfo(userId);


                }
            }


        }


    }

    /**
     * Looks up another user by id and, if found, opens AddFriendDetailActivity. The loading dialog
     * is dismissed on every path.
     */
    private void getUserInfo(long userId) {
        showLoading();
        if (addfrienHttpUtils == null) {
            addfrienHttpUtils = new AddfrienHttpUtils();
        }
        addfrienHttpUtils.queryUserIsExist(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), userId + "", new AddfrienHttpUtils.OnQueryUserIsExistListener() {
            @Override
            public void onSuccess(HttpUserOtherBean bean) {
                dismissLoading();
                if (bean.getCode() == 200) {
                    // A 200 response with no data counts as "user not found".
                    if (bean.getData() == null) {
                        T.show(MainActivity.this, getResources().getString(R.string.friend_scan_coed_error), Toast.LENGTH_SHORT);
                        return;
                    }
                    Intent intent = new Intent(MainActivity.this, AddFriendDetailActivity.class);
                    intent.putExtra(FriendConfig.ACTIVITY_NICKNAME, bean.getData().getNickname());
                    intent.putExtra(FriendConfig.ACTIVITY_APPID, bean.getData().getAppUserId());
                    intent.putExtra(FriendConfig.ACTIVITY_SUDID, bean.getData().getSubUserId());
                    intent.putExtra(FriendConfig.ACTIVITY_PHOTO, bean.getData().getPhoto());
                    intent.putExtra(FriendConfig.ACTIVITY_SEX, bean.getData().getSex());
                    // If the age cannot be computed, the extra is left out and the screen still
                    // opens.
                    try {
                        intent.putExtra(FriendConfig.ACTIVITY_AGE, TimeUtils.getAge(bean.getData().getBirthday()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                } else {
                    // Non-200 codes go to HttpCodeIm first, then the same error toast is shown.
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                    T.show(MainActivity.this, getResources().getString(R.string.friend_scan_coed_error), Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onFailed() {
                dismissLoading();
                T.show(MainActivity.this, getResources().getString(R.string.friend_scan_coed_error), Toast.LENGTH_SHORT);
            }
        });
    }

    private LoadingIosDialogFragment mDialogFragment;
    private FeedbackHttpUtils feedbackHttpUtils;
    /**
     * Created lazily and shared by getUserInfo() and getMessageList().
     */
    private AddfrienHttpUtils addfrienHttpUtils;


    /**
     * Order: crash-report user id first, then initView() sets mDrFamily, which the menu click
     * handler and changeMenuStatus() use.
     */
    private void init() {

        //设置用户信息
        CrashReport.setUserId(String.valueOf(SP.getInstance().getAppUserId()));

        initView();

        initData();
        initListener();

    }

    private void showLoading() {
        // One dialog fragment is created and reused for every show.
        if (mDialogFragment == null)
            mDialogFragment = new LoadingIosDialogFragment();
        mDialogFragment.show(getSupportFragmentManager());

    }


    private void dismissLoading() {
        if (mDialogFragment != null)
            mDialogFragment.dismiss();
    }


    private void initData() {
        initMenu();
        getMessageList();


        //发送广播登录成功
        Intent intent = new Intent(BroadcastConfig.APP_LOGIN);

        MyApplication.getInstance().sendBroadcast(intent);

    }



    private void getUserDataRecord(User user, int type) {
        // LAZY_LOADING_REFRESH requests sub-user 0; every other type requests the given user's own
        // sub-user id.
        UserDataHelper.getInstance().getUserAllData(user.getAppUserId(), SP.getInstance().getToken(), type == BroadcastConfig.LAZY_LOADING_REFRESH ? 0 : user.getSubUserId(), 1, 60 * 20, type
        );
    }

    private void getMessageList() {
        if (addfrienHttpUtils == null) {
            addfrienHttpUtils = new AddfrienHttpUtils();

        }
        addfrienHttpUtils.getMyMessgeNoRead(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), 1, 1, new AddfrienHttpUtils.OnFriendMessage() {
            @Override
            public void onSuccess(FriendMessageBean bean) {
                if (bean.getData() == null || bean.getData().getList() == null) {
                    FriendConfig.SHOWREDCOUNT = false;
                } else {
                    // The red dot shows when the server total exceeds the stored count or the list
                    // has entries; the new total is then stored. Example: stored 3, total 5 shows
                    // the dot and stores 5. A failed request leaves the flag and badge unchanged.
                    if (SP.getInstance().getNoReadMessage() < bean.getData().getTotal() || bean.getData().getList().size() > 0) {
                        SP.getInstance().putNoReadMessage(bean.getData().getTotal());
                        FriendConfig.SHOWREDCOUNT = true;
                        if (friendFragment != null) {
                            friendFragment.setShowRedcount();
                        }

                    } else {
                        FriendConfig.SHOWREDCOUNT = false;
                    }

                }
                showNoReadCount();

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Picks the user for the family drawer. A stored id of -1, or an id with no matching user,
     * falls back to the main user. With no user at all, mMenuUtils stays null.
     */
    private void initMenu() {

        User user;
        long id = SP.getInstance().getDataSubUserId();
        if (id == -1) {
            user = DBHelper.getInstance().findUserMain();

        } else {
            user = DBHelper.getInstance().findUserId(id);
            if (user == null) {
                user = DBHelper.getInstance().findUserMain();
            }
        }
        if (user == null) {
            return;
        }
        SP.getInstance().setDataSubUserId(user.getSubUserId());
        getUserDataRecord(user, BroadcastConfig.LAZY_LOADING_REFRESH);
        mMenuUtils = new MenuUtils(mContext);
        mMenuUtils.init(false, user.getSubUserId(), new MenuUtils.OnItemClickListener() {
            @Override
            public void childClick(int code, User user) {
                // A null user is the "add" entry. New users may be added only while fewer than 8
                // exist.
                if (user == null) {
                    if (DBHelper.getInstance().findUserNum() < 8) {
                        AppStart.addFamilyPeople(MainActivity.this, mMenuId);
                    } else {
                        MyToast.makeText(mContext, R.string.user_data_add_eight_user, Toast.LENGTH_SHORT);
                    }

                } else {
                    // Switching user happens only when a refresh listener is registered; without
                    // one, the stored sub-user id is not changed either.
                    if (mOnRefreshUserListener != null) {
                        getUserDataRecord(user, BroadcastConfig.REFRESH_NOW);
                        mOnRefreshUserListener.onRefresh(user);
                        SP.getInstance().setDataSubUserId(user.getSubUserId());
                    }
                }
                // The drawer closes after every click, including a refused add.
                mDrFamily.closeDrawer(Gravity.START);
            }
        }, MainActivity.this);
    }

    /**
     * Refreshes the menu data, then toggles the drawer.
     */
    public void changeMenuStatus() {
        if (mMenuUtils != null) {
            mMenuUtils.refreshData();
        }
        if (mDrFamily.isDrawerOpen(Gravity.START)) {
            mDrFamily.closeDrawer(Gravity.START);
        } else {
            mDrFamily.openDrawer(Gravity.START);
        }
    }

    private void initView() {

        // Registered through a WeakReference, so the exit manager does not keep this activity
        // alive.
        ExitActivityManageUtil.getInstance().addActivity(new WeakReference<>(this));

        mDrFamily = findViewById(R.id.drawer_layout_data);
        // Locked closed, so swipes do not open it; changeMenuStatus() still opens it in code.
        mDrFamily.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The menu refreshes whatever the result code is.
        if (requestCode == mMenuId) {
            //刷新菜单
            mMenuUtils.refreshData();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        getFeedBackCount();
        // Re-registered on every resume so push callbacks reach this instance.
        AliPushUtils.getInstance().setAliNotificaltionCallback(this);
        showNoReadCount();
 }

    private void showNoReadCount() {
        // The flag is static in FriendConfig and shared beyond this activity. count is null until
        // onCreate has inflated the badge.
        if (FriendConfig.SHOWREDCOUNT) {
            if (count != null) {
                count.setVisibility(View.VISIBLE);
            }
        } else {
            if (count != null) {
                count.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {

        //将此应用转到后台运行
        moveTaskToBack(true);
        L.i(TAG, "onBackPressed");
        System.gc();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
    }


    private void getFeedBackCount() {
        if (feedbackHttpUtils == null) {
            feedbackHttpUtils = new FeedbackHttpUtils();
        }
        feedbackHttpUtils.getFeedbackCount(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), new OnHttpNewListener() {
            @Override
            public <T> void onSuccess(T t) {
                FeedbackDataCountBean countBean = (FeedbackDataCountBean) t;
                // Any feedback count above 0 turns the status on. It is saved even when no
                // listener is set. A failed request leaves the saved status unchanged.
                if (countBean != null && countBean.getData() > 0) {
                    if (mOnDeviceNumber != null) {
                        mOnDeviceNumber.onShowFeedBackStatus(true);
                    }
                    SP.getInstance().saveFeedBackStatus(true);

                } else {
                    if (mOnDeviceNumber != null) {
                        mOnDeviceNumber.onShowFeedBackStatus(false);
                    }
                    SP.getInstance().saveFeedBackStatus(false);
                }

            }

            @Override
            public <T> void onFailed(T t) {

            }
        });
    }

    private void migrateDatabase() {
        // The migration service starts only while the old temperature/humidity store still returns
        // a record.
        boolean isMigrateService = DBHelper.getInstance().getDBTempHumidityOldHelper().getNewsRecord() != null;
        if (isMigrateService) {
            Intent intent = new Intent(this, MigrateDataService.class);
            startService(intent);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
    }



    /**
     * Only onShowFeedBackStatus is called from this class.
     */
    public interface onDeviceNumber {

        void onNumber(int number);

        void onShowFeedBackStatus(boolean isShow);
    }

    public interface onRefreshUserListener {
        void onRefresh(User targetUser);
    }

    /**
     * Created during construction, so it already exists when onCreate posts to it. Only what == 1
     * is handled: it sends a local REFRESH_DEVICE_DATA broadcast asking for an immediate refresh.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_DATA);
                intent.putExtra(BroadcastConfig.REFRESH_DEVICE_KEY, BroadcastConfig.REFRESH_NOW);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }
    };




}
