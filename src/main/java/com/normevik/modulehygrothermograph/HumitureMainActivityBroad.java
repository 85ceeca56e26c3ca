/*
 * Reads encrypted temperature and humidity advertisements from one bound device and shows them
 * across home, record and settings tabs. onServiceSuccess registers this class as scan filter and
 * callback and schedules a scan; onFilter keeps only packets from the device, and onScanRecord
 * hands them to getPayload. getPayload checks the checksum, decrypts, drops repeats, decodes the
 * values, updates the fragments, stores a record and rearms a five-minute timeout. mHandler
 * carries the delayed scan, timeout and chart-refresh messages; toRefreshLine later passes the
 * service's chart data to the record tab.
 */
package com.normevik.modulehygrothermograph;

import android.content.res.TypedArray;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulebase.utils.WarmSoundUnit;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;
import com.normevik.modulehygrothermograph.fragment.BaseFragment;
import com.normevik.modulehygrothermograph.fragment.HomeBroadFragment;
import com.normevik.modulehygrothermograph.fragment.RecordFragment;
import com.normevik.modulehygrothermograph.fragment.SettingBroadFragment;
import com.pinwang.ailinkble.AiLinkPwdUtil;

import java.math.BigDecimal;

//广播 加密传输的
public class HumitureMainActivityBroad extends BaseBleActivity implements com.normevik.modulehygrothermograph.fragment.FragmentToActivity, OnScanFilterListener, OnCallbackBle, HumituerServce.AddDataListener{

    /**
     * The three fragments are built in initData and kept for the activity's life; the tab listener
     * and the payload path call them directly, so they must exist before any tab click or scan
     * result.
     */
    private SettingBroadFragment settingFragment;//设置
    private RecordFragment recordFragment;//记录
    private HomeBroadFragment homeFragment;//主页
    /**
     * Fragment now visible; showFragment hides it before showing the next one.
     */
    private BaseFragment currentShowFragment;
    private TabLayout tabLayout;
    private Animation animation;//底部项目动画

    public HumitureMainActivityBroad() {
        mTimeOut = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.humituer_main_activity;
    }

