/*
 * Settings screen for one food thermometer device. It reads the current device id from SPFood and
 * loads that Device from the local database, then lets the user rename the device, choose the
 * alert type, cook mode and temperature unit, or remove the device. Dialog choices are saved to
 * SPFood and then written into the view model's LiveData, and the observers registered in
 * observe() redraw the labels from it. Rename and removal call DeviceHttpUtils, and only a
 * response code of 200 changes the local database and sends a REFRESH_DEVICE_DATA broadcast; any
 * other code is passed to HttpCodeIm.
 */
package com.solretro.ailink.modulefoodtemp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeModuleUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.databinding.FoodActivitySettingBinding;
import com.solretro.ailink.modulefoodtemp.util.DialogUtil;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.ailink.modulefoodtemp.viewmodel.SettingActivityViewModel;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private FoodActivitySettingBinding mBinding;
    private SettingActivityViewModel mViewModel;

    /**
     * Counts taps on the version row; it goes back to 0 on the fifth tap, so every fifth tap
     * triggers the info toast.
     */
    private int mClickVersionCount = 0;
    /**
     * Read once in onCreate; httpRename treats -1 as "no device" and sends nothing.
     */
    private long mDeviceId;
    /**
     * Can be null when the database has no record for mDeviceId; the rename dialog and the version
     * toast are then skipped.
     */
    private Device mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.food_activity_setting);
        setBottomNavigation(2);
        mViewModel = ViewModelProviders.of(this).get(SettingActivityViewModel.class);
        ScreenUtil.setViewTopMargin(mBinding.consTop);
        // Must run after mViewModel is assigned, because every observer it registers reads from
        // the view model.
        observe();
        mDeviceId = SPFood.getDeviceId();
        // Depends on mDeviceId from the line above, so these two lines must stay in this order.
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);

        mBinding.unitTemp.setWidth(30);
        mBinding.unitTemp.setColorBgSelect(ContextCompat.getColor(this, R.color.food_color_alert));
        // The first number of each pair is the value handed to the switch listener: 0 for Celsius
        // and 1 for Fahrenheit.
        mBinding.unitTemp.setUnits(new ArrayList<Pair<Integer, String>>() {
            {
                add(new Pair<>(0, "℃"));
                add(new Pair<>(1, "℉"));
            }
        });
        // Saves the unit, pushes it to LiveData, whose observer reselects the switch, and then
        // broadcasts an intent with no extras, so receivers have to read the new unit from SPFood.
        mBinding.unitTemp.setOnSwitchListener((position, value) -> {
            SPFood.setTempUnit(value);
            mViewModel.getTempUnit().setValue(value);
            Intent intent = new Intent("BROADCAST_SET_TEMP_UNIT");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        });
    }

    @Override
    public void onClick(View v) {
        // Handles each view by comparing its id with the bound views; an id that matches none of
        // them does nothing.
        if (v.getId() == mBinding.ivBack.getId()) {
            finish();
        } else if (v.getId() == mBinding.consDevice.getId() && mDevice != null) {
            // The dialog starts with the current name filled in, and the text the user confirms is
            // sent straight to httpRename.
            DialogUtil.showDeviceNameDialog(this, mDevice.getDeviceName(), new DialogUtil.DialogListener() {
                @Override
                public void onString(String text) {
                    httpRename(text);
                }
            });
        } else if (v.getId() == mBinding.consAlert.getId()) {
            // Starts the dialog on the stored alert type; the chosen value is saved before it is
            // pushed to LiveData, so the label and SPFood stay in step.
            DialogUtil.showAlertTypeDialog(this, SPFood.getAlertType(), new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int p) {
                    SPFood.setAlertType(p);
                    mViewModel.getAlertType().setValue(p);
                }
            });
        } else if (v.getId() == mBinding.consMode.getId()) {
            DialogUtil.showCookModeDialog(this, SPFood.getCookMode(), new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int p) {
                    SPFood.setCookMode(p);
                    mViewModel.getCookMode().setValue(p);
                }
            });
        } else if (v.getId() == mBinding.consVersion.getId()) {
            mClickVersionCount++;
            // Example: taps 1 to 4 only raise the count, tap 5 resets it to 0 and shows the toast,
            // and tap 10 shows it again.
            if (mClickVersionCount >= 5) {
                mClickVersionCount = 0;
                if (mDevice != null) {
                    String deviceInfo = CustomizeModuleUtil.getModuleInfo(mDevice.getType(), mDevice.getVid(), mDevice.getPid(), "1.1");
                    Toast.makeText(this, deviceInfo, Toast.LENGTH_LONG).show();
                }
            }
        } else if (v.getId() == mBinding.tvRemoveDevice.getId()) {
            // Nothing is removed until the user confirms in onConfirm.
            DialogUtil.showTipsDialog(this, getResources().getString(R.string.food_prompt),
                    getResources().getString(R.string.food_confirm_remove_device),
                    getResources().getString(R.string.food_confirm),
                    new DialogUtil.DialogListener() {
                        @Override
                        public void onConfirm() {
                            // Reads the device id from SPFood again when the request is sent,
                            // instead of using mDeviceId.
                            new DeviceHttpUtils().postDeleteDevice(SP.getInstance().getAppUserId(),
                                    SP.getInstance().getToken(),
                                    SPFood.getDeviceId(),
                                    new DeviceHttpUtils.OnDeleteDeviceListener() {
                                        @Override
                                        public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                                            int code = deleteDeviceBean.getCode();
                                            if (code == 200) {
                                                // On success, the food temperature data for the
                                                // device is deleted first and then the device row;
                                                // after that, screens are told to refresh and the
                                                // app navigates to the main activity.
                                                DBHelper.getInstance().getFoodTempHelper().removeAllData(SPFood.getDeviceId());
                                                DBHelper.getInstance().deleteDevice(SPFood.getDeviceId());
                                                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                                ARouter.getInstance().build("/app/MainActivity").navigation();
                                            } else {
                                                HttpCodeIm.getInstance().onCode(code);
                                            }
                                        }

                                        @Override
                                        public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                                            // A transport failure is always reported as code 400,
                                            // whatever the bean holds.
                                            HttpCodeIm.getInstance().onCode(400);
                                        }
                                    });
                        }
                    });
        }

    }

    /**
     * 监听变化
     */
    private void observe() {
        // Each observer replaces a null value with a default: empty text for strings and 0 for the
        // integer settings.
        mViewModel.getDeviceName().observe(this, s -> {
            if (s != null) {
                mBinding.tvDeviceName.setText(s);
            } else {
                mBinding.tvDeviceName.setText("");
            }
        });
        mViewModel.getDeviceMac().observe(this, s -> {
            if (s != null) {
                mBinding.tvDeviceMac.setText(s);
            } else {
                mBinding.tvDeviceMac.setText("");
            }
        });
        mViewModel.getFirmwareVersion().observe(this, s -> {
            if (s != null) {
                mBinding.tvVersion.setText(s);
            } else {
                mBinding.tvVersion.setText("");
            }
        });
        mViewModel.getAlertType().observe(this, integer -> {
            if (integer != null) {
                mBinding.tvAlert.setText(FoodUtil.getAlertTypeStr(this, integer));
            } else {
                // A null alert type is shown as the label for type 0.
                mBinding.tvAlert.setText(FoodUtil.getAlertTypeStr(this, 0));
            }
        });
        mViewModel.getTempUnit().observe(this, integer -> {
            if (integer != null) {
                mBinding.unitTemp.setSelectValue(integer);
            } else {
                // A null unit selects 0, which is Celsius.
                mBinding.unitTemp.setSelectValue(0);
            }
        });
        mViewModel.getCookMode().observe(this, integer -> {
            if (integer != null) {
                mBinding.tvMode.setText(FoodUtil.getCookModeStr(this, integer));
            } else {
                mBinding.tvMode.setText(FoodUtil.getCookModeStr(this, 0));
            }
        });
    }

    /**
     * http重命名
     */
    private void httpRename(String name) {
        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Returns silently without a logged-in user (id 0, or a null or empty token) or without a
        // device id.
        if (appUserId == 0 || token == null || token.equals("") || mDeviceId == -1) {
            return;
        }
        // Sends the full device record, taking every field except the new name from the cached
        // mDevice.
        deviceHttpUtils.postUpdateDevice(appUserId,
                token,
                mDeviceId,
                mDevice.getRoomId(),
                name,
                mDevice.getMac(),
                mDevice.getType(),
                mDevice.getVid(),
                mDevice.getPid(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                        int code = updateDeviceBean.getCode();
                        if (code == 200) {
                            // The cached device, the label, the broadcast and the database are
                            // updated only on code 200; the view model's device name LiveData is
                            // not changed, since the label is set directly.
                            mDevice.setDeviceName(name);
                            mBinding.tvDeviceName.setText(name);
                            LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            DBHelper.getInstance().updateDevice(mDevice);
                        } else {
                            HttpCodeIm.getInstance().onCode(updateDeviceBean.getCode());
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean updateDeviceBean) {
                        // Unlike removal, a failed rename passes on the code taken from the bean.
                        HttpCodeIm.getInstance().onCode(updateDeviceBean.getCode());
                    }
                });
    }
}
