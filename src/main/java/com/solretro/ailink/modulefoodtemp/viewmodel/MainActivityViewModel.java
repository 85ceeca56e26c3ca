/*
 * Holds four integer LiveData values for the main screen: alert count, BLE state, battery state
 * and battery number. Nothing here sets them; callers post through the returned MutableLiveData,
 * and the Value getters unwrap them with fallbacks for when nothing has been set yet.
 */
package com.solretro.ailink.modulefoodtemp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MainActivityViewModel extends ViewModel {
    private final MutableLiveData<Integer> mAlertNum = new MutableLiveData<>();
    private final MutableLiveData<Integer> mBleState = new MutableLiveData<>();
    private final MutableLiveData<Integer> mBatteryState = new MutableLiveData<>();
    private final MutableLiveData<Integer> mBatteryNum = new MutableLiveData<>();

    public MutableLiveData<Integer> getAlertNum() {
        return mAlertNum;
    }

    public MutableLiveData<Integer> getBleState() {
        return mBleState;
    }

    public MutableLiveData<Integer> getBatteryState() {
        return mBatteryState;
    }

    public MutableLiveData<Integer> getBatteryNum() {
        return mBatteryNum;
    }

    /**
     * Falls back to -1 while unset; getBatteryNumValue does the same, whereas the two state
     * getters fall back to 0.
     */
    public int getAlertNumValue() {
        return mAlertNum.getValue() != null ? mAlertNum.getValue() : -1;
    }

    public int getBleStateValue() {
        return mBleState.getValue() != null ? mBleState.getValue() : 0;
    }

    public int getBatteryStateValue() {
        return mBatteryState.getValue() != null ? mBatteryState.getValue() : 0;
    }

    public int getBatteryNumValue() {
        return mBatteryNum.getValue() != null ? mBatteryNum.getValue() : -1;
    }
}
