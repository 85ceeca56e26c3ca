/*
 * Holds the nine food-type options for one probe, types 1 to 9 in order, each with a check flag
 * for an adapter to observe. setId checks the type stored for the probe, setCurIndex and
 * setCurType rewrite the flags on the same list and republish it, and getCurIndex and getCurType
 * read back the first checked entry. Until setId runs the list is null, so the setters do nothing
 * and the getters return 0 and 1.
 */
package com.solretro.ailink.modulefoodtemp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solretro.ailink.modulefoodtemp.model.FoodTypeBean;
import com.solretro.ailink.modulefoodtemp.util.SPFood;

import java.util.ArrayList;
import java.util.List;

public class TypeAdapterViewModel extends ViewModel {
    private final MutableLiveData<List<FoodTypeBean>> mList = new MutableLiveData<>();

    public MutableLiveData<List<FoodTypeBean>> getList() {
        return mList;
    }

    public void setId(int id) {
        int type = SPFood.getFoodType(id);
        // no type stored yet: default to the first one
        if (type == 0) {
            // 0 is also the type DeviceAdapterViewModel stores when it resets a probe slot, so a
            // reset probe shows type 1 checked.
            type = 1;
        }
        List<FoodTypeBean> list = new ArrayList<>();

        // A stored type above 9 or below 0 checks nothing, and getCurType then falls back to 1.
        list.add(new FoodTypeBean(1, type == 1));
        list.add(new FoodTypeBean(2, type == 2));
        list.add(new FoodTypeBean(3, type == 3));
        list.add(new FoodTypeBean(4, type == 4));
        list.add(new FoodTypeBean(5, type == 5));
        list.add(new FoodTypeBean(6, type == 6));
        list.add(new FoodTypeBean(7, type == 7));
        list.add(new FoodTypeBean(8, type == 8));
        list.add(new FoodTypeBean(9, type == 9));
        mList.setValue(list);
    }

    public void setCurIndex(int index) {
        if (mList.getValue() == null) {
            return;
        }
        List<FoodTypeBean> tempList = mList.getValue();
        for (int i = 0; i < tempList.size(); i++) {
            // Because types are added in order, index i is type i + 1; setCurIndex(2) checks type
            // 3, and an out-of-range index clears all flags.
            tempList.get(i).setCheck(i == index);
        }
        mList.setValue(tempList);
    }

    public int getCurIndex() {
        if (mList.getValue() == null) {
            return 0;
        }
        List<FoodTypeBean> tempList = mList.getValue();
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).isCheck()) {
                return i;
            }
        }
        return 0;
    }

    public void setCurType(int type) {
        if (mList.getValue() == null) {
            return;
        }
        List<FoodTypeBean> tempList = mList.getValue();
        for (int i = 0; i < tempList.size(); i++) {
            tempList.get(i).setCheck(tempList.get(i).getType() == type);
        }
        mList.setValue(tempList);
    }

    public int getCurType() {
        if (mList.getValue() == null) {
            return 1;
        }
        List<FoodTypeBean> tempList = mList.getValue();
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).isCheck()) {
                return tempList.get(i).getType();
            }
        }
        return 1;
    }
}
