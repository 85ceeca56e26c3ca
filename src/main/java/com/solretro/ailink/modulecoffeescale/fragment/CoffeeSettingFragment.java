/*
 * Settings screen for a coffee scale. It binds its views, fills them from saved preferences
 * (SPCoffee) and the stored Device record, and writes each change back before sending a local
 * broadcast so other components can react. Renaming and removing the device first call the server;
 * only a 200 response updates or deletes the local database. mDeviceId and mDevice are loaded in
 * onViewCreated and then read by the click handlers and both HTTP methods, so those depend on
 * onViewCreated having run.
 */
package com.solretro.ailink.modulecoffeescale.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeAboutUsActivity;
import com.solretro.ailink.modulecoffeescale.activity.CoffeeLanguageActivity;
import com.solretro.ailink.modulecoffeescale.config.CoffeeConfig;
import com.solretro.ailink.modulecoffeescale.util.CoffeeUtil;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.normevik.modulebase.widget.UnitSwitchView;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

public class CoffeeSettingFragment extends BaseFragment implements View.OnClickListener {
    private ConstraintLayout cons_top;
    private ConstraintLayout cons_help;
    private ConstraintLayout cons_sound_coffee;
    private Switch sw_sound_coffee;
    private ConstraintLayout cons_sound_app;
    private Switch sw_sound_app;
    private ConstraintLayout cons_unit_weight;
    private UnitSwitchView unit_weight;
    private ConstraintLayout cons_unit_temp;
    private UnitSwitchView unit_temp;
    private ConstraintLayout cons_shutdown;
    private ConstraintLayout cons_language;
    private TextView tv_language;
    private ConstraintLayout cons_device;
    private TextView tv_device_name;
    private TextView tv_device_mac;
    private ConstraintLayout cons_version;
    private TextView tv_version;
    private ConstraintLayout cons_remove;
    private ConstraintLayout cons_about;


    /**
     * Saved device id from SPCoffee; httpRename treats -1 as "no device" and sends nothing.
     */
    private long mDeviceId;
    /**
     * Counts taps on the version row toward the hidden ID toast and starts at 0 for each fragment
     * instance.
     */
    private int mVersionCount;
    /**
     * Loaded once from DBHelper by mDeviceId; rename changes its name in place so later dialogs
     * show the new name.
     */
    private Device mDevice;

