/*
 * Shows a friend's family member's latest health readings as a list of rows, one row per kind of
 * reading the local database holds. It also lets the user switch member, edit the remark name and
 * open a detail screen for a row. initData reads the member's ids from the intent, fetches the
 * friend's member list over HTTP and builds the rows with initListData. When no rows exist,
 * downUserData starts a download with a loading dialog and a 5.5 s timeout. UserDataHelper reports
 * back through onRefreshUI, which rebuilds the rows or schedules further delayed downloads. The
 * downloads, timeouts and callback share the mHandler message queue, which finish clears before
 * closing.
 */
package com.normevik.elink.activity.friend;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.net.zalvotia.modulebodyfatscale.Util.T;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.data.UserBodyfatDataActivity;
import com.normevik.elink.activity.data.UserDataBloodOxygenDataActivity;
import com.normevik.elink.activity.data.UserGluDataActivity;
import com.normevik.elink.activity.data.UserHeartRateDataActivity;
import com.normevik.elink.activity.data.UserHeightDataActivity;
import com.normevik.elink.activity.data.UserSleepDataActivity;
import com.normevik.elink.activity.data.UserSphyDataActivity;
import com.normevik.elink.activity.data.UserSportDataActivity;
import com.normevik.elink.activity.data.UserStepCountDataActivity;
import com.normevik.elink.activity.data.UserWeightDataActivity;
import com.normevik.elink.activity.friend.Adapter.FriendUserListAdapter;
import com.normevik.elink.activity.friend.Dialog.FriendUserListDialog;
import com.normevik.elink.activity.main.adapter.UserDataAdapter;
import com.normevik.elink.bean.UserMeasuringDataBean;
import com.normevik.elink.utils.TimeUtil;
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
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.module4GSphygmometer.ble.SphyUnitUtil;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UserDataHelper;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One object serves as listener for row taps, view clicks, the member dialog's reload request,
 * member selection and pull-to-refresh. The method names alone tell these roles apart.
 */
