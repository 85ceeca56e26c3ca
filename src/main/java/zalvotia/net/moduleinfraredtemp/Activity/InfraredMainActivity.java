/*
 * Shows one infrared thermometer. initData reads the device id, looks up its MAC and puts
 * InfraredDataManualFragment in the content frame. Once the BLE service binds, onServiceSuccess
 * registers this screen and connects. When services are discovered for that MAC, the device
 * wrapper is created and its readings come back through onReading. onReading stores each reading
 * as an HpInfraredTemp row, remembers the unit and hands the row to the fragment. A disconnect of
 * that MAC, or unbinding, clears the wrapper, so HpInfraredTempBleDeviceData.getInstance() returns
 * null until the next discovery.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HpInfraredTemp;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import java.math.BigDecimal;

import zalvotia.net.moduleinfraredtemp.Ble.BleDataCmdUtils;
import zalvotia.net.moduleinfraredtemp.Ble.HpInfraredTempBleDeviceData;
import zalvotia.net.moduleinfraredtemp.Fragment.InfraredDataManualFragment;
import zalvotia.net.moduleinfraredtemp.R;
import zalvotia.net.moduleinfraredtemp.Utils.SPInfraredTemp;

/**
 * 红外测温仪首页: connects the device (extras device_id, device_name) through the app's BLE
 * service, stores each reading and puts it at the top of the readings list; entries to the alarm
 * settings and to clear the list.
 */
public class InfraredMainActivity extends BleAppBaseActivity implements OnCallbackBle, HpInfraredTempBleDeviceData.OnReadingListener {
    /**
     * This is -1 when the extra is absent. It is still saved for the list page and written on each
     * record.
     */
    private long mDeviceId;
    /**
     * This stays null when no stored device has mDeviceId. Then no connect is started, and because
     * equalsIgnoreCase(null) is false, the discovery and disconnect callbacks ignore every MAC.
     */
    private String mMac;
    private TextView mTvStatus;
    private InfraredDataManualFragment mDataFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.infrared_activity_main;
    }

    @Override
    protected void initView() {
        mTvStatus = findViewById(R.id.tv_infrared_status);
    }

    @Override
    protected void initData() {
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        mTvTopTitle.setText(getIntent().getStringExtra("device_name"));
        Device device = DBHelper.getInstance().findDevice(mDeviceId);
        if (device != null) {
            mMac = device.getMac();
        }
        // The list page reads the device id when it starts.
        SPInfraredTemp.INSTANCE.saveDeviceId(mDeviceId);
        mDataFragment = new InfraredDataManualFragment();
        // commitNow runs the transaction at once rather than queueing it, so mDataFragment is
        // added before initListener wires the clear button and before any reading reaches addData.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_infrared_content, mDataFragment).commitNow();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_infrared_alarm).setOnClickListener(v -> startActivity(new Intent(this, AlarmActivity.class)));
        findViewById(R.id.tv_infrared_clear).setOnClickListener(v -> mDataFragment.clearCache());
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onServiceSuccess() {
        // The callback is registered before connectDevice so the connection callbacks reach this
        // screen.
        mBluetoothService.setOnCallback(this);
        if (mMac != null) {
            mTvStatus.setText(R.string.hp_infrared_temp_connecting);
            mBluetoothService.connectDevice(mMac);
        }
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
        HpInfraredTempBleDeviceData.clear();
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        BleDevice bleDevice = mBluetoothService == null ? null : mBluetoothService.getBleDevice(mac);
        // The MACs are compared ignoring case, so a MAC reported in other letter case still
        // matches the stored one.
        if (bleDevice != null && mac.equalsIgnoreCase(mMac)) {
            HpInfraredTempBleDeviceData.init(bleDevice).setOnReadingListener(this);
            mTvStatus.setText(R.string.hp_infrared_temp_connected);
        }
    }

    @Override
    public void onDisConnected(String mac, int status) {
        if (mac.equalsIgnoreCase(mMac)) {
            // The wrapper is dropped here, so getInstance() returns null while this device is
            // disconnected.
            HpInfraredTempBleDeviceData.clear();
            mTvStatus.setText(R.string.hp_infrared_temp_disconnected);
        }
    }

    @Override
    public void onReading(int unit, int value, int decimals) {
        HpInfraredTemp record = new HpInfraredTemp();
        record.setDeviceId(mDeviceId);
        record.setAppUserId(SP.getInstance().getAppUserId());
        record.setCreateTime(System.currentTimeMillis());
        // BigDecimal.valueOf(3655, 2) gives 36.55 and valueOf(-125, 1) gives -12.5. toPlainString
        // keeps very small values out of exponent form.
        record.setTemp(BigDecimal.valueOf(value, decimals).toPlainString());
        record.setTempUnit(unit);
        DBHelper.getInstance().getDbhpInfraredTempHelper().addData(record);
        // The alarm thresholds show in the device's unit.
        SPInfraredTemp.INSTANCE.saveTempUnit(unit);
        // For unit 0 the status reads, for example, 36.55℃; any other unit shows ℉.
        mTvStatus.setText(record.getTemp() + BleDataCmdUtils.UnitStr(unit));
        mDataFragment.addData(record);
    }
}
