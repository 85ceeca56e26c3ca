/*
 * Second layout of the home panel for one thermometer device, showing only the reading, its unit
 * and a battery indicator. The device id goes through the arguments into initData, initView binds
 * the views, and callers then push readings and battery status through the public methods. This
 * panel keeps its background and tip text whatever the reading's status, and connectStatus only
 * logs.
 */
package com.solretro.moduleblethermometer.activity.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solretro.moduleblethermometer.AppBaseFragment;
import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;
import com.normevik.modulebase.utils.L;

public class TempInstrumentTopTwoFragment extends AppBaseFragment {

    private long mDeviceId;//设备id
    private TextView tv_temp_tips;
    private TextView tv_temp;
    private TextView tv_temp_unit;
    private TextView tv_battery;
    private ImageView iv_battery;

    /**
     * Uses the same "device_id" key that initData reads back.
     */
    public static TempInstrumentTopTwoFragment newInstance(long mDeviceId) {
        Bundle args = new Bundle();
        args.putLong("device_id", mDeviceId);
        TempInstrumentTopTwoFragment fragment = new TempInstrumentTopTwoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temp_instrument_home_data_two;
    }

    @Override
    protected void initData() {
        // mDeviceId stays 0 when no arguments were set.
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
        }
    }

    /**
     * normal is not read, so this layout shows no status colour or tip. The number gets the Oswald
     * font from assets on each call, and the unit label comes from TempInstrumentUtil.
     */
    public void showNewData(String temp, int tempUnit, boolean normal) {
        if (tv_temp != null) {
            tv_temp.setText(temp);
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "Oswald-Regular.ttf");
            tv_temp.setTypeface(typeface);
            tv_temp_unit.setText(TempInstrumentUtil.getInstance().getUnitString(tempUnit));
        }
    }

    @Override
    protected void initView(View view) {
        tv_temp =view.findViewById(R.id.tv_temp);
        tv_temp_unit = view.findViewById(R.id.tv_temp_unit);
        tv_temp_tips = view.findViewById(R.id.tv_temp_tips);
        tv_battery = view.findViewById(R.id.tv_battery);
        iv_battery = view.findViewById(R.id.iv_battery);
    }

    /**
     * Only logs the connection state and changes no view.
     */
    public void connectStatus(boolean connect) {
        L.i(TAG,"连接状态:" + connect);
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    public void setErrorText(int hilo) {

    }
    /**
     * MCU电池电量回调 刷新电量
     *
     * @param status 电池状态
     * @param battery 电量
     */
    public void onMcuBatteryStatus(int status, int battery) {
        // Returns before touching anything if called before initView has bound the battery views.
        if (iv_battery == null || tv_battery == null) {
            return;
        }
        // Same mapping as the first panel: statuses 0 and 3 show the level icon, 1 and 2 the
        // charging icon, and any other value hides both views.
        switch(status) {
            case 0:
            case 3:
                iv_battery.setVisibility(View.VISIBLE);
                tv_battery.setVisibility(View.VISIBLE);
                tv_battery.setText(battery + "%");
                // Upper bounds are inclusive, so 40 shows power_40 and 41 shows power_60; anything
                // over 80 shows the full icon.
                if(battery <= 20){
                    iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ailink_38_thermometer_power_20));
                }else if(battery <= 40){
                    iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ailink_38_thermometer_power_40));
                }else if(battery <= 60){
                    iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ailink_38_thermometer_power_60));
                }else if(battery <= 80){
                    iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ailink_38_thermometer_power_80));
                }else{
                    iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.ailink_38_thermometer_power_100));

                }
                break;
            case 1:
            case 2:
                iv_battery.setVisibility(View.VISIBLE);
                tv_battery.setVisibility(View.VISIBLE);
                // The charging icon replaces the level icon, while the text still shows the
                // percentage.
                iv_battery.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ailink_38_thermometer_power_chargeing));
                tv_battery.setText(battery + "%");
                break;
            default:
                iv_battery.setVisibility(View.GONE);
                tv_battery.setVisibility(View.GONE);
                break;

        }
    }

}
