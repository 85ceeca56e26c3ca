/*
 * Drives a BLE scan through the bluetooth service that the base activity binds. Once the service
 * is up (onServiceSuccess) or Bluetooth turns on (bleOpen), startScan makes this screen the
 * service's callback and scan filter, then asks for permissions. Only onPermissionsOk clears the
 * list and starts a timed scan. The service then calls onFilter for each advert and onScanning for
 * each one that passes, which fills mList, the list the adapter shares. A tap stops the scan
 * before opening a bind screen, and a local broadcast closes the screen.
 */
package com.normevik.elink.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.BleAppBaseActivity;
import com.normevik.elink.activity.device.adapter.ScanDeviceAdapter;
import com.normevik.elink.activity.device.bean.ScanDevicesBean;
import com.normevik.elink.utils.AppStart;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.DeviceTypeUtils;

import java.util.ArrayList;

/**
 * Scans for devices of the picked type ("deviceType"; an advert's cid is its type) and lists them;
 * a pick opens the bind screen the type needs. Scans again when the user comes back from a failed
 * bind, and closes when an add run ends ("add_device_broadcast").
 */
public class ScanDeviceActivity extends BleAppBaseActivity implements OnCallbackBle, OnScanFilterListener, ScanDeviceAdapter.OnItemClickListener {

    /**
     * Scan length passed to scanLeDevice, in milliseconds: 30 * 1000 is 30 seconds.
     */
    private static final long SCAN_TIME = 30 * 1000;
    /**
     * Device type (cid) that always binds through BindDeviceTempHumidityActivity; onItemClick
     * checks it before the AppStart connect test.
     */
    private static final int THERMO_HYGROMETER = 46;
    /**
     * Taken from the "deviceType" extra, 0 when absent; onFilter keeps only adverts whose cid
     * equals it.
     */
    private int deviceType;
    /**
     * One row per MAC found in this run; the adapter holds this same list, so each change here is
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<ScanDevicesBean> mList = new ArrayList<>();
    private ScanDeviceAdapter mAdapter;

    /**
     * Registered in initData and unregistered in onDestroy, so it can close the screen only
     * between those two calls.
     */
    private final BroadcastReceiver mAddReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void initView() {
        mTvTopTitle.setText(R.string.add_device_title);
        ((TextView) findViewById(R.id.tv_scan_hint)).setText(R.string.scan_device_hint);
        RecyclerView recyclerView = findViewById(R.id.rv_scan_device);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ScanDeviceAdapter(this, this);
        mAdapter.setmList(mList);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        deviceType = getIntent().getIntExtra("deviceType", 0);
        LocalBroadcastManager.getInstance(this).registerReceiver(mAddReceiver, new IntentFilter("add_device_broadcast"));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    @Override
    public void onServiceSuccess() {
        // The service can only be used from here on, so the first scan waits for this callback.
        startScan();
    }

    @Override
    public void onServiceErr() {
    }

    @Override
    public void unbindServices() {
        // Scanning ends before the service is unbound.
        stopScanBle();
    }

    private void startScan() {
        // Does nothing while the service is not bound. Both setters run again on each call because
        // a bind screen takes the service's callbacks over; the scan itself waits for
        // onPermissionsOk.
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(this);
            mBluetoothService.setOnScanFilterListener(this);
            initPermissions();
        }
    }

    @Override
    protected void onPermissionsOk() {
        // Drops rows from an earlier run, so a re-scan after coming back from a bind screen starts
        // empty.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        mBluetoothService.scanLeDevice(SCAN_TIME);
    }

    /**
     * Back from a bind screen (the bind screens take the service's callbacks over).
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Takes the service callbacks back from the bind screen and starts a fresh scan.
        startScan();
    }

    @Override
    public boolean onFilter(BleValueBean bleValueBean) {
        // For example, with deviceType 46, an advert with cid 46 reaches onScanning and any other
        // cid is dropped there.
        return bleValueBean.getCid() == deviceType;
    }

    @Override
    public void onScanning(BleValueBean bleValueBean) {
        // MACs are compared ignoring case, so repeated adverts from one device, in either case,
        // update one row's signal strength instead of adding rows.
        for (ScanDevicesBean bean : mList) {
            if (bean.getMac().equalsIgnoreCase(bleValueBean.getMac())) {
                bean.setBleDB(bleValueBean.getRssi());
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        // A new MAC becomes a row named after its type, with a null icon URL. It is marked added
        // when DBHelper already has a device stored under this MAC.
        mList.add(new ScanDevicesBean(DeviceTypeUtils.getDeviceBindName(this, bleValueBean.getCid()), bleValueBean.getMac(),
                bleValueBean.getCid(), bleValueBean.getVid(), bleValueBean.getPid(), null, bleValueBean.getRssi(),
                DBHelper.getInstance().findDevice(bleValueBean.getMac()) != null));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void bleOpen() {
        startScan();
    }

    @Override
    public void onItemClick(int position) {
        ScanDevicesBean bean = mList.get(position);
        // Stopped first so that adverts no longer change mList while the bind screen is open.
        stopScanBle();
        Class<?> bindScreen;
        // Type 46 goes to the temperature-humidity bind whatever AppStart reports. Other types go
        // to NotConnectBindDeviceActivity when getAddModuleIsConnect is false for the type, and to
        // BindDeviceNewActivity otherwise.
        if (bean.getType() == THERMO_HYGROMETER) {
            bindScreen = BindDeviceTempHumidityActivity.class;
        } else if (!AppStart.getAddModuleIsConnect(bean.getType())) {
            bindScreen = NotConnectBindDeviceActivity.class;
        } else {
            bindScreen = BindDeviceNewActivity.class;
        }
        Intent intent = new Intent(this, bindScreen);
        // The bind screen gets the row's type, vid, pid, MAC, name and icon URL; the icon URL is
        // null for every row onScanning builds.
        intent.putExtra("deviceType", bean.getType());
        intent.putExtra("deviceVid", bean.getVid());
        intent.putExtra("devicePid", bean.getPid());
        intent.putExtra("deviceMac", bean.getMac());
        intent.putExtra("device_name", bean.getDeviceName());
        intent.putExtra("IconUrl", bean.getIconUrl());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAddReceiver);
    }
}
