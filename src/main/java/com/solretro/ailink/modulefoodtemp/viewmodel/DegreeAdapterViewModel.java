/*
 * Holds the degree options for one probe as a list of check-flagged beans that an adapter
 * observes. setId builds the list from FoodUtil for the given food type and checks the entry whose
 * type equals the probe's stored degree. setCurIndex and setCurDegree rewrite the flags on that
 * same list and republish it, while getCurIndex and getCurDegree read back the first checked
 * entry. Until setId has run the list is null, so the setters do nothing and the getters return
 * their fallbacks.
 */
package com.solretro.ailink.modulefoodtemp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solretro.ailink.modulefoodtemp.model.FoodDegreeBean;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;

import java.util.List;

public class DegreeAdapterViewModel extends ViewModel {
    private final MutableLiveData<List<FoodDegreeBean>> mList = new MutableLiveData<>();

    public MutableLiveData<List<FoodDegreeBean>> getList() {
        return mList;
    }

    public void setId(int id, int type) {
        int foodDegree = SPFood.getDegree(id);
        List<FoodDegreeBean> foodDegreeList = FoodUtil.getFoodDegreeList(type);
        boolean isCheck = false;
        for (FoodDegreeBean bean : foodDegreeList) {
            if (foodDegree == bean.getType()) {
                bean.setCheck(true);
                isCheck = true;
            } else {
                bean.setCheck(false);
            }
        }
        if (!isCheck) {
            // No stored degree matched, so the first option is checked; this needs FoodUtil to
            // return a non-empty list, since get(0) runs whenever nothing matched.
            foodDegreeList.get(0).setCheck(true);
        }
        mList.setValue(foodDegreeList);
    }


    public void setCurIndex(int index) {
        if (mList.getValue() == null) {
            return;
        }
        List<FoodDegreeBean> tempList = mList.getValue();
        for (int i = 0; i < tempList.size(); i++) {
            // An index outside the list clears every flag; getCurIndex then returns 0 and
            // getCurDegree returns 3.
            tempList.get(i).setCheck(i == index);
        }
        mList.setValue(tempList);
    }

    public int getCurIndex() {
        if (mList.getValue() == null) {
            return 0;
        }
        List<FoodDegreeBean> tempList = mList.getValue();
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).isCheck()) {
                return i;
            }
        }
        return 0;
    }

    public void setCurDegree(int degree) {
        if (mList.getValue() == null) {
            return;
        }
        List<FoodDegreeBean> tempList = mList.getValue();
        for (int i = 0; i < tempList.size(); i++) {
            tempList.get(i).setCheck(tempList.get(i).getType() == degree);
        }
        mList.setValue(tempList);
    }

    public int getCurDegree() {
        if (mList.getValue() == null) {
            // Falls back to 3, the same degree DeviceAdapterViewModel stores when it resets a
            // probe slot.
            return 3;
        }
        List<FoodDegreeBean> tempList = mList.getValue();
        for (int i = 0; i < tempList.size(); i++) {
            if (tempList.get(i).isCheck()) {
                return tempList.get(i).getType();
            }
        }
        return 3;
    }


}
