/*
 * Shows device details: meter and controller firmware versions, each with a red dot when an update
 * is flagged, the MAC address, battery percentage and live battery readings. onCreate binds the
 * views, registers the activity as the SkateboardDevice data listener and asks the device for
 * controller voltage and support info. onResume reloads stored values from SPScooter and the
 * database each time the screen returns. onDeviceDetail fills the readings, and
 * onDeviceSupportInfo decides whether the battery block is shown at all. Tapping the meter version
 * opens OtaHeaderActivity; a successful result from it closes this screen too, and finish
 * unregisters the listener.
 */
package com.solretro.smartscooter.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretro.smartscooter.Ota.OtaHeaderActivity;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScreenUtil;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.MyToast;

import java.util.Locale;

public class AboutDeviceActivity extends BaseLanguageActivity implements SkateboardDevice.onNotifyDataDevice, View.OnClickListener {


    private Device mDevice;
    private ImageView iv_back;
    private TextView tv_device_version_tip, tv_controller_version_tip,
            tv_device_version_value, tv_device_version, tv_remaining_percentage_value,
            tv_mac, tv_mac_value, tv_body_temp_value,
            tv_remaining_power_value, tv_voltage_value, tv_current_value, tv_wattage_value,
            tv_temperature_value,
            tv_battery_serial_no_value, tv_controller_version_value, tv_controller_version,
            tv_total_capacity_value, tv_body_temp, tv_remaining_power, tv_voltage, tv_current, tv_wattage, tv_temperature,
            tv_battery_serial_no, tv_remaining_percentage, tv_total_capacity, tv_battery;

