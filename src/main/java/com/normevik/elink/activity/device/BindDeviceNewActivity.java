/*
 * Runs the screen that binds one Bluetooth device, chosen by the MAC address in the launch Intent,
 * and hands the result to BindDeviceOkActivity. Every step runs on mHandler as a message. Once the
 * service connects, the screen checks permissions, connects to the device and starts a 30 s
 * failure timer. When the device's services are found, it asks for the firmware version and the
 * supported units. The replies, or a 2 s fallback, lead to BIND_SUCCESS, which detaches all
 * listeners, disconnects, and opens the next screen with the gathered data.
 */
package com.normevik.elink.activity.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.listener.OnBleHandshakeListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.modulebase.WiFiBaseInfo.BleStrUtils;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.L;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ================================================
 * 绑定设备界面
 * ================================================
 */
public class BindDeviceNewActivity extends BleAppBaseActivity implements OnCallbackBle, OnScanFilterListener, OnBleVersionListener, OnBleHandshakeListener {
    /**
     * Handler message sent 50 ms after BIND_SUCCESS; it launches BindDeviceOkActivity and closes
     * this screen.
     */
    private static final int ADD_Device = 300;
    private String mMac;
    private int deviceType;
    private int deviceVid;
    private int devicePid;
    private String mIconUrl;
    private String mBindIconUrl;
    private String mDeviceName;
    private BindDeviceStatusFragment bindDeviceStatusFragment;

    private static final int BIND_SUCCESS = 200;//绑定成功
    private static final int BIND_FAILURE = 400;//绑定失败
    private static final int SCAN_DEVICE = 4;//扫描设备
    private static final int BIND_SERVER_OK = 2;//服务连接回调成功
    private static final int BIND_SERVER_ERR = 3;//服务失败
    private static final int CONNECT_SUCCESS = 6;//连接成功
    private final int REQUEST_ENABLE_BT = 100;
    /**
     * Holds the unit list as JSON. Both this and mVersion stay empty until their reply arrives, so
     * each reply handler can tell whether the other has already come.
     */
    private String mUnitStr = "";
    private String mVersion = "";
    /**
     * Time in milliseconds that a connection attempt may take before BIND_FAILURE fires; the timer
     * is restarted when a matching scan result is seen.
     */
    private int scanOut = 30000;

    private HintDataDialog mHintDataDialog = null;

    /**
     * Set when the connection starts, and used only to log elapsed times for scanning, connecting
     * and binding.
     */
    private long startTime = 0;

