/*
 * Builds the home-screen list item for one stored device. It switches on the device's numeric type
 * code, reads the newest saved record for that device through DBHelper, and turns the reading and
 * its unit into a one-line hint. After the switch, identity fields are copied from the Device into
 * a new DeviceListBean along with the hint, hint colour, icon URL and share flag. A type code with
 * no case, or a device with no saved record, gets an empty hint in the default gray colour. Only
 * the forehead-thermometer branch can change the colour.
 */
package com.normevik.elink.utils;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.Context;
import android.text.TextUtils;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.bean.DeviceListBean;
import com.normevik.greendaolib.bean.BabyRecord;
import com.normevik.greendaolib.bean.BloodSugarRecord;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.EightBodyFatRecord;
import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.bean.HeightRecord;
import com.normevik.greendaolib.bean.LockRecord;
import com.normevik.greendaolib.bean.SphyRecord;
import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.bean.ThermometerRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.modulelock.utils.LockLogUtils;
import com.normevik.sphygmometer.ble.SphyUnitUtil;
import com.pinwang.modulethermometer.util.ThermometerUtil;

public class ShowHomeLatestDataUtils {
    //把设备列表转换成bean
    //展示最新设备数据 取数据库最新一条设备数据
    public DeviceListBean getDeviceListBean(Context mContext, Device mDeviceInfo) {
        // Empty fallback, used below only when the device itself has no icon URL.
        String iconUrl = "";
        int hintColor;
        long deviceId = mDeviceInfo.getDeviceId();
        // Default hint colour for every branch. Only a non-normal forehead reading replaces it
        // with the warning colour.
        hintColor = mContext.getResources().getColor(R.color.lightGrayTextColor);
        int hintWaringColor = mContext.getResources().getColor(R.color.publicWarningRed);
        String hint = "";
        // Read up front, but only the lock branch uses userId, and that branch overwrites it on
        // both paths.
        long userId = SP.getInstance().getAppUserId();
        // Any type code without a case skips the switch, so the bean gets an empty hint.
        switch (mDeviceInfo.getType()) {
            case 14:
            case 17:
            case 25:
            case 65536:
            case 65557:{   //体脂称
                BodyFatRecord record = DBHelper.getInstance().getBodyFat().getNewData(deviceId);
                if (record != null) {
                    //调用获取更新的体脂数据
                    hint = record.getWeight() + UnitUtil.weightUnitToString(record.getWeightUnit());
                }
                break;
            }
            case 19:
            case 50:{    //八电极体脂称
                EightBodyFatRecord b = DBHelper.getInstance().getEightBodyFat().getNewData(deviceId);
                if (b != null) {
                    hint = b.getWeight() + UnitUtil.weightUnitToString(b.getWeightUnit());
                }
                break;
            }
            case 3: {//体温枪
                ThermometerRecord r = DBHelper.getInstance().getTemp().getNewData(mDeviceInfo.getDeviceId());
                if (r != null) {
                    String temp = r.getTemp();
                    String newTemp = temp;
                    // The stored temperature may hold several comma-separated readings, and only
                    // the last one is shown. For example, "36.5,36.7" gives "36.7" followed by the
                    // unit text.
                    if (temp.contains(",")) {
                        String[] split = temp.split(",");
                        newTemp = split[split.length - 1];
                    }
                    hint = newTemp + ThermometerUtil.getUnitString(r.getTempUnit());
                }
                break;
            }
            case 2: {//额温枪
                ForeHeadRecord r = DBHelper.getInstance().getForehead().getNewData(mDeviceInfo.getDeviceId());
                if (r != null) {
                    hint = r.getTemp() + TempGunUtil.getUnitString(r.getTempUnit());
                    // The reading is first converted to Celsius using its stored unit and decimal
                    // point, so the state is judged on a Celsius value whatever unit was recorded.
                    int stateByTemp = TempGunUtil.getStateByTemp(TempGunUtil.tempUnitToC(r.getTemp(), r.getTempUnit(), r.getTempPoint()));
                    // 1为正常体温,其他状态用警告色显示
                    if (stateByTemp != 1) {
                        hintColor = hintWaringColor;
                    }

                }
                break;
            }
            case 5:
            case 65538:{//身高仪
                HeightRecord r = DBHelper.getInstance().getHeight().getNewData(mDeviceInfo.getDeviceId());
                if (r != null) {
                    hint = r.getHeight() + HeightMeterUtil.getInstance().getHeightUnitStr(r.getHeightUnit());
                }
                break;
            }
            case 4:{//婴儿秤
                BabyRecord record = DBHelper.getInstance().getBaby().getNewData(deviceId);
                if (record != null) {
                    hint = record.getWeight() + BabyUnitUtils.getWeightUnitStr(record.getWeightUnit());
                }
                break;
            }

            case 1:
            case 48: {//血压仪
                SphyRecord r = DBHelper.getInstance().getSphy().getNewData(mDeviceInfo.getDeviceId());
                if (r != null) {
                    try {
                        // The diastolic value is shown before the systolic one, each parsed as a
                        // float and rounded to a whole number. For example, "79.6" and "120.4"
                        // become "80/120" followed by the unit text.
                        hint = Math.round(Float.parseFloat(r.getDia())) + "/" + Math.round(Float.parseFloat(r.getSys()))
                                + SphyUnitUtil.getBloodPressureUnitStr(r.getUnit());
                    } catch (Exception e) {
                        // If either value is not numeric, the raw stored strings are shown
                        // unrounded.
                        hint = r.getDia() + "/" + r.getSys() + SphyUnitUtil.getBloodPressureUnitStr(r.getUnit());
                    }
                }
                break;
            }
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 13:{ //胎压仪
                // 查询最新数据,但不显示内容
                DBHelper.getInstance().getTpms().getNewData(mDeviceInfo.getDeviceId());
                break;
            }
            case 11://门锁
            {
                // Only a device with no room and a positive share id uses the app user id; every
                // other lock is queried with -1. A null share id counts as not shared.
                if(mDeviceInfo.getRoomId() <= 0 && mDeviceInfo.getShareId() != null && mDeviceInfo.getShareId() > 0) {
                    userId = SP.getInstance().getAppUserId();
                }else{
                     userId = -1;
                }
                // The newest lock record is looked up with the device id and the user id chosen
                // just above.
                LockRecord record = DBHelper.getInstance().getLock().getNewData(deviceId, userId);
                if (record != null) {
                    // The hint is the key name, a space, then the log-type text built from the
                    // unlock type and the record type.
                    hint = record.getKeyName()+" "+ LockLogUtils.getInstance().getLockLogType(mContext,record.getUnlockType(), record.getRecordType());
                }
                break;
            }

            case 46://温湿度
            case 54: {//温湿度
                TempHumidityNew temp = DBHelper.getInstance().getDBTempHumidityHelper().getNewsRecord(deviceId);
                if (temp != null) {
                    // A unit1 of 1 selects Fahrenheit, while null or any other value falls back to
                    // Celsius. A Celsius example is "25.3℃ 60%".
                    if (mDeviceInfo.getUnit1() != null && mDeviceInfo.getUnit1() == 1) {
                        hint = temp.getTempF() + "℉ " + temp.getHumidity() + "%";
                    } else {
                        hint = temp.getTempC() + "℃ " + temp.getHumidity() + "%";
                    }
                }
                break;
            }
            case 28:
            case 44:{//血糖仪
                BloodSugarRecord bloodSugarRecord = DBHelper.getInstance().getBloodSugar().getBloodSugarRecordNew(mDeviceInfo.getDeviceId());
                if (bloodSugarRecord != null) {
                    // A space separates the glucose value from its unit text.
                    hint = bloodSugarRecord.getBsValue() + " " + BloodUnit.unitToString(bloodSugarRecord.getBsUnit());
                }
                break;
            }
            case 29: {//手表
                String attach = mDeviceInfo.getAttach();
                // A null or empty attach string is treated as not connected.
                if (TextUtils.isEmpty(attach)) {
                    hint = mContext.getResources().getString(R.string.home_watch_not_connected);
                } else {

                    // parseBoolean is true only for "true" in any letter case, so text such as "1"
                    // or "yes" shows as not connected.
                    boolean connected = Boolean.parseBoolean(attach);
                    if (connected) {
                        hint = mContext.getResources().getString(R.string.home_watch_connected);
                    } else {
                        hint = mContext.getResources().getString(R.string.home_watch_not_connected);
                    }
                }
                break;
            }
        }
        // The bean is built after the switch, so every type, matched or not, gets the same
        // identity fields.
        DeviceListBean mItemDeviceBean = new DeviceListBean();
        mItemDeviceBean.setDeviceId(mDeviceInfo.getDeviceId());
        mItemDeviceBean.setDeviceName(mDeviceInfo.getDeviceName());
        mItemDeviceBean.setMac(mDeviceInfo.getMac());
        mItemDeviceBean.setType(mDeviceInfo.getType());
        mItemDeviceBean.setVid(mDeviceInfo.getVid());
        mItemDeviceBean.setPid(mDeviceInfo.getPid());
        mItemDeviceBean.setHint(hint);
        // A non-null device icon URL is used as is; otherwise the empty string above is stored.
        mItemDeviceBean.setIconUrl(mDeviceInfo.getIconUrl()!=null ? mDeviceInfo.getIconUrl() : iconUrl);
        mItemDeviceBean.setHintColor(hintColor);
        // This uses the same null-safe, positive-only test as the lock branch, so a null or zero
        // share id marks the device as not shared.
        if (mDeviceInfo.getShareId() != null && mDeviceInfo.getShareId() > 0) {
            mItemDeviceBean.setShareDevice(true);
        } else {
            mItemDeviceBean.setShareDevice(false);
        }
        return mItemDeviceBean;
    }

}
