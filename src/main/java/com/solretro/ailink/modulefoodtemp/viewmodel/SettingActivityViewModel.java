/*
 * Snapshots the settings screen's values once, at construction: device name, MAC and firmware
 * version from the DB record for the stored device id, and alert type, temperature unit and cook
 * mode from SPFood. Later changes to those sources do not reach the LiveData unless a caller sets
 * them through the returned MutableLiveData.
 */
package com.solretro.ailink.modulefoodtemp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;

public class SettingActivityViewModel extends ViewModel {
    private final MutableLiveData<String> mDeviceName = new MutableLiveData<>();
    private final MutableLiveData<String> mDeviceMac = new MutableLiveData<>();
    private final MutableLiveData<String> mFirmwareVersion = new MutableLiveData<>();
    private final MutableLiveData<Integer> mAlertType = new MutableLiveData<>();
    private final MutableLiveData<Integer> mTempUnit = new MutableLiveData<>();
    private final MutableLiveData<Integer> mCookMode = new MutableLiveData<>();

    public SettingActivityViewModel() {
        long deviceId = SPFood.getDeviceId();
        Device device = DBHelper.getInstance().findDevice(deviceId);
        // With no matching device the three string LiveData stay unset, and observers receive
        // nothing for them.
        if (device != null) {
            mDeviceName.setValue(device.getDeviceName());
            mDeviceMac.setValue(device.getMac());
            mFirmwareVersion.setValue(device.getVersion());
        }
        // These are read even when the device lookup fails.
        mAlertType.setValue(SPFood.getAlertType());
        mTempUnit.setValue(SPFood.getTempUnit());
        mCookMode.setValue(SPFood.getCookMode());
    }

    public MutableLiveData<String> getDeviceName() {
        return mDeviceName;
    }

    public MutableLiveData<String> getDeviceMac() {
        return mDeviceMac;
    }

    public MutableLiveData<String> getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public MutableLiveData<Integer> getAlertType() {
        return mAlertType;
    }

    public MutableLiveData<Integer> getTempUnit() {
        return mTempUnit;
    }

    public MutableLiveData<Integer> getCookMode() {
        return mCookMode;
    }


}