public class FriendAllDataActivity extends AppBaseActivity implements UserDataAdapter.OnItemClickListener,View.OnClickListener, FriendUserListDialog.OnRefreshListener, FriendUserListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Handler message ids for the manual-download timeout (400), the pull-spinner timeout (402)
     * and the delayed lazy download (403). They must stay distinct because uiHandlerMessage
     * dispatches on msg.what alone.
     */
    private final int TIMEOUT = 400;
    private ImageView iv_arrow_next;
    /**
     * Rows of the data center. initListData clears and refills this one instance. The adapter
     * receives it once on creation, and later rebuilds only call notifyDataSetChanged.
     */
    private List<UserMeasuringDataBean> mList;
    private LoadingIosDialogFragment mDialogFragment;
    private RecyclerView recyclerView;
    private UserDataAdapter mAdapter;
    private TextView tv_name;
    private TextView tv_account;
    private TextView tv_no_data;
    private ImageView iv_close;
    private RoundBgTextView roundBgTextView;
    private FriendUserListDialog friendUserListDialog;
    private String nickName;
    private String photo;
    private int age;
    private int sex;
    /**
     * The value 1 shows the arrow that opens the friend detail screen. It comes from the intent
     * (default 0) or from the selected member's user flag.
     */
    private int mainFlag;
    /**
     * friendAppId and friendSubUserId together select whose readings are queried and downloaded.
     * friendId is sent with the remark request. All three are replaced when another member is
     * picked.
     */
    private long friendAppId;
    private long friendSubUserId;
    private long friendId;
    /**
     * Stays null until the first member-list request answers with code 200. A failed request
     * leaves the previous value in place.
     */
    private List<FriendList> friendLists;
    private AddfrienHttpUtils addfrienHttpUtils;
    private SwipeRefreshLayout sw_refresh;
    private final int TIMEOUT_MANUAL = 402;
    private final int DelayRequestData = 403;
    /**
     * Allows initListData to start one manual download when the list comes out empty.
     * downUserData(REFRESH_NOW) clears it, so an empty result after that download does not start
     * another one.
     */
    private boolean isRefresh = false;
    /**
     * Time of the last pull refresh that rebuilt the list. It starts at 0, so the first pull
     * always rebuilds, because the current time minus 0 is far over ten minutes.
     */
    private long refreshTime = 0;

    /**
     * Starts at 1 and grows, and is set back to 1 when another member is selected. The lazy
     * download passes it and then increments it, and
     * onRefreshUI stops rescheduling once it passes 2.
     */
    private int retryCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_all_data;
    }

    /**
     * Handles the three delayed messages posted by this class.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        // Posted only by the manual download. The REFRESH_NOW callback removes it, so it fires
        // only if no answer arrives within 5500 ms: it stops the spinner, hides loading and shows
        // a timeout message.
        if (msg.what == TIMEOUT) {
            sw_refresh.setRefreshing(false);
            dismissLoading();
            T.show(FriendAllDataActivity.this, getResources().getString(R.string.friend_friend_time_out), Toast.LENGTH_SHORT);
        }else if (msg.what == TIMEOUT_MANUAL){
            // Pull-refresh fallback that only stops the spinner, with no message, when no rebuild
            // did so within 3 s.
            sw_refresh.setRefreshing(false);
        }else if (msg.what == DelayRequestData){
            //延迟加载数据
            downUserData(BroadcastConfig.LAZY_LOADING_REFRESH);
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Runs the startup sequence. The callback is registered first so a download started below can
     * report back, and isRefresh is raised so an empty local database triggers one download.
     * initData uses the views bound in initView.
     */
    @Override
    protected void initData() {
        isRefresh = true;
        UserDataHelper.getInstance().setOnRefreshUI(onRefreshUI);
        // Missing extras fall back to 0 for the ids and flag. Age 20 and sex 1 are used only to
        // draw the avatar.
        friendAppId = getIntent().getLongExtra(FriendConfig.ACTIVITY_APPID, 0);
        friendSubUserId = getIntent().getLongExtra(FriendConfig.ACTIVITY_SUDID, 0);
        friendId = getIntent().getLongExtra(FriendConfig.ACTIVITY_FRIENDID, 0);
        mainFlag = getIntent().getIntExtra(FriendConfig.ACTIVITY_MAINUSER, 0);
        photo = getIntent().getStringExtra(FriendConfig.ACTIVITY_PHOTO);
        nickName = getIntent().getStringExtra(FriendConfig.ACTIVITY_NICKNAME);

        age = getIntent().getIntExtra(FriendConfig.ACTIVITY_AGE, 20);
        sex = getIntent().getIntExtra(FriendConfig.ACTIVITY_SEX, 1);

        //获取好友所有家庭成员
        getFriendUserList();
        // The list must exist before initListData, which clears it. The member-list request above
        // does not touch mList, so creating it afterwards is fine.
        mList = new ArrayList<>();
        tv_name.setText(nickName);
        // For example, a label "ID" and appId 12345 give "ID:12345". Locale.US keeps the digits
        // ASCII.
        tv_account.setText(String.format(Locale.US, "%s:%d", getResources().getString(R.string.friend_friend_id), friendAppId));
        AvatarUtils.showAvatar(this, roundBgTextView, 40, photo, sex, age);

        if (mainFlag == 1) {
            iv_arrow_next.setVisibility(View.VISIBLE);
        } else {
            iv_arrow_next.setVisibility(View.GONE);
        }


        // First build, made only from data already stored on the device for the intent's ids.
        initListData(friendAppId, friendSubUserId);
    }

    @Override
    protected void initView() {
        iv_arrow_next = findViewById(R.id.iv_arrow_next);
        tv_name = findViewById(R.id.tv_name);
        tv_account = findViewById(R.id.tv_account);
        tv_no_data = findViewById(R.id.tv_no_data);
        roundBgTextView = findViewById(R.id.roundBgTextView);
        recyclerView = findViewById(R.id.recyclerView);
        iv_close = findViewById(R.id.close);
        sw_refresh = findViewById(R.id.sw_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        iv_close.setOnClickListener(this);
        iv_arrow_next.setOnClickListener(this);
        roundBgTextView.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        // A pull gesture calls onRefresh, which rate-limits rebuilds.
        sw_refresh.setOnRefreshListener(this);
    }

    /**
     * Routes clicks on close, the detail arrow, the avatar (member picker) and the name (remark
     * editor).
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            finish();
        } else if (v.getId() == R.id.iv_arrow_next) {
            // The request code is checked again in onActivityResult to close this screen when the
            // friend was removed there.
            Intent intent = new Intent(this, FriendDetailActivity.class);
            intent.putExtra(FriendConfig.ACTIVITY_APPID, friendAppId);
            intent.putExtra(FriendConfig.ACTIVITY_SUDID, friendSubUserId);
            startActivityForResult(intent, FriendConfig.ACTIVITY_DELFRIEND);
        } else if (v.getId() == R.id.roundBgTextView) {
            // The dialog is built once and reused. setAppid pushes the current ids and list on
            // every open because the selection or the list may have changed; friendLists can still
            // be null if the list request has not returned.
            if (friendUserListDialog == null) {
                friendUserListDialog = new FriendUserListDialog(friendAppId, friendSubUserId, friendLists, FriendAllDataActivity.this, this);
            }
            friendUserListDialog.setAppid(friendAppId, friendSubUserId, friendLists);
            friendUserListDialog.show(getSupportFragmentManager());
        } else if (v.getId() == R.id.tv_name) {
            //修改备注
            MoveDataDialogFragment.newInstance()
                    .setTitle(getResources().getString(R.string.friend_add_friend_remark), null)
                    .setContent(nickName, "", 1)
                    .setCancel("", 0)
                    .setOk("", 0)
                    .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {

                        @Override
                        public void tvSucceedListener(View view, String data) {
                            // A remark longer than 32 characters (33, say) is rejected with a
                            // length message, and an empty one gets the placeholder hint. Only 1
                            // to 32 characters reach the server.
                            if (data.length() > 32) {
                                T.showShort(FriendAllDataActivity.this, getResources().getString(R.string.ed_input_out, getResources().getString(R.string.friend_add_friend_remark), "32"));
                            } else if (data.isEmpty()) {
                                T.showShort(FriendAllDataActivity.this, getResources().getString(R.string.friend_input_remark_placeholder));
                            } else {
                                showLoading();
                                // The same lazily created helper instance also serves
                                // getFriendUserList.
                                if (addfrienHttpUtils == null) {
                                    addfrienHttpUtils = new AddfrienHttpUtils();
                                }
                                addfrienHttpUtils.remarkNickName(SP.getInstance().getAppUserId(),
                                        SP.getInstance().getToken(), friendId, data,
                                        new AddfrienHttpUtils.OnPostCallbackListener() {
                                            @Override
                                            public void onSuccess(BaseHttpBean baseHttpBean) {
                                                // Code 200 is success. The new name is kept locally,
                                                // and the caller is told to refresh via
                                                // ACTIVITY_REFRESH. The member list is reloaded so
                                                // the picker shows the new remark; other codes go to
                                                // HttpCodeIm.
                                                if (baseHttpBean.getCode() == 200) {
                                                    nickName = data;
                                                    setResult(FriendConfig.ACTIVITY_REFRESH);
                                                    getFriendUserList();
                                                    tv_name.setText(nickName);
                                                } else {
                                                    HttpCodeIm.getInstance().onCode(baseHttpBean.getCode());
                                                }
                                                // Loading is hidden after both outcomes and in
                                                // onFailed, so the dialog never stays up after an
                                                // answer.
                                                dismissLoading();
                                            }

                                            @Override
                                            public void onFailed() {
                                                dismissLoading();
                                            }
                                        });
                            }
                        }
                    }).show(getSupportFragmentManager());

        }
    }

    //数据中心item点击（当该item没有数据时不能进入详情）
    @Override
    public void onItemClick(int po) {
        // po indexes mList, so it assumes the adapter shows this same list in the same order.
        UserMeasuringDataBean bean = mList.get(po);
        if (TextUtils.isEmpty(bean.getData())) {
            return;
        }
        Intent intent = null;
        // Type codes are the ones initListData assigns per row. Type 3, used for the temperature
        // row, has no case here, so tapping that row opens nothing.
        switch (bean.getType()) {
            case 1:
                intent = new Intent(mContext, UserSphyDataActivity.class);
                break;
            case 2:
                intent = new Intent(mContext, UserHeartRateDataActivity.class);
                break;
            case 4:
                intent = new Intent(mContext, UserGluDataActivity.class);
                break;
            case 5:
                intent = new Intent(mContext, UserSleepDataActivity.class);
                break;
            case 6:
                intent = new Intent(mContext, UserHeightDataActivity.class);
                break;
            case 7:
                intent = new Intent(mContext, UserWeightDataActivity.class);
                break;
            case 8:
                intent = new Intent(mContext, UserStepCountDataActivity.class);
                break;
            case 9:
                intent = new Intent(mContext, UserBodyfatDataActivity.class);
                break;
            case 10:
                intent = new Intent(mContext, UserSportDataActivity.class);
                break;
            case 11:
                intent = new Intent(mContext, UserDataBloodOxygenDataActivity.class);
                break;
        }
        if (intent != null) {
            // The detail screen receives the currently selected member's ids and display name, not
            // the ones from the launching intent.
            intent.putExtra("appUserId",friendAppId);
            intent.putExtra("subUserId",friendSubUserId);
            intent.putExtra("subUserName",nickName);
            startActivity(intent);
        }
    }

    /**
     * Switches the screen to another member of the same friend. The ids, flag, name and photo are
     * replaced, and retryCount goes back to 1 so lazy downloads restart their count.
     */
    @Override
    public void OnItemClick(FriendList friendList) {
        friendUserListDialog.dismiss();
        friendAppId = friendList.getAppUserId();
        friendSubUserId = friendList.getSubUserId();
        friendId = friendList.getId();
        retryCount = 1;
        mainFlag = friendList.getUserFlag();
        nickName = friendList.getRemarkName();
        photo = friendList.getSubUserPhoto();
        tv_name.setText(nickName);
        // Rebuilds from local data for the new ids. isRefresh is raised only after this call, so
        // this rebuild sees its earlier value and the raised value applies from the next rebuild.
        initListData(friendAppId, friendSubUserId);
        isRefresh = true;
        // Sex and age come from the selected entry rather than the intent fields. Any exception
        // from computing the age or drawing the avatar is printed, and the switch still finishes.
        try {
            AvatarUtils.showAvatar(this, roundBgTextView, 40, photo, friendList.getSubUserSex(), TimeUtils.getAge(friendList.getSubUserBirthday()));
        }catch (Exception e){
            e.printStackTrace();
        }
        if (mainFlag == 1) {
            iv_arrow_next.setVisibility(View.VISIBLE);
        } else {
            iv_arrow_next.setVisibility(View.GONE);
        }

    }

    /**
     * The member dialog asks for fresh data. The answer reaches the dialog through setAppid in
     * getFriendUserList.
     */
    @Override
    public void onRefreshUser() {
        getFriendUserList();
    }
    /**
     * Rebuilds at most once per 600000 ms (ten minutes). For example, pulls at t and t+5 min
     * rebuild only at t; the second pull just arms the 3 s spinner stop. A rebuild with rows stops
     * the spinner at once.
     */
    @Override
    public void onRefresh() {
        if ((System.currentTimeMillis() - refreshTime) >= 600000L) {
            refreshTime = System.currentTimeMillis();
            initListData(friendAppId, friendSubUserId);
        }
        mHandler.removeMessages(TIMEOUT_MANUAL);
        mHandler.sendEmptyMessageDelayed(TIMEOUT_MANUAL, 3000);
    }

    /**
     * UserDataHelper calls this after a download. REFRESH_NOW answers rebuild the list and end the
     * manual-download timeout and loading dialog. Every other type only reschedules lazy
     * downloads.
     */
    private UserDataHelper.OnRefreshUI onRefreshUI = new UserDataHelper.OnRefreshUI() {
        @Override
        public void onRefresh(int type) {
            if (type == BroadcastConfig.REFRESH_NOW) {
                initListData(friendAppId, friendSubUserId);
                mHandler.removeMessages(TIMEOUT);
                dismissLoading();
            } else {
                // downUserData increments retryCount after each lazy call. After the first call it
                // is 2, giving a 5000 ms delay; after the second it is 3, so the callback stops
                // rescheduling. A later rebuild with rows still posts its own 4 s lazy download.
                if (retryCount <= 2) {
                    mHandler.removeMessages(DelayRequestData);
                    mHandler.sendEmptyMessageDelayed(DelayRequestData, retryCount * 2500);
                }
            }
        }
    };

    //数据加载
    private void initListData(long friendAppId, long friendSubUserId) {
        mList.clear();
        //===============体重数据===================
        List<UserDataWeight> dataWeightArrayList = UserDataHelper.getInstance().getUserWeightdata(friendAppId, friendSubUserId, 7);
        if (dataWeightArrayList != null && dataWeightArrayList.size() > 0) {
            // Weight asks for 7 records and hands the whole list to the row. The shown value, unit
            // and date come from element 0.
            mList.add(new UserMeasuringDataBean(mContext.getString(R.string.data_weight_title), BabyUnitUtils.getWeightUnitStr(dataWeightArrayList.get(0).getWeightUnit()), TimeUtil.getDate(dataWeightArrayList.get(0).getUploadTime()), dataWeightArrayList.get(0).getWeight(), R.drawable.data_weight_ic_on, 7, dataWeightArrayList));
        }
        //===============BMI===================
        List<UserDataBodyindex> userDataBodyindexArrayList = UserDataHelper.getInstance().getUserUserDataBodyindex(friendAppId, friendSubUserId, 1);
        if (userDataBodyindexArrayList != null && userDataBodyindexArrayList.size() > 0) {
            mList.add(new UserMeasuringDataBean(getResources().getString(R.string.user_data_bodyfat_item_title), "", TimeUtil.getDate(userDataBodyindexArrayList.get(0).getUploadTime()), userDataBodyindexArrayList.get(0).getBmi() + "", R.drawable.data_body_index_ic_on, 9, userDataBodyindexArrayList.get(0)));
        }

        //===============心率===================
        List<UserDataHeartRate> userDataHeartRates = UserDataHelper.getInstance().getUserHearRate(friendAppId, friendSubUserId, 1);
        if (userDataHeartRates != null && userDataHeartRates.size() > 0) {
            mList.add(new UserMeasuringDataBean(mContext.getString(R.string.heart_rate_result), mContext.getString(R.string.bpm), TimeUtil.getDate(userDataHeartRates.get(0).getUploadTime()), userDataHeartRates.get(0).getHrValue() + "", R.drawable.data_hr_ic_on, R.drawable.date_heartrate_icon, 2));
        }

        //===============血压===================
        List<UserDataBPM> userDataBPMS = UserDataHelper.getInstance().getUserBPM(friendAppId, friendSubUserId, 1);
        if (userDataBPMS != null && userDataBPMS.size() > 0) {
            UserDataBPM userDataBPM = userDataBPMS.get(0);
            String date = TimeUtil.getDate(userDataBPM.getUploadTime());
            // A null blood-pressure unit is treated as 0 before looking up its label. The value
            // joins systolic and diastolic, e.g. 120 and 80 give "120/80".
            UserMeasuringDataBean userMeasuringDataBean = new UserMeasuringDataBean(mContext.getString(R.string.data_blood_pressure_title), SphyUnitUtil.getBloodPressureUnitStr((null == userDataBPM.getBpUnit()) ? 0 : userDataBPM.getBpUnit()), date, userDataBPM.getSbp() + "/" + userDataBPM.getDbp(), R.drawable.data_blood_pressure_ic_on, R.drawable.date_bloodpressure_icon, 1);
            mList.add(userMeasuringDataBean);
        }
        //===============身高===================
        List<UserDataHeight> userHeights = UserDataHelper.getInstance().getUserHeight(friendAppId, friendSubUserId, 1);
        if (userHeights != null && userHeights.size() > 0) {
            UserDataHeight userDataHeight = userHeights.get(0);
            String date = TimeUtil.getDate(userDataHeight.getUploadTime());
            String unit = HeightMeterUtil.getInstance().getHeightUnitStr(userDataHeight.getHeightUnit());
            UserMeasuringDataBean userMeasuringDataBean = new UserMeasuringDataBean(mContext.getString(R.string.height), unit, date, userDataHeight.getHeight(), R.drawable.data_height_ic_on, R.drawable.date_height_icon, 6);
            mList.add(userMeasuringDataBean);
        }
        //===============体温===================
        List<UserDataTemp> userDataTemps = UserDataHelper.getInstance().getUserTemp(friendAppId, friendSubUserId, 1);
        if (userDataTemps != null && userDataTemps.size() > 0) {
            String date = TimeUtil.getDate(userDataTemps.get(0).getUploadTime());
            String uint = TempGunUtil.getUnitString(userDataTemps.get(0).getTemperatureUnit());
            UserMeasuringDataBean userMeasuringDataBean = new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_body_temperature_title), uint, date, userDataTemps.get(0).getTemperatureValue(), R.drawable.data_temperature_ic_on, R.drawable.date_bodytemperature_icon, 3);
            mList.add(userMeasuringDataBean);
        }
        //===============运动===================
        List<WatchRecord> userSport = UserDataHelper.getInstance().getUserSport(friendAppId, friendSubUserId, 1);

        // The sport row appears only when exactly one record comes back. Its value is three
        // spaces, which is not empty, so onItemClick still opens it; any exception while building
        // it is printed and the row is skipped.
        if (userSport != null && (userSport.size() == 1)) {
            String date = TimeUtil.getDate(userSport.get(0).getUploadTime());
            try {

                mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.frame_data_sport_record), "", date, "   ", R.drawable.data_list_motion_ic_on, 10, userSport.get(0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //===============步数===================
        List<WatchRecord> stepsArrayList = UserDataHelper.getInstance().getUserStep(friendAppId, friendSubUserId, 7);
        // Steps also ask for 7 records and pass the whole list. A null step count is shown as "0".
        if (stepsArrayList != null && stepsArrayList.size() > 0) {

            String date = TimeUtil.getDate(stepsArrayList.get(0).getUploadTime());
            mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_steps_title), "", date, (stepsArrayList.get(0).getStepNumber() == null) ? "0" : (stepsArrayList.get(0).getStepNumber() + ""), R.drawable.data_sport_ic_on, 8, stepsArrayList));
        }

        //===============睡眠===================
        SleepRecord sleepRecord = DBHelper.getInstance().getSleep().getSleepRecord(friendAppId, friendSubUserId);
        if (sleepRecord != null) {
            String date = "";
            date = TimeUtil.getDate(sleepRecord.getUploadTime());

            // Light, deep and awake durations are summed with nulls as 0, and the formatted "h:mm"
            // text is turned into decimal hours. For example, "7:30" gives 7 + 30/60 = 7.5,
            // printed as "7.5".
            String sleepTime = TimeUtil.getSportTime((sleepRecord.getSleepLight() == null ? 0 : sleepRecord.getSleepLight()) + (sleepRecord.getSleepHeavy() == null ? 0 : sleepRecord.getSleepHeavy()) + (sleepRecord.getSleepUp() == null ? 0 : sleepRecord.getSleepUp()));
            String[] split = sleepTime.split(":");

            float count = Integer.parseInt(split[0]) + Integer.parseInt(split[1]) / 60f;
            String str = String.format(Locale.US, "%.1f", count);
            mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_sleep_title), getResources().getString(R.string.user_data_hour), date, str, R.drawable.data_sleep_ic_on, R.drawable.date_sleep_icon, 5));

        }

        //===============血糖===================
        List<UserDataGlu> userGlus = UserDataHelper.getInstance().getUserGlu(friendAppId, friendSubUserId, 1);
        if (userGlus != null && userGlus.size() > 0) {
            String date = TimeUtil.getDate(userGlus.get(0).getUploadTime());
            String unit = BloodUnit.unitToString(userGlus.get(0).getBsUnit());
            mList.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_blood_sugar_title), unit, date, userGlus.get(0).getBsValue() + "", R.drawable.data_blood_sugar_ic_on, R.drawable.date_bloodsugar_icon, 4));
        }

        //=================血氧===============
        List<UserDataBloodOxygen> userDataBloodOxygenList = UserDataHelper.getInstance().getUserDataBloodOxygenList(friendAppId, friendSubUserId, 1);
        // The SpO2 row dates itself with getStamp instead of upload time and uses the fixed unit
        // label "SpO2(%)". A null first element adds no row.
        if (userDataBloodOxygenList.size() > 0) {
            UserDataBloodOxygen userDataBloodOxygen = userDataBloodOxygenList.get(0);
            if (userDataBloodOxygen != null) {
                String time = TimeUtil.getDate(userDataBloodOxygen.getStamp());
                UserMeasuringDataBean bean = new UserMeasuringDataBean(mContext.getResources().getString(R.string.frame_data_center_oximeter_title), "SpO2(%)", time, userDataBloodOxygen.getSpo2() + "", R.drawable.oximeter_spo2_icon2, R.drawable.date_oximeter_icon, 11);
                mList.add(bean);
            }
        }

        // With rows, the list is shown and the pull spinner and its timeout are stopped. Any
        // pending lazy download is replaced by one due in 4000 ms, so each rebuild pushes it back.
        // With no rows, the no-data view is shown and, if isRefresh is set, one manual download
        // starts.
        if (mList.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            if (null == mAdapter) {
                mAdapter = new UserDataAdapter(mContext, mList, 1, this);
                recyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            sw_refresh.setRefreshing(false);
            mHandler.removeMessages(TIMEOUT_MANUAL);
            mHandler.removeMessages(DelayRequestData);
            mHandler.sendEmptyMessageDelayed(DelayRequestData, 4000L);
        } else {
            if (isRefresh) {
                downUserData(BroadcastConfig.REFRESH_NOW);
            }
            tv_no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取好友用户列表
     */
    private void getFriendUserList() {
        if (addfrienHttpUtils == null) {
            addfrienHttpUtils = new AddfrienHttpUtils();
        }
        addfrienHttpUtils.friendUserList(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                friendAppId,
                1, 500, new AddfrienHttpUtils.OnFriendListListener() {
                    @Override
                    public void onSuccess(FriendListBean friendListBean) {
                        if (friendListBean.getCode() == 200) {
                            friendLists = friendListBean.getData().getList();
                            if (friendUserListDialog != null) {
                                friendUserListDialog.setAppid(friendAppId,friendSubUserId, friendLists);
                            }
                        } else {
                            HttpCodeIm.getInstance().onCode(friendListBean.getCode());
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
    }

    //下载用户数据
    public void downUserData(int type) {
        if (type == BroadcastConfig.REFRESH_NOW) {
            showLoading();
            isRefresh = false;
            //5.5秒没有响应结果提示请求超时
            mHandler.removeMessages(TIMEOUT);
            mHandler.sendEmptyMessageDelayed(TIMEOUT, 5500);

            //手动下载
            UserDataHelper.getInstance().getUserAllData(Long.valueOf(SP.getInstance().getAppUserId()), SP.getInstance().getToken(), 0L, friendAppId, friendSubUserId, 1, 120, type);
        } else {
            UserDataHelper.getInstance().getUserAllData(Long.valueOf(SP.getInstance().getAppUserId()), SP.getInstance().getToken(), 0L, friendAppId, friendSubUserId, retryCount, 1000, type);
            retryCount++;
        }

    }

    //加载中的弹出框
    private void showLoading() {
        // The loading fragment is created once and reused for every show.
        if (null == mDialogFragment) {
            mDialogFragment = new LoadingIosDialogFragment();

        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    //隐藏加载中的弹出框
    private void dismissLoading() {
        // Does nothing if loading was never shown, so the timeout and callbacks may call it
        // freely.
        if (null != mDialogFragment) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen answers with ACTIVITY_DELFRIEND as its result code. This screen then
        // asks its own caller to refresh and closes.
        if (requestCode == FriendConfig.ACTIVITY_DELFRIEND && resultCode == FriendConfig.ACTIVITY_DELFRIEND) {
            setResult(FriendConfig.ACTIVITY_REFRESH);
            finish();
        }
    }

    @Override
    public void finish() {
        mHandler.removeMessages(TIMEOUT);
        mHandler.removeMessages(DelayRequestData);
        UserDataHelper.getInstance().setOnRefreshUI(null);
        super.finish();
    }
}
