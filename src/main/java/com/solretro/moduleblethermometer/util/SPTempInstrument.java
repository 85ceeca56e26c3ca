/*
 * Keeps thermometer settings in the "temp_instrument_data" SharedPreferences file through one
 * instance that init(Context) must create before getInstance returns anything but null. Device id,
 * alarm temperature and unit use fixed keys. The low-temperature keys end in the in-memory device
 * id set by setDeviceId, while object support and config JSON end in a device id the caller
 * passes. Every write goes through apply, which falls back to commit.
 */
package com.solretro.moduleblethermometer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solretro.moduleblethermometer.ble.TempInstrumentDeviceConfigBean;
import com.google.gson.Gson;

public class SPTempInstrument {

    private static SPTempInstrument instance;
    /**
     * Static and set by the constructor, so only the context given to the first init call is used.
     */
    private static SharedPreferences sp;
    private static final String FILE_NAME = "temp_instrument_data";
    private static final String DEVICE_ALARM_TEMP = "DEVICE_ALARM_TEMP";
    private static final String DEVICE_TEMP_UNIT = "DEVICE_TEMP_UNIT";
    private static final String DEVICE_SUPPORT_LOW_TEMP = "DEVICE_SUPPORT_LOW_TEMP";
    private static final String DEVICE_LOW_TEMP_STATE = "DEVICE_LOW_TEMP_STATE";//保存最后一次低温状态，
    private static final String DEVICE_SUPPORT_OBJECT = "DEVICE_SUPPORT_OBJECT";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String DEVICE_CONFIG_INFO = "DEVICE_CONFIG_INFO";
    private static Context mContext;
    /**
     * Starts at -1 and changes only through setDeviceId; it is not read back from preferences, so
     * until setDeviceId runs in this process the low-temperature keys end in "-1".
     */
    private long mDeviceId = -1L;

    private Gson mGson;

    private SPTempInstrument(Context context){
        mContext = context;
        sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null until init has been called.
     */
    public static SPTempInstrument getInstance(){
        return instance;
    }

    public static void init(Context context){
        if(instance == null){
            synchronized (SPTempInstrument.class){
                if(instance == null){
                    instance = new SPTempInstrument(context);
                }
            }
        }
    }

    /**
     * 保存设备id，设置全部变量，
     */
    public void setDeviceId(long deviceId){
        SharedPreferences.Editor edit = sp.edit();
        // Stored under a key with no suffix and also copied to mDeviceId, which the
        // low-temperature keys depend on.
        edit.putLong(DEVICE_ID+"",deviceId);
        mDeviceId = deviceId;
        apply(edit);
    }

    public long getDeviceId(){
        return sp.getLong(DEVICE_ID+"",-1);
    }

    /**
     * 保存报警温度
     */
    public void setAlarmTemp(float alarmTemp){
        SharedPreferences.Editor edit = sp.edit();
        edit.putFloat(DEVICE_ALARM_TEMP+"",alarmTemp);
        apply(edit);
    }

    public float getAlarmTemp(){
        // Gives 37.5 when no alarm temperature has been saved.
        return sp.getFloat(DEVICE_ALARM_TEMP+"",37.5f);
    }

    /**
     * 保存温度单位
     */
    public void setTempUnit(int tempUnit){
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(DEVICE_TEMP_UNIT+"",tempUnit);
        apply(edit);
    }

    /**
     * Stored as an int but returned as a float, so unit 1 comes back as 1.0f; the default is 0.
     */
    public float getTempUnit(){
        return sp.getInt(DEVICE_TEMP_UNIT+"",0);
    }

    /**
     * 保存是否支持低温报警
     */
    public void setSupportLowTemp(boolean isSupport){
        SharedPreferences.Editor edit = sp.edit();
        // Example: after setDeviceId(12) the key is "DEVICE_SUPPORT_LOW_TEMP12".
        edit.putBoolean(DEVICE_SUPPORT_LOW_TEMP+""+mDeviceId,isSupport);
        apply(edit);
    }

    public boolean getSupportLowTemp(){
        return sp.getBoolean(DEVICE_SUPPORT_LOW_TEMP+""+mDeviceId,false);
    }

    /**
     * 保存报警类型，低温：true，高温：false，
     */
    public void saveLowTempState(boolean isLow){
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(DEVICE_LOW_TEMP_STATE+""+mDeviceId,isLow);
        apply(edit);
    }

    public boolean getLowTempState(){
        return sp.getBoolean(DEVICE_LOW_TEMP_STATE+""+mDeviceId,false);
    }

    /**
     * 保存是否支持物体温度测试
     */
    public void setDeviceSupportObject(long deviceId, boolean isSupport){
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean(DEVICE_SUPPORT_OBJECT+""+deviceId,isSupport);
        apply(edit);
    }

    public boolean getDeviceSupportObject(long deviceId){
        return sp.getBoolean(DEVICE_SUPPORT_OBJECT+""+deviceId,false);
    }

    /**
     * 保存设备配置属性
     */
    public void setDeviceConfigInfo(long deviceId, String configInfo){
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(DEVICE_CONFIG_INFO+""+deviceId,configInfo);
        apply(edit);
    }

    /**
     * 保存设备配置属性
     */
    public void setDeviceConfigInfo(long deviceId, TempInstrumentDeviceConfigBean configBean){
        if(mGson == null){
            mGson = new Gson();
        }
        // Uses the same key as the String overload, so either overload replaces what the other
        // wrote.
        String info = mGson.toJson(configBean);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(DEVICE_CONFIG_INFO+""+deviceId,info);
        apply(edit);
    }

    /**
     * 读取设备配置属性
     */
    public TempInstrumentDeviceConfigBean getDeviceConfigInfo(long deviceId){
        // A missing or empty value returns null; otherwise the stored text must be JSON that Gson
        // can turn into the config bean.
        String info = sp.getString(DEVICE_CONFIG_INFO+""+deviceId,"");
        if(TextUtils.isEmpty(info)){
            return null;
        }
        if(mGson == null){
            mGson = new Gson();
        }
        return mGson.fromJson(info,TempInstrumentDeviceConfigBean.class);
    }

    /**
     * If apply throws, the edit is written with a synchronous commit instead.
     */
    private void apply(SharedPreferences.Editor edit){
        try {
            edit.apply();
        }catch (Exception e){
            edit.commit();
            e.printStackTrace();
        }
    }

    /**
     * Removes only the config and object-support keys for this device; low-temperature, alarm,
     * unit and device id keys stay.
     */
    public void clear(long deviceId){
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(DEVICE_CONFIG_INFO+""+deviceId);
        edit.remove(DEVICE_SUPPORT_OBJECT+""+deviceId);
        apply(edit);
    }

    /**
     * Removes every key in this preferences file, including those for all devices.
     */
    public void clear(){
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        apply(edit);
    }

}
