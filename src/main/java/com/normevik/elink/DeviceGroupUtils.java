/*
 * Builds the add-device catalogue: a fixed list of tabs, and for each tab id a list of
 * AddDeviceType entries whose codes, names and images come from DeviceTypeUtils or string
 * resources. getDeviceGroupTab and getDeviceGroup build fresh lists on every call. initList walks
 * every tab except the leading one, flattens their type codes into the cached mList and adds extra
 * codes tied to some entries. isShowScanDevice and isScanQRAddDevice answer membership questions
 * against that cache, which needs MyApplication.getInstance() to be set before the first check.
 */
package com.normevik.elink;

import android.content.Context;
import android.view.View;

import com.normevik.elink.activity.device.bean.AddDeviceTitleBean;
import com.normevik.elink.bean.AddDeviceType;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroupUtils {
    /**
     * Cache of device type codes; it stays null until the first isShowScanDevice or
     * isScanQRAddDevice call, and once built it is never rebuilt for this instance.
     */
    private List<Integer> mList = null;

    /**
     * Returns the cached list itself, not a copy, so a caller's changes affect later checks; it is
     * null if no check method has run yet on this instance.
     */
    public List<Integer> getDeviceList() {

        return mList;
    }


    /**
     * 是否支持扫描到设备
     */
    public boolean isShowScanDevice(int type) {
        initList();

        // The int is boxed to Integer, so contains compares by value and does not treat the
        // argument as an index. For example, 65536 gives true because the tab-4 entry 14 adds it,
        // while 12 gives false because the group holding it is never walked.
        return mList.contains(type);
    }

    /**
     * The null check makes this run once per instance, since later calls find the list already
     * set, even if it is empty.
     */
    private void initList() {
        if (mList == null) {
            mList = new ArrayList<>();
            // The static instance is assigned in MyApplication.onCreate; if this runs before then,
            // getInstance returns null and this line throws a NullPointerException.
            Context context = MyApplication.getInstance().getApplicationContext();
            List<AddDeviceTitleBean> addDeviceTitleBeans = getDeviceGroupTab(context);
            // Drops the first tab, id 0, whose group is the combined list of all the others;
            // walking it too would enter every code twice. A list of exactly one tab is kept so
            // that something is still walked. The tab list is new on each call, so removing from
            // it does not touch other callers.
            if (addDeviceTitleBeans != null && !addDeviceTitleBeans.isEmpty() && addDeviceTitleBeans.size() != 1) {
                addDeviceTitleBeans.remove(0);
            }
            // The remaining tab ids are 1, 2, 3, 4, 6 and 7, so the id-5 group holding code 12 is
            // never added. With these tables the cache ends with 3 + 4 + 2 + 16 + 3 + 6 = 34
            // codes.
            if (addDeviceTitleBeans != null && !addDeviceTitleBeans.isEmpty()) {
                for (AddDeviceTitleBean bean : addDeviceTitleBeans) {
                    List<AddDeviceType> addDeviceTypes = getDeviceGroup(context, bean.getType());
                    for (AddDeviceType addDeviceType : addDeviceTypes) {
                        mList.add(addDeviceType.getType());
                        // Some codes bring extra codes with them. 14 adds 65536 and 65557, 5 adds
                        // 65538, 19 adds 50, and 52 adds 65539 and 55. For example, tab 4 has 10
                        // entries, including 14, 19, 5 and 52, so it puts 10 + 6 = 16 codes into
                        // the list.
                        if (addDeviceType.getType() == 14) {
                            mList.add(65536);
                            mList.add(65557);
                        }
                        if (addDeviceType.getType() == 5) {
                            mList.add(65538);
                        }
                        if (addDeviceType.getType() == 19) {
                            mList.add(50);
                        }
                        if (addDeviceType.getType() == 52) {
                            mList.add(65539);
                            mList.add(55);
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否有需要扫码添加的设备
     */
    public boolean isScanQRAddDevice() {
        // Code 44 comes from the tab-3 group, so with the current tables this returns true; code
        // 25 appears in none of the groups here.
        initList();
        return mList.contains(25) || mList.contains(44);
    }

    /**
     * The ids 0, 1, 2, 3, 4, 6 and 7 are the keys getDeviceGroup switches on; labels are read from
     * the given context's string resources.
     */
    public List<AddDeviceTitleBean> getDeviceGroupTab(Context context) {
        List<AddDeviceTitleBean> addDeviceTypes = new ArrayList<>();
        addDeviceTypes.add(new AddDeviceTitleBean(context.getString(R.string.all), 0));
        addDeviceTypes.add(new AddDeviceTitleBean(context.getString(R.string.type_breathing_oxygen), 1));
        addDeviceTypes.add(new AddDeviceTitleBean(context.getString(R.string.type_blood_pressure_blood_oxygen), 2));
        addDeviceTypes.add(new AddDeviceTitleBean(context.getString(R.string.type_blood_sugar_uric_acid), 3));
        addDeviceTypes.add(new AddDeviceTitleBean(context.getString(R.string.type_body_temperature_body_fat), 4));
        addDeviceTypes.add(new AddDeviceTitleBean(context.getString(R.string.type_ECG_tire_electricity), 6));
        addDeviceTypes.add(new AddDeviceTitleBean(context.getString(R.string.type_physiotherapy_sports), 7));

        return addDeviceTypes;
    }

    /**
     * Maps a tab id to its entry list. Id 0, and any id without a case such as a negative one,
     * falls to the default and gets the combined list; id 5 is served here even though no tab
     * carries it.
     */
    public List<AddDeviceType> getDeviceGroup(Context context, int type) {
        List<AddDeviceType> deviceTypes;
        switch (type) {
            case 1:
                deviceTypes = deviceMotionGroup(context);
                break;
            case 2:
                deviceTypes = deviceHomeGroup(context);
                break;
            case 3:
                deviceTypes = deviceCarGroup(context);
                break;
            case 4:
                deviceTypes = deviceIlluminationGroup(context);
                break;
            case 5:
                deviceTypes = deviceOtherGroup(context);
                break;
            case 6:
                deviceTypes = deviceHomeAppliancesGroup(context);
                break;
            case 7:
                deviceTypes = deviceElectricianGroup(context);
                break;
            default:
                deviceTypes = deviceAllGroup(context);
                break;
        }
        return deviceTypes;
    }

    /**
     * Concatenates the groups for ids 1, 2, 3, 4, 6 and 7 in that order, giving 3 + 4 + 2 + 10 + 3
     * + 6 = 28 entries; the id-5 group is left out.
     */
    private List<AddDeviceType> deviceAllGroup(Context context) {
        List<AddDeviceType> deviceTypes = new ArrayList<>();
        deviceTypes.addAll(deviceMotionGroup(context));
        deviceTypes.addAll(deviceHomeGroup(context));
        deviceTypes.addAll(deviceCarGroup(context));
        deviceTypes.addAll(deviceIlluminationGroup(context));
        deviceTypes.addAll(deviceHomeAppliancesGroup(context));
        deviceTypes.addAll(deviceElectricianGroup(context));
        return deviceTypes;
    }

    private List<AddDeviceType> deviceMotionGroup(Context context) {
        List<AddDeviceType> addDeviceTypes = new ArrayList<>();
        // Each entry repeats its type code three times: for the name lookup, as the stored code
        // and for the image lookup. A changed code must be changed in all three places.
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 141), 141, DeviceTypeUtils.getDeviceImage(141), 1));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 140), 140, DeviceTypeUtils.getDeviceImage(140), 1));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 142), 142, DeviceTypeUtils.getDeviceImage(142), 1));
        return addDeviceTypes;
    }

    private List<AddDeviceType> deviceHomeGroup(Context context) {
        List<AddDeviceType> addDeviceTypes = new ArrayList<>();
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 1), 1, DeviceTypeUtils.getDeviceImage(1), 2));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 56), 56, DeviceTypeUtils.getDeviceImage(56), 2));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 48), 48, DeviceTypeUtils.getDeviceImage(48), 2));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 33), 33, DeviceTypeUtils.getDeviceImage(33), 2));
        return addDeviceTypes;
    }

    private List<AddDeviceType> deviceCarGroup(Context context) {
        List<AddDeviceType> addDeviceTypes = new ArrayList<>();
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 28), 28, DeviceTypeUtils.getDeviceImage(28), 4));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 44), 44, DeviceTypeUtils.getDeviceImage(44), 4));

        return addDeviceTypes;
    }

    private List<AddDeviceType> deviceIlluminationGroup(Context context) {
        List<AddDeviceType> addDeviceTypes = new ArrayList<>();
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 14), 14, DeviceTypeUtils.getDeviceImage(14), 4));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 17), 17, DeviceTypeUtils.getDeviceImage(17), 4));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 19), 19, DeviceTypeUtils.getDeviceImage(19), 4));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 4), 4, DeviceTypeUtils.getDeviceImage(4), 4));
        // This entry and the code-5 entry below take their display names from string resources
        // rather than from DeviceTypeUtils.getDeviceBindName.
        addDeviceTypes.add(new AddDeviceType(context.getString(R.string.helth_infrared_thermometer), 2, DeviceTypeUtils.getDeviceImage(2), 4));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 3), 3, DeviceTypeUtils.getDeviceImage(3), 4));
        addDeviceTypes.add(new AddDeviceType(context.getString(R.string.height_measuring_device_name), 5,
                DeviceTypeUtils.getDeviceImage(5), 4));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 52), 52, DeviceTypeUtils.getDeviceImage(52), 4));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 61), 61, DeviceTypeUtils.getDeviceImage(61), 4));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 46), 46, DeviceTypeUtils.getDeviceImage(46), 4));
        return addDeviceTypes;
    }

    private List<AddDeviceType> deviceHomeAppliancesGroup(Context context) {
        List<AddDeviceType> addDeviceTypes = new ArrayList<>();
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 139), 139, DeviceTypeUtils.getDeviceImage(139), 6));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 106), 106, DeviceTypeUtils.getDeviceImage(106), 6));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 107), 107, DeviceTypeUtils.getDeviceImage(107), 6));
        return addDeviceTypes;
    }

    private List<AddDeviceType> deviceElectricianGroup(Context context) {
        List<AddDeviceType> addDeviceTypes = new ArrayList<>();
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 45), 45, DeviceTypeUtils.getDeviceImage(45), 7));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 18), 18, DeviceTypeUtils.getDeviceImage(18), 7));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 59), 59, DeviceTypeUtils.getDeviceImage(59), 7));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 43), 43, DeviceTypeUtils.getDeviceImage(43), 7));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 29), 29, DeviceTypeUtils.getDeviceImage(29), 7));
        addDeviceTypes.add(new AddDeviceType(DeviceTypeUtils.getDeviceBindName(context, 47), 47, DeviceTypeUtils.getDeviceImage(47), 7));
        return addDeviceTypes;
    }

    private List<AddDeviceType> deviceOtherGroup(Context context) {
        List<AddDeviceType> addDeviceTypes = new ArrayList<>();
        // Reached only through getDeviceGroup with id 5, which no tab uses.
        addDeviceTypes.add(new AddDeviceType(context.getString(R.string.remote_control), 12, DeviceTypeUtils.getDeviceImage(12), 4));
        return addDeviceTypes;
    }

    /**
     * Static, so it can be called without an instance; the result is a View visibility constant
     * ready for setVisibility, and a count of zero or below gives GONE.
     */
    public static int needShowRom(long deviceType, int roomCount) {
        // The room picker shows (VISIBLE) when the home has rooms, GONE otherwise.
        return roomCount > 0 ? View.VISIBLE : View.GONE;

    }


}
