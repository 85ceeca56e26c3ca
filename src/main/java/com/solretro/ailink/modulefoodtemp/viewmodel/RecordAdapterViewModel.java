/*
 * Builds the flat list behind the record adapter from the current device's stored food temperature
 * records, in the order the DB helper returns them. A record sharing its createTime with the one
 * before it is dropped, so each run of equal createTimes contributes one entry, and a header bean
 * holding only a yyyy-MM-dd date string is inserted before the first entry of each date. The
 * existing list instance is cleared and refilled rather than replaced.
 */
package com.solretro.ailink.modulefoodtemp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solretro.ailink.modulefoodtemp.model.FoodRecordBean;
import com.solretro.ailink.modulefoodtemp.util.SPFood;
import com.normevik.greendaolib.bean.FoodTempRecord;
import com.normevik.greendaolib.db.DBHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RecordAdapterViewModel extends ViewModel {
    private final MutableLiveData<List<FoodRecordBean>> mList = new MutableLiveData<>();

    public MutableLiveData<List<FoodRecordBean>> getList() {
        return mList;
    }

    /**
     * With sort true, records with the first record's createTime are also excluded entirely.
     * Example: createTimes C, C, B, B, A give C, B, A with sort false and B, A with sort true.
     */
    public void refreshData(boolean sort) {
        List<FoodRecordBean> tempList = mList.getValue();
        if (tempList != null) {
            tempList.clear();
        } else {
            tempList = new ArrayList<>();
        }

        // Locale.US keeps the formatted digits ASCII whatever the device locale; the date is taken
        // in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<String> timeList = new ArrayList<>();
        List<FoodTempRecord> dataByDesc = DBHelper.getInstance().getFoodTempHelper().getAllDataByDesc(SPFood.getDeviceId());
        long createTime = 0;
        for (int i = 0; i < dataByDesc.size(); i++) {
            if (sort) {
                if (i == 0) {
                    //记录第一条数据的时间戳,第一条数据不加入列表
                    createTime = dataByDesc.get(0).getCreateTime();
                    continue;
                } else {
                    //新记录的时间戳与第一条数据不相同
                    //新记录和旧记录,createTime一样,它们已经处于一种食物周期的记录中,需过滤掉旧记录
                    if (dataByDesc.get(i).getCreateTime() == createTime || dataByDesc.get(i).getCreateTime().equals(dataByDesc.get(i - 1).getCreateTime())) {
                        continue;
                    }
                }
            } else {
                if (i > 0) {
                    //新记录和旧记录,createTime一样,它们已经处于一种食物周期的记录中,需过滤掉旧记录
                    if (dataByDesc.get(i).getCreateTime().equals(dataByDesc.get(i - 1).getCreateTime())) {
                        continue;
                    }
                }
            }

            FoodTempRecord foodTempRecord = dataByDesc.get(i);
            FoodRecordBean foodRecordBean = new FoodRecordBean();
            foodRecordBean.setId(foodTempRecord.getProbeId());
            foodRecordBean.setCreateTime(foodTempRecord.getCreateTime());
            foodRecordBean.setEndTime(foodTempRecord.getDataTime());
            foodRecordBean.setTargetTemp(foodTempRecord.getTargetTemp());
            foodRecordBean.setTempUnit(foodTempRecord.getTempUnit());

            foodRecordBean.setType(foodTempRecord.getFoodType());
            foodRecordBean.setDegree(foodTempRecord.getFoodDegree());
            // A missing timer value becomes 0.
            if (foodTempRecord.getDeTiming() != null) {
                foodRecordBean.setDeTiming(foodTempRecord.getDeTiming());
            } else {
                foodRecordBean.setDeTiming(0);
            }
            //把日期加到标题中
            String timeStr = sdf.format(foodTempRecord.getCreateTime());
            // timeList remembers every date already headed, so a date that reappears later in the
            // list gets no second header.
            if (!timeList.contains(timeStr)) {
                timeList.add(timeStr);
                FoodRecordBean dateRecordBean = new FoodRecordBean();
                dateRecordBean.setDateStr(timeStr);
                tempList.add(dateRecordBean);
            }
            tempList.add(foodRecordBean);
        }
        mList.setValue(tempList);
    }
}