    public CoffeeSettingFragment() {
        mVersionCount = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_setting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cons_top = view.findViewById(R.id.cons_top);
        cons_help = view.findViewById(R.id.cons_help);
        cons_sound_coffee = view.findViewById(R.id.cons_sound_coffee);
        sw_sound_coffee = view.findViewById(R.id.sw_sound_coffee);
        cons_sound_app = view.findViewById(R.id.cons_sound_app);
        sw_sound_app = view.findViewById(R.id.sw_sound_app);
        cons_unit_weight = view.findViewById(R.id.cons_unit_weight);
        unit_weight = view.findViewById(R.id.unit_weight);
        cons_unit_temp = view.findViewById(R.id.cons_unit_temp);
        unit_temp = view.findViewById(R.id.unit_temp);
        cons_shutdown = view.findViewById(R.id.cons_shutdown);
        cons_language = view.findViewById(R.id.cons_language);
        cons_about = view.findViewById(R.id.cons_about_us);
        tv_language = view.findViewById(R.id.tv_language);
        cons_device = view.findViewById(R.id.cons_device);
        tv_device_name = view.findViewById(R.id.tv_device_name);
        tv_device_mac = view.findViewById(R.id.tv_device_mac);
        cons_version = view.findViewById(R.id.cons_version);
        tv_version = view.findViewById(R.id.tv_version);
        cons_remove = view.findViewById(R.id.cons_remove);

        ScreenUtil.setViewTopMargin(cons_top);
        cons_help.setOnClickListener(this);
        cons_shutdown.setOnClickListener(this);
        cons_language.setOnClickListener(this);
        cons_about.setOnClickListener(this);
        cons_version.setOnClickListener(this);
        cons_device.setOnClickListener(this);
        cons_remove.setOnClickListener(this);

        // A click listener is used instead of a checked-change listener, so the setChecked calls
        // below restore state without saving or broadcasting. The value is saved before the
        // broadcast so receivers read the new setting.
        sw_sound_coffee.setOnClickListener(v -> {
            SPCoffee.setSoundCoffee(sw_sound_coffee.isChecked());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_SET_ALERT"));
        });
        sw_sound_app.setOnClickListener(v -> SPCoffee.setSoundApp(sw_sound_app.isChecked()));

        // Runs after the listeners are attached; because setChecked does not fire click listeners,
        // nothing is written back here.
        sw_sound_coffee.setChecked(SPCoffee.getSoundCoffee());
        sw_sound_app.setChecked(SPCoffee.getSoundApp());

        // The device row is looked up by the saved id, and its name, MAC and version fill the
        // device and version rows.
        mDeviceId = SPCoffee.getDeviceId();
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        tv_device_name.setText(mDevice.getDeviceName());
        tv_device_mac.setText("Mac: " + mDevice.getMac());
        tv_version.setText(mDevice.getVersion());

        // Builds both unit selectors now that unit_weight and unit_temp are bound.
        refreshUnit();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Dispatches on the clicked row's id; the help row is matched but does nothing.
        if (viewId == R.id.cons_shutdown) {
            showAutoShutdownDialog();
        } else if (viewId == R.id.cons_language) {
            startActivity(new Intent(mContext, CoffeeLanguageActivity.class));
        } else if (viewId == R.id.cons_help) {
        } else if (viewId == R.id.cons_about_us) {
            startActivity(new Intent(mContext, CoffeeAboutUsActivity.class));
        } else if (viewId == R.id.cons_version) {
            // Fifth tap example: the count goes 1, 2, 3, 4, 5, reaches the threshold, resets to 0
            // and shows the type, VID and PID. A sixth tap starts again at 1.
            mVersionCount++;
            if (mVersionCount >= 5) {
                mVersionCount = 0;
                Toast.makeText(mContext, "CID：" + mDevice.getType() + "，VID：" + mDevice.getVid()
                        + "，PID：" + mDevice.getPid(), Toast.LENGTH_SHORT).show();
            }
        } else if (viewId == R.id.cons_device) {
            // The rename dialog is seeded with the current name, and the entered text goes to
            // httpRename through onString.
            DialogUtil.showRenameDialog(mActivity, mDevice.getDeviceName(), new DialogUtil.DialogListener() {
                @Override
                public void onString(String s) {
                    httpRename(s);
                }
            });
        } else if (viewId == R.id.cons_remove) {
            //显示二次确认删除弹窗
            DialogUtil.showTipsDialog(mActivity,"",getString(R.string.coffee_confirm_remove_device),
                    getString(R.string.cancel_bt),getString(R.string.coffee_confirm_ding),
                    new DialogUtil.DialogListener(){
                        @Override
                        public void onConfirm() {
                            // Deletion starts only after the user confirms in the tips dialog.
                            httpDelete();
                        }
                    });

        }
    }

