/*
 * Shows the latest reading of one thermometer device in a home-screen panel. newInstance stores
 * the device id in the arguments, initData reads it back, and initView binds the views. Callers
 * then push readings, high/low states and battery status through the public methods. showNewData
 * and onMcuBatteryStatus check their views for null, so they can be called before initView;
 * setErrorText writes to the views directly, so it needs initView to have run first.
 */
package com.solretro.moduleblethermometer.activity.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.solretro.moduleblethermometer.AppBaseFragment;
import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;
import com.normevik.modulebase.utils.L;

public class TempInstrumentTopOneFragment extends AppBaseFragment {

    private long mDeviceId;//设备id
    private ConstraintLayout constraint_temp;
    private TextView tv_temp;
    private TextView tv_temp_unit;
    private TextView tv_temp_tips;
    private TextView tv_battery;
    private ImageView iv_battery;

    /**
     * Stores the id under the "device_id" key that initData reads, so both keys must stay
     * identical; Android keeps arguments when it recreates the fragment.
     */
    public static TempInstrumentTopOneFragment newInstance(long mDeviceId) {
        Bundle args = new Bundle();
        args.putLong("device_id", mDeviceId);
        TempInstrumentTopOneFragment fragment = new TempInstrumentTopOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_temp_instrument_home_data_one;
    }

    @Override
    protected void initData() {
        // Without arguments, for example when the fragment is built without newInstance, mDeviceId
        // stays 0.
        if (getArguments() != null) {
            mDeviceId = getArguments().getLong("device_id");
        }
    }

    /**
     * temp is shown exactly as passed, with no formatting. tempUnit becomes its label through
     * TempInstrumentUtil, and normal picks both the tip text and the background. The two blocks
     * are guarded separately, so one can update when the other's views are missing.
     */
    public void showNewData(String temp, int tempUnit, boolean normal) {
        if (tv_temp != null && tv_temp_unit != null) {
            tv_temp.setText(temp);
            // Loads the Oswald font from the app assets on each call and applies it to the number
            // only, not to the unit.
            Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "Oswald-Regular.ttf");
            tv_temp.setTypeface(typeface);
            tv_temp_unit.setText(TempInstrumentUtil.getInstance().getUnitString(tempUnit));
        }
        if (tv_temp_tips != null && constraint_temp != null) {
            if (normal) {
                tv_temp_tips.setText(R.string.temp_instrument_normal_body_temperature);
                constraint_temp.setBackgroundResource(R.drawable.bg_home_normal_status);
            } else {
                tv_temp_tips.setText(R.string.temp_instrument_abnormal_temperature);
                constraint_temp.setBackgroundResource(R.drawable.bg_home_err_status);
            }
        }
    }

    @Override
    protected void initView(View view) {
        constraint_temp = view.findViewById(R.id.constraint_temp);
        tv_temp = view.findViewById(R.id.tv_temp);
        tv_temp_unit = view.findViewById(R.id.tv_temp_unit);
        tv_temp_tips = view.findViewById(R.id.tv_temp_tips);
        tv_battery = view.findViewById(R.id.tv_battery);
        iv_battery = view.findViewById(R.id.iv_battery);
    }

    public void connectStatus(boolean connect) {
        L.i(TAG,"连接状态:" + connect);
    }


    @Override
    protected void initListener() {

    }

    /**
     * hilo 1 gives "Lo" with the low-status background. Any other value, such as 0 or 2, gives
     * "Hi" with the same error background as an abnormal reading. The unit label is left
     * unchanged.
     */
    public void setErrorText(int hilo) {
        if (hilo == 1) {
            tv_temp.setText("Lo");
            constraint_temp.setBackgroundResource(R.drawable.bg_home_low_status);
        } else {
            tv_temp.setText("Hi");
            constraint_temp.setBackgroundResource(R.drawable.bg_home_err_status);
        }
        // Both branches share this prompt, which replaces any normal or abnormal tip.
        tv_temp_tips.setText(R.string.temp_instrument_please_check_again);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    /**
     * MCU电池电量回调 刷新电量
     *
     * @param status 电池状态
     * @param battery 电量
     */
    public void onMcuBatteryStatus(int status, int battery) {
        // If the views are not bound yet, an early battery callback is dropped, not queued.
        if (iv_battery == null || tv_battery == null) {
            return;
        }
        // Statuses 0 and 3 show a level icon, 1 and 2 show a charging icon, and any other value
        // hides the battery display.
        switch(status) {
            case 0:
            case 3:
                iv_battery.setVisibility(View.VISIBLE);
                tv_battery.setVisibility(View.VISIBLE);
                tv_battery.setText(battery + "%");
                // Each icon covers a 20-point band with an inclusive upper bound: 20 picks
                // power_20, 35 picks power_40 and 81 picks power_100. Negative values fall into
                // the first band and values over 100 into the last.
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
                // While charging, the icon stays fixed but the percentage text still updates.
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
