/*
 * Drives the settings page for one temperature and humidity device: it shows the device's name
 * with MAC, firmware version, icon and a signal icon, and offers rename, clear-history and delete
 * actions. The device comes from the base fragment or, failing that, from the local database by
 * the id saved in SPHumiture. The user id and token from SP are reused for every server call.
 * Renaming and deleting post to the server through one lazily created DeviceHttpUtils, then change
 * the local database and broadcast REFRESH_DEVICE_DATA so other screens reload. Clearing history
 * only touches local tables and reports back through fragmentToActivity.
 */
package com.normevik.modulehygrothermograph.fragment;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;
import cn.net.zalvotia.modulecustomize.CustomizeModuleUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TextUtils;
import com.normevik.modulehygrothermograph.Ble.HumitureBleData;
import com.normevik.modulehygrothermograph.R;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;

/**
 * Clicks on the name row, delete row and version row all route through this fragment's onClick,
 * while the clear-history row has its own anonymous listener.
 */
public class SettingBroadFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_del;
    private TextView tv_mac, tv_version, tv_device_signal;
    private TextView tv_version_value;

    /**
     * Created on the first rename or delete, then shared by both requests.
     */
    private DeviceHttpUtils deviceHttpUtils;
    /**
     * Read in initData and passed unchanged to every server request and to CustomizeLayoutUtils.
     */
    private long appUserId;
    private String token;

    private ImageView iv_icon;
    private TextView tv_remove_data;

    @Override
    protected int getLayoutId() {
        return R.layout.humiture_setting_broad_fragment;
    }

    @Override
    protected void initView(View inflate) {
        tv_del = inflate.findViewById(R.id.tv_del);
        tv_mac = inflate.findViewById(R.id.tv_mac);
        iv_icon = inflate.findViewById(R.id.iv_icon);
        tv_version = inflate.findViewById(R.id.tv_version);
        tv_version_value = inflate.findViewById(R.id.tv_version_value);
        tv_device_signal = inflate.findViewById(R.id.tv_device_signal);
        // The signal label is shown at once with the no-signal icon, and showDeviceSignal later
        // swaps the icon.
        tv_device_signal.setVisibility(View.VISIBLE);

        tv_mac.setOnClickListener(this);
        tv_del.setOnClickListener(this);
        tv_version.setOnClickListener(this);
        // initRemoveData looks up its row through the inherited view field, not the inflate
        // argument, so that field must already hold the inflated layout here.
        initRemoveData();
        showDeviceSignNoSignal();
    }

    /**
     * 初始化清除历史数据
     */
    public void initRemoveData() {
        tv_remove_data = view.findViewById(R.id.tv_remove_data);
        tv_remove_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintDataDialogFragment.newInstance().setTitle(getString(R.string.warm_reminder_title))
                        .setOk(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.public_white))
                        .setCancel(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                        .setContent(getString(R.string.humiture_del_data_tip), true, getContext().getResources().getColor(R.color.blackTextColor))
                        .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                            // Confirming wipes the device's readings from the three
                            // temperature-humidity tables and its home data, but the Device record
                            // itself stays, so the device is still listed.
                            @Override
                            public void onSucceedListener(View v) {
                                //确定删除时，同步清除图表数据
                                DBHelper.getInstance().getDBTempHumidityHelper().deleteAllData(device.getDeviceId());
                                DBHelper.getInstance().getDbTempHumidityWiFiHelper().delRecord(device.getDeviceId());
                                DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(device.getDeviceId());
                                DBHelper.getInstance().delhomeData(device.getDeviceId());
                                // The hosting activity is told with CONFIG_WIFI_DEL_DATA and no
                                // payload, so it can redraw charts that were fed from the deleted
                                // rows.
                                fragmentToActivity.onEvent(TempStatusUtils.CONFIG_WIFI_DEL_DATA, null);
                            }

                            @Override
                            public void onCancelListener(View v) {
                            }
                        })
                        .show(getChildFragmentManager());
            }
        });
    }

    @Override
    protected void initData() {
        // A device set earlier through setDevice is kept, and only when none was given is it
        // loaded by the id stored in SPHumiture. If that lookup also finds nothing, device stays
        // null and setDevice below fills no views.
        if (device == null) {
            device = DBHelper.getInstance().findDevice(SPHumiture.getInstance().getDeviceId());
        }
        // These must be read before setDevice, which hands them to CustomizeLayoutUtils; read
        // afterwards, that call would get the field defaults of zero and null.
        appUserId = SP.getInstance().getAppUserId();
        token = SP.getInstance().getToken();
        setDevice(device);
        showDeviceSignNoSignal();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status request goes out only when the BLE singleton exists, so resuming without one
        // does nothing extra.
        if (HumitureBleData.getInstance() != null) {
            HumitureBleData.getInstance().getDeviceStatus();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_mac) {
            showMoveName();
        } else if (v.getId() == R.id.tv_del) {
            showDeleteDialog();
        } else if (v.getId() == R.id.tv_version) {
            // Hidden shortcut: the fifth tap on the version row shows, as a toast, the module info
            // for the device's type, vid and pid.
            clickNum++;
            if (clickNum == 5) {
                if (device != null) {
                    MyToast.makeText(getContext(), CustomizeModuleUtil.getModuleInfo(device.getType(), device.getVid(), device.getPid(), TempStatusUtils.VERSION_NAME), Toast.LENGTH_SHORT);
                    // Resetting the counter lets another five taps show the toast again. The reset
                    // happens only inside the device check.
                    clickNum = 0;
                }
            }
        }
    }

    /**
     * Counts taps on the version row for onClick, starting at zero for each new fragment instance.
     */
    private int clickNum = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only logs the new hidden state and changes nothing on screen.
        Log.e("sample_user", hidden + "  hidden");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void setDevice(Device device) {
        super.setDevice(device);
        // Until the views are bound, tv_version_value is null and only the base class receives the
        // device. initData calls this method again, which fills the views if they are bound by
        // then.
        if (tv_version_value != null) {
            if (getContext() != null && device != null) {
                tv_version_value.setText(device.getVersion());
                tv_mac.setText(TextUtils.setTitleText(getContext(), device.getDeviceName(), getResources().getColor(R.color.grayTextColor), 14,
                        "Mac: " + device.getMac()));
                GlideShowImgUtil.showDefaultImgDevice(getContext(), DeviceTypeUtils.getDeviceImage(device.getType()), device.getIconUrl(), iv_icon);
                // A new CustomizeLayoutUtils is created on every call and given the root view, the
                // icon, the credentials and the device's type, vid and pid.
                new CustomizeLayoutUtils().init(view, iv_icon, appUserId, token, device.getType(), device.getVid(), device.getPid());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showMoveName() {
        MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.humiture_device_name), "")
                .setContent(device.getDeviceName(), "", 1)//let in name
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View v, String sum) {
                        // Only an exact empty string is refused, with a toast, leaving the device
                        // unchanged; a name made of spaces is sent as entered.
                        if (sum.isEmpty()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.input_device_name_txt), Toast.LENGTH_SHORT).show();
                        } else {
                            // The name is changed on the in-memory device before the request, so
                            // that object keeps the new name whatever the server answers.
                            device.setDeviceName(sum);
                            updateDevices();
                        }
                    }

                    @Override
                    public void tvCancelListener(View v) {

                    }
                }).show(getFragmentManager());
    }

    /**
     * 更新设备信息
     */
    private void updateDevices() {
        // Shows the loading indicator, which both callbacks dismiss.
        showLoading(30);
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postUpdateDevice(appUserId,
                token,
                device.getDeviceId(),
                device.getRoomId(),
                device.getDeviceName(),
                device.getMac(),
                device.getType(),
                device.getVid(),
                device.getPid(),
                new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean bean) {
                        dismissLoading();
                        // Only code 200 stores the renamed device, refreshes the name label and
                        // broadcasts the refresh. Any other code just closes the loading indicator
                        // and leaves the database untouched.
                        if (bean.getCode() == 200) {
                            DBHelper.getInstance().updateDevice(device);
                            tv_mac.setText(TextUtils.setTitleText(getContext(),
                                    device.getDeviceName(),
                                    getResources().getColor(R.color.grayTextColor), 14,
                                    "Mac: " + device.getMac()));
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean bean) {
                        // When the request fails, the new name is still written to the local
                        // database, but the label is not refreshed and no broadcast is sent.
                        dismissLoading();
                        DBHelper.getInstance().updateDevice(device);
                    }
                });
    }


    /**
     * In this dialog, the button set through setOk carries the cancel text and does nothing. The
     * button set through setCancel carries the ok text in warning red and triggers deleteDevice.
     * No content text is set.
     */
    private void showDeleteDialog() {
        HintDataDialogFragment.newInstance().setTitle(getString(R.string.delete_device_tips_title))
                .setOk(getContext().getResources().getString(R.string.cancel_bt), getContext().getResources().getColor(R.color.public_white))
                .setCancel(getContext().getResources().getString(R.string.ok_bt), getContext().getResources().getColor(R.color.publicWarningRed))
                .setContent(null, true, 0)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(View v) {
                    }

                    @Override
                    public void onCancelListener(View v) {
                        deleteDevice();
                    }
                })
                .show(getChildFragmentManager());

    }

    /**
     * Deletes the device on the server, then removes it locally. Both callbacks do the same local
     * work in a different order: clear the dialog flag, Wi-Fi name and record in SPHumiture, wipe
     * the device's readings from the three history tables, delete the Device row, its sort entry
     * and its home data, broadcast REFRESH_DEVICE_DATA, open MainActivity and finish the hosting
     * activity.
     */
    public void deleteDevice() {
        showLoading(30);
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        deviceHttpUtils.postDeleteDevice(appUserId, token, device.getDeviceId(), new DeviceHttpUtils.OnDeleteDeviceListener() {
            @Override
            public void onSuccess(DeleteDeviceBean bean) {
                dismissLoading();
                SPHumiture.getInstance().removeShowDialog();
                SPHumiture.getInstance().saveWiFiName("");
                SPHumiture.getInstance().clearRecord();
                DBHelper.getInstance().getDBTempHumidityHelper().deleteAllData(device.getDeviceId());
                DBHelper.getInstance().getDbTempHumidityWiFiHelper().delRecord(device.getDeviceId());
                DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(device.getDeviceId());
                DBHelper.getInstance().deleteDevice(device);
                // The sort entry is found by the home currently selected in SP together with the
                // device's own room id.
                DBHelper.getInstance().delDeviceSort(SP.getInstance().getSelectedHomeId(), device.getRoomId(), device.getDeviceId());
                DBHelper.getInstance().delhomeData(device.getDeviceId());//把该设备的历史数据都删掉
                //发送广播
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                ARouter.getInstance().build("/app/MainActivity").navigation();
                // Finishing after navigation keeps the back button from returning to this settings
                // page of a device that no longer exists.
                getActivity().finish();

            }

            @Override
            public void onFailed(DeleteDeviceBean bean) {
                // A failed request still removes the device locally and leaves the screen, so the
                // outcome on this phone is the same as on success.
                dismissLoading();
                DBHelper.getInstance().deleteDevice(device);
                DBHelper.getInstance().delDeviceSort(SP.getInstance().getSelectedHomeId(), device.getRoomId(), device.getDeviceId());
                DBHelper.getInstance().delhomeData(device.getDeviceId());
                SPHumiture.getInstance().saveWiFiName("");
                SPHumiture.getInstance().clearRecord();
                DBHelper.getInstance().getDBTempHumidityHelper().deleteAllData(device.getDeviceId());
                DBHelper.getInstance().getDbTempHumidityWiFiHelper().delRecord(device.getDeviceId());
                DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(device.getDeviceId());
                SPHumiture.getInstance().removeShowDialog();
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                ARouter.getInstance().build("/app/MainActivity").navigation();
                getActivity().finish();
                L.e(TAG, "网络异常");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Picks the icon for the given rssi from TempStatusUtils.getIconSignal and draws it to the
     * right of the label. Nothing happens before the label is bound or while the fragment has no
     * context.
     */
    public void showDeviceSignal(int rssi) {
        if (tv_device_signal != null) {
            if (getContext() != null) {
                tv_device_signal.setVisibility(View.VISIBLE);
                tv_device_signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, TempStatusUtils.getIconSignal(rssi), 0);
            }
        }
    }

    /**
     * Shows the fixed thermometer_set_signal_icon1 icon, with the same guards as showDeviceSignal.
     * It is called from initView and initData, before any rssi is passed in.
     */
    public void showDeviceSignNoSignal() {
        if (tv_device_signal != null) {
            if (getContext() != null) {
                tv_device_signal.setVisibility(View.VISIBLE);
                tv_device_signal.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.thermometer_set_signal_icon1, 0);
            }
        }
    }
}
