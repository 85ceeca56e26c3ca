/*
 * Device settings screen for the scooter, covering rename, removal, startup mode, distance unit,
 * the cruise switch, and links to the info, password and factory-reset screens. initData uses the
 * device passed in through setDevice, or else looks it up by the stored device id. It then loads
 * saved modes through initSPData, registers as SkateboardDevice's notify listener and asks for
 * support info, which arrives in onDeviceSupportInfo. Clicks are routed in OnclickEvent; picks
 * from the shared SelectDialog come back in OnItemClick, which sends the setting to the device and
 * then saves it through updateStatus. Rename and delete go to the server through DeviceHttpUtils
 * first and touch the local database only in the callbacks.
 */
package com.solretro.smartscooter.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.smartscooter.Dialong.SelectDialog;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.ScooterConfig;
import com.solretro.smartscooter.Setting.AboutDeviceActivity;
import com.solretro.smartscooter.Setting.PwdSetting.ScooterPwdSettingActivity;
import com.solretro.smartscooter.Setting.ResetFactoryActivity;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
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
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;

/**
 * 设备设置页
 */
public class SettingFragment extends BaseFragment implements SelectDialog.OnClickListener, SkateboardDevice.onNotifyDataDevice {
    private ImageView iv_scooter;
    private TextView tv_mac, tv_detail, startup_setting, unit, recover_default, tv_startup, tv_password, tv_unit, tv_remove_device;
    private ConstraintLayout cons_cruise;
    private Switch sw_cruise;
    private View v_no_connect;
    /**
     * One dialog instance serves both the startup-mode and the unit picker; each click refills its
     * content before showing it.
     */
    private SelectDialog selectDialog;
    private Device mDevice;
    private LoadingIosDialogFragment mDialogFragment;
    /**
     * Created on the first rename or delete and reused after that.
     */
    private DeviceHttpUtils deviceHttpUtils;
    /**
     * Last connection state given to isConnectView, kept so initData can apply it even if it
     * arrived before the views existed.
     */
    private boolean mConnect;
    /**
     * Cached copies of the stored settings; updateStatus compares against these to decide what to
     * save.
     */
    private int unitMode, startUpMode, mCruiseSwitchState;

    public SettingFragment() {
        LayoutId = R.layout.fragment_scooter_setting;
    }

