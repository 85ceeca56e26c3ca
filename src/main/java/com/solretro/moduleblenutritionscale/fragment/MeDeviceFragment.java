/*
 * Shows and edits the currently selected nutrition-scale device: its name, MAC, version and weight
 * unit, and lets the user remove it. init reads the device id from SpBleNutritionScale and loads
 * the matching Device from DBHelper. That single mDevice instance is then shared by the click
 * handlers, refresh and both HTTP callbacks. Rename and delete go to the server first, and they
 * change the local database and send the REFRESH_DEVICE_DATA local broadcast only when the
 * response code is 200. A unit choice is saved in SpBleNutritionScale and passed to the hosting
 * MainActivity before the rows are redrawn.
 */
package com.solretro.moduleblenutritionscale.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.net.zalvotia.modulecustomize.CustomizeLayoutUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.activity.MainActivity;
import com.solretro.moduleblenutritionscale.util.DialogUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.util.TextUtil;
import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.DeleteDeviceBean;
import com.normevik.httplib.device.bean.UpdateDeviceBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

public class MeDeviceFragment extends BaseFragment implements View.OnClickListener {

    private ConstraintLayout cons_device;
    private ImageView iv_device;
    private TextView tv_device;
    private TextView tv_mac;
    private TextView tv_version;
    private TextView tv_remove_device;
    private ConstraintLayout cons_mac;
    private ConstraintLayout cons_unit;
    private TextView tv_unit;
    private ConstraintLayout cons_version;

    /**
     * Counts taps on the MAC row and goes back to 0 each time the ID toast is shown.
     */
    private int mMacClickCount = 0;

    /**
     * Loaded once in init and changed in place by refresh and the rename callback, so the views
     * and the database writes use the same object.
     */
    private Device mDevice;
    /**
     * Server-side id sent by rename and delete; httpRename treats -1 as no device and sends
     * nothing.
     */
    private long mDeviceId;

    @Override
    protected int getLayoutId() {
        return R.layout.blens_fragment_me_device;
    }

