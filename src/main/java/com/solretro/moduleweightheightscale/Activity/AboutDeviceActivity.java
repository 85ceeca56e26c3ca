/*
 * Shows and edits one device's settings: firmware version, name with MAC, icon, voice switch and
 * unit. Voice and unit choices are saved through SPHBFS. When a HeightBodyFatBleData instance
 * exists they are also sent as BLE commands; otherwise only the saved value changes. Rename and
 * delete go to the server through a lazily created DeviceHttpUtils. Only a 200 reply updates the
 * local database and sends the REFRESH_DEVICE_DATA local broadcast. initData reads the views bound
 * in initView, so initView must run first.
 */
package com.solretro.moduleweightheightscale.Activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.moduleweightheightscale.Ble.HeightBodyFatBleData;
import com.solretro.moduleweightheightscale.Ble.HeightBodyFatBleUtils;
import com.solretro.moduleweightheightscale.R;
import com.solretro.moduleweightheightscale.Util.DialogUtil;
import com.solretro.moduleweightheightscale.Util.SPHBFS;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;

/**
 * @Description: 设备详情
 */
public class AboutDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * tv_mac shows name and MAC and opens rename, tv_del opens delete confirmation, tv_unit opens
     * the unit picker, and tv_unit_value shows the chosen unit.
     */
    private TextView tv_firmware_version, tv_mac, tv_del,tv_unit,tv_unit_value;
    private ImageView iv_icon;
    private Switch sw_voice;
    /**
     * The toggle flips this field, not the Switch's own checked state.
     */
    private boolean isVoice;
    private DeviceHttpUtils mDeviceHttpUtils;
    /**
     * An index into unitTypeStr and the dialog's selected position; it must stay within the
     * array's range.
     */
    private int unitType;//单位
    private String[] unitTypeStr;
    @Override
    protected void onClickRight() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.hbfs_activity_about_device;
    }

    @Override
    protected void initView() {
        tv_firmware_version = findViewById(R.id.tv_firmware_version);
        tv_mac = findViewById(R.id.tv_mac);
        tv_unit_value = findViewById(R.id.tv_unit_value);
        tv_del = findViewById(R.id.tv_del);
        iv_icon = findViewById(R.id.iv_icon);
        sw_voice = findViewById(R.id.sw_voice);
        tv_unit = findViewById(R.id.tv_unit);
        tv_mac.setOnClickListener(this);
        tv_unit.setOnClickListener(this);
        tv_del.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitle("", 0, getResources().getColor(R.color.public_white));
        // With no device nothing is filled in and sw_voice gets no click listener; the other rows
        // also check mDevice before acting.
        if (mDevice == null){
            return;
        }
        // String concatenation turns the version into text whatever its type.
        tv_firmware_version.setText(mDevice.getVersion() + "");

        tv_mac.setText(TextUtils.setTitleText(this, mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor), 14, "Mac:" + mDevice.getMac()));
        GlideShowImgUtil.showDefaultImgDevice(this, R.drawable.height_body_fat_scale_setting_ic, mDevice.getIconUrl(), iv_icon);

        isVoice =  SPHBFS.getInstance().getVoiceStatus();
        unitType =  SPHBFS.getInstance().getUnitType();
        sw_voice.setChecked(isVoice);
        sw_voice.setOnClickListener(this);
        unitTypeStr = getResources().getStringArray(R.array.hbfs_unitType);
        // A saved index outside the array's length would throw ArrayIndexOutOfBoundsException
        // here.
        tv_unit_value.setText(unitTypeStr[unitType]);

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sw_voice) {
            // The stored flag is flipped and then pushed to the widget, so field and Switch agree
            // whatever the click did to the widget.
            if (isVoice) {
                isVoice = false;
            } else {
                isVoice = true;
            }
            sw_voice.setChecked(isVoice);
            if (HeightBodyFatBleData.getInstance() != null) {
                // In this command 1 means on and 2 means off.
                HeightBodyFatBleData.getInstance().sendData(HeightBodyFatBleUtils.setVoiceStatus(isVoice ? 1 : 2));
            }
             // The preference is saved whether or not a command was sent.
             SPHBFS.getInstance().setVoiceStatus(isVoice);

        } else if (v.getId() == R.id.tv_mac && mDevice != null) {
            showMoveName();

        }else if (v.getId() == R.id.tv_del && mDevice != null) {
            delDevice();

        }else if (v.getId() == R.id.tv_unit && mDevice != null){
            // The dialog opens on the current unitType, tinted with Theme_color, and onInteger
            // reports the chosen position.
            DialogUtil.showSelectUnitDialog(this, unitType, Theme_color, new DialogUtil.DialogListener() {
                @Override
                public void onInteger(int position) {
                    unitType = position;
                    SPHBFS.getInstance().setUnitType(unitType);
                    // Each position maps to a fixed setUnit pair: 0→(0,0), 1→(2,1), 2→(2,6),
                    // 3→(2,4). Any other position is stored and shown but sends no command.
                    switch (unitType) {
                        case 0:
                            if (HeightBodyFatBleData.getInstance() != null) {
                                HeightBodyFatBleData.getInstance().sendData(HeightBodyFatBleUtils.setUnit(0, 0));
                            }
                            break;
                        case 1:
                            if (HeightBodyFatBleData.getInstance() != null) {
                                HeightBodyFatBleData.getInstance().sendData(HeightBodyFatBleUtils.setUnit(2, 1));
                            }
                            break;
                        case 2:
                            if (HeightBodyFatBleData.getInstance() != null) {
                                HeightBodyFatBleData.getInstance().sendData(HeightBodyFatBleUtils.setUnit(2, 6));
                            }
                            break;
                        case 3:
                            if (HeightBodyFatBleData.getInstance() != null) {
                                HeightBodyFatBleData.getInstance().sendData(HeightBodyFatBleUtils.setUnit(2, 4));
                            }
                            break;
                    }
                    tv_unit_value.setText(unitTypeStr[unitType]);
                }
            });
        }
    }

    /**
     * 显示修改名称
     */
    private void showMoveName() {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.rename_input), "")
                .setOk("", 0, ChangeIconColorUtil.getTintDrawable(getResources().getDrawable(R.drawable.bg_btn_green), Theme_color))
                .setContent(mDevice.getDeviceName(), "", 1)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View v, String data) {
                        // An empty name only shows a toast: no request is made and no loading
                        // indicator appears.
                        if (data.isEmpty()){
                            Toast.makeText(AboutDeviceActivity.this, getResources().getString( R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                        }else {
                            // This showLoading pairs with the dismissLoading calls in both
                            // updateDevices callbacks.
                            showLoading();
                            updateDevices(data);
                        }

                    }

                    @Override
                    public void tvCancelListener(View v) {

                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 修改名称
     */
    private void updateDevices(String name) {
        // Created on first use and shared with delDevice.
        if (mDeviceHttpUtils == null) {
            mDeviceHttpUtils = new DeviceHttpUtils();
        }

        // Sends the whole device record with only the name replaced; the user and device ids are
        // passed as Long.
        mDeviceHttpUtils.postUpdateDevice(Long.valueOf(SP.getInstance().getAppUserId()), SP.getInstance().getToken(), Long.valueOf(mDevice.getDeviceId()), mDevice.getRoomId(),
                name, mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        int code = bean.getCode();
                        if (code == 200) {
                            // The in-memory name is set first so the redrawn row and the database
                            // write both use it; the broadcast lets listeners reload device data.
                            mDevice.setDeviceName(name);
                            tv_mac.setText(TextUtils.setTitleText(AboutDeviceActivity.this, mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor), 14, "Mac:" + mDevice.getMac()));
                            DBHelper.getInstance().updateDevice(mDevice);
                            LocalBroadcastManager.getInstance(AboutDeviceActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                        }else {
                            // Any other code goes to HttpCodeIm; loading is dismissed in either
                            // branch.
                            HttpCodeIm.getInstance().onCode(code);
                        }
                        dismissLoading();
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        dismissLoading();
                        // A failed request is reported as code 400.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    /**
     * 删除设备
     */
    private void delDevice() {
        // The button labels are swapped: the OK slot shows the cancel text and the cancel slot
        // shows the OK text in warning red. Deletion therefore runs from onCancelListener, and the
        // OK-slot handler is empty.
        HintDataDialogFragment.newInstance()
                .setTitle(" ")
                .setContent(getString(R.string.delete_device_tips_title), true, 0)
                .setOk(getResources().getString(R.string.cancel_bt), getResources().getColor(R.color.public_white))
                .setCancel(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.publicWarningRed))
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {

                    }

                    @Override
                    public void onCancelListener(View v) {
                        if (mDeviceHttpUtils == null) {
                            mDeviceHttpUtils = new DeviceHttpUtils();
                        }
                        mDeviceHttpUtils.postDeleteDevice(Long.valueOf(SP.getInstance().getAppUserId()), SP.getInstance().getToken(),
                                Long.valueOf(mDevice.getDeviceId()), new DeviceHttpUtils.OnDeleteDeviceListener() {
                                    @Override
                                    public void onSuccess(DeleteDeviceBean bean) {
                                        int code = bean.getCode();
                                        if (code == 200) {
                                            // On 200 the device is removed from the database and
                                            // from the sort list of the selected home and its
                                            // room, then the broadcast is sent and the app
                                            // navigates to the "/app/MainActivity" route.
                                            DBHelper.getInstance().deleteDevice(mDevice);
                                            DBHelper.getInstance().delDeviceSort(SP.getInstance().getSelectedHomeId(), mDevice.getRoomId(), mDevice.getDeviceId());
                                            LocalBroadcastManager.getInstance(AboutDeviceActivity.this).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                                            ARouter.getInstance().build("/app/MainActivity").navigation();
                                        }else {
                                            HttpCodeIm.getInstance().onCode(code);
                                        }
                                    }

                                    @Override
                                    public void onFailed(DeleteDeviceBean bean) {
                                        // Failure is reported as code 400; no loading indicator is
                                        // shown for deletion, so none is dismissed.
                                        HttpCodeIm.getInstance().onCode(400);
                                    }
                                });
                    }
                })
                .show(getSupportFragmentManager());
    }


}
