package com.normevik.moduleropeskipping.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.net.zalvotia.modulecustomize.CustomizeInfoUtils;

import com.normevik.greendaolib.bean.CustomizeInfo;
import com.normevik.greendaolib.bean.RopeSkipRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.SharePicUtil;
import com.normevik.modulebase.utils.AvatarUtils;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.widget.HeightRecyclerView;
import com.normevik.modulebase.widget.RoundBgTextView;
import com.normevik.moduleropeskipping.Adapter.TripRopeAdapter;
import com.normevik.moduleropeskipping.Bean.TripRopeBean;
import com.normevik.moduleropeskipping.R;
import com.normevik.moduleropeskipping.View.LineBean;
import com.normevik.moduleropeskipping.View.LineView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

//数据详情
public class DataDetailActivity extends BaseActivity {
    private long recordId;

    private TextView tv_data_time;
    private TextView tv_mode;
    private TextView tv_total_num;
    private TextView tv_time;
    private TextView tv_calories;
    private TextView tv_trip_rope;
    private TextView tv_avg_frequency;
    private TextView tv_fat_frequency;
    private TextView tv_max_consecutive_jumps;
    private LineView lineView;
    private TripRopeAdapter tripRopeAdapter;
    private HeightRecyclerView rv;
    private FrameLayout frame_screen;
    private LinearLayout ll_logo;
    private LinearLayout ll_top;
    private LinearLayout ll_trip;
    private LinearLayout ll_rate;
    private TextView tv_share_data_time;
    private TextView tv_share_name;
    private TextView tv_share_down;
    private RoundBgTextView rt_avatar;
    private TextView tv_trip_rope_tip;

    @Override
    protected void onClickRight() {
        initPermissionsWriteStorage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rope_skipping_data_detail;
    }

    @Override
    protected void initView() {
        changeBar(getResources().getColor(R.color.rope_skipping_theme_color));
        setTitle(R.color.rope_skipping_theme_color, R.mipmap.back_white, R.mipmap.ailink_smart_skip_rope_data_share_ic, "",
                0, 0, 0);
        tv_data_time = (TextView) findViewById(R.id.tv_data_time);
        tv_mode = (TextView) findViewById(R.id.tv_mode);
        tv_total_num = (TextView) findViewById(R.id.tv_total_num);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_calories = (TextView) findViewById(R.id.tv_calories);
        tv_trip_rope = (TextView) findViewById(R.id.tv_trip_rope);
        tv_avg_frequency = (TextView) findViewById(R.id.tv_avg_frequency);
        tv_fat_frequency = (TextView) findViewById(R.id.tv_fat_frequency);
        tv_max_consecutive_jumps = (TextView) findViewById(R.id.tv_max_consecutive_jumps);
        frame_screen = (FrameLayout) findViewById(R.id.frame_screen);
        ll_logo = (LinearLayout) findViewById(R.id.ll_logo);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        rv = (HeightRecyclerView) findViewById(R.id.rv);
        lineView = (LineView) findViewById(R.id.lineView);
        ll_trip = (LinearLayout) findViewById(R.id.ll_trip);
        ll_rate = (LinearLayout) findViewById(R.id.ll_rate);
        tv_share_data_time = (TextView) findViewById(R.id.tv_share_data_time);
        tv_share_name = (TextView) findViewById(R.id.tv_share_name);
        tv_share_down = (TextView) findViewById(R.id.tv_share_down);
        rt_avatar = (RoundBgTextView) findViewById(R.id.rt_avatar);
        tv_trip_rope_tip = (TextView) findViewById(R.id.tv_trip_rope_tip);

        setTextTypeface(tv_total_num, tv_time, tv_calories, tv_trip_rope, tv_avg_frequency, tv_fat_frequency,
                tv_max_consecutive_jumps);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv.setLayoutManager(linearLayoutManager);

        shareView = new ArrayList<View>();
        shareView.add(ll_top);
        shareView.add(frame_screen);
        shareView.add(ll_logo);
    }

