/*
 * Prepares the target-temperature picker for one probe: setId stores the id, reads the probe's
 * stored target and publishes it in the app's temperature unit together with that unit. The stored
 * value is treated as Celsius and converted only when the unit is 1. The value getters return 0
 * until setId has run.
 */
package com.solretro.ailink.modulefoodtemp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;

public class SelectActivityViewModel extends ViewModel {
    private final MutableLiveData<Float> mTemp = new MutableLiveData<>();
    private final MutableLiveData<Integer> mTempUnit = new MutableLiveData<>();
    private final MutableLiveData<Integer> mId = new MutableLiveData<>();

    public MutableLiveData<Float> getTemp() {
        return mTemp;
    }

    public MutableLiveData<Integer> getTempUnit() {
        return mTempUnit;
    }

    public MutableLiveData<Integer> getId() {
        return mId;
    }

    public void setId(int id) {
        mId.setValue(id);
        float targetTemp = SPFood.getTargetTemp(id);
        // A negative stored target counts as unset and becomes 68.0 before any conversion.
        if (targetTemp < 0) {
            targetTemp = 68.0F;
        }
        float temp;
        if (SPFood.getTempUnit() == 1) {
            // Only this branch rounds; the Celsius value keeps its fraction.
            temp = Math.round(FoodUtil.getFByC(targetTemp));
        } else {
            temp = targetTemp;
        }


        mTemp.setValue(temp);
        mTempUnit.setValue(SPFood.getTempUnit());
    }

    public int getIdValue() {
        return mId.getValue() != null ? mId.getValue() : 0;
    }

    public float getCurTemp() {
        return mTemp.getValue() != null ? mTemp.getValue() : 0;
    }


}