    /**
     * "--" is the placeholder for a version that was not read; onResume checks controllerVersion
     * against it to hide the controller row.
     */
    String versionS = "--";
    String controllerVersion = "--";
    /**
     * Battery percentage from SPScooter, used both to compute remaining power and to decide
     * whether the battery block is shown.
     */
    private int battery;
    /**
     * Counts taps on the MAC label toward the five-tap info toast.
     */
    private int clickNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_about_device);
        tv_device_version_value = findViewById(R.id.tv_device_version_value);
        tv_device_version = findViewById(R.id.tv_device_version);
        tv_remaining_percentage_value = findViewById(R.id.tv_remaining_percentage_value);
        tv_mac_value = findViewById(R.id.tv_mac_value);
        tv_mac = findViewById(R.id.tv_mac);

        tv_body_temp_value = findViewById(R.id.tv_body_temp_value);
        tv_remaining_power_value = findViewById(R.id.tv_remaining_power_value);
        tv_voltage_value = findViewById(R.id.tv_voltage_value);
        tv_current_value = findViewById(R.id.tv_current_value);
        tv_wattage_value = findViewById(R.id.tv_wattage_value);
        tv_temperature_value = findViewById(R.id.tv_temperature_value);
        tv_battery_serial_no_value = findViewById(R.id.tv_battery_serial_no_value);
        iv_back = findViewById(R.id.iv_back);
        tv_device_version_tip = findViewById(R.id.tv_device_version_tip);
        tv_controller_version_value = findViewById(R.id.tv_controller_version_value);
        tv_controller_version = findViewById(R.id.tv_controller_version);
        tv_controller_version_tip = findViewById(R.id.tv_controller_version_tip);
        tv_total_capacity_value = findViewById(R.id.tv_total_capacity_value);

        tv_body_temp = findViewById(R.id.tv_body_temp);
        tv_remaining_power = findViewById(R.id.tv_remaining_power);
        tv_voltage = findViewById(R.id.tv_voltage);
        tv_current = findViewById(R.id.tv_current);
        tv_wattage = findViewById(R.id.tv_wattage);
        tv_temperature = findViewById(R.id.tv_temperature);
        tv_battery_serial_no = findViewById(R.id.tv_battery_serial_no);
        tv_remaining_percentage = findViewById(R.id.tv_remaining_percentage);
        tv_total_capacity = findViewById(R.id.tv_total_capacity);
        tv_battery = findViewById(R.id.battery);


        // The listener is registered before the two reads are sent, so their replies can reach
        // this activity.
        SkateboardDevice.getInstance().setOnNotifyDataDevice(this);
        SkateboardDevice.getInstance().readControllerVoltage();
        SkateboardDevice.getInstance().checkDeviceSupport();
        // 隐藏状bar
        ScreenUtil.hideStateBar(getWindow());
        // 设置状态栏黑色
        ScreenUtil.setBlackStateBar(getWindow());
        ScreenUtil.setMarginTop(iv_back);

        iv_back.setOnClickListener(this);
        tv_device_version_value.setOnClickListener(this);
        tv_device_version.setOnClickListener(this);
        tv_controller_version.setOnClickListener(this);
        tv_mac.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every value shown below comes from SPScooter, so without it the screen just closes.
        if (SPScooter.getInstance() == null) {
            finish();
            return;
        }
        mDevice = DBHelper.getInstance().findDevice(SPScooter.getInstance().getDeviceId());
        versionS = SPScooter.getInstance().getCurrentMeterVersion();
        battery = SPScooter.getInstance().getBattery();
        controllerVersion = SPScooter.getInstance().getControllerVersion();
        // A non-zero id puts the red dot on the right of the label; all zeros remove any drawable.
        if (SPScooter.getInstance().getUpdateStatus("meter")) {
            tv_device_version_tip.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.scooter_bg_cir_red, 0);
        } else {
            tv_device_version_tip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tv_device_version_value.setText(versionS);
        if (SPScooter.getInstance().getUpdateStatus("controller")) {
            tv_controller_version_tip.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.scooter_bg_cir_red, 0);
        } else {
            tv_controller_version_tip.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        tv_controller_version_value.setText(controllerVersion);
        // The whole controller row is hidden while no controller version is known.
        if (TextUtils.isEmpty(controllerVersion) || controllerVersion.equals("--")) {
            tv_controller_version.setVisibility(View.GONE);
            tv_controller_version_tip.setVisibility(View.GONE);
            tv_controller_version_value.setVisibility(View.GONE);
        } else {
            tv_controller_version.setVisibility(View.VISIBLE);
            tv_controller_version_tip.setVisibility(View.VISIBLE);
            tv_controller_version_value.setVisibility(View.VISIBLE);
        }
        tv_mac_value.setText(mDevice.getMac());
        tv_remaining_percentage_value.setText(battery + "%");
        // The body temperature row is always hidden on this screen.
        tv_body_temp.setVisibility(View.GONE);
        tv_body_temp_value.setVisibility(View.GONE);
    }

    @Override
    public void onDeviceDetail(int temp, float current, float voltage, float totalCap, int surplusCap) {
        // Remaining power is battery percent times total capacity over 100, e.g. 80 % of 5000 mAh
        // gives "4000.0mAh"; Locale.US keeps the decimal point a dot whatever the app language.
        tv_remaining_power_value.setText(String.format(Locale.US, "%.1f%s", battery * totalCap / 100.0f, "mAh"));
        tv_voltage_value.setText(voltage + "V");
        tv_current_value.setText(current + "A");
        tv_temperature_value.setText(temp + "℃");
        tv_total_capacity_value.setText(totalCap + "mAh");
        // Wattage is current times voltage, e.g. 2.5 A at 36 V gives "90.0w".
        tv_wattage_value.setText(String.format(Locale.US, "%.1f%s", current * voltage, "w"));
    }

    @Override
    public void onDeviceSupportInfo(boolean readController, boolean readBattery, boolean readModelNumber, boolean readSoftwareRevision, boolean readHardwareRevision) {
        // 是否支持电池和读取控制器电压（如果控制器电压都读取不到就说明不支持）的结果
        if (readController && battery > 0) {
            // The battery block appears only when the controller can be read and the stored
            // battery is above 0. This branch leaves the serial number rows as they are, while the
            // branch below hides them.
            tv_remaining_percentage.setVisibility(View.VISIBLE);
            tv_remaining_percentage_value.setVisibility(View.VISIBLE);
            tv_remaining_power_value.setVisibility(View.VISIBLE);
            tv_voltage_value.setVisibility(View.VISIBLE);
            tv_current_value.setVisibility(View.VISIBLE);
            tv_temperature_value.setVisibility(View.VISIBLE);
            tv_total_capacity_value.setVisibility(View.VISIBLE);
            tv_wattage_value.setVisibility(View.VISIBLE);
            tv_remaining_power.setVisibility(View.VISIBLE);
            tv_voltage.setVisibility(View.VISIBLE);
            tv_current.setVisibility(View.VISIBLE);
            tv_temperature.setVisibility(View.VISIBLE);
            tv_total_capacity.setVisibility(View.VISIBLE);
            tv_wattage.setVisibility(View.VISIBLE);
            tv_battery.setVisibility(View.VISIBLE);
        } else {
            tv_remaining_percentage.setVisibility(View.GONE);
            tv_remaining_percentage_value.setVisibility(View.GONE);
            tv_remaining_power_value.setVisibility(View.GONE);
            tv_voltage_value.setVisibility(View.GONE);
            tv_current_value.setVisibility(View.GONE);
            tv_temperature_value.setVisibility(View.GONE);
            tv_total_capacity_value.setVisibility(View.GONE);
            tv_wattage_value.setVisibility(View.GONE);
            tv_battery_serial_no_value.setVisibility(View.GONE);
            tv_remaining_power.setVisibility(View.GONE);
            tv_voltage.setVisibility(View.GONE);
            tv_current.setVisibility(View.GONE);
            tv_temperature.setVisibility(View.GONE);
            tv_total_capacity.setVisibility(View.GONE);
            tv_wattage.setVisibility(View.GONE);
            tv_battery_serial_no.setVisibility(View.GONE);
            tv_battery.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.iv_back == view.getId()) {
            finish();
        } else if (R.id.tv_device_version_value == view.getId() || R.id.tv_device_version == view.getId()) {
            Intent intent = new Intent(this, OtaHeaderActivity.class);
            // The request code must match the one checked in onActivityResult.
            this.startActivityForResult(intent, 10086);
        } else if (R.id.tv_controller_version_value == view.getId() || R.id.tv_controller_version == view.getId()) {
            // 控制器版本点击暂无操作
        } else if (R.id.tv_mac == view.getId()) {
            // The count keeps growing across taps for the life of the activity; every fifth tap
            // shows vid, cid and pid and starts the count again.
            clickNum++;
            if (clickNum >= 5) {
                MyToast.makeText(this, "vid=" + mDevice.getVid() + " cid=" + mDevice.getType() + " pid=" + mDevice.getPid(), Toast.LENGTH_SHORT);
                clickNum = 0;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing the listener after finishing stops further device data from being delivered to
        // this closed screen.
        SkateboardDevice.getInstance().setOnNotifyDataDevice(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the OTA screen closes this one; a cancel or any other result keeps
        // it open.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