    @Override
    protected void initWindows() {
        super.initWindows();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SERVER_ERR://服务失败
                L.e(TAG, "绑定服务失败");
                myFinish();
                break;
            case BIND_SERVER_OK://服务连接回调成功
                // Clears duplicate queued copies, since bleOpen, onServiceSuccess and
                // onActivityResult can each post this message.
                mHandler.removeMessages(BIND_SERVER_OK);
                stopScanBle();
                initPermissions();
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    // If the service has no device for mMac, BIND_SERVER_OK is posted again, which
                    // stops scanning and rechecks permissions before reconnecting.
                    mBleDevice = mBluetoothService.getBleDevice(mMac);
                    if (mBleDevice == null) {
                        L.e(TAG, "连接成功:mBleDevice=null");
                        mHandler.sendEmptyMessage(BIND_SERVER_OK);
                        return;
                    }
                    mBleDevice.setOnBleHandshakeListener(this);
                    mBleDevice.setOnBleVersionListener(this);
                    BleSendCmdUtil instance = BleSendCmdUtil.getInstance();
                    L.i(TAG, "发送获取版本");
                    mBleDevice.sendData(new SendBleBean(instance.getBleVersion()));
                    L.i(TAG, "发送获取单位: " + BleStrUtils.byte2HexStr(instance.getSupportUnit()));
                    mBleDevice.sendData(new SendBleBean(instance.getSupportUnit()));
                    mHandler.removeMessages(BIND_SUCCESS);
                    // Fallback timer. If the version and unit replies both arrive, onSupportUnit
                    // or onBmVersion replaces it with a shorter delay; otherwise binding goes on
                    // after 2 s with whatever was received.
                    mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 2000);//超过两秒版本和单位未都返回,也继续绑定
                }
                break;
            case SCAN_DEVICE://扫描设备
                startTime = System.currentTimeMillis();
                if (mBluetoothService != null) {
                    // The failure timer posted here is cancelled by BIND_SUCCESS or myFinish. If
                    // it fires, the fragment only shows the failure state and the screen stays
                    // open.
                    mBluetoothService.connectDevice(mMac);
                    mHandler.sendEmptyMessageDelayed(BIND_FAILURE, scanOut);//超时绑定失败
                }
                break;

            case BIND_FAILURE://绑定失败
                L.i(TAG, "连接失败");
                if (bindDeviceStatusFragment != null) {
                    bindDeviceStatusFragment.bindFail();
                }
                break;
            case BIND_SUCCESS:

                stopScanBle();
                // Removing the pending timeout keeps a late BIND_FAILURE from switching the
                // fragment to the failure view after success.
                mHandler.removeMessages(BIND_FAILURE);
                mHandler.removeMessages(BIND_SUCCESS);
                if (bindDeviceStatusFragment != null) {
                    bindDeviceStatusFragment.bindSuccess();
                }
                // The listeners are detached before unbindServices disconnects all devices and
                // drops the service reference.
                if (mBluetoothService != null && mBleDevice != null) {
                    mBleDevice.setOnBleVersionListener(null);
                    mBluetoothService.setOnCallback(null);
                    mBluetoothService.setOnScanFilterListener(null);

                }
                unbindServices();
                // Waits 50 ms after disconnecting before moving to the next screen.
                mHandler.sendEmptyMessageDelayed(ADD_Device,50);
                break;

            case ADD_Device:
                L.i(TAG, "绑定成功时间:"+(System.currentTimeMillis() - startTime));
                Intent intent = new Intent(mContext, BindDeviceOkActivity.class);
                intent.putExtra("deviceUnitAll", mUnitStr);
                intent.putExtra("device_version", mVersion);
                intent.putExtra("deviceType", deviceType);
                intent.putExtra("deviceVid", deviceVid);
                intent.putExtra("devicePid", devicePid);
                intent.putExtra("deviceMac", mMac);
                intent.putExtra("IconUrl", mIconUrl);
                // The key "BingIconUrl" is kept as it is because it matches the key read in
                // initData.
                intent.putExtra("BingIconUrl", mBindIconUrl);
                intent.putExtra("device_name", mDeviceName);
                startActivity(intent);
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so that initData reads the new extras and reconfigures this
        // same instance.
        setIntent(intent);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            //获取设备分类id
            deviceType = getIntent().getIntExtra("deviceType", 0);
            mIconUrl = getIntent().getStringExtra("IconUrl");
            mBindIconUrl = getIntent().getStringExtra("BingIconUrl");
            mDeviceName = getIntent().getStringExtra("device_name");
            mMac = getIntent().getStringExtra("deviceMac");
            deviceVid = getIntent().getIntExtra("deviceVid", 0);
            devicePid = getIntent().getIntExtra("devicePid", 0);
        }
        //显示绑定设备的图片
        if (bindDeviceStatusFragment == null) {
            bindDeviceStatusFragment = new BindDeviceStatusFragment();
        }

        // A null bind icon URL is passed as an empty string.
        bindDeviceStatusFragment.setInit(deviceType, deviceVid, devicePid, mBindIconUrl == null ? "" : mBindIconUrl);
        // The fragment is created only once, so a later call from onNewIntent shows the fragment
        // that is already attached instead of adding it a second time.
        if (bindDeviceStatusFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(bindDeviceStatusFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.bind_device_fl, bindDeviceStatusFragment).commit();
        }
    }

    @Override
    protected void initView() {
        // Registers this screen under a weak reference so that myFinish can close it together with
        // the other screens in the add-device flow.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<Activity>(BindDeviceNewActivity.this));

    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> unitList) {
        L.i(TAG, "返回单位列表" + mVersion);
        // A null or empty list leaves mUnitStr empty, so binding then waits for the 2 s fallback.
        // If the version has already arrived, binding goes on after 10 ms.
        if (unitList != null && unitList.size() > 0) {
            mUnitStr = new Gson().toJson(unitList);
            L.i(TAG, "单位列表" + mUnitStr);
            if (!TextUtils.isEmpty(mVersion)) {
                mHandler.removeMessages(BIND_SUCCESS);
                mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 10);
            }
        }

    }

    @Override
    public void onBmVersion(String version) {
        L.i(TAG, "返回版本号" + mUnitStr);
        mVersion = version;
        // If the version arrives after the units, the success message is rescheduled to 800 ms. If
        // it arrives first, nothing is scheduled here and onSupportUnit later uses 10 ms.
        if (!TextUtils.isEmpty(mUnitStr)) {
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 800);
        }
    }

    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            // Registers for connection and scan callbacks before BIND_SERVER_OK starts the
            // permission check and connection.
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            mHandler.sendEmptyMessage(BIND_SERVER_OK);
        }
    }

    @Override
    public void onServiceErr() {
        L.e(TAG, "服务与界面连接断开");
        // The service reference is cleared before BIND_SERVER_ERR runs myFinish, so the handler
        // cases that check for null skip their service calls.
        mBluetoothService = null;
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }


    @Override
    public void unbindServices() {
        L.e(TAG, "解除绑定");
        // The reference is set to null even if it was already null, so any later handler case
        // finds no service and does nothing.
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
        }
        mBluetoothService = null;
    }

    private int mFailCount = 0;

    @Override
    public void onDisConnected(String mac, int status) {
        // Status 133 triggers up to three reconnects to mMac, whichever MAC reported the
        // disconnect. The counter is never reset in this class, so the limit counts across the
        // whole activity instance.
        if (mFailCount < 3 && status == 133) {// 133时重连
            mFailCount++;
            mBluetoothService.connectDevice(mMac);
            L.i(TAG, "连接断开:" + status + "，尝试重连：" + mFailCount);
            return;
        }
        // Disconnects from any other device are ignored; only mMac leads to BIND_FAILURE.
        if (mac.equalsIgnoreCase(mMac)) {
            mHandler.sendEmptyMessage(BIND_FAILURE);
            L.i(TAG, "连接断开:" + status);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        if(mac.equalsIgnoreCase(mMac)){
            L.i(TAG, "连接成功:" +mDeviceName+"时间:"+(System.currentTimeMillis() - startTime));
            // The 50 ms delay lets service discovery settle before CONNECT_SUCCESS gets the device
            // and sends commands.
            mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS,50);
        }
    }


    @Override
    public void bleOpen() {
        // Removing the message first means that repeated Bluetooth-on events queue at most one
        // restart of the flow.
        mHandler.removeMessages(BIND_SERVER_OK);
        mHandler.sendEmptyMessage(BIND_SERVER_OK);
    }

    @Override
    public void bleClose() {
        L.i(TAG, "未开启蓝牙");
        mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt), true, mContext.getString(R.string.cancel_bt)
                , mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
            @Override
            public void tvCancelListener(View view) {//取消
                // Cancelling closes only this screen; finish is called directly, not through
                // myFinish.
                finish();
            }

            @Override
            public void tvSucceedListener(View view) {//打开

                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The result comes back in onActivityResult under REQUEST_ENABLE_BT, which
                // restarts the flow after 500 ms.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);

            }

        }, mContext.getResources().getColor(R.color.lightGrayTextColor),
                mContext.getResources().getColor(R.color.white));
        mHintDataDialog.setBottom(true);
        mHintDataDialog.show();

    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        String mac = bleValueBean.getMac();
        // A null MAC becomes an empty string so that the case-insensitive comparison can run
        // without throwing.
        if (mac == null) {
            mac = "";
        }
        if (mac.equalsIgnoreCase(mMac)) {
            L.i(TAG, "搜索到设备时间:"+mDeviceName+"时间:"+(System.currentTimeMillis() - startTime));
            mBluetoothService.setOnCallback(this);
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(bleValueBean.getMac());
            // The category, vendor and product ids from the advertisement replace those from the
            // Intent, and they are passed on to BindDeviceOkActivity.
            deviceType = bleValueBean.getCid();
            deviceVid = bleValueBean.getVid();
            devicePid = bleValueBean.getPid();
            // Clears any pending success message and restarts the 30 s failure timer from the
            // moment the device is found.
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.removeMessages(BIND_FAILURE);
            mHandler.sendEmptyMessageDelayed(BIND_FAILURE, scanOut);//超时绑定失败
        }
    }

    @Override
    public void onScanTimeOut() {
    }


    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        int type = bleValueBean.getCid();
        // Only advertisements whose category id equals deviceType reach onScanning.
        return (deviceType == type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a refusal to turn Bluetooth on.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request codes 400 and 200 reuse the values of BIND_FAILURE and BIND_SUCCESS; a
        // successful result for either closes the whole add-device flow.
        if (requestCode == BIND_FAILURE || requestCode == BIND_SUCCESS) {
            L.i(TAG, "绑定失败");
            myFinish();
        }
        if (requestCode == REQUEST_ENABLE_BT) {
            L.i(TAG, "蓝牙打开成功");
            mHandler.removeMessages(BIND_SERVER_OK);
            // Waits 500 ms after Bluetooth is turned on, then restarts the flow at BIND_SERVER_OK.
            mHandler.sendEmptyMessageDelayed(BIND_SERVER_OK,500);
        }
    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        // Called once permissions are granted, and the only place in this class that posts
        // SCAN_DEVICE.
        mHandler.sendEmptyMessage(SCAN_DEVICE);
    }

    @Override
    protected void myFinish() {
        L.i(TAG, "myFinish");
        // Pending timers are cancelled first so that no failure or success message runs while the
        // screens are closing.
        mHandler.removeMessages(BIND_FAILURE);
        mHandler.removeMessages(BIND_SUCCESS);
        AddDeviceManageUtil.getInstance().exitActivity();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
        // Dismisses the Bluetooth dialog if bleClose created one, so it does not outlive the
        // activity.
        if (null != mHintDataDialog) {
            mHintDataDialog.dismiss();
        }
    }

    /**
     * Set in CONNECT_SUCCESS. It is used for commands, for detaching listeners on success and for
     * disconnecting after a failed handshake.
     */
    private BleDevice mBleDevice;

    @Override
    public void onHandshake(boolean result) {
        // A successful handshake changes nothing here. A failed one disconnects, cancels both
        // timers and shows the failure at once instead of waiting for the 30 s timeout.
        if (!result) {
            if (mBleDevice != null) {
                mBleDevice.disconnect();
            }
            mHandler.removeMessages(BIND_FAILURE);
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessage(BIND_FAILURE);
        }
    }
}