    @Override
    protected void initData() {
        recordId = getIntent().getLongExtra("activity_data_id", 0);
        DBHelper dbHelper = DBHelper.getInstance();
        RopeSkipRecord ropeSkipRecord = dbHelper.getDbRopeSkipHelper().getRopeSkipRecord(mDevice.getDeviceId(), recordId, mUser.getSubUserId());
        if (ropeSkipRecord == null) {
            finish();
            return;
        }
        tv_share_data_time.setText(TimeUtils.getTimeMinuteAll(recordId));
        tv_data_time.setText(tv_share_data_time.getText().toString());
        tv_share_name.setText(mUser.getNickname());
        try {
            AvatarUtils.showAvatarNoFlash(this, rt_avatar, 70, mUser.getPhoto(), mUser.getSex().intValue(),
                    TimeUtils.getAge(mUser.getBirthday()));
        } catch (Exception e) {
            AvatarUtils.showAvatarNoFlash(this, rt_avatar, 70, mUser.getPhoto(), 1, 18);
        }
        String mDeviceName = getResources().getString(com.normevik.modulebase.R.string.rope_skipping_bind_dev_name);
        CustomizeInfo customizeInfo = DBHelper.getInstance().getCustomize().getCustomizeInfo(mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        if (customizeInfo != null && !TextUtils.isEmpty(customizeInfo.getName())) {
            mDeviceName = CustomizeInfoUtils.getInstance(this).getDeviceBindNameByClient(customizeInfo.getCid(), customizeInfo.getName());
        }
        String strDown = mDeviceName + "\n" + getString(R.string.rope_skipping_scan_down) + "►";
        if (strDown.contains("%@"))
            strDown = strDown.replace("%@", getString(R.string.app_name));
        tv_share_down.setText(strDown);

        int skipModeIcon;
        int skipModeText;
        if (ropeSkipRecord.getSkipModel() == 3) {
            skipModeIcon = R.mipmap.ailink_smart_skip_rope_countdown_ic;
            skipModeText = R.string.rope_skipping_mode_countdown;
        } else if (ropeSkipRecord.getSkipModel() == 2) {
            skipModeIcon = R.mipmap.ailink_smart_skip_rope_timer_ic;
            skipModeText = R.string.rope_skipping_mode_timer;
        } else {
            skipModeIcon = R.mipmap.ailink_smart_skip_rope_free_jump_ic;
            skipModeText = R.string.rope_skipping_mode_free_skip;
        }
        tv_mode.setCompoundDrawablesWithIntrinsicBounds(skipModeIcon, 0, 0, 0);
        tv_mode.setText(skipModeText);
        tv_total_num.setText(ropeSkipRecord.getTotalNum() + "");
        tv_time.setText(TimeUtils.getTimeMS(ropeSkipRecord.getTotalTime()));
        tv_calories.setText(ropeSkipRecord.getTotalCal() + "");
        tv_trip_rope.setText(ropeSkipRecord.getStopNum() + "");
        tv_avg_frequency.setText(ropeSkipRecord.getAvgNum() + "");
        tv_fat_frequency.setText(ropeSkipRecord.getMaxNum() + "");
        tv_max_consecutive_jumps.setText(ropeSkipRecord.getMaxLoopNum() + "");

        if (ropeSkipRecord.getStopDetailJson() != null && !ropeSkipRecord.getStopDetailJson().equals("")) {
            int maxLoop = 0;
            List<TripRopeBean> list = JsonHelper.jsonToArrayList(ropeSkipRecord.getStopDetailJson(), TripRopeBean.class);
            for (TripRopeBean tripRopeBean : list) {
                if (maxLoop <= tripRopeBean.getJ()) {
                    maxLoop = tripRopeBean.getJ();
                }
            }
            tripRopeAdapter = new TripRopeAdapter(list, this, maxLoop);
            rv.setAdapter(tripRopeAdapter);
            if (list.size() >= 42) {
                tv_trip_rope_tip.setVisibility(View.VISIBLE);
            }
        } else {
            ll_trip.setVisibility(View.GONE);
        }
        if (ropeSkipRecord.getAllDetailJSON() != null) {
            lineView.setLineBeans(listline(ropeSkipRecord), ropeSkipRecord.getAvgNum());
        } else {
            ll_rate.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClickFinish() {
    }

    @Override
    protected void onClickTittle() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onPermissionsOk(int requestCode) {
        if (requestCode == 103) {
            if (sharePicUtil == null) {
                showLoading();
                sharePicUtil = new SharePicUtil(this, shareView, new SharePicUtil.OnSharePicListener() {
                    @Override
                    public void onPicMapSuccess(Bitmap bitmap) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mBitmap = bitmap;
                                dismissLoading();
                                sharePicUtil.share(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onPicMapSuccess(String picUrl) {

                    }

                });
            } else {
                sharePicUtil.share(mBitmap);
            }
        }
    }

    private Bitmap mBitmap;
    private SharePicUtil sharePicUtil;
    private String[] WRITE_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private List<View> shareView;

    //生成折线图数据
    private List<LineBean> listline(RopeSkipRecord ropeSkipRecord) {
        String detail = "";
        if (ropeSkipRecord.getAllDetailJSON2() != null) {
            detail = ropeSkipRecord.getAllDetailJSON() + ropeSkipRecord.getAllDetailJSON2();
        } else {
            detail = ropeSkipRecord.getAllDetailJSON();
        }

        List<LineBean> lineBeans = new ArrayList<>();
        String[] values = detail.split(",");
        if (values == null) {
            return lineBeans;
        }
        for (int i = 0; i < values.length; i++) {
            if (!values[i].equalsIgnoreCase("")) {
                LineBean lineBean = new LineBean();
                lineBean.setValue(Integer.parseInt(values[i]));
                lineBean.setShowTime(TimeUtils.getTimeMS(i + 1));
                lineBeans.add(lineBean);
            }
        }

        return lineBeans;
    }

    //写SD卡权限申请
    private void initPermissionsWriteStorage() {
        if (!EasyPermissions.hasPermissions(this, WRITE_STORAGE)) {
            EasyPermissions.requestPermissions(this, getResources().getString(com.normevik.modulebase.R.string.write_stroge_permission), 103,
                    WRITE_STORAGE);
        } else {
            onPermissionsOk(103);
        }
    }
}
