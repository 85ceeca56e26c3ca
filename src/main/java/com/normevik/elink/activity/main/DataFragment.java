/*
 * Shows the current user's latest health readings as a list or two-column grid, one card per
 * measurement type, followed by entries from the configured type list for types that have no
 * records. The user comes from the stored sub-user id or from MainActivity's refresh callback.
 * initListOrder, initListData and initShowListData then run in that order: they build the entries
 * for configured types, build cards from the database, and merge both into the list the adapter
 * holds. Card order follows a comma-separated type list kept in SP, which setListOrder rewrites
 * before the first build. A local broadcast or the style dialog either rebuilds the list at once
 * or sets a flag that the next onResume or visibility change acts on.
 */
package com.normevik.elink.activity.main;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.UserDataConfig;
import com.normevik.elink.activity.data.DataTypeActivity;
import com.normevik.elink.activity.data.Dialog.StyleDialog;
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
import com.normevik.elink.activity.main.adapter.UserDataAdapter;
import com.normevik.elink.activity.main.bean.DataTypeBean;
import com.normevik.elink.bean.UserMeasuringDataBean;
import com.normevik.elink.utils.TimeUtil;
import com.normevik.greendaolib.bean.SleepRecord;
import com.normevik.greendaolib.bean.User;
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
import com.normevik.module4GSphygmometer.ble.SphyUnitUtil;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.L;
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
 * Gets user switches from MainActivity through onRefresh and card taps from UserDataAdapter
 * through onItemClick; onClick handles the family header and the style button.
 */
public class DataFragment extends Fragment implements View.OnClickListener, MainActivity.onRefreshUserListener, UserDataAdapter.OnItemClickListener {

    private String TAG = DataFragment.class.getName();
    private Context mContext;
    /**
     * The user whose readings are shown; while it is null, initListData adds no cards and
     * refreshAvatarName only logs.
     */
    private User mUser = null;
    private DataReceiver mReceiver;
    /**
     * Set when a rebuild is deferred, either by a lazy refresh broadcast or after opening
     * DataTypeActivity; onHiddenChanged rebuilds and clears it.
     */
    private boolean mRefresh = false;

    private LinearLayoutCompat layout_family;
    private RecyclerView recyclerView;
    private UserDataAdapter mAdapter;
    /**
     * The same instance is handed to every UserDataAdapter built here, so initShowListData refills
     * it in place; assigning a new list to this field would leave the adapter showing the old one.
     */
    private List<UserMeasuringDataBean> mList;
    /**
     * Cards built from stored records, sorted by the saved type order.
     */
    private List<UserMeasuringDataBean> mListData;
    /**
     * One entry per configured type; initShowListData removes those whose type already has a card
     * in mListData.
     */
    private List<UserMeasuringDataBean> mListNoData;
    private RoundBgTextView mImgMenuIc;
    private TextView mTvMenuName;
    private LinearLayoutManager mLayoutManager;
    private ImageView iv_drawer;

