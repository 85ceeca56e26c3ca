/*
 * Keeps one bean per probe slot, sized from the stored probe count, and merges probe updates into
 * it for an adapter to observe. The constructor builds the first list through probeNumList;
 * refreshDevice resizes it and marks slots connected, refreshResult converts and stores one
 * probe's temperatures and timer and then re-sorts, and the other refresh methods and clearTiming
 * patch single fields. These methods edit beans in the current list and republish that same
 * instance with setValue, so they must be called on the main thread.
 */
package com.solretro.ailink.modulefoodtemp.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solretro.ailink.modulefoodtemp.model.FoodDeviceBean;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceAdapterViewModel extends ViewModel {
    private final MutableLiveData<List<FoodDeviceBean>> mList = new MutableLiveData<>();

    public MutableLiveData<List<FoodDeviceBean>> getList() {
        return mList;
    }

    /**
     * mList is still null here, so every slot is built as a new disconnected bean and its stored
     * food type and degree are reset.
     */
    public DeviceAdapterViewModel() {
        int probeNum = SPFood.getProbeNum();
        mList.setValue(probeNumList(probeNum));
    }


    /**
     * Reuses the bean at the same index of the current list only when it is connected; matching is
     * by position, not by id, so after refreshResult has sorted the list, index i may hold another
     * probe. Other slots get a new disconnected bean whose id is its index. A probeNum of zero or
     * less yields an empty list, and nothing is published here.
     */
    public List<FoodDeviceBean> probeNumList(int probeNum) {
        List<FoodDeviceBean> tempList = mList.getValue();
        List<FoodDeviceBean> dataList = new ArrayList<>();
        for (int i = 0; i < probeNum; i++) {
            if (tempList == null || i >= tempList.size() || !tempList.get(i).isConnect()) {
                FoodDeviceBean foodDeviceBean = new FoodDeviceBean();
                foodDeviceBean.setId(i);
                foodDeviceBean.setConnect(false);

                // Resets the stored preferences for this slot to food type 0 and degree 3, then
                // reads them back so the bean mirrors what is stored; any earlier choice for this
                // id is overwritten.
                SPFood.setFoodType(i,0);
                SPFood.setDegree(i,3);
                int type = SPFood.getFoodType(i);
                int degree = SPFood.getDegree(i);
                foodDeviceBean.setType(type);
                foodDeviceBean.setDegree(degree);
                dataList.add(foodDeviceBean);
            } else {
                FoodDeviceBean foodDeviceBean = tempList.get(i);
                dataList.add(foodDeviceBean);
            }
        }
        return dataList;
    }

    /**
     * probeNumList is called every time, so its preference resets for non-connected slots happen
     * even when its list is discarded. Example: 4 current beans and probeNum 2 replace the
     * contents with the 2 rebuilt beans; with equal sizes the existing beans stay. The loop then
     * marks each bean with index below probeNum connected, and a null list is republished as null.
     */
    public void refreshDevice(int probeNum, int batteryState, int batteryNum, int tempUnit, int alertType) {
        List<FoodDeviceBean> tempList = mList.getValue();
        List<FoodDeviceBean> dataList = probeNumList(probeNum);
        //创建新的list后,赋值给旧的list,旧的list数据更替后,再刷新到页面
        if (tempList != null && tempList.size() != dataList.size()) {
            tempList.clear();
            tempList.addAll(dataList);
        }
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                tempList.get(i).setConnect(i < probeNum);
            }
        }
        mList.setValue(tempList);
    }

    /**
     * Updates the first connected bean whose id matches. Temperatures arrive in the device's units
     * and are converted to the app unit from SPFood when the units differ and FoodUtil reports the
     * value available: app unit 1 converts with getFByC, any other with getCByF, each rounded to a
     * whole number. Example: app unit 1 with tempUnit 0 turns temp into Math.round(getFByC(temp)),
     * while tergetTemp sent with tergetUnit 1 stays as sent.
     */
    public void refreshResult(int id, int probeStatus, int temp, int tempUnit, int ambientTemp, int ambientUnit,
                              int tergetTemp, int tergetUnit, int meatState, int meatAlertStartState, int mode,
                              int timing, int alertType, int timingStatus, boolean tr) {
        List<FoodDeviceBean> tempList = mList.getValue();
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                //遍历查找设备
                FoodDeviceBean bean = tempList.get(i);
                if (id == bean.getId() && bean.isConnect()) {
                    //温度单位以APP端的为准
                    int unit = SPFood.getTempUnit();
                    if (unit != tempUnit) {
                        if (FoodUtil.isAvailableTemp(temp)) {
                            if (unit == 1) {
                                temp = Math.round(FoodUtil.getFByC(temp));
                            } else {
                                temp = Math.round(FoodUtil.getCByF(temp));
                            }
                        }
                    }
                    if (unit != tergetUnit) {
                        if (FoodUtil.isAvailableTemp(tergetTemp)) {
                            if (unit == 1) {
                                tergetTemp = Math.round(FoodUtil.getFByC(tergetTemp));
                            } else {
                                tergetTemp = Math.round(FoodUtil.getCByF(tergetTemp));
                            }
                        }
                    }
                    if (unit != ambientUnit) {
                        if (FoodUtil.isAvailableTemp(ambientTemp)) {
                            if (unit == 1) {
                                ambientTemp = Math.round(FoodUtil.getFByC(ambientTemp));
                            } else {
                                ambientTemp = Math.round(FoodUtil.getCByF(ambientTemp));
                            }
                        }
                    }
                    //判断数据是否刷新
                    if (probeStatus == (bean.isInDevice() ? 1 : 0) && temp == bean.getInternalTemp()
                            && tergetTemp == bean.getTargetTemp() && ambientTemp == bean.getAmbientTemp()
                            && unit == bean.getTempUnit()) {
                        //相等,返回不作更新
                        return;
                    }
                    // Reached only when something changed; the early return above skips sorting
                    // and publishing, so an unchanged reading leaves the list order untouched.
                    bean.setInDevice(probeStatus == 1);

                    // Each show flag follows the availability of the converted value, so a value
                    // FoodUtil rejects is still stored but flagged hidden.
                    bean.setShowInternal(FoodUtil.isAvailableTemp(temp));
                    bean.setShowTarget(FoodUtil.isAvailableTemp(tergetTemp));
                    bean.setShowAmbient(FoodUtil.isAvailableTemp(ambientTemp));

                    bean.setInternalTemp(temp);
                    bean.setTargetTemp(tergetTemp);
                    bean.setAmbientTemp(ambientTemp);

                    // Timer fields change only when tr is true; timingStatus values other than 1
                    // and 2 leave them as they were.
                    if (tr) {
                        if (timingStatus == 1) {
                            // Status 1: the received timing becomes the running value with a fixed
                            // ceiling of 5999.
                            bean.setDeTiming(timing);
                            bean.setMaxDeTiming(5999);
                            //倒计时状态设置为正序
                            bean.setDeTiming(false);
                        } else if (timingStatus == 2) {
                            // Status 2: the running value restarts at 0 and the received timing
                            // becomes the ceiling.
                            bean.setDeTiming(0);
                            bean.setMaxDeTiming(timing);
                            //倒计时状态设置为逆序
                            bean.setDeTiming(true);
                        }
                    }
                    // Stops at the first match; with no match nothing is changed, but the list is
                    // still sorted and published.
                    break;
                }

            }
            //重新排序,先把在设备上的放在前排
            Collections.sort(tempList, (o1, o2) -> {
                // Comparing o2 before o1 puts in-device probes first, then orders by ascending id.
                // Example: ids 0 (out), 1 (in), 2 (in) become 1, 2, 0.
                int com = Boolean.compare(o2.isInDevice(), o1.isInDevice());
                if (com == 0) {
                    //再排序
                    return Integer.compare(o1.getId(), o2.getId());
                } else {
                    return com;
                }
            });
        }

        mList.setValue(tempList);
    }

    /**
     * refreshType runs first and refreshTargetTemp second, each publishing, so observers can see
     * two updates; only the second sets the target show flag.
     */
    public void refreshAll(boolean update) {
        refreshType(update);
        refreshTargetTemp(update);
    }

    /**
     * Reloads stored food type and degree for every bean by its id; with update true, connected
     * beans also take the stored target temperature.
     */
    public void refreshType(boolean update) {
        List<FoodDeviceBean> tempList = mList.getValue();
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                FoodDeviceBean foodDeviceBean = tempList.get(i);
                int id = foodDeviceBean.getId();
                int type = SPFood.getFoodType(id);
                int degree = SPFood.getDegree(id);
                foodDeviceBean.setType(type);
                foodDeviceBean.setDegree(degree);
                if (foodDeviceBean.isConnect() && update) {
                    foodDeviceBean.setTargetTemp(SPFood.getTargetTemp(id));
                }
            }
        }
        mList.setValue(tempList);
    }

    public void refreshTargetTemp(boolean update) {
        List<FoodDeviceBean> tempList = mList.getValue();
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                FoodDeviceBean foodDeviceBean = tempList.get(i);
                if (foodDeviceBean.isConnect() && update) {
                    float targetTemp = SPFood.getTargetTemp(foodDeviceBean.getId());
                    foodDeviceBean.setTargetTemp(targetTemp);
                    foodDeviceBean.setShowTarget(FoodUtil.isAvailableTemp(targetTemp));
                }
            }
        }
        mList.setValue(tempList);
    }

    /**
     * Sets the flag on every bean with this id, since the loop does not stop at a match; an
     * unknown id changes nothing but still republishes.
     */
    public void refreshAlert(int id, boolean alert) {
        List<FoodDeviceBean> tempList = mList.getValue();
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                FoodDeviceBean foodDeviceBean = tempList.get(i);
                if (id == foodDeviceBean.getId()) {
                    foodDeviceBean.setAlert(alert);
                }
            }
        }
        mList.setValue(tempList);
    }

    public void refreshComplete(int id, boolean complete) {
        List<FoodDeviceBean> tempList = mList.getValue();
        if (tempList != null) {
            for (int i = 0; i < tempList.size(); i++) {
                FoodDeviceBean foodDeviceBean = tempList.get(i);
                if (id == foodDeviceBean.getId()) {
                    foodDeviceBean.setCompleted(complete);
                }
            }
        }
        mList.setValue(tempList);
    }

    /**
     * position indexes the current list, which refreshResult sorts, so it need not equal a probe
     * id; an index outside the list throws IndexOutOfBoundsException. Resets the running value,
     * ceiling, direction and both start stamps.
     */
    public void clearTiming(int position) {
        List<FoodDeviceBean> tempList = mList.getValue();
        if (tempList != null) {
            FoodDeviceBean foodDeviceBean = tempList.get(position);
            foodDeviceBean.setDeTiming(0);
            foodDeviceBean.setMaxDeTiming(0);
            foodDeviceBean.setDeTiming(false);
            foodDeviceBean.setTimingStartStamp(0L);
            foodDeviceBean.setDeTimingStartStamp(0L);
        }
        mList.setValue(tempList);
    }
}
