/*
 * Mask main page. It reads the mask's MAC from the stored device record, waits for the app's BLE
 * service, registers itself as its callback and connects. When the mask's services are found, it
 * hands the BleDevice to MainModel. MainModel reports readings back through the BaseModel
 * callbacks, which only set views, and the buttons send fan gear, status and power-off requests
 * through it. Once a gear change is confirmed, status is requested again.
 */
package zalvotia.net.modulegauzemask.Acitivity;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;

import zalvotia.net.modulegauzemask.model.BaseModel;
import zalvotia.net.modulegauzemask.model.MainModel;

/**
 * 口罩首页: connects the mask (extras device_id, device_name) through the app's BLE service and
 * shows what MainModel reports: air quality, filter life, fan gears, battery and the weather;
 * fan gears, a status refresh and power off.
 */
public class GauzeMaskMainActivity extends BleAppBaseActivity implements BaseModel, OnCallbackBle {
    private MainModel mMainModel;
    private String mMac;

    @Override
    protected int getLayoutId() {
        return R.layout.mask_activity_main;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(getIntent().getStringExtra("device_name"));
        Device device = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        if (device != null) {
            // With no stored device mMac stays null, and onServiceSuccess then starts no
            // connection.
            mMac = device.getMac();
        }
        mMainModel = new MainModel(this);
    }

    @Override
    protected void initListener() {
        // Array order gives the gear number: 0 off, 1 low, 2 mid and 3 high, which is the value
        // setFanGears receives.
        int[] gears = {R.id.tv_mask_gear_off, R.id.tv_mask_gear_low, R.id.tv_mask_gear_mid, R.id.tv_mask_gear_high};
        for (int i = 0; i < gears.length; i++) {
            // Each listener keeps its own gear copied from the loop index.
            int gear = i;
            findViewById(gears[i]).setOnClickListener(v -> mMainModel.setFanGears(gear));
        }
        findViewById(R.id.tv_mask_refresh).setOnClickListener(v -> mMainModel.getMaskStatus());
        findViewById(R.id.tv_mask_power_off).setOnClickListener(v -> mMainModel.closePower());
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onServiceSuccess() {
        // The callback is registered before connecting, so the discovery event for this connection
        // reaches onServicesDiscovered.
        mBluetoothService.setOnCallback(this);
        if (mMac != null) {
            mBluetoothService.connectDevice(mMac);
        }
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
        // Dropping the callback stops the service calling this page after unbinding. The check
        // covers a service that never bound.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        BleDevice bleDevice = mBluetoothService == null ? null : mBluetoothService.getBleDevice(mac);
        // Only the stored mask's MAC, compared without case, reaches the model. A null mMac never
        // matches, because equalsIgnoreCase(null) is false.
        if (bleDevice != null && mac.equalsIgnoreCase(mMac)) {
            mMainModel.Connected(bleDevice);
        }
    }

    private TextView text(int id) {
        return findViewById(id);
    }

    @Override
    public void OnQuality(int value, int level, int strRes) {
        // A negative value shows "--", and strRes -1 shows nothing, matching the -1
        // MaskUtil.getQualityStr returns for a negative reading.
        text(R.id.tv_mask_quality).setText(value < 0 ? "--" : String.valueOf(value));
        text(R.id.tv_mask_quality_level).setText(strRes == -1 ? "" : getString(strRes));
    }

    @Override
    public void OnLifeTime(int percentage, int color) {
        text(R.id.tv_mask_life).setText(percentage + "%");
        text(R.id.tv_mask_life).setTextColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void OnGears(int gears, int strRes) {
        // strRes is a string resource id; setText(int) resolves it to text.
        text(R.id.tv_mask_gears).setText(strRes);
    }

    @Override
    public void OnBattery(int level, int icon, int color, int isCharging) {
        ((ImageView) findViewById(R.id.iv_mask_battery)).setImageResource(icon);
        // level is shown as a percentage, and color is a colour resource id resolved through
        // ContextCompat.
        text(R.id.tv_mask_battery).setText(level + "%");
        text(R.id.tv_mask_battery).setTextColor(ContextCompat.getColor(this, color));
    }

    @Override
    public void OnWeather(int icon, String temp, String unit, String cond, String city) {
        ((ImageView) findViewById(R.id.iv_mask_weather)).setImageResource(icon);
        text(R.id.tv_mask_weather).setText(temp + unit + " " + cond);
        text(R.id.tv_mask_city).setText(city);
    }

    @Override
    public void OnSetFanResult(int gears) {
        // After the mask confirms a gear, a fresh status request refreshes every shown value, not
        // only the gear.
        mMainModel.getMaskStatus();
    }
}