    /**
     * Layout mode: 1 means linear list and 0 means grid. initView replaces this starting value
     * with the stored mode before any adapter is built.
     */
    private int currentStyle = 2;
    private StyleDialog styleDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The context must be set before init, because initView builds layout managers from it.
        mContext = view.getContext();
        init(view);
    }


    /**
     * 初始化
     */
    private void init(View view) {
        // initView must run first: initData needs recyclerView and currentStyle, and initListener
        // needs the views it finds.
        initView(view);
        initData();
        initListener();
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        layout_family.setOnClickListener(this);
        iv_drawer.setOnClickListener(this);
    }

    @Override
    public void onRefresh(User user) {
        // Called by MainActivity when another user is chosen. The adapter gets the new user and
        // the whole list is rebuilt at once, whereas onHiddenChanged rebuilds only when mRefresh
        // is set.
        this.mUser = user;
        mAdapter.setUser(user);
        refreshAvatarName(user);//刷新头像昵称
        initListOrder();
        initListData(mUser);
        initShowListData();
    }

    /**
     * 设置列表顺序
     */
    private void setListOrder(List<DataTypeBean> list) {
        // Reorders the configured types by the saved order and writes the result back. The saved
        // order therefore gains new types at its end and loses types not in the list. Example:
        // saved "7,2" with types 1, 2, 7 gives 7, 2, 1, stored as "7,2,1". A blank saved order
        // keeps the given order, because its empty piece is skipped and all types are appended as
        // leftovers.
        List<DataTypeBean> listTmp = new ArrayList<>();
        String typeStr = SP.getInstance().getDataOrder();
        String[] arr = typeStr.split(",");
        if (arr.length == 0) {//空
            listTmp.addAll(list);
        } else {//重组
            F:
            for (String type : arr) {
                // Skips empty pieces, such as the single empty string a blank saved order splits
                // into; every other piece must parse as an integer.
                if (TextUtils.isEmpty(type)) continue;
                for (DataTypeBean bean : list) {
                    if (bean.getType() == Integer.parseInt(type)) {//如果相等位置变了
                        listTmp.add(bean);
                        // Removing the matched bean keeps it out of the leftovers appended below.
                        // The labelled continue leaves the inner loop at once, so the list is not
                        // iterated again after the change.
                        list.remove(bean);
                        continue F;
                    }
                }
            }
            //把剩下的添加到后面
            listTmp.addAll(list);
        }

        StringBuilder dataOrder = new StringBuilder();
        for (DataTypeBean bean : listTmp) {
            dataOrder.append(bean.getType()).append(",");
        }
        // The order is stored only when at least one type was written, with the trailing comma
        // deleted first.
        if (dataOrder.length() > 1) {
            dataOrder.deleteCharAt(dataOrder.length() - 1);
            SP.getInstance().setDataOrder(dataOrder.toString());
        }

    }

    @Override
    public void onItemClick(int position) {
        // A position of -1 is ignored, since mList.get would throw for it.
        if (position == -1) return;
        UserMeasuringDataBean bean = mList.get(position);
        // Entries for types without records carry no data string, so tapping them opens nothing.
        if (TextUtils.isEmpty(bean.getData())) return;
        Intent intent_main = null;
        // The codes match the types assigned in initListData. Type 3, the temperature card, has no
        // case, so its tap starts no activity.
        switch (bean.getType()) {
            case 1:
                intent_main = new Intent(mContext, UserSphyDataActivity.class);
                break;
            case 2:
                intent_main = new Intent(mContext, UserHeartRateDataActivity.class);
                break;
            case 6:
                intent_main = new Intent(mContext, UserHeightDataActivity.class);
                break;
            case 5:
                intent_main = new Intent(mContext, UserSleepDataActivity.class);
                break;
            case 7:
                intent_main = new Intent(mContext, UserWeightDataActivity.class);
                break;
            case 8:
                intent_main = new Intent(mContext, UserStepCountDataActivity.class);
                break;
            case 9:
                intent_main = new Intent(mContext, UserBodyfatDataActivity.class);
                break;
            case 10:
                intent_main = new Intent(mContext, UserSportDataActivity.class);
                break;
            case 4:
                intent_main = new Intent(mContext, UserGluDataActivity.class);
                break;
            case 11:
                intent_main = new Intent(mContext, UserDataBloodOxygenDataActivity.class);
                break;

        }
        if (intent_main != null) {
            // The detail screen receives the app user id from SP plus the shown user's sub-user id
            // and nickname.
            intent_main.putExtra("appUserId", SP.getInstance().getAppUserId());
            intent_main.putExtra("subUserId", mUser.getSubUserId());
            intent_main.putExtra("subUserName", mUser.getNickname());
            startActivity(intent_main);
        }

    }

    @Override
    public void onClick(View view) {
        // Opens or closes the user menu in the host activity, which is cast to MainActivity.
        if (view.getId() == R.id.layout_family) {//展开、收起菜单
            if (getActivity() == null) return;
            ((MainActivity) getActivity()).changeMenuStatus();
        } else if (view.getId() == R.id.iv_drawer) {
            // The dialog and its callback are created on the first tap and reused afterwards.
            if (styleDialog == null) {
                styleDialog = new StyleDialog(new StyleDialog.OnItemClick() {
                    @Override
                    public void onItem(int p) {
                        // Choice codes: 1 switches to the list, 0 to the grid, and 3 opens the
                        // data-type screen; a choice equal to the current style does nothing.
                        styleDialog.dismiss();
                        switch (p) {
                            case 1:
                                if (currentStyle != 1) {
                                    SP.getInstance().put(UserConfig.DATA_MODE, 1);
                                    currentStyle = 1;
                                    // The style goes into the adapter's constructor, so a new
                                    // adapter is built around the same mList and no data reload is
                                    // needed.
                                    mAdapter = new UserDataAdapter(mContext, mList, currentStyle, DataFragment.this);
                                    mAdapter.setUser(mUser);
                                    mLayoutManager = new LinearLayoutManager(mContext);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setAdapter(mAdapter);
                                }
                                break;
                            case 0:
                                if (currentStyle != 0) {
                                    SP.getInstance().put(UserConfig.DATA_MODE, 0);
                                    currentStyle = 0;
                                    mAdapter = new UserDataAdapter(mContext, mList, currentStyle, DataFragment.this);
                                    mAdapter.setUser(mUser);
                                    // Two columns, scrolling vertically.
                                    mLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setAdapter(mAdapter);
                                }
                                break;
                            case 3:
                                Intent intent = new Intent(mContext, DataTypeActivity.class);
                                startActivity(intent);
                                // Setting the flag makes the list rebuild when this fragment
                                // resumes after DataTypeActivity closes.
                                mRefresh = true;
                                break;
                        }
                    }
                });
            }

            // Reads the button's position in the window; its y coordinate plus 30 is passed to the
            // dialog's show call.
            int[] parr = new int[2];
            iv_drawer.getLocationInWindow(parr);

            styleDialog.show(getFragmentManager(), parr[1] + 30);

        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The receiver and the MainActivity listener are registered before any data is loaded.
        initDataReceiver();//初始化广播接收
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setOnRefreshUserListener(this);
        }
        // Writes the merged order before any list is built, because refreshListOrder keeps only
        // types named in the saved order.
        setListOrder(UserDataConfig.getDataTypeOrder(mContext));

        // The lists must exist before the adapter, which takes mList.
        mList = new ArrayList<>();
        mListData = new ArrayList<>();
        mListNoData = new ArrayList<>();
        mAdapter = new UserDataAdapter(mContext, mList, currentStyle, this);
        recyclerView.setAdapter(mAdapter);
        // getUser sets mUser before the adapter and the card builders read it.
        getUser();
        mAdapter.setUser(mUser);
        initListOrder();
        initListData(mUser);
        initShowListData();
        refreshAvatarName(mUser);//刷新头像昵称

    }

    /**
     * 获取当前用户信息
     */
    private void getUser() {
        // A stored id of -1 means no sub-user is chosen, so the main user is loaded.
        long subUserId = SP.getInstance().getDataSubUserId();

        if (subUserId == -1L) {
            mUser = DBHelper.getInstance().findUserMain();
        } else {
            mUser = DBHelper.getInstance().findUserId(subUserId);
            // The stored id no longer matches a user, so this falls back to the main user and
            // stores the main user's subUserId for the next lookup.
            if (mUser == null) {//主用户
                mUser = DBHelper.getInstance().findUserMain();
                if (mUser != null) {
                    SP.getInstance().setDataSubUserId(mUser.getSubUserId());
                }
            }
        }
        if (mUser == null) return;

    }


    /**
     * 初始化列表顺序
     */
    private void initListOrder() {
        // Rebuilds the entries for every configured type, sorted by the saved order.
        mListNoData.clear();
        List<UserMeasuringDataBean> userMeasuringDataBean = UserDataConfig.getUserDataList(mContext);
        List<UserMeasuringDataBean> measuringDataBeans = refreshListOrder(userMeasuringDataBean);
        mListNoData.addAll(measuringDataBeans);
    }

    private void initListData(User user) {
        if (user == null) {
            return;
        }
        // Each block below adds a card only when its query returns records, taking value, unit and
        // date from the first record. The list is sorted by the saved order at the end, so the
        // order of the blocks does not matter.
        List<UserMeasuringDataBean> list = new ArrayList<>();
        //测量筛选,有数据的放到列表,按照规定的顺序去添加
        List<UserDataWeight> userWeightdata = UserDataHelper.getInstance().getUserWeightdata(user.getAppUserId(), user.getSubUserId(), 7);


        // The weight card keeps the whole fetched list (the query passes 7) as its payload, while
        // the shown value, unit and date come from the first entry.
        if (userWeightdata != null && userWeightdata.size() > 0) {
            list.add(new UserMeasuringDataBean(mContext.getString(R.string.data_weight_title)
                    , BabyUnitUtils.getWeightUnitStr(userWeightdata.get(0).getWeightUnit())
                    , TimeUtil.getDate(userWeightdata.get(0).getUploadTime())
                    , userWeightdata.get(0).getWeight() + ""
                    , R.drawable.data_weight_ic_on
                    , 7, userWeightdata));
        }

        List<UserDataBodyindex> userUserDataBodyindex = UserDataHelper.getInstance().getUserUserDataBodyindex(user.getAppUserId(), user.getSubUserId(), 1);
        // The body-fat card shows the BMI with an empty unit and carries the first record as
        // payload.
        if (userUserDataBodyindex != null && userUserDataBodyindex.size() > 0) {//体脂肪
            list.add(new UserMeasuringDataBean(getContext().getResources().getString(R.string.user_data_bodyfat_item_title),
                    "",
                    TimeUtil.getDate(userUserDataBodyindex.get(0).getUploadTime()),
                    userUserDataBodyindex.get(0).getBmi() + "",
                    R.drawable.data_body_index_ic_on
                    , 9,
                    userUserDataBodyindex.get(0)
            ));

        }

        List<UserDataHeartRate> userHearRate = UserDataHelper.getInstance().getUserHearRate(user.getAppUserId(), user.getSubUserId(), 1);
        if (userHearRate != null && userHearRate.size() > 0) {//心率
            // Heart rate is labelled with the bpm string resource and the card has type 2.
            String unit = mContext.getString(R.string.bpm);
            String hrValue = userHearRate.get(0).getHrValue() + "";
            list.add(new UserMeasuringDataBean(mContext.getString(R.string.heart_rate_result)
                    , unit
                    , TimeUtil.getDate(userHearRate.get(0).getUploadTime())

                    , hrValue
                    , R.drawable.data_hr_ic_on
                    , R.drawable.date_heartrate_icon, 2));
        }
        List<UserDataBPM> userBPM = UserDataHelper.getInstance().getUserBPM(user.getAppUserId(), user.getSubUserId(), 1);

        if (userBPM != null && userBPM.size() > 0) { //血压
            UserDataBPM userDataBPM = userBPM.get(0);
            String date = TimeUtil.getDate(userDataBPM.getUploadTime());
            // A stored unit of null is treated as 0 before its label is looked up.
            Integer bpUnit = userDataBPM.getBpUnit();//默认为0
            if (bpUnit == null) bpUnit = 0;
            String bloodPressureUnitStr = SphyUnitUtil.getBloodPressureUnitStr(bpUnit);
            // Systolic over diastolic, e.g. 120 and 80 give "120/80".
            String value = userDataBPM.getSbp() + "" + "/" + userDataBPM.getDbp();

            UserMeasuringDataBean sphyDataBean = new UserMeasuringDataBean(mContext.getString(R.string.data_blood_pressure_title)
                    , bloodPressureUnitStr
                    , date
                    , value
                    , R.drawable.data_blood_pressure_ic_on
                    , R.drawable.date_bloodpressure_icon, 1);

            list.add(sphyDataBean);
        }

        List<UserDataHeight> userHeight = UserDataHelper.getInstance().getUserHeight(user.getAppUserId(), user.getSubUserId(), 1);
        if (userHeight != null && userHeight.size() > 0) {//身高
            UserDataHeight userDataHeight = userHeight.get(0);
            String date = TimeUtil.getDate(userDataHeight.getUploadTime());//时间戳转字符

            // The height unit code is turned into its label by HeightMeterUtil.
            String sign = HeightMeterUtil.getInstance().getHeightUnitStr(userDataHeight.getHeightUnit());

            String heightStr = userDataHeight.getHeight() + "";
            list.add(new UserMeasuringDataBean(mContext.getString(R.string.height)
                    , sign
                    , date
                    , heightStr
                    , R.drawable.data_height_ic_on
                    , R.drawable.date_height_icon, 6));
        }

        List<UserDataTemp> userTemp = UserDataHelper.getInstance().getUserTemp(user.getAppUserId(), user.getSubUserId(), 1);

        if (userTemp != null && userTemp.size() > 0) {
            String date = TimeUtil.getDate(userTemp.get(0).getUploadTime());
            // Temperature cards get type 3 and take their unit label from TempGunUtil.
            String unit = TempGunUtil.getUnitString(userTemp.get(0).getTemperatureUnit());
            list.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_body_temperature_title)
                    , unit
                    , date
                    , userTemp.get(0).getTemperatureValue() + ""
                    , R.drawable.data_temperature_ic_on
                    , R.drawable.date_bodytemperature_icon, 3));
        }


        List<WatchRecord> spoStep = UserDataHelper.getInstance().getUserSport(user.getAppUserId(), user.getSubUserId(), 1);
        // A sport card is added only when the query returns exactly one record; its shown value is
        // two spaces, and any exception while building it is caught so the remaining cards are
        // still built.
        if (spoStep != null && spoStep.size() == 1) {//单条数据
            String timeDate = TimeUtil.getDate(spoStep.get(0).getUploadTime());
            try {
                list.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.frame_data_sport_record)
                        , ""
                        , timeDate
                        , "  "
                        , R.drawable.data_list_motion_ic_on
                        , 10, spoStep.get(0)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<WatchRecord> setep = UserDataHelper.getInstance().getUserStepNoZero(user.getAppUserId(), user.getSubUserId(), 7);
        if (setep != null && setep.size() > 0) {

            String date = TimeUtil.getDate(setep.get(0).getUploadTime());
            // A null step count is shown as "0".
            String value = setep.get(0).getStepNumber() == null ? "0" : setep.get(0).getStepNumber() + "";

            list.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_steps_title)
                    , ""
                    , date
                    , value
                    , R.drawable.data_sport_ic_on
                    , 8, setep));
        }

        SleepRecord dbSleep = DBHelper.getInstance().getSleep().getSleepRecord(user.getAppUserId(), user.getSubUserId());

        if (dbSleep != null) {

            String date = TimeUtil.getDate(dbSleep.getUploadTime());
            // Sleep length is the sum of the light, heavy and awake durations, each null counted
            // as 0.
            long sleepTime = (dbSleep.getSleepLight() == null ? 0 : dbSleep.getSleepLight()) + (dbSleep.getSleepHeavy() == null ? 0 : dbSleep.getSleepHeavy()) + (dbSleep.getSleepUp() == null ? 0 : dbSleep.getSleepUp());
            // The first two colon-separated fields of the formatted time are read as hours and
            // minutes. For example "7:30" gives 7 + 30/60 = 7.5, shown as "7.5"; Locale.US keeps
            // the decimal point a dot in every locale.
            String[] slist = TimeUtil.getSportTime(sleepTime).split(":");
            float time = Integer.parseInt(slist[0]) + Integer.parseInt(slist[1]) / 60f;
            String value = String.format(Locale.US, "%.1f", time);
            list.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_sleep_title)
                    , getResources().getString(R.string.user_data_sleep_hour)
                    , date
                    , value
                    , R.drawable.data_sleep_ic_on
                    , R.drawable.date_sleep_icon, 5));
        }
        List<UserDataBloodOxygen> userDataBloodOxygenList = UserDataHelper.getInstance().getUserDataBloodOxygenList(user.getAppUserId(), user.getSubUserId(), 1);
        // Blood oxygen is dated by its stamp field instead of the upload time and always uses the
        // fixed label "SpO2(%)".
        if (userDataBloodOxygenList.size() > 0) {//血氧
            UserDataBloodOxygen userDataBloodOxygen = userDataBloodOxygenList.get(0);
            if (userDataBloodOxygen != null) {
                String date =  TimeUtil.getDate(userDataBloodOxygen.getStamp());
                list.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.frame_data_center_oximeter_title), "SpO2(%)", date, "" + userDataBloodOxygen.getSpo2(), R.drawable.oximeter_spo2_icon2, R.drawable.date_oximeter_icon, 11));
            }
        }

        List<UserDataGlu> userGlu = UserDataHelper.getInstance().getUserGlu(user.getAppUserId(), user.getSubUserId(), 1);

        if (userGlu != null && userGlu.size() > 0) {//血糖

            String date = TimeUtil.getDate(userGlu.get(0).getUploadTime());
            // BloodUnit turns the stored glucose unit code into its label.
            String gluUnitString = BloodUnit.unitToString(userGlu.get(0).getBsUnit());

            list.add(new UserMeasuringDataBean(mContext.getResources().getString(R.string.data_blood_sugar_title)
                    , gluUnitString
                    , date
                    , userGlu.get(0).getBsValue() + ""
                    , R.drawable.data_blood_sugar_ic_on
                    , R.drawable.date_bloodsugar_icon, 4));
        }

        // Sorting drops cards whose type is absent from the saved order.
        mListData.clear();
        List<UserMeasuringDataBean> listData = refreshListOrder(list);
        mListData.addAll(listData);


    }

    /**
     * 初始化显示列表数据
     */
    private void initShowListData() {
        // Removes each entry whose type already has a card; the break ends the inner loop right
        // after the removal, so the changed list is not iterated further. Example: cards for 7 and
        // 2 with entries for 1, 2 and 7 leave only entry 1, so mList holds the two cards followed
        // by entry 1.
        for (UserMeasuringDataBean dataBean : mListData) {//过滤没有的数据
            for (UserMeasuringDataBean noDataBean : mListNoData) {
                if (noDataBean.getType() == dataBean.getType()) {
                    mListNoData.remove(noDataBean);
                    break;
                }
            }
        }
        mList.clear();
        mList.addAll(mListData);
        mList.addAll(mListNoData);

        // The adapter holds mList itself, so notifying is enough to redraw.
        mAdapter.notifyDataSetChanged();
    }

    private void updataAdapter() {
        if (mAdapter != null) {
            // Scrolls back to the first row, but only once an adapter exists.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 按照SP存的顺序排序列表顺序
     *
     * @param list
     * @return
     */
    private List<UserMeasuringDataBean> refreshListOrder(List<UserMeasuringDataBean> list) {
        // Builds a new list in saved-order sequence without changing the input. Unlike
        // setListOrder it appends no leftovers, so a bean whose type is not saved is left out, and
        // for each saved type only the first matching bean is taken. Example: saved "7,2,1" with
        // beans of types 2 and 7 gives 7, 2.
        List<UserMeasuringDataBean> listTmp = new ArrayList<>();
        String typeStr = SP.getInstance().getDataOrder();
        String[] arr = typeStr.split(",");
        if (arr.length == 0) {//空
            listTmp.addAll(list);
        } else {//重组
            F:
            for (String type : arr) {
                if (TextUtils.isEmpty(type)) continue;
                for (UserMeasuringDataBean bean : list) {
                    if (bean.getType() == Integer.parseInt(type)) {//如果相等位置变了
                        listTmp.add(bean);
                        continue F;
                    }
                }
            }
        }
        return listTmp;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.i(TAG, "onHiddenChanged:" + hidden);

        // The user is reloaded from the stored id and the avatar and name are redrawn on every
        // call, while the list is rebuilt only when mRefresh is set.
        getUser();
        refreshAvatarName(mUser);//刷新头像昵称
        if (mRefresh) {
            initListOrder();
            initListData(mUser);
            initShowListData();
            mRefresh = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Routing onResume through onHiddenChanged makes a deferred rebuild also happen when
        // returning from another activity.
        onHiddenChanged(isHidden());
    }

    /**
     * 更新用户的头像和昵称
     *
     * @param user 需要更新的宝宝或园中人
     */
    public void refreshAvatarName(User user) {
        // A null user is logged and nothing is updated.
        if (user == null) {
            L.e(TAG, "refreshAvatarName:user=null");
            return;
        }
        if (mImgMenuIc != null) {
            try {
                // The avatar is drawn at size 30 with the age taken from the birthday; an
                // exception here is caught, so the nickname is still set.
                AvatarUtils.showAvatar(mContext, mImgMenuIc, 30, user.getPhoto(), user.getSex(), TimeUtils.getAge(user.getBirthday()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mTvMenuName != null) {
            // A null nickname is shown as an empty string.
            mTvMenuName.setText(user.getNickname() != null ? user.getNickname() : "");
        }

    }


    private void initView(View rootView) {
        layout_family = rootView.findViewById(R.id.layout_family);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        mImgMenuIc = rootView.findViewById(R.id.img_baby_home_top_ic);
        mTvMenuName = rootView.findViewById(R.id.tv_baby_home_top_name);
        iv_drawer = rootView.findViewById(R.id.iv_drawer);
        // Reads the stored mode with 1, the list, as default; any value other than 1 gives the
        // two-column grid.
        currentStyle = (int) SP.getInstance().get(UserConfig.DATA_MODE, 1);
        if (currentStyle != 1) {
            mLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
        } else {
            mLayoutManager = new LinearLayoutManager(mContext);
        }
        recyclerView.setLayoutManager(mLayoutManager);

    }

    /**
     * 初始化广播接收
     */
    private void initDataReceiver() {
        // Registered with the local broadcast manager and unregistered in onDestroy.
        mReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConfig.REFRESH_DEVICE_DATA);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when a receiver was registered.
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    /**
     * Reacts to the device-data refresh broadcast by rebuilding the list now or flagging it for
     * later.
     */
    public class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String intentAction = intent.getAction();
            L.i(TAG, "intentAction =" + intentAction);
            if (TextUtils.equals(intentAction, BroadcastConfig.REFRESH_DEVICE_DATA)) {
                L.i(TAG, "刷新列表的广播");
                // When the broadcast has no refresh-type extra, it is handled as a lazy refresh.
                int type = intent.getIntExtra(BroadcastConfig.REFRESH_DEVICE_KEY, BroadcastConfig.LAZY_LOADING_REFRESH);

                // REFRESH_NOW rebuilds at once; any other value sets mRefresh, so the rebuild
                // waits for the next onResume or visibility change.
                if (type == BroadcastConfig.REFRESH_NOW) {//立即刷新
                    initListOrder();
                    initListData(mUser);
                    initShowListData();
                } else {//滞后刷新,下次显示再刷新
                    mRefresh = true;
                }
            }

        }
    }
}
