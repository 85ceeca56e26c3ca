/*
 * Loads every stored record of the current device with the given createTime, in the helper's
 * ascending order, and publishes them as one list; createTime is the key RecordAdapterViewModel
 * groups entries by. The query runs synchronously on the calling thread, which setValue requires
 * to be the main thread.
 */
package com.solretro.ailink.modulefoodtemp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.normevik.greendaolib.bean.FoodTempRecord;
import com.normevik.greendaolib.db.DBHelper;

import java.util.List;

public class RecordDetailActivityViewModel extends ViewModel {
    private final MutableLiveData<List<FoodTempRecord>> mList = new MutableLiveData<>();

    public MutableLiveData<List<FoodTempRecord>> getList() {
        return mList;
    }

    public void setCreateTime(long createTicks){
        List<FoodTempRecord> dataList = DBHelper.getInstance()
                .getFoodTempHelper().getDataByCreateTimeAsc(SPFood.getDeviceId(),createTicks);
        mList.setValue(dataList);
    }

}
