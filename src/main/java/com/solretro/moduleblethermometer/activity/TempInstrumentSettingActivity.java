/*
 * Settings screen for one paired Bluetooth thermometer. It reads the stored device record and a
 * cached config bean, shows each option row only when the bean says the device supports it, and
 * fills each row with the current value. Edits go to the connected device through
 * TempInstrumentDeviceData sync methods. The matching reply callbacks write the new value into
 * mTempInstrumentDeviceConfigBean and call initShowViewAndData, which redraws and saves the bean
 * again. mTempInstrumentDevice is set once service discovery for this MAC succeeds, and cleared on
 * disconnect or Bluetooth close. Rename and removal go through DeviceHttpUtils and the local
 * database instead of the device.
 */
package com.solretro.moduleblethermometer.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;
import cn.net.zalvotia.modulecustomize.CustomizeModuleUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.moduleblethermometer.BleAppBaseActivity;
import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.ble.TempInstrumentDeviceConfigBean;
import com.solretro.moduleblethermometer.ble.TempInstrumentDeviceData;
import com.solretro.moduleblethermometer.config.TempInstrumentConfig;
import com.solretro.moduleblethermometer.dialog.TempInstrumentSelectListDialogFragment;
import com.solretro.moduleblethermometer.util.SPTempInstrument;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackDis;
import com.normevik.bluetoothlib.utils.BleUnitUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulebase.widget.RulerSelectView;
import com.normevik.modulebase.widget.UnitSwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 测温枪app---设备设置
 */