    @Override
    protected void init(View view) {
        cons_device = view.findViewById(R.id.cons_device);
        iv_device = view.findViewById(R.id.iv_device);
        tv_device = view.findViewById(R.id.tv_device);
        tv_mac = view.findViewById(R.id.tv_mac);
        tv_version = view.findViewById(R.id.tv_version);
        tv_remove_device = view.findViewById(R.id.tv_remove_device);
        cons_mac = view.findViewById(R.id.cons_mac);
        cons_unit = view.findViewById(R.id.cons_unit);
        tv_unit = view.findViewById(R.id.tv_unit);
        cons_version = view.findViewById(R.id.cons_version);

        cons_device.setOnClickListener(this);
        tv_remove_device.setOnClickListener(this);
        cons_mac.setOnClickListener(this);
        cons_unit.setOnClickListener(this);

        mDeviceId = SpBleNutritionScale.getDeviceId();
        // The result is used below with no null check, so init needs a Device row to exist for the
        // stored id.
        mDevice = DBHelper.getInstance().findDevice(SpBleNutritionScale.getDeviceId());

        // The customizable layout is set up with the current user id and token plus the device's
        // type, vid and pid.
        new CustomizeLayoutUtils().init(view, null,
                SP.getInstance().getAppUserId(), SP.getInstance().getToken(),
                mDevice.getType(), mDevice.getVid(), mDevice.getPid());

        // The drawable picked by device type is passed along with the device's icon URL.
        GlideShowImgUtil.showDefaultImg(mContext,
                DeviceTypeUtils.getDeviceImage(mDevice.getType())
                , mDevice.getIconUrl(), iv_device);

        // First render of the rows; onResume calls refresh again each time the fragment comes
        // back.
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cons_device) {
            //设备重命名
            String deviceName = mDevice.getDeviceName();
            DialogUtil.showInputDialog(getActivity(), getString(R.string.blens_rename)
                    , deviceName, getString(R.string.blens_input_devicename), new DialogUtil.DialogListener() {
                        @Override
                        public void onString(String content) {
                            // The confirmed text goes straight to httpRename, and the shown name
                            // changes only after the server answers with code 200.
                            httpRename(content);
                        }
                    });

        } else if (id == R.id.tv_remove_device) {
            //移除设备
            DialogUtil.showRemoveDeviceDialog(getActivity(), new DialogUtil.DialogListener() {
                @Override
                public void onCancel() {
                    // In this dialog the onCancel callback is the one that starts the deletion
                    // request.
                    httpDelete();
                }
            });

        } else if (id == R.id.cons_mac) {
            //点击MAC地址5次以上，弹出当前设备CID、VID、PID
            mMacClickCount++;
            // The check is strictly greater than 5, so taps 1 to 5 do nothing and the sixth shows
            // the toast and resets the counter; the next toast needs six more taps.
            if (mMacClickCount > 5) {
                mMacClickCount = 0;
                Toast.makeText(mContext, "CID：" + mDevice.getType()
                                + "，VID：" + mDevice.getVid()
                                + "，PID：" + mDevice.getPid(),
                        Toast.LENGTH_LONG).show();
            }

        } else if (id == R.id.cons_unit) {
            //设置单位：取类型为"8"的支持单位列表
            List<SupportUnitBean> supportUnitBeans = JsonHelper.jsonToArrayList(mDevice.getSupportUnit(), SupportUnitBean.class);
            // No dialog opens when the stored JSON yields no entries.
            if (supportUnitBeans == null || supportUnitBeans.size() <= 0) {
                return;
            }
            for (SupportUnitBean bean : supportUnitBeans) {
                // Only the first matching entry is used, because the return after the dialog ends
                // the loop.
                if (bean.getType().equals("8")) {
                    List<Integer> supportUnit = bean.getSupportUnit();
                    DialogUtil.showUnitSwitchDialog(getActivity(), supportUnit, new DialogUtil.DialogListener() {
                        @Override
                        public void onInteger(int value) {
                            // The unit is saved to preferences first because refresh reads
                            // SpBleNutritionScale.getUnit() for the label; the cast needs the
                            // hosting activity to be MainActivity.
                            SpBleNutritionScale.setUnit(value);
                            ((MainActivity) getActivity()).setUnit(value);
                            refresh();
                        }
                    });
                    return;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Public so that MeFragment can redraw this tab from outside.
     */
    public void refresh() {
        tv_device.setText(mDevice.getDeviceName());
        tv_mac.setText(mDevice.getMac());
        tv_version.setText(mDevice.getVersion());

        // For device type 65539 both the version and unit rows are hidden and the stored
        // support-unit list is left untouched.
        if (mDevice.getType() == 65539) {
            cons_version.setVisibility(View.GONE);
            cons_unit.setVisibility(View.GONE);
        } else {
            cons_version.setVisibility(View.VISIBLE);
            //如果为空，则手动添加
            if (TextUtils.isEmpty(mDevice.getSupportUnit())) {
                cons_unit.setVisibility(View.VISIBLE);
                List<Integer> supportUnit = new ArrayList<>();
                supportUnit.add(0);
                supportUnit.add(1);
                supportUnit.add(2);
                supportUnit.add(3);
                supportUnit.add(4);
                supportUnit.add(10);
                List<SupportUnitBean> supportUnitList = new ArrayList<>();
                supportUnitList.add(new SupportUnitBean("8", supportUnit));
                mDevice.setSupportUnit(new Gson().toJson(supportUnitList));

                DBHelper.getInstance().updateDevice(mDevice);
            } else {
                //否则，显示当前单位
                cons_unit.setVisibility(View.VISIBLE);
                // The label comes from the unit saved in preferences, not from the device record.
                tv_unit.setText(TextUtil.getWeightUnitStr(mContext, SpBleNutritionScale.getUnit()));
            }
        }
    }

    private void httpRename(String deviceName) {
        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        // With a zero user id, or a null or empty token, the rename stops here with no request and
        // no message.
        if (appUserId == 0L || token == null || token.equals(""))
            return;
        if (mDeviceId == -1L)
            return;
        deviceHttpUtils.postUpdateDevice(appUserId, token
                , mDeviceId, mDevice.getRoomId()
                , deviceName
                , mDevice.getMac(), mDevice.getType(), mDevice.getVid(), mDevice.getPid()
                , new DeviceHttpUtils.OnUpdateDeviceListener() {
                    @Override
                    public void onSuccess(UpdateDeviceBean body) {
                        // The in-memory name, the label, the broadcast and the database row are
                        // updated only for code 200; any other code goes to HttpCodeIm.
                        if (body.getCode() == 200) {
                            mDevice.setDeviceName(deviceName);
                            tv_device.setText(deviceName);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            DBHelper.getInstance().updateDevice(mDevice);
                        } else {
                            HttpCodeIm.getInstance().onCode(body.getCode());
                        }
                    }

                    @Override
                    public void onFailed(UpdateDeviceBean body) {
                        // A failed request reports the code carried in the response body.
                        HttpCodeIm.getInstance().onCode(body.getCode());
                    }
                });
    }

    /**
     * 服务器及本地操作
     */
    private void httpDelete() {
        DeviceHttpUtils deviceHttpUtils = new DeviceHttpUtils();
        // Unlike httpRename, this sends the request without checking the user id, the token or
        // mDeviceId.
        deviceHttpUtils.postDeleteDevice(SP.getInstance().getAppUserId()
                , SP.getInstance().getToken()
                , mDeviceId
                , new DeviceHttpUtils.OnDeleteDeviceListener() {
                    @Override
                    public void onSuccess(DeleteDeviceBean body) {
                        int code = body.getCode();
                        // On code 200 it clears the saved user selection and activity level,
                        // deletes the local row, broadcasts the refresh and then opens the
                        // "/app/MainActivity" route through ARouter.
                        if (code == 200) {
                            SpBleNutritionScale.setAlreadySelectUser(false);//移除选择用户
                            SpBleNutritionScale.setActivityLevel(0);//移除活动模式

                            DBHelper.getInstance().deleteDevice(mDeviceId);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BroadcastConfig.REFRESH_DEVICE_DATA));
                            ARouter.getInstance().build("/app/MainActivity").navigation();
                        } else {
                            HttpCodeIm.getInstance().onCode(code);
                        }
                    }

                    @Override
                    public void onFailed(DeleteDeviceBean body) {
                        // Every failure is reported as code 400, whatever the body contains.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });

    }

}