    @Override
    protected void initView() {

        tabLayout =  findViewById(R.id.tab_layout);

        String[] title = getResources().getStringArray(R.array.humituer_tab_title);
        // Read by index in the posted tab loop and recycled only after that loop, so it must stay
        // open until the posted Runnable runs.
        final TypedArray icons = getResources().obtainTypedArray(R.array.humituer_tab_icon);//图标实例数组
        //加载动画
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_icon);
        //初始化button声音
        WarmSoundUnit.getInstance().init(HumitureMainActivityBroad.this.getApplicationContext());
        //为tablayout添加数据
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i<title.length; i++) {
                    View view = LayoutInflater.from(HumitureMainActivityBroad.this).inflate(R.layout.humiture_item_tab_layout, null);

                    TextView tv_title = view.findViewById(R.id.tv_title);
                    ImageView iv_img = view.findViewById(R.id.iv_img);
                    tv_title.setText(title[i]);
                    iv_img.setImageResource(icons.getResourceId(i, 0));

                    tabLayout.addTab(tabLayout.newTab().setCustomView(view));
                }
                icons.recycle();
            }
        });

        //tablayout点击事件
        tabLayout.addOnTabSelectedListener(new com.google.android.material.tabs.TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
                //添加图标动画效果
                tab.getCustomView().startAnimation(animation);
                //根据下标点击切换fragment
                switch (tab.getPosition()) {
                    // Each case index must match the order of entries in the tab title array.
                    case 0://主页
                        showFragment(homeFragment);
                        changeBar(getResources().getColor(R.color.humiture_theme));
                        break;
                    case 1://记录
                        //五分钟内不更新
                        if (isNeedRefreshRecord) {
                            // A chart rebuild runs at most once per 300000 ms (five minutes), and
                            // only after creteNewData has set the flag. refreshRecords starts at
                            // 0, so the first visit after a new record always passes.
                            if (System.currentTimeMillis() - refreshRecords >= 300000) {
                                refreshRecords = System.currentTimeMillis();
                                // Removing the pending message first keeps quick tab switches from
                                // queuing more than one rebuild.
                                mHandler.removeMessages(TempStatusUtils.TO_CREATE_LINE);
                                mHandler.sendEmptyMessageDelayed(TempStatusUtils.TO_CREATE_LINE, 1000);
                            }
                        }
                        showFragment(recordFragment);
                        changeBar(getResources().getColor(R.color.humiture_theme));
                        break;
                    case 2://设置

                        showFragment(settingFragment);
                        changeBar(getResources().getColor(R.color.public_white));
                        break;
                }
            }

            @Override
            public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void initData() {
        // The three fragments are added in turn, each showFragment hiding the one before, so home
        // ends up visible with settings and records added but hidden.
        settingFragment = new com.normevik.modulehygrothermograph.fragment.SettingBroadFragment();
        settingFragment.setFragmentToActivity(this);
        settingFragment.setDevice(mDevice);
        showFragment(settingFragment);

        //添加记录fragment并显示
        recordFragment = new RecordFragment();
        recordFragment.setAnimation(animation);
        recordFragment.setFragmentToActivity(this);
        recordFragment.setDevice(mDevice);
        showFragment(recordFragment);
        //添加主页fragment
        homeFragment = new HomeBroadFragment();
        homeFragment.setDevice(mDevice);
        homeFragment.setFragmentToActivity(this);
        showFragment(homeFragment);
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onServiceSuccess() {
        mBluetoothService.setOnScanFilterListener(this);
        mBluetoothService.setOnCallback(this);
        toScan(500);

    }

    @Override
    public void onFinish(boolean success) {

    }

    @Override
    public void onNoDataFinish(boolean success) {

    }

    @Override
    public void onServiceErr() {

    }



    @Override
    public void onScanRecord(BleValueBean bleValueBean) {
        // getPayload copies bytes 9 through 19, so shorter manufacturer data is ignored.
        if (bleValueBean.getManufacturerData().length >= 20) {
            getPayload(bleValueBean, bleValueBean.getManufacturerData());
        }
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        //首先判断module是否为广播  是则判断cid+0xFFFF是否等于65541 再比对mac地址
        if (bleValueBean.isBroadcastModule() && bleValueBean.getCid() + 65535 == 65541 && bleValueBean.getMac().equalsIgnoreCase(mDevice.getMac())) {
            return true;
        }
        return false;
    }

    @Override
    public void bleClose() {
        homeFragment.bleClose();
    }

    @Override
    public void bleOpen() {
        toScan(500);
    }

    @Override
    protected void uiHandlerMessage(Message message) {
        switch (message.what) {
            // Skipped while the record service is not yet bound.
            case TempStatusUtils.TO_CREATE_LINE:
                if (humituerServce == null) {
                    return;
                }
                humituerServce.toCreateLineChartRecord();
                break;
            // Posted by toScan after a delay; the home view shows scanning before the scan starts.
            case TempStatusUtils.SCAN:
                homeFragment.scanView();
                startScan();
                break;
            // Sent only by getPayload, five minutes after the last accepted packet; each new
            // packet restarts the countdown.
            case TempStatusUtils.TimeOut:
                mBluetoothService.stopScan();
                homeFragment.connectFail();
                break;
        }
    }

    @Override
    public void onEvent(int code, Object obj) {
        switch (code) {
            case TempStatusUtils.SCAN:
                toScan(500);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setNull();
        }
    }

    /**
     * 上一次处理的广播流水号
     */
    private int currentSerialNumber = -1;


    /**
     * Payload is the 10 encrypted bytes at offsets 10 to 19 of the manufacturer data, and
     * advData[9] holds their checksum.
     */
    private void getPayload(BleValueBean deviceInfoValue, byte[] advData) {
        byte[] Payload = new byte[10];
        //拷贝加密内容部分
        System.arraycopy(advData, 10, Payload, 0, 10);
        //累加效验
        if (!checkSum(advData[9], Payload)) {//效验累加和
            return;
        }
        //解密内容
        byte[] parnors = AiLinkPwdUtil.decryptBroadcast(deviceInfoValue.getCid(), deviceInfoValue.getVid(), deviceInfoValue.getPid(), Payload);

        //随机数（低） 0x00 - 0xFF
        int serialNumber = parnors[0] & 0xff;
        // Only the last serial is kept, so a packet repeating it is dropped, but a value that
        // comes back after a different one is processed again.
        if (currentSerialNumber != serialNumber) {
            currentSerialNumber = serialNumber;
        } else {
            return;
        }


        //符号位 0:正值 1:负值
        int symbol = parnors[1] & 0x01;
        //温度
        int temp = ((parnors[2] & 0xff) << 8) + (parnors[3] & 0xff);
        if (symbol == 1) {
            temp = -temp;
        }

        //温度小数位 0:无小数 1:一位小数 2:二位小数 3:三位小数
        int temp_decimal_len = (parnors[1] & 0x06) >> 1;
        //湿度小数位 0:无小数 1:一位小数 2:二位小数 3:三位小数
        int humeduty_decimal_len = (parnors[1] & 0x18) >> 3;
        //温度单位 0:摄氏度 1:华氏度
        int temp_unit = (parnors[1] & 0x20) >> 5;
        //温度
        float tempF = (float) temp / 10.0f;
        // The raw value is always divided by ten, then cut down to the reported decimal count.
        // With 261, one decimal gives 26.1 and zero gives 26.0; ROUND_DOWN cuts toward zero, so
        // -26.1 becomes -26.0.
        BigDecimal bd = new BigDecimal(Float.toString(tempF));
        tempF = bd.setScale(temp_decimal_len, BigDecimal.ROUND_DOWN).floatValue();
        //湿度
        int humeduty = ((parnors[4] & 0xff) << 8) + (parnors[5] & 0xff);
        float humidityF = (float) humeduty / 10.0f;
        bd = new BigDecimal(Float.toString(humidityF));
        humidityF = bd.setScale(humeduty_decimal_len, BigDecimal.ROUND_DOWN).floatValue();
        //电量
        int curry = parnors[6] & 0x7f;

        //假如单位不同步修正
        if (temp_unit != mDevice.getUnit1()) {
            // The device's reported unit wins over the stored one and is saved to the database.
            mDevice.setUnit1(temp_unit);
            DBHelper.getInstance().updateDevice(mDevice);
        }
        homeFragment.connectedDevice();
        //设置电量
        homeFragment.setBatteryView(curry);
        //设置信号
        homeFragment.showDeviceSignal(deviceInfoValue.getRssi());
        //设置温湿度
        homeFragment.setTempAndHumidity(tempF, humidityF, temp_unit);
        //设置信号
        settingFragment.showDeviceSignal(deviceInfoValue.getRssi());
        //创建新记录
        creteNewData(humidityF,tempF,temp_unit);

        //五分钟内没有收到新广播则超时
        mHandler.removeMessages(TempStatusUtils.TimeOut);
        // Rearmed on every accepted packet; if none arrives within five minutes, the TimeOut case
        // stops scanning and shows the failure.
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.TimeOut, 1000 * 60 * 5);
    }

    private boolean isNeedRefreshRecord;
    private long refreshRecords;
    /**
     * Each accepted packet becomes one database row. Both Celsius and Fahrenheit are stored, with
     * the one not received converted from the other. Any exception is swallowed, so a failed
     * insert leaves no row and the refresh flag stays unset.
     */
    private void creteNewData(float humidityF,float tempF,int temp_unit) {
        try {
            TempHumidityNew tempHumidityNew = new TempHumidityNew();
            long thisTime = System.currentTimeMillis();
            tempHumidityNew.setMaxId(0L);
            tempHumidityNew.setDeviceId(mDevice.getDeviceId());
            tempHumidityNew.setHumidity(humidityF);
            if (temp_unit == TempStatusUtils.TEMPUnit_F) {
                tempHumidityNew.setTempF(tempF);
                tempHumidityNew.setTempC(UnitUtils.FToCOne(tempF));
            } else {
                tempHumidityNew.setTempC(tempF);
                tempHumidityNew.setTempF(UnitUtils.CToFOne(tempF));
            }
            tempHumidityNew.setTimeHour(TimeUtils.getTimeHourAll(thisTime));
            String time = TimeUtils.getTimeMinuteAll(thisTime);
            // The key joins the device id with a minute-resolution time string, so packets in the
            // same minute share a key.
            tempHumidityNew.setMyKey(mDevice.getDeviceId() + time);
            // Creation time is parsed back from the minute string, dropping seconds.
            tempHumidityNew.setCreateTime(TempStatusUtils.strdateTolong(time, "yyyy-MM-dd HH:mm"));
            //插入数据库
            DBHelper.getInstance().getDBTempHumidityHelper().addTempHumidityRecord(tempHumidityNew);
            //刷新列表
            homeFragment.refreshHistory();
            //需要刷新列表
            isNeedRefreshRecord = true;
        } catch (Exception e) {
        }
    }

    /**
     * 累加效验
     */
    private boolean checkSum(byte check, byte[] data) {
        // Sums as a byte, so it wraps modulo 256; e.g. 0x80 + 0x80 gives 0x00.
        byte sum = 0x00;
        for (byte b : data) {
            sum += b;
        }
        return check == sum;
    }


    /**
     * Fragments are hidden and shown, not replaced, so each keeps its state. The first add uses
     * commitAllowingStateLoss while hide and show use plain commit; any exception is only printed,
     * and then currentShowFragment is not updated.
     */
    private void showFragment(BaseFragment fragment) {
        try {
            if (currentShowFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(currentShowFragment).commit();
            }
            if (fragment.isAdded()) {


                getSupportFragmentManager().beginTransaction().show(fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commitAllowingStateLoss();
            }
            currentShowFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSuccessService() {
        // Runs once the record service is bound. The first chart build is scheduled five seconds
        // later through the TO_CREATE_LINE case.
        humituerServce.setAddDataListener(this);
        humituerServce.setDeviceId(mDevice.getDeviceId());
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.TO_CREATE_LINE, 5000);
    }

    @Override
    public void toRefreshLine() {
        // The fragment update is posted to the UI thread so the record view changes there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //为集合中记录 更新model
                if (recordFragment != null) {
                    recordFragment.setLineHashMap(humituerServce.getLineHashMap());
                }
            }
        });
    }


    @Override
    public void onDataNoLine() {

    }

    /**
     * Removing the pending SCAN first means repeated calls inside the delay give a single scan
     * after the latest call's delay.
     */
    private void toScan(int time) {
        mHandler.removeMessages(TempStatusUtils.SCAN);
        mHandler.sendEmptyMessageDelayed(TempStatusUtils.SCAN, time);
    }

    @Override
    public void finish() {
        super.finish();
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().setBleDataCallBack(null);
        }
        // Clearing all handler messages stops a pending scan, timeout or chart build from running
        // after the activity finishes.
        mHandler.removeCallbacksAndMessages(null);
    }
}