    /**
     * Opens the dialog with the saved auto-shutdown value preselected. The chosen integer is saved
     * first, then announced so listeners can apply it.
     */
    private void showAutoShutdownDialog() {
        DialogUtil.showCoffeeAutoShutdownDialog(mActivity, SPCoffee.getAutoShutdown(),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onInteger(int select) {
                        SPCoffee.setAutoShutdown(select);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_SET_AUTO_SHUTDOWN"));
                    }
                });
    }

    /**
     * Public and callable again to rebuild both selectors. The null check returns early when views
     * are not yet bound, for example if it is called before onViewCreated.
     */
    public void refreshUnit() {
        if (unit_weight == null) {
            return;
        }
        List<Integer> weightUnitList = SPCoffee.getSupportWeightUnit();
        List<Integer> tempUnitList = SPCoffee.getSupportTempUnit();
        //设置小秤的控件
        unit_weight.setColorBgSelect(getResources().getColor(R.color.coffeeColorTheme));
        // Double-brace initialization creates an anonymous ArrayList subclass. Its initializer
        // block runs during construction, so the items and the setWidth call are in place before
        // setUnits receives the list.
        unit_weight.setUnits(new ArrayList<Pair<Integer, String>>() {
            {
                // A null or empty supported list falls back to three fixed units: oz, g and ml, in
                // that order.
                if (weightUnitList != null && weightUnitList.size() > 0) {
                    for (int unit : weightUnitList) {
                        add(new Pair<>(unit, CoffeeUtil.getWeightUnitStr(unit)));
                    }
                } else {
                    add(new Pair<>(CoffeeConfig.UNIT_OZ, CoffeeUtil.getWeightUnitStr(CoffeeConfig.UNIT_OZ)));
                    add(new Pair<>(CoffeeConfig.UNIT_G, CoffeeUtil.getWeightUnitStr(CoffeeConfig.UNIT_G)));
                    add(new Pair<>(CoffeeConfig.UNIT_ML, CoffeeUtil.getWeightUnitStr(CoffeeConfig.UNIT_ML)));
                }
                // The weight selector width is fixed at 30 no matter how many units are shown.
                unit_weight.setWidth(30);
            }
        });
        unit_weight.requestLayout();
        unit_temp.setColorBgSelect(getResources().getColor(R.color.coffeeColorTheme));
        unit_temp.setUnits(new ArrayList<Pair<Integer, String>>() {
            {
                if (tempUnitList != null && tempUnitList.size() > 0) {
                    for (int unit : tempUnitList) {
                        add(new Pair<>(unit, CoffeeUtil.getTempUnitStr(unit)));
                    }
                } else {
                    // The fallback uses the Celsius and Fahrenheit symbols directly instead of
                    // CoffeeUtil.getTempUnitStr.
                    add(new Pair<>(CoffeeConfig.UNIT_C, "\u2103"));
                    add(new Pair<>(CoffeeConfig.UNIT_F, "\u2109"));
                }
                // The width grows with the unit count. With the two fallback units it is 2 * 15 =
                // 30, matching the weight selector.
                unit_temp.setWidth(size() * 15);
            }
        });
        unit_temp.requestLayout();
        // Each switch saves the selected unit id, then broadcasts the matching action so listeners
        // read the saved value.
        unit_weight.setOnSwitchListener((position, unit) -> {
            SPCoffee.setWeightUnit(unit);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_SET_WEIGHT_UNIT"));
        });
        unit_temp.setOnSwitchListener((position, unit) -> {
            SPCoffee.setTempUnit(unit);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("BROADCAST_ACTION_SET_TEMP_UNIT"));
        });
        // Marks the saved units as selected once the unit lists and listeners are in place.
        unit_weight.setSelectValue(SPCoffee.getWeightUnit());
        unit_temp.setSelectValue(SPCoffee.getTempUnit());
    }

    /**
     * 重命名
     *
     * @param deviceName 新的设备名称
     */
    private void httpRename(final String deviceName) {
        DeviceHttpUtils dev = new DeviceHttpUtils();
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // Without a user id, a non-empty token and a real device id, the method returns silently:
        // no request, no message.
        if (appUserId == 0 || token == null || token.equals("") || mDeviceId == -1) {
            return;
        }
        // The request repeats the device's stored room, MAC, type, VID and PID, with only the name
        // replaced by the new value.
        dev.postUpdateDevice(appUserId, token, mDeviceId, mDevice.getRoomId(), deviceName, mDevice.getMac(), mDevice.getType(),
                mDevice.getVid(), mDevice.getPid(), new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean updateDeviceBean) {
                        // Even on the success callback, only code 200 counts as done; any other
                        // code goes to HttpCodeIm for handling.
                        if (updateDeviceBean.getCode() == 200) {
                            // The cached object and the visible label are updated first, then
                            // other screens are told to refresh, then the new name is saved to the
                            // database.
                            mDevice.setDeviceName(deviceName);
                            tv_device_name.setText(deviceName);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            DBHelper.getInstance().updateDevice(mDevice);
                        } else {
                            //更新失败
                            HttpCodeIm.getInstance().onCode(updateDeviceBean.getCode());
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean updateDeviceBean) {
                        //更新失败
                        HttpCodeIm.getInstance().onCode(updateDeviceBean.getCode());
                    }
                });
    }

    /**
     * 删除设备
     */
    private void httpDelete() {
        // Unlike httpRename, this sends the saved user id, token and device id without checking
        // them first.
        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
        deviceHttpUtils.postDeleteDevice(SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                mDeviceId, new DeviceHttpUtils.OnDeleteDeviceListener() {
                    @Override
                    public void onSuccess(DeleteDeviceBean deleteDeviceBean) {
                        // Only code 200 removes local data; other codes go to HttpCodeIm and the
                        // screen stays as it is.
                        int code = deleteDeviceBean.getCode();
                        if (code == 200) {
                            //删除
                            DBHelper.getInstance().getCoffeeHelper().deleteAllData(mDeviceId);
                            DBHelper.getInstance().deleteDevice(mDeviceId);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            //跳转至主界面
                            ARouter.getInstance().build("/app/MainActivity").navigation();
                        } else {
                            HttpCodeIm.getInstance().onCode(code);
                        }
                    }

                    @Override
                    public void onFailed(DeleteDeviceBean deleteDeviceBean) {
                        //删除失败
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }
}