public class TempInstrumentSettingActivity extends BleAppBaseActivity
        implements View.OnClickListener, OnCallbackDis
        , TempInstrumentDeviceData.onTempSetListener
        , TempInstrumentDeviceData.onTempConfigListener {
    /**
     * Value labels for each setting row; mTvMac shows the device name with its MAC and is also the
     * tap target for renaming.
     */
    private TextView mTvMac, mTvFirmware, tv_remove_device, tv_device_beep,
            tv_device_language, tv_device_set_test_distance, tv_device_set_sensitivity, tv_device_alarm_sound,
            tv_device_alarm, tv_device_volume, tv_device_auto_close;


    /**
     * 体温补偿
     */
    private TextView tv_device_body_temp_calibration, tv_device_body_temp_less, tv_device_body_temp_add
            /**
             * 物温补偿
             */
            , tv_device_other_temp_calibration, tv_device_other_temp_less, tv_device_other_temp_add;
    /**
     * Option rows that initShowViewAndData hides or shows according to the config bean; most of
     * them are also the click targets routed through onClick.
     */
    private ConstraintLayout cl_device_set_beep, cl_device_set_language
            , cl_device_set_test_distance, cl_device_set_alarm_sound, cl_device_set_sensitivity
            , cl_device_set_alarm, cl_device_set_volume, cl_device_set_auto_close

            /**
             * 自动开关机
             */
            , cl_device_auto_open
            /**
             * 温度播报
             */
            , cl_device_temp_broadcast
            /**
             * 重置设备
             */
            , cl_device_set_reset;
    /**
     * Compensation rows; these are shown only when the bean's body or object compensate switch
     * flag is true, and the +/- text views inside them send single-step changes.
     */
    private ConstraintLayout cl_device_body_temp_calibration, cl_device_other_temp_calibration;
    /**
     * Unit toggle; its switch listener puts the old selection back when no device is connected, so
     * the toggle never shows a unit the device has not accepted.
     */
    private UnitSwitchView temp_instrument_device_unit;
    /**
     * A tap on either switch sends the opposite of the value stored in the bean, not the switch's
     * own checked state; the checked state is set again from the bean when the reply redraws the
     * screen.
     */
    private Switch switch_device_auto_open, switch_device_temp_broadcast;
    private ImageView img_device_logo;


    /**
     * Server client used only for the rename and remove-device requests.
     */
    private DeviceHttpUtils mDeviceHttpUtils;
    /**
     * Row id of the device record, taken from the "device_id" extra; -1 when the extra is missing.
     */
    private long mDeviceId;
    /**
     * Live handle to the connected device; null means not connected, and onClick uses that null
     * check (via getDeviceStatusAndTips) to refuse device commands.
     */
    private TempInstrumentDeviceData mTempInstrumentDevice;
    /**
     * Compared without case against the MAC given by discovery and disconnect callbacks, so that
     * events for other devices are ignored.
     */
    private String mMac;
    /**
     * Database record for this device; its name changes on rename, and it is written back to the
     * database in myFinish.
     */
    private Device mDevice;
    /**
     * One loading dialog reused by every showLoading call; it is created lazily and dismissed by
     * the HTTP callbacks or by onUnit.
     */
    private LoadingIosDialogFragment mDialogFragment;
    /**
     * Kept in a field because the rename dialog does not dismiss itself, so the request callbacks
     * must close it.
     */
    private MoveDataDialogFragment mMoveDataDialog;
    private BottomSheetDialog mBottomDialog;

    /**
     * Tap counter for the firmware row; it is never reset, so from the fifth tap on every tap
     * shows the module info toast.
     */
    private int versionShow = 0;
    /**
     * User id and token are read once in initData and sent with both server requests.
     */
    private long mAppUserId;
    private String mToken;
    /**
     * Lookup tables from device codes to display labels; every key is a single bit, and a code
     * that is not in a table gives a null label.
     */
    private Map<Integer, String> mMapDistance = new HashMap();
    /**
     * Keys are Long because the bean's language list holds Long values; an Integer key would never
     * match a Long in HashMap.get.
     */
    private Map<Long, String> mMapLanguageIdToName = new HashMap();
    private Map<Integer, String> mMapVolume = new HashMap();
    /**
     * Shared by the operation-beep picker and the alarm-sound picker, since both use the same
     * three codes.
     */
    private Map<Integer, String> mMapSound = new HashMap();
    private Map<Integer, String> mMapAutoClose = new HashMap();

    /**
     * Current device configuration. It starts from the cache, is replaced whole by
     * onServicesDiscovered and onDeviceConfig, and is changed field by field by the reply
     * callbacks.
     */
    private TempInstrumentDeviceConfigBean mTempInstrumentDeviceConfigBean;

    /**
     * Alarm range in Celsius; it starts from TempInstrumentConfig defaults, is replaced from the
     * bean on each redraw, and sets the ends of the alarm ruler.
     */
    private float mAlarmTempMin = TempInstrumentConfig.ALARM_TEMP_MIN;
    private float mAlarmTempMax = TempInstrumentConfig.ALARM_TEMP_MAX;
    /**
     * Low-temperature mode views are looked up in onLowTempView only when the cached support flag
     * is set; otherwise they stay null.
     */
    private ConstraintLayout cl_device_temp_mode_low;
    private boolean lowTemp;
    private Switch switch_mode_low;
    private boolean isSupportLowTemp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_instrument_setting;
    }

    @Override
    public void unbindServices() {

    }

    @Override
    protected void initData() {
        mDeviceHttpUtils = new DeviceHttpUtils();
        Intent intent = getIntent();
        // -1 is the value used when the intent has no id; that case skips the whole setup block
        // below.
        mDeviceId = intent.getLongExtra("device_id", -1);
        if (mDeviceId != -1) {
            // mDevice is used without a null check below, so the id must refer to an existing
            // database record.
            mDevice = DBHelper.getInstance().findDevice(mDeviceId);
            mAppUserId = SP.getInstance().getAppUserId();
            mToken = SP.getInstance().getToken();
            SPTempInstrument.getInstance().getDeviceConfigInfo(mDeviceId);
            String name = mDevice.getDeviceName();
            mMac = mDevice.getMac();
            String version = mDevice.getVersion();
            // A null firmware version becomes an empty string, so the firmware label shows blank
            // text.
            if (version == null) {
                version = "";
            }
            // Supported units come from the record's supportUnit field. When the field gives
            // nothing, both 0 and 1 are offered, so the toggle is never empty.
            List<Integer> units = BleUnitUtils.getUnits("3", mDevice.getSupportUnit());
            if (units == null) {
                units = new ArrayList<>();
            }
            if (units.size() <= 0) {
                units.add(0);
                units.add(1);
            }
            // Each toggle entry pairs the unit code with its label, so the toggle can report the
            // code back to setOnSwitchListener.
            ArrayList<Pair<Integer, String>> list = new ArrayList<>();
            for (Integer unit : units) {
                Pair<Integer, String> select = new Pair<>(unit, TempInstrumentUtil.getInstance().getUnitString(unit));
                list.add(select);
            }
            temp_instrument_device_unit.setUnits(list);
            // Toggle colours: white text on the selected segment, black text on the others, and
            // the selected background colour.
            temp_instrument_device_unit.setColorTextSelect(mContext.getResources().getColor(R.color.public_white));
            temp_instrument_device_unit.setColorTextUnSelect(mContext.getResources().getColor(R.color.blackTextColor));
            temp_instrument_device_unit.setColorBgSelect(mContext.getResources().getColor(R.color.ailink38ColorLow));
            // Header text combines the device name with a second "Mac: …" part at size 14; the
            // rename success path rebuilds it the same way.
            mTvMac.setText(TextUtils.setTitleText(this,
                    name,
                    getResources().getColor(R.color.blackTextColor),
                    14,
                    "Mac: " + mMac
            ));
            //设置版本号
            mTvFirmware.setText(version);
            // Shows the bind image for the device type by default, with the bind URL loaded into
            // the same logo view.
            GlideShowImgUtil.showDefaultImgDevice(mContext,
                    DeviceTypeUtils.getDeviceBindImage(mDevice.getType()),
                    mDevice.getBindUrl(),
                    img_device_logo);

            // Customisation helper bound to the logo view with the current user's credentials and
            // the device's type, vid and pid.
            CustomizeLayoutUtils customizeLayoutUtils = new CustomizeLayoutUtils();
            customizeLayoutUtils.init(this, img_device_logo,
                    SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                    mDevice.getType(),mDevice.getVid(),mDevice.getPid());
        } else {
            finish();
        }
        // This listener is removed in myFinish and again in onDestroy.
        CallbackDisIm.getInstance().addListListener(this);

        // Cached config for this device id. It can be null before the device has ever reported
        // one; in that case initShowViewAndData does nothing and the rows keep their layout
        // defaults until a config arrives.
        mTempInstrumentDeviceConfigBean = SPTempInstrument.getInstance().getDeviceConfigInfo(mDeviceId);
        initConfigMap();
        initShowViewAndData(mTempInstrumentDeviceConfigBean);
        // Runs after the config is drawn so the low-temperature row shows the saved mode state.
        onLowTempView();
    }

    @Override
    public void onServiceErr() {

    }

    /**
     * Each table maps one-bit codes to labels. For example, distance 0x01 shows "0.6 m" and each
     * higher bit adds 0.2 m, up to 0x80 for "2.0 m"; auto close runs from 0x01 ("OFF") up to 0x80
     * ("24H").
     */
    private void initConfigMap() {

        mMapDistance.put(0x01, "0.6 m");
        mMapDistance.put(0x02, "0.8 m");
        mMapDistance.put(0x04, "1.0 m");
        mMapDistance.put(0x08, "1.2 m");
        mMapDistance.put(0x10, "1.4 m");
        mMapDistance.put(0x20, "1.6 m");
        mMapDistance.put(0x40, "1.8 m");
        mMapDistance.put(0x80, "2.0 m");

        // Language ids are cast to long so they match the Long entries in getLanguageIdTypeList
        // and LANGUAGE_ID_ALL_TYPE_LIST.
        mMapLanguageIdToName.put((long) 0x00, getString(R.string.temp_instrument_device_language_null));
        mMapLanguageIdToName.put((long) 0x01, getString(R.string.temp_instrument_device_language_di));
        mMapLanguageIdToName.put((long) 0x02, getString(R.string.temp_instrument_device_language_dd));
        mMapLanguageIdToName.put((long) 0x04, getString(R.string.temp_instrument_device_language_en));
        mMapLanguageIdToName.put((long) 0x08, getString(R.string.temp_instrument_device_language_it));
        mMapLanguageIdToName.put((long) 0x10, getString(R.string.temp_instrument_device_language_ko));
        mMapLanguageIdToName.put((long) 0x20, getString(R.string.temp_instrument_device_language_es));
        mMapLanguageIdToName.put((long) 0x40, getString(R.string.temp_instrument_device_language_jp));
        mMapLanguageIdToName.put((long) 0x80, getString(R.string.temp_instrument_device_language_jp1));
        mMapLanguageIdToName.put((long) 0x200, getString(R.string.temp_instrument_device_language_vi));
        mMapLanguageIdToName.put((long) 0x400, getString(R.string.temp_instrument_device_language_km));
        mMapLanguageIdToName.put((long) 0x800, getString(R.string.temp_instrument_device_language_ms));
        mMapLanguageIdToName.put((long) 0x1000, getString(R.string.temp_instrument_device_language_in));
        mMapLanguageIdToName.put((long) 0x2000, getString(R.string.temp_instrument_device_language_ar));
        mMapLanguageIdToName.put((long) 0x4000, getString(R.string.temp_instrument_device_language_th));
        mMapLanguageIdToName.put((long) 0x8000, getString(R.string.temp_instrument_device_language_pl));
        mMapLanguageIdToName.put((long) 0x010000, getString(R.string.temp_instrument_device_language_zh));
        mMapLanguageIdToName.put((long) 0x020000, getString(R.string.temp_instrument_device_language_zh0));
        mMapLanguageIdToName.put((long) 0x040000, getString(R.string.temp_instrument_device_language_zh1));
        mMapLanguageIdToName.put((long) 0x080000, getString(R.string.temp_instrument_device_language_zh2));
        mMapLanguageIdToName.put((long) 0x100000, getString(R.string.temp_instrument_device_language_zh3));
        mMapLanguageIdToName.put((long) 0x100, getString(R.string.temp_instrument_device_language_fr));

        //操作音效
        mMapSound.put(0x80, getString(R.string.temp_instrument_device_language_di));
        // The two tone labels reuse the di and dd language strings, and 0x01 stands for sound off.
        mMapSound.put(0x40, getString(R.string.temp_instrument_device_language_dd));
        mMapSound.put(0x01, getString(R.string.temp_instrument_close));


        //自动关机
        mMapAutoClose.put(0x80, "24H");
        mMapAutoClose.put(0x40, "20H");
        mMapAutoClose.put(0x20, "16H");
        mMapAutoClose.put(0x10, "12H");
        mMapAutoClose.put(0x08, "8H");
        mMapAutoClose.put(0x04, "4H");
        mMapAutoClose.put(0x02, "2H");
        mMapAutoClose.put(0x01, "OFF");

    }

    /**
     * 设置执行后的ui显示和数据恢复
     */
    private void initShowViewAndData(TempInstrumentDeviceConfigBean mTempInstrumentDeviceConfigBean) {
        // A null bean leaves the screen unchanged. Otherwise each row is shown or hidden by
        // support: list-backed rows need a non-empty list, the two switch rows need a value other
        // than -1, and the compensation rows need their switch flag. The method then writes every
        // value label and finally saves the bean, so every caller also persists the current state.
        if (mTempInstrumentDeviceConfigBean != null) {
            mAlarmTempMin = mTempInstrumentDeviceConfigBean.getAlarmTempMinC();
            mAlarmTempMax = mTempInstrumentDeviceConfigBean.getAlarmTempMaxC();

            /**
             * 警报音效
             */
            int alarmSoundShowCount = mTempInstrumentDeviceConfigBean.getAlarmSoundList().size();
            boolean alarmSoundShow = alarmSoundShowCount > 0;
            cl_device_set_alarm_sound.setVisibility(alarmSoundShow ? View.VISIBLE : View.GONE);
            /**
             * 操作音效
             */
            int beepShowCount = mTempInstrumentDeviceConfigBean.getBeepList().size();
            boolean beepShow = beepShowCount > 0;
            cl_device_set_beep.setVisibility(beepShow ? View.VISIBLE : View.GONE);
            /**
             * 语言
             */
            int languageShowCount = mTempInstrumentDeviceConfigBean.getLanguageIdTypeList().size();
            boolean languageShow = languageShowCount > 0;
            cl_device_set_language.setVisibility(languageShow ? View.VISIBLE : View.GONE);

            /**
             * 自动开关机
             */
            boolean autoOpenShow = mTempInstrumentDeviceConfigBean.getAutoOpen() != -1;
            cl_device_auto_open.setVisibility(autoOpenShow ? View.VISIBLE : View.GONE);
            /**
             * 温度播报
             */
            boolean tempBroadcastShow = mTempInstrumentDeviceConfigBean.getTempBroadcast() != -1;
            cl_device_temp_broadcast.setVisibility(tempBroadcastShow ? View.VISIBLE : View.GONE);

            /**
             * 测试距离
             */
            int distanceShowCount = mTempInstrumentDeviceConfigBean.getTestTempDistanceList().size();
            boolean distanceShow = distanceShowCount > 0;
            cl_device_set_test_distance.setVisibility(distanceShow ? View.VISIBLE : View.GONE);
            /**
             * 灵敏度
             */
            int sensitivityShowCount = mTempInstrumentDeviceConfigBean.getSensitivityList().size();
            boolean sensitivityShow = sensitivityShowCount > 0;
            cl_device_set_sensitivity.setVisibility(sensitivityShow ? View.VISIBLE : View.GONE);
            /**
             * 音量
             */
            int volumeShowCount = mTempInstrumentDeviceConfigBean.getVolumeList().size();
            boolean volumeShow = volumeShowCount > 0;
            cl_device_set_volume.setVisibility(volumeShow ? View.VISIBLE : View.GONE);
            /**
             * 体温补偿
             */
            boolean bodyCompensate = mTempInstrumentDeviceConfigBean.isTempBodyCompensateSwitchC();
            cl_device_body_temp_calibration.setVisibility(bodyCompensate ? View.VISIBLE : View.GONE);
            /**
             * 物温补偿
             */
            boolean other = mTempInstrumentDeviceConfigBean.isTempObjectCompensateSwitchC();
            cl_device_other_temp_calibration.setVisibility(other ? View.VISIBLE : View.GONE);
            /**
             * 自动关机
             */
            int autoCloseShowCount = mTempInstrumentDeviceConfigBean.getAutoCloseList().size();
            boolean autoCloseShow = autoCloseShowCount > 0;
            cl_device_set_auto_close.setVisibility(autoCloseShow ? View.VISIBLE : View.GONE);
            // Unit 0 selects the Celsius fields of the bean and any other unit selects the
            // Fahrenheit fields; the label comes from getUnitString.
            int unit = mTempInstrumentDeviceConfigBean.getCurrentUnit();
            String unitString = TempInstrumentUtil.getInstance().getUnitString(unit);
            float alarmTempC = mTempInstrumentDeviceConfigBean.getCurrentAlarmTempC();
            float alarmTempF = mTempInstrumentDeviceConfigBean.getCurrentAlarmTempF();


            float bodyTempAdd = mTempInstrumentDeviceConfigBean.getTempBodyCompensateValueC();
            float objectTempAdd = mTempInstrumentDeviceConfigBean.getTempObjectCompensateValueC();

            float bodyTempAddF = mTempInstrumentDeviceConfigBean.getTempBodyCompensateValueF();
            float objectTempAddF = mTempInstrumentDeviceConfigBean.getTempObjectCompensateValueF();
            String alarmTempSow;
            String bodyTempAddSow;
            String objectTempAddSow;
            // Positive offsets get a leading "+", while zero and negative values print as they
            // are. For example, 0.3 shows "+0.3", 0 shows "0.0" and -0.2 shows "-0.2", each
            // followed by the unit label.
            if (unit == 0) {
                alarmTempSow = TempInstrumentUtil.getInstance().getPreFloat(alarmTempC) + unitString;
                float bodyTempAddFloat = TempInstrumentUtil.getInstance().getPreFloat(bodyTempAdd);
                bodyTempAddSow = (bodyTempAddFloat > 0 ? "+" : "") + bodyTempAddFloat + unitString;
                float objectTempAddFloat = TempInstrumentUtil.getInstance().getPreFloat(objectTempAdd);
                objectTempAddSow = (objectTempAddFloat > 0 ? "+" : "") + objectTempAddFloat + unitString;
            } else {
                alarmTempSow = TempInstrumentUtil.getInstance().getPreFloat(alarmTempF) + unitString;
                float bodyTempAddFloat = TempInstrumentUtil.getInstance().getPreFloat(bodyTempAddF);
                bodyTempAddSow = (bodyTempAddFloat > 0 ? "+" : "") + bodyTempAddFloat + unitString;
                float objectTempAddFloat = TempInstrumentUtil.getInstance().getPreFloat(objectTempAddF);
                objectTempAddSow = (objectTempAddFloat > 0 ? "+" : "") + objectTempAddFloat + unitString;
            }
            tv_device_body_temp_calibration.setText(bodyTempAddSow);
            tv_device_other_temp_calibration.setText(objectTempAddSow);


            // The bean stores a position in LANGUAGE_ID_ALL_TYPE_LIST rather than the id, so the
            // id is looked up first and then turned into a name.
            int languageIdIndex = mTempInstrumentDeviceConfigBean.getCurrentLanguageIndex();
            long languageId = TempInstrumentDeviceData.LANGUAGE_ID_ALL_TYPE_LIST.get(languageIdIndex);
            tv_device_language.setText(mMapLanguageIdToName.get(languageId));
            // This label is written here and then overwritten by refreshAlarmTemp below, which
            // also covers a Fahrenheit value of 0.
            tv_device_alarm.setText(alarmTempSow);
            // Volume and sensitivity are shown as a level number with a "V" or "H" prefix, for
            // example level 3 shows "V3".
            tv_device_volume.setText("V" + mTempInstrumentDeviceConfigBean.getCurrentVolumeLevel());
            // An unknown sound code gives a null label, and TextView shows null as empty text.
            tv_device_alarm_sound.setText(mMapSound.get(mTempInstrumentDeviceConfigBean.getCurrentAlarmSoundId()));
            tv_device_beep.setText(mMapSound.get(mTempInstrumentDeviceConfigBean.getCurrentBeepId()));


            switch_device_auto_open.setChecked(mTempInstrumentDeviceConfigBean.getAutoOpen() == 1);
            switch_device_temp_broadcast.setChecked(mTempInstrumentDeviceConfigBean.getTempBroadcast() == 1);
            // Needs the bean field to be set already, because refreshAlarmTemp reads
            // mTempInstrumentDeviceConfigBean rather than the parameter.
            refreshAlarmTemp(unit);

            // Moves the toggle to the unit the bean reports, which also undoes a tap the device
            // has not confirmed yet.
            temp_instrument_device_unit.setSelectValue(unit);
            int currentTestDistanceId = mTempInstrumentDeviceConfigBean.getCurrentTestDistanceId();
            tv_device_set_test_distance.setText(mMapDistance.get(currentTestDistanceId));
            tv_device_set_sensitivity.setText("H" + mTempInstrumentDeviceConfigBean.getCurrentSensitivityLevel());
            tv_device_auto_close.setText(mMapAutoClose.get(mTempInstrumentDeviceConfigBean.getCurrentAutoCloseId()));
            // Saves the bean under the device id so the next visit starts from the latest known
            // config.
            SPTempInstrument.getInstance().setDeviceConfigInfo(mDeviceId, mTempInstrumentDeviceConfigBean);
        }
    }

    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            onServicesDiscovered(mMac);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // The BleDevice is only attached when the service still holds one for this MAC; the config
        // from the device replaces the cached bean only when it is non-null.
        if (mac.equalsIgnoreCase(mMac)) {
            BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
            if (bleDevice != null) {
                mTempInstrumentDevice = TempInstrumentDeviceData.getInstance(bleDevice);
                // Registering both listeners sends the device's replies for settings and for
                // configuration to this screen.
                mTempInstrumentDevice.setOnTempSetListener(this);
                mTempInstrumentDevice.setOnTempConfigListener(this);
                TempInstrumentDeviceConfigBean tempInstrumentDeviceConfigBean = mTempInstrumentDevice.getTempInstrumentDeviceConfigBean();
                if (tempInstrumentDeviceConfigBean != null) {
                    mTempInstrumentDeviceConfigBean = tempInstrumentDeviceConfigBean;
                    initShowViewAndData(tempInstrumentDeviceConfigBean);
                }


            }
        }
    }


    @Override
    public void onDisConnected(String mac, int connStatus) {
        if (mac != null) {
            if (mac.equalsIgnoreCase(mMac)) {
                mTempInstrumentDevice = null;
            }
        }
    }

    @Override
    public void bleClose() {
        mTempInstrumentDevice = null;
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initListener() {
        mTvMac.setOnClickListener(this);
        tv_remove_device.setOnClickListener(this);

        cl_device_set_alarm.setOnClickListener(this);
        cl_device_set_volume.setOnClickListener(this);
        cl_device_set_language.setOnClickListener(this);
        cl_device_set_alarm_sound.setOnClickListener(this);
        cl_device_set_beep.setOnClickListener(this);

        tv_device_body_temp_less.setOnClickListener(this);
        tv_device_body_temp_add.setOnClickListener(this);
        tv_device_other_temp_less.setOnClickListener(this);
        tv_device_other_temp_add.setOnClickListener(this);
        cl_device_set_test_distance.setOnClickListener(this);
        cl_device_set_sensitivity.setOnClickListener(this);
        cl_device_set_auto_close.setOnClickListener(this);
        cl_device_set_reset.setOnClickListener(this);
        switch_device_auto_open.setOnClickListener(this);
        switch_device_temp_broadcast.setOnClickListener(this);


        // Without a connection the toggle is set back to the bean's unit (when a bean exists) and
        // nothing is sent; otherwise switchUnit sends the unit and shows loading until onUnit.
        temp_instrument_device_unit.setOnSwitchListener((int setId, int unit) -> {
            if (!getDeviceStatusAndTips()) {
                if (mTempInstrumentDeviceConfigBean != null) {
                    temp_instrument_device_unit.setSelectValue(mTempInstrumentDeviceConfigBean.getCurrentUnit());
                }
                return;
            }
            switchUnit(unit);
        });
        // Hidden diagnostic: from the fifth tap on, a toast shows the customisation module info
        // for this device's type, vid and pid.
        findViewById(R.id.constraint_firmware).setOnClickListener(view -> {
            versionShow++;
            if (versionShow >= 5) {
                String info = CustomizeModuleUtil.getModuleInfo(mDevice.getType(), mDevice.getVid(),
                        mDevice.getPid(), "1.0");
                MyToast.makeText(this, info, Toast.LENGTH_SHORT);
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_mac) {
            moveName();
            return;
        }
        if (id == R.id.tv_remove_device) {
            deleteDevice();
            return;
        }
        if (!getDeviceStatusAndTips()) {
            return;
        }
        if (id == R.id.cl_device_set_alarm) {
            showBottomAlertSheet();
            return;
        }
        if (id == R.id.cl_device_set_volume) {
            showSetVolume();
            return;
        }
        if (id == R.id.cl_device_set_language) {
            showSetLanguage();
            return;
        }
        if (id == R.id.cl_device_set_alarm_sound) {
            showSetAlarmSound();
            return;
        }
        if (id == R.id.cl_device_set_beep) {
            showSetBeep();
            return;
        }
        // First argument picks body (0x01) or object (0x02) compensation; the second is 0x01 for
        // the minus button and 0x00 for the plus button.
        if (id == R.id.tv_device_body_temp_less) {
            setTempCalibration(0x01, 0x01);
        } else if (id == R.id.tv_device_body_temp_add) {
            setTempCalibration(0x01, 0x00);
        } else if (id == R.id.tv_device_other_temp_less) {
            setTempCalibration(0x02, 0x01);
        } else if (id == R.id.tv_device_other_temp_add) {
            setTempCalibration(0x02, 0x00);
        } else if (id == R.id.cl_device_set_test_distance) {
            showSetTestDistance();
        } else if (id == R.id.cl_device_set_reset) {
            setDeviceReset();
        } else if (id == R.id.switch_device_auto_open) {
            setAutoOpen();
        } else if (id == R.id.switch_device_temp_broadcast) {
            setTempBroadcast();
        } else if (id == R.id.cl_device_set_sensitivity) {
            showSetSensitivity();
        } else if (id == R.id.cl_device_set_auto_close) {
            showSetAutoClose();
        }
    }

    private boolean getDeviceStatusAndTips() {

        if (mTempInstrumentDevice == null) {
            MyToast.makeText(mContext, getString(R.string.temp_instrument_no_connect_tips), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {

        // Binds the fixed rows; the low-temperature row is bound later in onLowTempView, only when
        // the device supports it.
        mTvMac = findViewById(R.id.tv_mac);
        mTvFirmware = findViewById(R.id.tv_firmware);
        temp_instrument_device_unit = findViewById(R.id.temp_instrument_device_unit);
        img_device_logo = findViewById(R.id.img_device_logo);
        cl_device_set_beep = findViewById(R.id.cl_device_set_beep);
        tv_device_beep = findViewById(R.id.tv_device_beep);

        cl_device_set_language = findViewById(R.id.cl_device_set_language);
        tv_device_language = findViewById(R.id.tv_device_language);

        cl_device_set_alarm = findViewById(R.id.cl_device_set_alarm);
        tv_device_alarm = findViewById(R.id.tv_device_alarm);
        cl_device_set_volume = findViewById(R.id.cl_device_set_volume);
        tv_device_volume = findViewById(R.id.tv_device_volume);
        cl_device_set_alarm_sound = findViewById(R.id.cl_device_set_alarm_sound);
        tv_device_alarm_sound = findViewById(R.id.tv_device_alarm_sound);

        cl_device_auto_open = findViewById(R.id.cl_device_auto_open);
        switch_device_auto_open = findViewById(R.id.switch_device_auto_open);

        cl_device_temp_broadcast = findViewById(R.id.cl_device_temp_broadcast);
        switch_device_temp_broadcast = findViewById(R.id.switch_device_temp_broadcast);
        cl_device_body_temp_calibration = findViewById(R.id.cl_device_body_temp_calibration);
        tv_device_body_temp_calibration = findViewById(R.id.tv_device_body_temp_calibration);
        tv_device_body_temp_less = findViewById(R.id.tv_device_body_temp_less);
        tv_device_body_temp_add = findViewById(R.id.tv_device_body_temp_add);
        cl_device_other_temp_calibration = findViewById(R.id.cl_device_other_temp_calibration);
        tv_device_other_temp_calibration = findViewById(R.id.tv_device_other_temp_calibration);
        tv_device_other_temp_less = findViewById(R.id.tv_device_other_temp_less);
        tv_device_other_temp_add = findViewById(R.id.tv_device_other_temp_add);
        cl_device_set_test_distance = findViewById(R.id.cl_device_set_test_distance);
        tv_device_set_test_distance = findViewById(R.id.tv_device_set_test_distance);
        cl_device_set_sensitivity = findViewById(R.id.cl_device_set_sensitivity);
        tv_device_set_sensitivity = findViewById(R.id.tv_device_set_sensitivity);
        cl_device_set_auto_close = findViewById(R.id.cl_device_set_auto_close);
        tv_device_auto_close = findViewById(R.id.tv_device_auto_close);
        cl_device_set_reset = findViewById(R.id.cl_device_set_reset);
        tv_remove_device = findViewById(R.id.tv_remove_device);


    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        // The button slots carry swapped texts: the ok slot shows the cancel text and the cancel
        // slot shows the ok text. Deletion runs in onCancelListener, the slot whose button shows
        // the ok text.
        HintDataDialogFragment.newInstance()
                .setTitle(null)
                .setContent(getString(R.string.temp_instrument_confirm_remove_device), true)
                .setOk(getString(R.string.temp_instrument_cancel), 0)
                .setCancel(getString(R.string.temp_instrument_ok), 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onCancelListener(View v) {
                        // Loading stays up until one of the two request callbacks dismisses it.
                        showLoading();
                        mDeviceHttpUtils.postDeleteDevice(mAppUserId, mToken, mDeviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
                            @Override
                            public void onSuccess(DeleteDeviceBean bean) {
                                dismissLoading();
                                int code = bean.getCode();
                                // On code 200 the local record and its sort entry are removed,
                                // other screens are told to reload their device data, and the app
                                // goes to the main route. Any other code is passed to HttpCodeIm.
                                if (code == 200) {
                                    DBHelper.getInstance().deleteDevice(mDevice);
                                    DBHelper.getInstance().delDeviceSort(SP.getInstance().getSelectedHomeId(), mDevice.getRoomId(), mDevice.getDeviceId());
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                    ARouter.getInstance().build("/app/MainActivity").navigation();
                                } else {
                                    HttpCodeIm.getInstance().onCode(code);
                                }
                            }

                            @Override
                            public void onFailed(DeleteDeviceBean bean) {
                                L.e(TAG, "删除设备：网络异常");
                                dismissLoading();
                                // A network failure is reported to HttpCodeIm as code 400.
                                HttpCodeIm.getInstance().onCode(400);

                            }
                        });
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 重命名
     */
    private void moveName() {
        // Auto-dismiss is off, so the dialog stays open while the request runs and after a
        // failure. An empty name just closes it without a request.
        mMoveDataDialog = MoveDataDialogFragment.newInstance().setTitle(getString(R.string.temp_instrument_rename), null)
                .setContent(mDevice.getDeviceName(), null, 1)
                .setOk(getString(R.string.temp_instrument_ok), 0)
                .setCancel(getString(R.string.temp_instrument_cancel), 0)
                .setAutoDismiss(false)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View v, String name) {
                        if (android.text.TextUtils.isEmpty(name)) {
                            if (mMoveDataDialog != null) {
                                mMoveDataDialog.dismiss();
                            }
                            return;
                        }
                        showLoading();
                        // Sends the new name together with the record's existing room, MAC, type,
                        // vid and pid.
                        mDeviceHttpUtils.postUpdateDevice(mAppUserId, mToken, mDeviceId, mDevice.getRoomId(), name, mDevice.getMac(), mDevice.getType(),mDevice.getVid(),mDevice.getPid(),
                                new DeviceHttpUtils.OnUpdateDeviceListener() {
                                    @Override
                                    public void onSuccess(UpdateDeviceBean bean) {
                                        dismissLoading();
                                        int code = bean.getCode();
                                        if (code == 200) {
                                            // Only after the server accepts (code 200) are the
                                            // header, the record and the database updated and the
                                            // refresh broadcast sent.
                                            mTvMac.setText(TextUtils.setTitleText(TempInstrumentSettingActivity.this,
                                                    name,
                                                    getResources().getColor(R.color.blackTextColor),
                                                    14,
                                                    "Mac: " + mMac));
                                            mDevice.setDeviceName(name);
                                            DBHelper.getInstance().updateDevice(mDevice);
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                            if (mMoveDataDialog != null) {
                                                mMoveDataDialog.dismiss();
                                            }
                                        } else {
                                            HttpCodeIm.getInstance().onCode(code);
                                        }
                                    }

                                    @Override
                                    public void onFailed(UpdateDeviceBean bean) {
                                        dismissLoading();
                                        L.e(TAG, "重命名设备：网络异常");
                                        HttpCodeIm.getInstance().onCode(400);
                                    }
                                });
                    }
                });
        mMoveDataDialog.show(getSupportFragmentManager());
    }

    /**
     * 自动开关机
     */
    private void setAutoOpen() {
        // Sends the opposite of the bean's stored value: 1 becomes 0, and any other value becomes
        // 1. The bean changes only when onAutoOpen reports success.
        if (mTempInstrumentDevice == null) {
            return;
        }
        if (mTempInstrumentDeviceConfigBean == null) {
            return;
        }
        int autoOpen = mTempInstrumentDeviceConfigBean.getAutoOpen() == 0x01 ? 0x00 : 0x01;
        mTempInstrumentDevice.synAutoOpen(autoOpen);
    }

    /**
     * 温度播报
     */
    private void setTempBroadcast() {
        // Same toggle rule as auto open, using the temperature broadcast value; the bean is
        // updated in onTempBroadcast.
        if (mTempInstrumentDevice == null) {
            return;
        }
        if (mTempInstrumentDeviceConfigBean == null) {
            return;
        }
        int tempBroadcast = mTempInstrumentDeviceConfigBean.getTempBroadcast() == 0x01 ? 0x00 : 0x01;
        mTempInstrumentDevice.synTempBroadcast(tempBroadcast);
    }

    /**
     * 设置灵敏度
     */
    private void showSetSensitivity() {
        // When no config is held yet, this calls reset() instead of opening a picker. A success
        // reply in onReset then requests the config again, and this pattern is repeated by every
        // picker below.
        if (mTempInstrumentDeviceConfigBean == null) {
            if (mTempInstrumentDevice != null) {
                mTempInstrumentDevice.reset();
            }
            return;
        }
        List<Integer> sensitivityList = mTempInstrumentDeviceConfigBean.getSensitivityList();
        ArrayList<String> sensitivityListStr = new ArrayList<>();
        int currentSensitivityId = mTempInstrumentDeviceConfigBean.getCurrentSensitivityLevel();
        int index = 0;
        // Labels are numbered by position ("H1", "H2", …). The preselected entry is the last one
        // equal to the current level, and 0 when none match.
        for (int i = 0; i < sensitivityList.size(); i++) {
            int sensitivity = sensitivityList.get(i);
            sensitivityListStr.add("H" + (i + 1));
            if (sensitivity == currentSensitivityId) {
                index = i;
            }
        }

        TempInstrumentSelectListDialogFragment.newInstance().setTitle(getString(R.string.temp_instrument_sensitivity_set), 0)
                .setList(sensitivityListStr).setPosition(index)
                .setShowUnit(null, 0)
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new TempInstrumentSelectListDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(int index) {
                        if (mTempInstrumentDevice != null) {
                            // Sends the list value at the chosen position, not the position
                            // itself.
                            mTempInstrumentDevice.synSensitivity(sensitivityList.get(index));
                        }
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 自动关机
     */
    private void showSetAutoClose() {
        if (mTempInstrumentDeviceConfigBean == null) {
            if (mTempInstrumentDevice != null) {
                mTempInstrumentDevice.reset();
            }
            return;
        }
        List<Integer> autoCloseList = mTempInstrumentDeviceConfigBean.getAutoCloseList();
        ArrayList<String> autoCloseListStr = new ArrayList<>();
        int currentAutoCloseId = mTempInstrumentDeviceConfigBean.getCurrentAutoCloseId();
        int index = 0;
        // Labels come from the auto-close table; the preselected entry is the one whose code
        // equals the current id, and 0 when none match.
        for (int i = 0; i < autoCloseList.size(); i++) {
            int autoClose = autoCloseList.get(i);
            autoCloseListStr.add(mMapAutoClose.get(autoClose));
            if (currentAutoCloseId == autoClose) {
                index = i;
            }
        }
        TempInstrumentSelectListDialogFragment.newInstance().setTitle(getString(R.string.temp_instrument_auto_close), 0)
                .setList(autoCloseListStr).setPosition(index)
                .setShowUnit(null, 0)
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new TempInstrumentSelectListDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(int index) {
                        if (mTempInstrumentDevice != null) {
                            mTempInstrumentDevice.synAutoClose(autoCloseList.get(index));
                        }
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 点击统一弹出底部弹窗
     */
    private void showBottomAlertSheet() {

        if (mTempInstrumentDeviceConfigBean == null) {
            if (mTempInstrumentDevice != null) {
                mTempInstrumentDevice.reset();
            }
            return;
        }
        // A new sheet is built on every open, and the close and confirm buttons dismiss it through
        // the mBottomDialog field.
        mBottomDialog = new BottomSheetDialog(mContext);
        mBottomDialog.setContentView(R.layout.dialog_temp_instrument_bottom_alert);
        mBottomDialog.setCancelable(false);
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.show();
        ImageView btn_cancel, btn_query;
        RulerSelectView rulerSelectView = null;
        TextView tv_temp = null;
        TextView tvTempUnit = null;

        btn_cancel = mBottomDialog.findViewById(R.id.btn_pop_cancel);
        TextView tv_pop_title = mBottomDialog.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText(R.string.temp_instrument_set_alarm);
        btn_query = mBottomDialog.findViewById(R.id.btn_pop_query);
        rulerSelectView = mBottomDialog.findViewById(R.id.tv_bottom_sheet_ruler);
        tv_temp = mBottomDialog.findViewById(R.id.tv_bottom_sheet_temp);
        tvTempUnit = mBottomDialog.findViewById(R.id.tv_bottom_sheet_temp_unit);

        // The unit label comes from the bean's current unit, and the ruler range and position
        // follow the same unit.
        int unit = mTempInstrumentDeviceConfigBean.getCurrentUnit();
        if (tvTempUnit != null) {
            tvTempUnit.setText(TempInstrumentUtil.getInstance().getUnitString(unit));
        }
        if (unit == 0) {

            // Ruler positions are 0.1° steps from the minimum. For example, with a minimum of 35.0
            // and an alarm of 37.5, (37.5 − 35.0) / 0.1 = 25, so position 25 is selected.
            rulerSelectView.setRulerRange(mAlarmTempMin, mAlarmTempMax);
            float currentAlarmTempC = TempInstrumentUtil.getInstance()
                    .getPreFloat(mTempInstrumentDeviceConfigBean.getCurrentAlarmTempC());
            int position = Math.round((TempInstrumentUtil.getInstance()
                    .getPreFloat((currentAlarmTempC - mAlarmTempMin) / 0.1f)));
            rulerSelectView.setSelectedPosition(position);
        } else {

            // In Fahrenheit both ends are converted from the Celsius range, and a stored
            // Fahrenheit alarm of 0 falls back to the converted Celsius alarm before the step
            // position is computed.
            float minF = TempInstrumentUtil.getInstance().getPreFloat(TempInstrumentUtil.getInstance().getCToF(mAlarmTempMin));
            float maxF = TempInstrumentUtil.getInstance().getPreFloat(TempInstrumentUtil.getInstance().getCToF(mAlarmTempMax));
            rulerSelectView.setRulerRange(minF, maxF);
            float currentAlarmTempF = TempInstrumentUtil.getInstance()
                    .getPreFloat(mTempInstrumentDeviceConfigBean.getCurrentAlarmTempF());
            if (currentAlarmTempF == 0) {
                currentAlarmTempF = TempInstrumentUtil.getInstance().getPreFloat(TempInstrumentUtil.getInstance().getCToF(mTempInstrumentDeviceConfigBean.getCurrentAlarmTempC()));

            }
            float select = (currentAlarmTempF - TempInstrumentUtil.getInstance().getPreFloat(TempInstrumentUtil.getInstance().getCToF(mAlarmTempMin))) / 0.1f;
            rulerSelectView.setSelectedPosition(Math.round(select));
        }

        TextView finalTv_temp = tv_temp;
        // The selected value is kept only in this text view; the confirm button parses it back
        // from the text.
        rulerSelectView.setRulerSelectChangeListener((View view, int selectedPosition, float selectedValue) -> {
            finalTv_temp.setText(selectedValue + "");
        });

        btn_cancel.setOnClickListener(view -> mBottomDialog.dismiss());
        // The chosen value is taken in the current unit and converted to the other unit, so the
        // device receives both.
        btn_query.setOnClickListener((View view) -> {
            float alarmTempSetC;
            float alarmTempSetF;
            if (unit == 0) {
                alarmTempSetC = Float.parseFloat(finalTv_temp.getText().toString());
                alarmTempSetF = TempInstrumentUtil.getInstance().getPreFloat(TempInstrumentUtil.getInstance().getCToF(alarmTempSetC));
            } else {
                alarmTempSetF = Float.parseFloat(finalTv_temp.getText().toString());
                alarmTempSetC = TempInstrumentUtil.getInstance().getPreFloat(TempInstrumentUtil.getInstance().getFToC(alarmTempSetF));
            }
            if (mTempInstrumentDevice != null) {
                // The device takes alarm values in tenths of a degree, so 37.5 ℃ goes out as 375
                // and 99.5 ℉ as 995. The value is rounded to the nearest tenth.
                mTempInstrumentDevice.synAlarmTemp(Math.round(alarmTempSetC * 10), Math.round(alarmTempSetF * 10));
            }

            // The bean is not changed here, so this redraws the previous alarm value; the new
            // value appears after onAlarmTemp updates the bean.
            refreshAlarmTemp(unit);
            mBottomDialog.dismiss();
        });
    }

    /**
     * 体温物温补偿
     */
    private void setTempCalibration(int type, int modifier) {
        // Sends a single plus or minus step; the device reports the resulting value, or that a
        // limit was reached, in onBodyTempAdd or onObjectTempAdd.
        if (mTempInstrumentDevice == null) {
            return;
        }
        if (type == 0x01) {
            //发送修改的体温补偿
            mTempInstrumentDevice.synBodyTempAdd(modifier);
        } else {
            //发送修改的物温补偿
            mTempInstrumentDevice.synObjectTempAdd(modifier);
        }
    }

    /**
     * 恢复出厂设置
     */
    private void setDeviceReset() {
        // The reset is sent only after confirmation; a success reply in onReset asks the device
        // again for its config and mode.
        HintDataDialogFragment.newInstance().setTitle(null, 0)
                .setContent(getString(R.string.temp_instrument_restore_default_settings_tips), true)
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                        if (mTempInstrumentDevice != null) {
                            mTempInstrumentDevice.reset();
                        }
                    }
                }).show(getSupportFragmentManager());

    }


    /**
     * 语言
     */
    private void showSetLanguage() {
        // Current language is compared by id: the stored position is first turned into an id
        // through LANGUAGE_ID_ALL_TYPE_LIST, then matched against the supported ids.
        if (mTempInstrumentDeviceConfigBean == null) {
            if (mTempInstrumentDevice != null) {
                mTempInstrumentDevice.reset();
            }
            return;
        }
        List<Long> languageIdTypeList = mTempInstrumentDeviceConfigBean.getLanguageIdTypeList();
        ArrayList<String> languageStrList = new ArrayList<>();
        int languageIdIndex = mTempInstrumentDeviceConfigBean.getCurrentLanguageIndex();
        long languageCurrentId = TempInstrumentDeviceData.LANGUAGE_ID_ALL_TYPE_LIST.get(languageIdIndex);
        int index = 0;
        for (int i = 0; i < languageIdTypeList.size(); i++) {
            long languageId = languageIdTypeList.get(i);
            languageStrList.add(mMapLanguageIdToName.get(languageId));
            if (languageCurrentId == languageId) {
                index = i;
            }
        }

        TempInstrumentSelectListDialogFragment.newInstance().setTitle(getString(R.string.temp_instrument_broadcast_language), 0)
                .setList(languageStrList).setPosition(index)
                .setShowUnit(null, 0)
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new TempInstrumentSelectListDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(int index) {
                        // The chosen id is turned back into its position in
                        // LANGUAGE_ID_ALL_TYPE_LIST, because the device takes the position. If no
                        // entry matches, position 0 is sent.
                        int index2 = 0;
                        long languageCurrentId = languageIdTypeList.get(index);
                        List<Long> languageAllIdList = TempInstrumentDeviceData.LANGUAGE_ID_ALL_TYPE_LIST;
                        for (int i = 0; i < languageAllIdList.size(); i++) {
                            long languageAllId = languageAllIdList.get(i);
                            if (languageAllId == languageCurrentId) {
                                index2 = i;
                            }
                        }
                        if (mTempInstrumentDevice != null) {
                            mTempInstrumentDevice.synLanguage(index2);
                        }
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 音量
     */
    private void showSetVolume() {
        if (mTempInstrumentDeviceConfigBean == null) {
            if (mTempInstrumentDevice != null) {
                mTempInstrumentDevice.reset();
            }
            return;
        }
        List<Integer> volumeList = mTempInstrumentDeviceConfigBean.getVolumeList();
        ArrayList<String> volumeListStr = new ArrayList<>();
        int currentVolume = mTempInstrumentDeviceConfigBean.getCurrentVolumeLevel();
        int index = 0;
        // Picker labels are numbered by position starting at "V0"; the preselected entry is the
        // one whose value equals the current level.
        for (int i = 0; i < volumeList.size(); i++) {
            int volume = volumeList.get(i);
            volumeListStr.add("V" + i);
            if (volume == currentVolume) {
                index = i;
            }
        }

        TempInstrumentSelectListDialogFragment.newInstance().setTitle(getString(R.string.temp_instrument_set_volume), 0)
                .setList(volumeListStr).setPosition(index)
                .setShowUnit(null, 0)
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new TempInstrumentSelectListDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(int index) {
                        if (mTempInstrumentDevice != null) {
                            // Sends the volume value from the list at the chosen position.
                            mTempInstrumentDevice.synVolume(volumeList.get(index));
                        }
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 操作音效
     */
    private void showSetBeep() {
        if (mTempInstrumentDeviceConfigBean == null) {
            if (mTempInstrumentDevice != null) {
                mTempInstrumentDevice.reset();
            }
            return;
        }
        // Beep labels come from the shared sound table; the picker sends the sound code at the
        // chosen position.
        List<Integer> soundList = mTempInstrumentDeviceConfigBean.getBeepList();
        int currentType = mTempInstrumentDeviceConfigBean.getCurrentBeepId();
        ArrayList<String> soundListStr = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < soundList.size(); i++) {
            int sound = soundList.get(i);
            soundListStr.add(mMapSound.get(sound));
            if (sound == currentType) {
                index = i;
            }
        }
        TempInstrumentSelectListDialogFragment.newInstance().setTitle(getString(R.string.temp_instrument_beep), 0)
                .setList(soundListStr).setPosition(index)
                .setShowUnit(null, 0)
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new TempInstrumentSelectListDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(int index) {
                        if (mTempInstrumentDevice != null) {
                            mTempInstrumentDevice.synBeepType(soundList.get(index));
                        }
                    }
                }).show(getSupportFragmentManager());
    }

    /**
     * 警报音效
     */
    private void showSetAlarmSound() {
        if (mTempInstrumentDeviceConfigBean == null) {
            if (mTempInstrumentDevice != null) {
                mTempInstrumentDevice.reset();
            }
            return;
        }
        // Uses the same sound table as the beep picker, but reads and sends the alarm-sound list
        // and current alarm-sound id.
        List<Integer> soundList = mTempInstrumentDeviceConfigBean.getAlarmSoundList();
        int currentType = mTempInstrumentDeviceConfigBean.getCurrentAlarmSoundId();
        ArrayList<String> soundListStr = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < soundList.size(); i++) {
            int sound = soundList.get(i);
            soundListStr.add(mMapSound.get(sound));
            if (sound == currentType) {
                index = i;
            }
        }

        TempInstrumentSelectListDialogFragment.newInstance().setTitle(getString(R.string.temp_instrument_set_alarm_sound), 0)
                .setList(soundListStr).setPosition(index)
                .setShowUnit(null, 0)
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new TempInstrumentSelectListDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(int index) {
                        if (mTempInstrumentDevice != null) {
                            mTempInstrumentDevice.synAlarmSoundType(soundList.get(index));
                        }
                    }
                }).show(getSupportFragmentManager());


    }

    /**
     * 测温距离
     */
    private void showSetTestDistance() {
        if (mTempInstrumentDeviceConfigBean == null) {
            if (mTempInstrumentDevice != null) {
                mTempInstrumentDevice.reset();
            }
            return;
        }
        // Distance labels come from the distance table; this is the only picker that passes a
        // colour to setShowUnit.
        List<Integer> testTempDistanceList = mTempInstrumentDeviceConfigBean.getTestTempDistanceList();
        int currentTestDistanceId = mTempInstrumentDeviceConfigBean.getCurrentTestDistanceId();
        ArrayList<String> distanceListStr = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < testTempDistanceList.size(); i++) {
            int disT = testTempDistanceList.get(i);
            distanceListStr.add(mMapDistance.get(disT));
            if (disT == currentTestDistanceId) {
                index = i;
            }
        }
        TempInstrumentSelectListDialogFragment.newInstance().setTitle(getString(R.string.temp_instrument_test_distance), 0).setList(distanceListStr).setPosition(index)
                .setShowUnit(null, ContextCompat.getColor(mContext, R.color.colorMain))
                .setOk("", 0).setCancel("", 0)
                .setOnDialogListener(new TempInstrumentSelectListDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(int index) {
                        if (mTempInstrumentDevice != null) {
                            mTempInstrumentDevice.synTestTempDistance(testTempDistanceList.get(index));
                        }
                    }
                }).show(getSupportFragmentManager());


    }


    /**
     * 创建加载进度框
     *
     */
    private void showLoading() {
        // Reuses one dialog instance and sets its timeout on every show, so the dialog still
        // closes if no callback dismisses it.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.setTimeOut(5);
        mDialogFragment.show(getSupportFragmentManager());
    }

    /**
     * 消失
     *
     */
    private void dismissLoading() {
        // Safe to call before any showLoading, because a missing dialog is skipped.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }


    /**
     * 单位切换
     */
    private void switchUnit(int unit) {
        // Nothing happens without a connection. Otherwise loading is shown and stays up until
        // onUnit dismisses it, whatever the result.
        if (mTempInstrumentDevice != null) {
            showLoading();
            L.i(TAG, "切换单位操作成功:" + unit);
            mTempInstrumentDevice.synUnit(unit);
        }
    }

    /**
     * 设置出厂值成功
     */
    @Override
    public void onReset(int code) {
        // On success (code 0x00) this asks for the full config and the temperature mode again. The
        // config listener is registered again so the reply reaches onDeviceConfig.
        if (code == 0x00) {
            L.i(TAG, "恢复出厂设置操作成功:" + code);
            mTempInstrumentDevice.getDeviceConfig();
            mTempInstrumentDevice.setOnTempConfigListener(this);
            mTempInstrumentDevice.getDeviceMode();
        }
    }

    /**
     * 操作音效
     */
    @Override
    public void onBeepType(int code, int beepType) {
        // Code 0x00 means success: the bean takes the new beep id and the screen redraws and
        // saves. Other codes are ignored here.
        if (code == 0x00) {
            L.i(TAG, "提示音效操作成功:0x" + Integer.toHexString(beepType));
            if (mTempInstrumentDeviceConfigBean != null) {
                mTempInstrumentDeviceConfigBean.setCurrentBeepId(beepType);
                initShowViewAndData(mTempInstrumentDeviceConfigBean);
            }

        }
    }

    /**
     * 警报音效
     */
    @Override
    public void onAlarmSoundType(int code, int alarmSoundType) {
        // Same pattern as onBeepType, for the alarm sound id.
        if (code == 0x00) {
            L.i(TAG, "报警音效操作成功:0x" + Integer.toHexString(alarmSoundType));
            if (mTempInstrumentDeviceConfigBean != null) {
                mTempInstrumentDeviceConfigBean.setCurrentAlarmSoundId(alarmSoundType);
                initShowViewAndData(mTempInstrumentDeviceConfigBean);
            }
        }
    }

    /**
     * 报警值
     */
    @Override
    public void onAlarmTemp(int code, float alarmTempC, float alarmTempF) {
        // Both unit values reported by the device are stored, so switching units later shows the
        // device's own Fahrenheit value.
        if (code == 0x00) {
            L.i(TAG, "报警值操作成功:" + alarmTempC);
            if (mTempInstrumentDeviceConfigBean != null) {
                mTempInstrumentDeviceConfigBean.setCurrentAlarmTempC(alarmTempC);
                mTempInstrumentDeviceConfigBean.setCurrentAlarmTempF(alarmTempF);
                initShowViewAndData(mTempInstrumentDeviceConfigBean);
            }
        }
    }

    /**
     * 补偿温度
     */
    @Override
    public void onBodyTempAdd(int type, float tempC, float tempF) {
        // Types 0, 2 and 3 all store the reported value. Type 2 also shows the maximum-reached
        // toast and type 3 the minimum-reached toast; other types are ignored.
        if (type == 0 || type == 2
                || type == 3) {
            L.i(TAG, "体温补偿操作成功:" + tempC + "   " + tempF);
            if (mTempInstrumentDeviceConfigBean != null) {
                mTempInstrumentDeviceConfigBean.setTempBodyCompensateValueC(tempC);
                mTempInstrumentDeviceConfigBean.setTempBodyCompensateValueF(tempF);
            }
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
            if (type == 2) {
                MyToast.makeText(mContext, getString(R.string.temp_instrument_max_value), Toast.LENGTH_SHORT);
            } else if (type == 3) {
                MyToast.makeText(mContext, getString(R.string.temp_instrument_min_value), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 物体温补偿
     */
    @Override
    public void onObjectTempAdd(int type, float tempC, float tempF) {
        // Object compensation follows the same type rules as body compensation, with its own bean
        // fields.
        if (type == 0 || type == 2
                || type == 3) {
            L.i(TAG, "物温补偿操作成功:" + tempC + "   " + tempF);
            if (mTempInstrumentDeviceConfigBean != null) {
                mTempInstrumentDeviceConfigBean.setTempObjectCompensateValueC(tempC);
                mTempInstrumentDeviceConfigBean.setTempObjectCompensateValueF(tempF);
            }
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
            if (type == 2) {
                MyToast.makeText(mContext, getString(R.string.temp_instrument_max_value), Toast.LENGTH_SHORT);
            } else if (type == 3) {
                MyToast.makeText(mContext, getString(R.string.temp_instrument_min_value), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 测温距离
     */
    @Override
    public void onTestTempDistance(int type, int distance) {
        // On success the bean takes the new distance code, and the redraw looks up its label in
        // the distance table.
        if (type == 0x00) {
            L.i(TAG, "测温距离操作成功:0x" + Integer.toHexString(distance));
            mTempInstrumentDeviceConfigBean.setCurrentTestDistanceId(distance);
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
        }
    }

    /**
     * 自动开关机
     */
    @Override
    public void onAutoOpen(int type, int val) {
        // Stores the device's value, which re-checks the switch only when it is 1.
        if (type == 0x00) {
            L.i(TAG, "自动开关机操作成功:" + val);
            mTempInstrumentDeviceConfigBean.setAutoOpen(val);
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
        }
    }

    /**
     * 温度播报
     */
    @Override
    public void onTempBroadcast(int type, int val) {
        if (type == 0x00) {
            L.i(TAG, "温度播报操作成功:" + val);
            mTempInstrumentDeviceConfigBean.setTempBroadcast(val);
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
        }
    }

    /**
     * 语言
     */
    @Override
    public void onLanguage(int type, int idInt) {
        // The device reports a position in LANGUAGE_ID_ALL_TYPE_LIST, which is stored as the
        // current language index.
        if (type == 0x00) {
            L.i(TAG, "语言操作成功:0x" + Integer.toHexString(idInt));
            mTempInstrumentDeviceConfigBean.setCurrentLanguageIndex(idInt);
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
        }
    }

    /**
     * 音量
     */
    @Override
    public void onVolume(int type, int val) {
        if (type == 0x00) {
            L.i(TAG, "音量操作成功:" + val);
            mTempInstrumentDeviceConfigBean.setCurrentVolumeLevel(val);
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
        }
    }

    /**
     * 单位
     */
    @Override
    public void onUnit(int type, int unit) {
        // Loading is dismissed first so that it closes on both success and failure. On failure
        // (type 1) the toggle is set to the unit the device reports.
        dismissLoading();
        if (type == 0) {
            L.i(TAG, "设置单位成功");
            if (mTempInstrumentDeviceConfigBean != null) {
                mTempInstrumentDeviceConfigBean.setCurrentUnit(unit);
            }
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
        } else if (1 == type) {
            L.i(TAG, "设置单位失败");
            temp_instrument_device_unit.setSelectValue(unit);
        }
    }

    /**
     * 灵敏度
     */
    @Override
    public void onSensitivity(int type, int levelId) {
        // Stores the reported level, which the redraw shows with an "H" prefix.
        if (type == 0x00) {
            L.i(TAG, "灵敏度操作成功:" + levelId);
            mTempInstrumentDeviceConfigBean.setCurrentSensitivityLevel(levelId);
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
        }
    }

    /**
     * 自动关机
     */
    @Override
    public void onAutoClose(int type, int autoCloseId) {
        // Stores the reported auto-close code, which the redraw turns into its hour label.
        if (type == 0x00) {
            L.i(TAG, "自动关机操作成功:" + autoCloseId);
            mTempInstrumentDeviceConfigBean.setCurrentAutoCloseId(autoCloseId);
            initShowViewAndData(mTempInstrumentDeviceConfigBean);
        }
    }

    /**
     * 操作失败,重新请求配置信息
     */
    @Override
    public void synErrToConfig(int errCode) {
        // After a failed sync the whole config is requested again; the answer replaces the bean in
        // onDeviceConfig, bringing every row back to the device's real state.
        if (mTempInstrumentDevice != null) {
            L.iw(TAG, "操作失败,重新请求配置信息:" + errCode);
            mTempInstrumentDevice.getDeviceConfig();
        }
    }

    /**
     * 收到配置信息
     */
    @Override
    public void onDeviceConfig(TempInstrumentDeviceConfigBean bean) {
        // Replaces the bean whole and redraws; a null bean leaves the screen unchanged because the
        // redraw skips it.
        mTempInstrumentDeviceConfigBean = bean;
        initShowViewAndData(mTempInstrumentDeviceConfigBean);
    }

    /**
     * 测温模式
     *
     * @param mode 1高温模式,2低温模式
     */
    @Override
    public void onDeviceMode(int mode) {
        // Mode 2 is saved as low-temperature on and any other mode as off; onLowTempView then sets
        // the switch from the saved state.
        SPTempInstrument.getInstance().saveLowTempState(mode == 2);
        onLowTempView();
    }

    /**
     * 返回按键动作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press goes through myFinish so the caller gets a result; repeated key
        // events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出界面设置返回
     */
    @Override
    protected void myFinish() {
        // Writes the record back, stops listening for disconnects, and returns the launching
        // intent with the current unit added, so the caller gets its original extras plus "unit".
        DBHelper.getInstance().updateDevice(mDevice);
        CallbackDisIm.getInstance().removeListener(this);
        Intent intent = getIntent();
        if (mTempInstrumentDeviceConfigBean != null) {
            intent.putExtra("unit", mTempInstrumentDeviceConfigBean.getCurrentUnit());
        }

        setResult(RESULT_OK, intent);
        finish();

    }

    private void refreshAlarmTemp(int unit) {
        // Without a bean the label shows a default of 37.5 in the chosen unit. With a bean, a
        // Fahrenheit value of 0 is replaced by the converted Celsius value.
        float alarmTempC = 37.5f;
        float alarmTempF = TempInstrumentUtil.getInstance().
                getPreFloat(TempInstrumentUtil.getInstance().getCToF(37.5f));
        if (mTempInstrumentDeviceConfigBean != null) {
            alarmTempC = mTempInstrumentDeviceConfigBean.getCurrentAlarmTempC();
            alarmTempF = mTempInstrumentDeviceConfigBean.getCurrentAlarmTempF();
            if (alarmTempF == 0) {
                alarmTempF = TempInstrumentUtil.getInstance().getPreFloat(TempInstrumentUtil.getInstance().getCToF(alarmTempC));

            }
        }
        if (unit == 0) {
            tv_device_alarm.setText(TempInstrumentUtil.getInstance().getPreFloat(alarmTempC) + "℃");
        } else {
            tv_device_alarm.setText(TempInstrumentUtil.getInstance().getPreFloat(alarmTempF) + "℉");
        }
    }

    /**
     * 判断是否支持低温
     */
    private void onLowTempView() {
        // Nothing is shown unless the cached support flag is set. The switch then flips its local
        // state, sends mode 2 (low) or 1 (high) when connected, and saves the new state without
        // waiting for a reply.
        isSupportLowTemp = SPTempInstrument.getInstance().getSupportLowTemp();
        if (isSupportLowTemp) {
            lowTemp = SPTempInstrument.getInstance().getLowTempState();
            cl_device_temp_mode_low = findViewById(R.id.cl_device_temp_mode_low);
            switch_mode_low = findViewById(R.id.switch_mode_low);
            cl_device_temp_mode_low.setVisibility(View.VISIBLE);
            switch_mode_low.setChecked(lowTemp);
            switch_mode_low.setOnClickListener((view) -> {
                lowTemp = !lowTemp;
                if (mTempInstrumentDevice != null) {
                    mTempInstrumentDevice.setDeviceMode(lowTemp ? 2 : 1);
                }
                SPTempInstrument.getInstance().saveLowTempState(lowTemp);
            });
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while finishing, before the main screen resumes and sets its own config listener.
        if (isFinishing() && mTempInstrumentDevice != null) {
            mTempInstrumentDevice.setOnTempConfigListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The config listener is cleared in onPause while finishing, so only the settings listener
        // is cleared here.
        CallbackDisIm.getInstance().removeListener(this);
        if (mTempInstrumentDevice != null) {
            mTempInstrumentDevice.setOnTempSetListener(null);
        }
    }
}