    @Override
    protected void findView(View view) {
        iv_scooter = view.findViewById(R.id.iv_scooter);
        tv_mac = view.findViewById(R.id.tv_mac);
        tv_detail = view.findViewById(R.id.tv_detail);
        startup_setting = view.findViewById(R.id.startup_setting);
        unit = view.findViewById(R.id.unit);
        recover_default = view.findViewById(R.id.recover_default);
        tv_startup = view.findViewById(R.id.tv_startup);
        tv_password = view.findViewById(R.id.tv_password);
        tv_unit = view.findViewById(R.id.tv_unit);
        tv_remove_device = view.findViewById(R.id.tv_remove_device);
        v_no_connect = view.findViewById(R.id.v_no_connect);
        cons_cruise = view.findViewById(R.id.cons_cruise);
        sw_cruise = view.findViewById(R.id.sw_cruise);
        tv_mac.setOnClickListener(this);
        startup_setting.setOnClickListener(this);
        unit.setOnClickListener(this);
        recover_default.setOnClickListener(this);
        tv_remove_device.setOnClickListener(this);
        v_no_connect.setOnClickListener(this);
        tv_password.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
        cons_cruise.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A device set through setDevice before this point is kept; otherwise it is read from the
        // database by the id stored in SPScooter. The lines below read mDevice's fields directly.
        if (mDevice == null) {
            mDevice = DBHelper.getInstance().findDevice(SPScooter.getInstance().getDeviceId());
        }
        new CustomizeLayoutUtils().init(view, iv_scooter, SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDevice.getType(), mDevice.getVid(), mDevice.getPid());
        tv_mac.setText(TextUtils.setTitleText(getContext(), mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor), 14, "Mac: " + mDevice.getMac(), true, true));
        initSPData();
        tv_startup.setText(getString(ScooterUtils.getStartUpModeStr(startUpMode)));
        tv_unit.setText(getString(ScooterUtils.getUnitModeStr(unitMode)));
        isConnectView(mConnect);
        // The listener is registered before asking for support info, so the reply can reach
        // onDeviceSupportInfo.
        if (SkateboardDevice.getInstance() != null) {
            SkateboardDevice.getInstance().setOnNotifyDataDevice(this);
            SkateboardDevice.getInstance().checkDeviceSupport();
        }
    }


    @Override
    protected void OnclickEvent(int viewId) {
        //设备详情
        if (viewId == R.id.tv_detail) {
            //设备信息
            Intent intent = new Intent(getContext(), AboutDeviceActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.tv_mac) {
            showMoveName();
        } else if (viewId == R.id.tv_remove_device) {
            showDeleteDialog();
        }
        if (viewId == R.id.tv_password) {
            Intent intent = new Intent(getContext(), ScooterPwdSettingActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.startup_setting) {
            if (selectDialog == null) {
                selectDialog = new SelectDialog(this);
            }
            // Offers zero-speed or nonzero-speed start with the current startUpMode preselected;
            // the trailing 1 matches the branch in OnItemClick that sends the startup setting.
            selectDialog.showContent(getString(R.string.electric_scooter_startup_settings),
                    getString(R.string.electric_scooter_zero_speed),
                    getString(R.string.electric_scooter_nonzero_speed),
                    startUpMode,
                    new int[]{ScooterUtils.ZEARSPEED, ScooterUtils.UNZEARSPEED}, 1);
            selectDialog.show(getChildFragmentManager());
        } else if (viewId == R.id.unit) {
            if (selectDialog == null) {
                selectDialog = new SelectDialog(this);
            }
            // Same picker for metric or imperial units; the trailing 2 matches the unit branch in
            // OnItemClick.
            selectDialog.showContent(getString(R.string.electric_scooter_unit_switch),
                    getString(R.string.electric_scooter_unit_metric),
                    getString(R.string.electric_scooter_unit_british),
                    unitMode,
                    new int[]{ScooterUtils.UNITMETRIC, ScooterUtils.UNITBRITISH}, 2);
            selectDialog.show(getChildFragmentManager());
        } else if (viewId == R.id.recover_default) {
            Intent intent = new Intent(getContext(), ResetFactoryActivity.class);
            // The outcome comes back in onActivityResult under the RESTORE_FACTORY request code.
            startActivityForResult(intent, ScooterConfig.RESTORE_FACTORY);
        } else if (viewId == R.id.v_no_connect) {
            // v_no_connect is visible only while disconnected (see isConnectView), and a tap on it
            // just shows this toast.
            MyToast.makeText(getContext(), getString(R.string.electric_scooter_pls_connect_dev), Toast.LENGTH_SHORT);
        } else if (viewId == R.id.cons_cruise) {
            // Turning cruise off happens at once, while turning it on first needs the user to
            // confirm the tip dialog. In both cases the switch and the stored state change only
            // when a SkateboardDevice instance exists.
            if (sw_cruise.isChecked()) {
                if (SkateboardDevice.getInstance() != null) {
                    SkateboardDevice.getInstance().setCruise(false);
                    sw_cruise.setChecked(false);
                    //本地暂存巡航开关状态
                    SPScooter.getInstance().saveCruise(ScooterUtils.CRUISE_OFF);
                }
            } else {
                HintDataDialogFragment.newInstance()
                        .setTitle(null)
                        .setContent(getString(R.string.electric_scooter_cruise_tip), true)//内容，是否多行，居左
                        .setOk(getString(R.string.electric_scooter_turn_on), 0)//确定按钮文字，颜色
                        .setCancel(getString(R.string.electric_scooter_cancel), 0)//取消按钮文字，颜色
                        .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            @Override
                            public void onSucceedListener(View view) {
                                if (SkateboardDevice.getInstance() != null) {
                                    SkateboardDevice.getInstance().setCruise(true);
                                    sw_cruise.setChecked(true);
                                    SPScooter.getInstance().saveCruise(ScooterUtils.CRUISE_ON);
                                }
                            }
                        }).show(getChildFragmentManager());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the reset screen closes the host activity; any other result leaves
        // the settings open.
        if (requestCode == ScooterConfig.RESTORE_FACTORY) {
            if (resultCode == Activity.RESULT_OK) {
                //用户恢复出厂设置后，关闭页面
                getActivity().finish();
            }
        }
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void OnItemClick(int index, int data) {
        // Without a device object, nothing is sent and no setting changes.
        if (SkateboardDevice.getInstance() == null) {
            return;
        }
        if (1 == index) {
            // data 0 becomes true for the device call; the same data value is what updateStatus
            // stores as the startup mode, while the unit mode stays as it was.
            SkateboardDevice.getInstance().setZeroStart(data == 0 ? true : false);
            updateStatus(unitMode, data);
        } else if (2 == index) {
            // Likewise for units: data 0 becomes true, and updateStatus(data, startUpMode) changes
            // only the unit; for example, picking data 1 sends setUnit(false) and stores 1.
            SkateboardDevice.getInstance().setUnit(data == 0 ? true : false);
            updateStatus(data, startUpMode);
        }
    }

    //更新设备信息
    public void setDevice(Device device) {
        this.mDevice = device;
    }

    private void showMoveName() {
        // Opens a rename dialog prefilled with the current name; an empty entry only shows a
        // toast, and anything else goes to updateDevices.
        MoveDataDialogFragment.newInstance().setTitle(getString(R.string.rename_input), "")//标题
                .setOk("", 0)//确定
                .setContent(mDevice.getDeviceName(), "", 1)//右侧是否显示取消
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View v, String news) {
                        if (news.isEmpty()) {
                            MyToast.makeText(getContext(),
                                    getResources().getString(R.string.input_device_name_txt),
                                    Toast.LENGTH_SHORT);
                        } else {
                            updateDevices(news);
                        }
                    }

                    @Override
                    public void tvCancelListener(View v) {

                    }
                }).show(getFragmentManager());
    }

    private void showDeleteDialog() {
        // The button texts are crossed: the OK slot shows the cancel text, and the Cancel slot
        // shows the ok text in warning red. So deletion runs from onCancelListener, while
        // onSucceedListener does nothing.
        HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.delete_device_tips_title))
                .setContent("    ", true, 0)
                .setOk(getResources().getString(R.string.cancel_bt), 0)//确定按钮文字，颜色
                .setCancel(getResources().getString(R.string.ok_bt), getResources().getColor(R.color.publicWarningRed))//取消按钮文字，颜色
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View view) {

                    }

                    @Override
                    public void onCancelListener(View view) {
                        showLoading();
                        deleteDevice();
                    }

                }).show(getFragmentManager());
    }

    private void deleteDevice() {
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        // On success, the stored password is cleared and first-use status is set back to true
        // before del removes the local record. On failure, only the loading dialog closes and a
        // toast appears, leaving the device in place.
        deviceHttpUtils.postDeleteDevice(mDevice.getDeviceId(), new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                SPScooter.getInstance().savePassword("");
                SPScooter.getInstance().saveFirstUseStatus(true);
                dismissLoading();
                del();
            }

            @Override
            public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                dismissLoading();
                MyToast.makeText(getContext(), R.string.electric_scooter_del_device_fail, Toast.LENGTH_SHORT);
            }
        });
    }

    private void del() {
        // Removes the device row and its sort entry under the selected home and the device's room.
        // It then sends a local broadcast to refresh device lists, opens the main activity by its
        // ARouter path and closes this one. dismissLoading here follows the one in onSuccess and
        // is guarded by its isShow check.
        DBHelper.getInstance().deleteDevice(mDevice);
        DBHelper.getInstance().delDeviceSort(SP.getInstance().getSelectedHomeId(), mDevice.getRoomId(), mDevice.getDeviceId());
        dismissLoading();
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_LIST));
        ARouter.getInstance().build("/app/MainActivity").navigation();
        getActivity().finish();
    }

    @Override
    public void showLoading() {
        // One loading dialog instance is kept and shown again on later calls.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getChildFragmentManager());
    }

    @Override
    public void dismissLoading() {
        // Dismisses only a dialog that is showing, so callers may call this more than once.
        if (mDialogFragment != null && mDialogFragment.isShow()) {
            mDialogFragment.dismiss();
        }
    }

    private void updateDevices(final String n) {
        showLoading();
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        // Sends the full device record with the new name n; the local copy changes only after the
        // success callback.
        deviceHttpUtils.postUpdateDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), mDevice.getDeviceId(), mDevice.getRoomId(), n, mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
            @Override
            public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                dismissLoading();
                // On success, the name is set in memory, the title line is redrawn, the row is
                // saved and a REFRESH_DEVICE_DATA broadcast is sent.
                mDevice.setDeviceName(n);
                tv_mac.setText(TextUtils.setTitleText(getContext(), mDevice.getDeviceName(), getResources().getColor(R.color.blackTextColor), 14, "Mac: " + mDevice.getMac(), true, true));
                DBHelper.getInstance().updateDevice(mDevice);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
            }

            @Override
            public void onFailed(UpdateDeviceBean updateDeviceBean) {
                dismissLoading();
                // mDevice still holds the old name here, so this write stores the unchanged
                // record.
                DBHelper.getInstance().updateDevice(mDevice);
            }
        });
    }

    public void initSPData() {
        // Reads the three stored settings into the cached fields; the switch is turned on only
        // when the stored cruise value is 1.
        startUpMode = SPScooter.getInstance().getStartUpMode();//启动模式
        unitMode = SPScooter.getInstance().getUnitMode();//单位模式
        mCruiseSwitchState = SPScooter.getInstance().getCruise();//巡航模式开关状态
        sw_cruise.setChecked(mCruiseSwitchState == 1 ? true : false);
    }

    //设置页连接状态更新显示
    public void isConnectView(boolean mConnect) {
        // Stored before the null check so that initData can apply it once the views exist.
        this.mConnect = mConnect;
        if (v_no_connect == null || getContext() == null) {
            return;
        }
        if (mConnect) {
            v_no_connect.setVisibility(View.GONE);
        } else {
            v_no_connect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeviceSupportInfo(boolean b, boolean b1, boolean b2, boolean b3, boolean b4) {
        // The cruise row shows only when both b3 and b4 are true; the other three flags are not
        // used here.
        if (b3 && b4) {
            //b3 巡航开关显示   b4 巡航联动车灯
            cons_cruise.setVisibility(View.VISIBLE);
        } else {
            cons_cruise.setVisibility(View.GONE);
        }
    }

    //更新单位和启动设置模式
    public void updateStatus(int UnitMode, int StartUpMode) {
        // Returns early when the fragment has no context or before findView has set the views.
        if (getContext() == null) {
            return;
        }
        if (tv_detail == null) {
            return;
        }
        // Parameters are compared with the cached fields, and only a changed value is saved and
        // shown. A unit change also sends an UPDATAHISTORY broadcast. Example: with a cached unit
        // of 0, updateStatus(1, startUpMode) saves 1, relabels tv_unit and broadcasts, while the
        // startup mode is untouched.
        if (unitMode != UnitMode) {
            unitMode = UnitMode;
            SPScooter.getInstance().saveUnitMode(unitMode);
            tv_unit.setText(getString(ScooterUtils.getUnitModeStr(unitMode)));
            Intent intent = new Intent();
            intent.setAction(ScooterConfig.UPDATAHISTORY);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);//更新历史数据

        }
        if (startUpMode != StartUpMode) {
            startUpMode = StartUpMode;
            SPScooter.getInstance().saveStartUpMode(startUpMode);
            tv_startup.setText(getString(ScooterUtils.getStartUpModeStr(startUpMode)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener so device callbacks stop reaching this destroyed fragment.
        if (SkateboardDevice.getInstance() != null) {
            SkateboardDevice.getInstance().setOnNotifyDataDevice(null);
        }
    }
}
