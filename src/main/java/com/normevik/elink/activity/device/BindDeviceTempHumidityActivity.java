/*
 * Binds one Bluetooth device whose MAC, type, vid and pid arrive as intent extras. Once the
 * Bluetooth service is ready, permissions are requested, a direct connect to the MAC starts, and a
 * 30-second BIND_FAILURE is queued. After services are discovered, the device gets listeners and a
 * version request. The version reply or a 0x43 notification queues BIND_SUCCESS, which detaches
 * callbacks, disconnects the service and opens BindDeviceOkActivity with the collected values.
 * Most steps run as mHandler messages in uiHandlerMessage, so timeouts are restarted or cancelled
 * by removing and re-posting message codes.
 */
package com.normevik.elink.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.bean.SupportUnitBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.device.SendBleBean;
import com.normevik.bluetoothlib.device.SendMcuBean;
import com.normevik.bluetoothlib.listener.OnBleDeviceDataListener;
import com.normevik.bluetoothlib.listener.OnBleHandshakeListener;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.L;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the service, scan, version, handshake and notification listener itself, so it must be
 * registered on the service and on the BleDevice before those callbacks can arrive.
 */
public class BindDeviceTempHumidityActivity extends BleAppBaseActivity implements OnCallbackBle, OnScanFilterListener
        , OnBleVersionListener, OnBleHandshakeListener, OnBleDeviceDataListener {

    private int deviceType;
    private int deviceVid;
    private int devicePid;
    private String mIconUrl;
    private String mBindIconUrl;
    private String mDeviceName;
    private BindDeviceStatusFragment bindDeviceStatusFragment;
    private String mMac;

    //连接的基本状态
    private static final int BIND_SERVER_OK = 2;//服务绑定成功
    private static final int BIND_SERVER_ERR = 3;//服务绑定失败

    /**
     * BIND_SUCCESS and BIND_FAILURE are also compared as request codes in onActivityResult, so
     * changing their values affects both uses.
     */
    private static final int BIND_SUCCESS = 200;//绑定成功

    private static final int BIND_FAILURE = 400;//绑定失败
    private static final int ADD_Device = 300;//添加设备

    /**
     * Request code for the system enable-Bluetooth prompt, matched in onActivityResult.
     */
    private final int REQUEST_ENABLE_BT = 100;
    private String mUnitStr = "";
    private String mVersion = "";
    /**
     * Milliseconds before BIND_FAILURE fires unless something removes it; the count restarts on
     * each scan match.
     */
    private int scanOut = 30000;
    private HintDataDialog mHintDataDialog = null;
    private BleDevice mBleDevice;
    private static final int SCAN_DEVICE = 4;
    private static final int CONNECT_SUCCESS = 6;

    /**
     * Counts reconnects after status 133 and caps them at three in onDisConnected.
     */
    private int mFailCount;
    /**
     * Set when the connect starts and used only for elapsed-time logs.
     */
    private long startTime = 0;

    @Override
    protected void initWindows() {
        super.initWindows();
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case BIND_SERVER_OK:
                // Drops other queued copies so the permission flow starts once for each delivered
                // message.
                mHandler.removeMessages(BIND_SERVER_OK);
                stopScanBle();
                initPermissions();//申请权限
                break;
            case BIND_SERVER_ERR:
                //服务绑定失败
                L.e(TAG, "绑定服务失败");
                myFinish();
                break;
            case SCAN_DEVICE:
                //扫描设备
                startTime = System.currentTimeMillis();
                if (mBluetoothService != null) {
                    // Connects straight to the MAC without waiting for a scan hit. BIND_FAILURE
                    // then fires after 30000 ms unless BIND_SUCCESS, onScanning, onHandshake or
                    // myFinish removes it first.
                    mBluetoothService.connectDevice(mMac);
                    mHandler.sendEmptyMessageDelayed(BIND_FAILURE, scanOut);
                }
                break;
            case CONNECT_SUCCESS:
                if (mBluetoothService != null) {
                    mBleDevice = mBluetoothService.getBleDevice(mMac);
                    // A missing device object restarts at BIND_SERVER_OK, which stops scanning and
                    // requests permissions again, leading to a fresh connect.
                    if (mBleDevice == null) {
                        L.e(TAG, "连接成功:mBleDevice=null");
                        mHandler.sendEmptyMessage(BIND_SERVER_OK);
                        return;
                    }
                    BleSendCmdUtil mBleSendUtil = BleSendCmdUtil.getInstance();
                    //同步连接
                    mBleDevice.setOnBleHandshakeListener(this);
                    //版本回复
                    mBleDevice.setOnBleVersionListener(this);
                    mBleDevice.setOnBleDeviceDataListener(this);
                    mBleDevice.sendData(new SendBleBean(mBleSendUtil.getBleVersion()));
                }
                break;
            case ADD_Device:
                L.i(TAG, "绑定成功时间:" + (System.currentTimeMillis() - startTime));
                // Passes the values gathered from the extras, scan and version reply on to the
                // result screen.
                Intent mIntent = new Intent(mContext, BindDeviceOkActivity.class);
                mIntent.putExtra("deviceUnitAll", mUnitStr);
                mIntent.putExtra("device_version", mVersion);
                mIntent.putExtra("deviceType", deviceType);
                mIntent.putExtra("deviceVid", deviceVid);
                mIntent.putExtra("devicePid", devicePid);
                mIntent.putExtra("deviceMac", mMac);
                mIntent.putExtra("IconUrl", mIconUrl);
                mIntent.putExtra("BingIconUrl", mBindIconUrl);
                mIntent.putExtra("device_name", mDeviceName);
                startActivity(mIntent);
                finish();
                break;
            case BIND_SUCCESS:
                stopScanBle();
                // Whichever BIND_SUCCESS runs first removes the other queued ones and the timeout.
                // Example: a version reply at t=0 queues success at 2000 ms, and a 0x43
                // notification at t=100 queues one at 900 ms; the run at 900 ms removes the 2000
                // ms copy.
                mHandler.removeMessages(BIND_FAILURE);
                mHandler.removeMessages(BIND_SUCCESS);
                if (bindDeviceStatusFragment != null) {
                    bindDeviceStatusFragment.bindSuccess();
                }
                if (mBluetoothService != null && mBleDevice != null) {
                    mBleDevice.setOnBleVersionListener(null);
                    mBluetoothService.setOnCallback(null);
                    mBluetoothService.setOnScanFilterListener(null);
                }
                // Disconnects all devices and drops the service reference, so handler cases that
                // check mBluetoothService for null do nothing afterwards.
                unbindServices();
                mHandler.sendEmptyMessageDelayed(ADD_Device, 50);
                break;
            case BIND_FAILURE:
                L.i(TAG, "连接失败");
                // Failure only updates the fragment; nothing here closes the activity or retries.
                if (bindDeviceStatusFragment != null) {
                    bindDeviceStatusFragment.bindFail();
                }

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes initData read the new extras instead of the launch intent's.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            deviceType = getIntent().getIntExtra("deviceType", 0);
            mIconUrl = getIntent().getStringExtra("IconUrl");
            mBindIconUrl = getIntent().getStringExtra("BingIconUrl");
            mDeviceName = getIntent().getStringExtra("device_name");
            mMac = getIntent().getStringExtra("deviceMac");
            deviceVid = getIntent().getIntExtra("deviceVid", 0);
            devicePid = getIntent().getIntExtra("devicePid", 0);
        }
        // The same fragment is reused across onNewIntent calls. It is shown if already attached
        // and otherwise added to bind_device_fl, so one instance is never added twice. A null bind
        // icon URL is passed as "".
        if (bindDeviceStatusFragment == null) {
            bindDeviceStatusFragment = new BindDeviceStatusFragment();
        }
        bindDeviceStatusFragment.setInit(deviceType, deviceVid, devicePid, mBindIconUrl == null ? "" : mBindIconUrl);
        if (bindDeviceStatusFragment.isAdded()) {//fragment是否已经添加到Activity
            getSupportFragmentManager().beginTransaction().show(bindDeviceStatusFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.bind_device_fl, bindDeviceStatusFragment).commit();//将给定的fragment添加到Activity
        }

    }

    @Override
    protected void initView() {
        // A weak reference is registered with AddDeviceManageUtil, whose exitActivity is what
        // myFinish calls to leave.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<>(this));
    }


    @Override
    public void onBmVersion(String version) {
        L.i(TAG, "返回版本号" + mUnitStr);
        // Kept for the device_version extra sent to the result screen.
        mVersion = version;
        SendMcuBean mSendMcuBean = new SendMcuBean();
        // MCU command built from deviceType and two fixed bytes; a reply starting with 0x43 is
        // handled in onNotifyData.
        mSendMcuBean.setHex(deviceType, new byte[]{0x42, 0x01});
        mBleDevice.sendData(mSendMcuBean);

        mHandler.removeCallbacks(null);
        // Success follows 2000 ms after the version reply even if no 0x43 notification arrives; a
        // failed handshake removes it.
        mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 2000);
    }

    @Override
    public void onServiceSuccess() {
        if (mBluetoothService != null) {
            // Registers this activity before BIND_SERVER_OK so that scan and connect events reach
            // it; nothing happens if the service is null.
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            mHandler.sendEmptyMessage(BIND_SERVER_OK);
        }
    }

    @Override
    public void onServiceErr() {
        L.e(TAG, "服务与界面连接断开");
        // With the reference null, the handler cases guarded by a null check skip their service
        // calls.
        mBluetoothService = null;
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }

    @Override
    public void unbindServices() {
        L.e(TAG, "解除绑定");
        if (mBluetoothService != null) {
            mBluetoothService.disconnectAll();
        }
        mBluetoothService = null;
    }

    @Override
    public void onScanTimeOut() {

    }

    @Override
    public void onDisConnected(String address, int status) {
        //当连接不成功状态为133时，尝试重连
        if (mFailCount < 3 && status == 133) {
            mFailCount++;
            mBluetoothService.connectDevice(mMac);
            L.i(TAG, "连接断开:" + status + "，尝试重连：" + mFailCount);
        } else {
            // Only a disconnect of the target MAC reports failure.
            if (address.equalsIgnoreCase(mMac)) {
                mHandler.sendEmptyMessage(BIND_FAILURE);
                L.i(TAG, "连接断开:" + status);
            }
        }
    }

    @Override
    public void onSupportUnit(List<SupportUnitBean> beans) {

    }

    @Override
    public void onServicesDiscovered(String address) {
        if (address.equalsIgnoreCase(mMac)) {
            L.i(TAG, "连接成功:" + mDeviceName + "时间:" + (System.currentTimeMillis() - startTime));
            // CONNECT_SUCCESS is posted 50 ms later rather than handled inside this callback.
            mHandler.sendEmptyMessageDelayed(CONNECT_SUCCESS, 50);
        }
    }

    @Override
    public void bleOpen() {
        // Removing before sending leaves exactly one BIND_SERVER_OK queued.
        mHandler.removeMessages(BIND_SERVER_OK);
        mHandler.sendEmptyMessage(BIND_SERVER_OK);
    }

    @Override
    public void bleClose() {
        L.i(TAG, "未开启蓝牙");
        // Cancel finishes the activity. Confirm opens the system enable prompt, whose result comes
        // back to onActivityResult as REQUEST_ENABLE_BT.
        mHintDataDialog = new HintDataDialog(mContext, null, mContext.getString(R.string.bluetooth_off_tips_txt), true, mContext.getString(R.string.cancel_bt), mContext.getString(R.string.turn_on_bt_txt), new HintDataDialog.DialogListener() {
            @Override
            public void tvCancelListener(View v) {
                finish();
            }

            @Override
            public void tvSucceedListener(View v) {
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mIntent, REQUEST_ENABLE_BT);
            }
        }, mContext.getResources().getColor(R.color.lightGrayTextColor), mContext.getResources().getColor(R.color.white));
        mHintDataDialog.setBottom(true);
        mHintDataDialog.show();
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // A null MAC becomes "" so the comparison cannot throw.
        String scanBleMac = bleValueBean.getMac() == null ? "" : bleValueBean.getMac();
        if (scanBleMac.equalsIgnoreCase(mMac)) {
            L.i(TAG, "搜索到设备时间:" + mDeviceName + "时间:" + (System.currentTimeMillis() - startTime));
            mBluetoothService.setOnCallback(this);
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(bleValueBean.getMac());
            // The advertised type, vid and pid replace the intent values and are what the result
            // screen receives.
            deviceType = bleValueBean.getCid();
            deviceVid = bleValueBean.getVid();//设备vid
            devicePid = bleValueBean.getPid();//设备pid
            mHandler.removeMessages(BIND_SUCCESS);
            // The connect timeout starts again from the scan match.
            mHandler.removeMessages(BIND_FAILURE);
            mHandler.sendEmptyMessageDelayed(BIND_FAILURE, scanOut);
        }
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        int cid = bleValueBean.getCid();
        // Only advertisements whose cid equals deviceType pass. When the extra is absent,
        // deviceType is 0, so only cid 0 matches.
        if (deviceType == cid) {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A declined or cancelled result is ignored here.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request codes 400 and 200 lead to myFinish.
        if (requestCode == BIND_FAILURE || requestCode == BIND_SUCCESS) {
            L.i(TAG, "绑定失败");
            myFinish();
        }
        if (requestCode == REQUEST_ENABLE_BT) {
            L.i(TAG, "蓝牙打开成功");
            mHandler.removeMessages(BIND_SERVER_OK);
            // Waits 500 ms after Bluetooth is enabled before restarting the permission and connect
            // path.
            mHandler.sendEmptyMessageDelayed(BIND_SERVER_OK, 500);
        }
    }

    @Override
    protected void onPermissionsOk() {
        super.onPermissionsOk();
        // Granted permissions start the connect through SCAN_DEVICE.
        mHandler.sendEmptyMessage(SCAN_DEVICE);
    }

    @Override
    protected void myFinish() {
        L.i(TAG, "myFinish");
        // Clears the pending timeout and success so neither runs after leaving.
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
        //销毁弹出框
        if (mHintDataDialog != null) {
            // Dismissed here so the dialog does not outlive the activity.
            mHintDataDialog.dismiss();
        }
    }


    @Override
    public void onHandshake(boolean b) {
        // A failed handshake disconnects the device and replaces any pending outcome with an
        // immediate BIND_FAILURE.
        if (!b) {
            if (mBleDevice != null) {
                mBleDevice.disconnect();
            }
            mHandler.removeMessages(BIND_FAILURE);
            mHandler.removeMessages(BIND_SUCCESS);
            mHandler.sendEmptyMessage(BIND_FAILURE);
        }
    }

    @Override
    public void onNotifyData(byte[] data, int notifyId) {
        // Needs two bytes. Example: {0x43, 0x01} saves true for this MAC, {0x43, 0x00} saves
        // false, and any other first byte is ignored; each saved reply then queues success after
        // 800 ms.
        if (data.length >= 2) {
            if ((data[0] & 0xFF) == 0x43) {
                //返回数据
                SPHumiture.getInstance().saveSupportHistory(mMac, (data[1] & 0xFF) == 1);//读取到数据
                mHandler.removeCallbacks(null);
                mHandler.sendEmptyMessageDelayed(BIND_SUCCESS, 800);
            }
        }
    }
}
