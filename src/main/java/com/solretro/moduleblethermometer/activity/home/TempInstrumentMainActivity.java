/*
 * Runs the home screen of a Bluetooth thermometer identified by the "device_id" extra: it finds
 * the device's MAC in the database, waits for the Bluetooth service to bind, scans, connects when
 * that MAC appears, and after services are discovered wraps the connection in
 * TempInstrumentDeviceData and asks it for version, config, power and mode. Readings come back
 * through onTemp, which works out an alarm flag, moves both pagers to the page for the reading
 * type, adds a record to the bottom page and shows the value on the top page. Two ViewPagers (top
 * and bottom) always sit on the same page index with indicator dots, and the second page exists
 * only once the device has reported a type-2 reading, a flag kept in SPTempInstrument. The config
 * bean is shared between the SPTempInstrument cache, the device wrapper and the callbacks that
 * change it.
 */
package com.solretro.moduleblethermometer.activity.home;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solretro.moduleblethermometer.BleAppBaseActivity;
import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.activity.TempInstrumentSettingActivity;
import com.solretro.moduleblethermometer.activity.home.adapter.TempInstrumentHomePagerAdapter;
import com.solretro.moduleblethermometer.ble.TempInstrumentDeviceConfigBean;
import com.solretro.moduleblethermometer.ble.TempInstrumentDeviceData;
import com.solretro.moduleblethermometer.http.TempInstrumentUploadDownloadRecord;
import com.solretro.moduleblethermometer.util.SPTempInstrument;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;
import com.solretro.moduleblethermometer.view.NoScrollViewPager;
import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnMcuParameterListener;
import com.normevik.bluetoothlib.utils.BleDensityUtil;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.AnimationTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 体温枪首页
 * </p>
 */
public class TempInstrumentMainActivity extends BleAppBaseActivity implements TempInstrumentDeviceData.onTempConfigListener
        , TempInstrumentDeviceData.onTempListener, OnBleVersionListener, OnCallbackBle, OnMcuParameterListener {

    private String TAG = TempInstrumentMainActivity.class.getName();
    /**
     * Message codes handled in uiHandlerMessage: the BIND_SERVER codes come from the
     * service-binding callbacks, the others from the scan, connection and Bluetooth on/off
     * callbacks.
     */
    private final static int BIND_SERVER_OK = 0x02;
    private final static int BIND_SERVER_ERR = 0x03;
    private final static int SCAN_BLE = 0x04;//开启扫描
    private final static int CONNECT_OK = 0x05;
    private final static int DISCONNECT = 0x06;
    /**
     * Posted 3 seconds after CONNECT_OK to hide the link label once the connection has settled.
     */
    private final static int BLE_CONNECT_OK_STATUS = 0x07;
    /**
     * Status label showing scanning, connected or failed text; tapping it while not connected
     * restarts scanning.
     */
    private AnimationTextView mTvLink;
    //设备id
    private long mAppUserId = -1;
    /**
     * Read from the "device_id" intent extra; -1 means the extra is absent, and initData then
     * finishes the activity.
     */
    private long mDeviceId = -1;
    /**
     * Page indicator dots; index i matches pager position i and is highlighted by showFragment.
     */
    private List<ImageView> mImageViewList;
    //Fragment
    private List<Fragment> mListFragmentTop;
    /**
     * Bottom pages: index 0 takes type-1 records and index 1 type-2 records; index 1 is present
     * only while body support is on.
     */
    private List<Fragment> mListFragmentBottom;
    /**
     * These four references are kept so the second-page fragments can be added again after
     * showSupportBody(false) has taken them out of the lists.
     */
    private TempInstrumentTopOneFragment mTempInstrumentTopOneFragment;
    private TempInstrumentBottomOneFragment mTempInstrumentBottomOneFragment;
    private TempInstrumentTopTwoFragment mTempInstrumentTopTwoFragment;
    private TempInstrumentBottomTwoFragment mTempInstrumentBottomTwoFragment;

    /**
     * Request code for the settings screen; an OK result reloads the config from SPTempInstrument.
     */
    public static final int REQUEST_SETTING = 101;
    /**
     * Request code for the system enable-Bluetooth prompt; an OK result starts a new scan.
     */
    private final int REQUEST_ENABLE_BT = 100;
    /**
     * Compared case-insensitively with scan results and disconnect events; stays null if the
     * database has no record for mDeviceId, and then no scan result can match it.
     */
    private String mMac;//要连接的设备
    /**
     * Non-null only from CONNECT_OK until the next SCAN_BLE or DISCONNECT, or until myFinish
     * clears it.
     */
    private TempInstrumentDeviceData mTempInstrumentDevice;
    /**
     * Set true in CONNECT_OK and false in DISCONNECT; it stops the link label from starting a
     * rescan while connected and keeps the scan timeout from showing the failure text.
     */
    private boolean connectStatus = false;
    private Device mDevice;
    //设备配置信息
    private TempInstrumentDeviceConfigBean mTempInstrumentDeviceConfigBean;

    /**
     * 公共的标题
     */
    private MenuItem mMenuItem;
    /**
     * Built on the first bleClose and reused on every later one.
     */
    private  HintDataDialogFragment mHintDataDialogFragment=null;
    /**
     * Scan duration in milliseconds, 30 * 1000 = 30000, passed to startScanBle.
     */
    private int timeOut=30*1000;
    //报警值
    private float mAlarmTempC=37.5f;
    private float mAlarmTempF = 37.5f;
    //当前顶部的界面类型
    private int mTypeFragment=0;
    //支持人体测温
    private boolean supportBody=false;


    /**
     * 布局中有多个viewpager 提供给外界刷新数据
     * */
    private ViewPager mVpTempInstrumentHomeTop;
    /**
     * Each adapter is created once, on the first showSupportBody call, over the list object that
     * stays in use, so later page changes only need notifyDataSetChanged.
     */
    private TempInstrumentHomePagerAdapter mTempInstrumentHomePagerAdapterTop;
    private TempInstrumentHomePagerAdapter mTempInstrumentHomePagerAdapterBottom;
    /**
     * Bottom pager; it has no page-change listener of its own and follows the top pager through
     * showFragment.
     */
    private NoScrollViewPager mVpTempInstrumentHomeBottom;

    /**
     * 服务绑定、扫描、连接状态消息处理
     * */
    @Override
    protected void uiHandlerMessage(Message msg) {
        // Each case handles one of the codes this activity sends through mHandler, so the UI and
        // fragment updates below run in message order.
        switch (msg.what) {
            // Drops the device wrapper, marks the top pages disconnected, and resets their battery
            // display with status -1 and power 100.
            case DISCONNECT:
                connectStatus = false;
                mTempInstrumentDevice = null;
                ((TempInstrumentTopOneFragment)mListFragmentTop.get(0)).connectStatus(false);
                // When the second page has been removed from the list, the kept fragment reference
                // is still updated, so it shows the right state if it is added back.
                if (mListFragmentTop.size() > 1) {
                    ((TempInstrumentTopTwoFragment)mListFragmentTop.get(1)).connectStatus(false);
                } else {
                    mTempInstrumentTopTwoFragment.connectStatus(false);
                }
                for (Fragment fragment : mListFragmentTop) {
                    if (fragment instanceof TempInstrumentTopOneFragment) {
                        ((TempInstrumentTopOneFragment) fragment).onMcuBatteryStatus(-1, 100);
                    }else if (fragment instanceof TempInstrumentTopTwoFragment) {
                        ((TempInstrumentTopTwoFragment) fragment).onMcuBatteryStatus(-1, 100);
                    }
                }
                break;
            case BIND_SERVER_OK:
                // Clears any queued duplicate before registering this activity as the service
                // callback, which has to happen before the scan so that scan events reach
                // onScanning.
                mHandler.removeMessages(BIND_SERVER_OK);
                if (mBluetoothService != null) {
                    mBluetoothService.setOnCallback(TempInstrumentMainActivity.this);
                }
                mHandler.sendEmptyMessage(SCAN_BLE);
                break;
            case BIND_SERVER_ERR:
                L.iw(TAG, "绑定服务失败");

                break;
            case SCAN_BLE: {
                // The wrapper is dropped so that no device requests go out while a new connection
                // is being found.
                mTempInstrumentDevice = null;
                mTvLink.setVisibility(View.VISIBLE);
                startScanBle(timeOut);
                L.i(TAG, "开始扫描");
                ((TempInstrumentTopOneFragment)mListFragmentTop.get(0)).connectStatus(false);
                if (mListFragmentTop.size() > 1)
                    ((TempInstrumentTopTwoFragment)mListFragmentTop.get(1)).connectStatus(false);
                else mTempInstrumentTopTwoFragment.connectStatus(false);
                break;
            }
            case CONNECT_OK:
                // The BleDevice is looked up by mMac; if the service returns null, nothing is set
                // up and connectStatus stays false.
                if (mBluetoothService != null) {
                    BleDevice bleDevice = mBluetoothService.getBleDevice(mMac);
                    if (bleDevice != null) {
                        connectStatus = true;
                        mTempInstrumentDevice = TempInstrumentDeviceData.getInstance(bleDevice);
                        // The cached config is pushed to the wrapper first, so it holds the stored
                        // unit and alarm values until the device sends its own config.
                        if (mTempInstrumentDeviceConfigBean != null) {
                            mTempInstrumentDevice.setTempInstrumentDeviceConfigBean(mTempInstrumentDeviceConfigBean);
                        }
                        // Listeners are attached before the four requests below, so the replies
                        // reach this activity's callbacks.
                        mTempInstrumentDevice.setOnTempListener(TempInstrumentMainActivity.this);
                        mTempInstrumentDevice.setOnTempConfigListener(TempInstrumentMainActivity.this);
                        mTempInstrumentDevice.setOnBleVersionListener(TempInstrumentMainActivity.this);
                        mTempInstrumentDevice.setOnMcuParameterListener(TempInstrumentMainActivity.this);
                        mTempInstrumentDevice.getDeviceVersion();
                        mTempInstrumentDevice.getDeviceConfig();
                        mTempInstrumentDevice.getPower();
                        mTempInstrumentDevice.getDeviceMode();
                        // Removing before re-posting means a reconnect restarts the 3-second timer
                        // instead of stacking a second message.
                        mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                        mHandler.sendEmptyMessageDelayed(BLE_CONNECT_OK_STATUS, 1000 * 3);

                        ((TempInstrumentTopOneFragment)mListFragmentTop.get(0)).connectStatus(true);
                        if (mListFragmentTop.size() > 1) {
                            ((TempInstrumentTopTwoFragment)mListFragmentTop.get(1)).connectStatus(true);
                        } else mTempInstrumentTopTwoFragment.connectStatus(true);
                    }
                }
                break;
            case BLE_CONNECT_OK_STATUS:
                mHandler.removeMessages(BLE_CONNECT_OK_STATUS);
                mTvLink.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_temp_instrument_new;
    }


    @Override
    protected void initData() {
        // Must run before any SPTempInstrument.getInstance() call in this class.
        SPTempInstrument.init(mContext.getApplicationContext());
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.mipmap.back_white);
            int backColor = ContextCompat.getColor(mContext, R.color.ailink38colorNormal);
            changeBar(backColor);
        }
        mDeviceId = getIntent().getLongExtra("device_id", -1);
        // Returns right after myFinish, so the lists, adapters and config are never set up for a
        // missing id.
        if (mDeviceId == -1) {
            myFinish();
            return;
        }
        mAppUserId = SP.getInstance().getAppUserId();
        // A null result leaves mMac null, and the scan never connects.
        mDevice = DBHelper.getInstance().findDevice(mDeviceId);
        if (mDevice != null) {
            mMac = mDevice.getMac();
            L.i(TAG, "待连接的设备:" + mMac + "  设备ID:" + mDeviceId);
        }
        // Records the current device id in SPTempInstrument before the record download starts.
        SPTempInstrument.getInstance().setDeviceId(mDeviceId);
        TempInstrumentUploadDownloadRecord.getInstance().downloadRecord(null);
        // Both pages are added here; showSupportBody then removes the second one if body support
        // has not been recorded.
        if (mListFragmentTop == null) {
            mListFragmentTop = new ArrayList<>();
            mTempInstrumentTopOneFragment = TempInstrumentTopOneFragment.newInstance(mDeviceId);
            mTempInstrumentTopTwoFragment = TempInstrumentTopTwoFragment.newInstance(mDeviceId);
            mListFragmentTop.add(mTempInstrumentTopOneFragment);
            mListFragmentTop.add(mTempInstrumentTopTwoFragment);
        }
        if (mListFragmentBottom == null) {
            mListFragmentBottom = new ArrayList<>();
            mTempInstrumentBottomOneFragment = TempInstrumentBottomOneFragment.newInstance(mDeviceId);
            mTempInstrumentBottomTwoFragment = TempInstrumentBottomTwoFragment.newInstance(mDeviceId);
            mListFragmentBottom.add(mTempInstrumentBottomOneFragment);
            mListFragmentBottom.add(mTempInstrumentBottomTwoFragment);
        }
        // Null for a device with no saved config, in which case the unit passed to the bottom page
        // falls back to 0.
        mTempInstrumentDeviceConfigBean = SPTempInstrument.getInstance().getDeviceConfigInfo(mDeviceId);
        int currentUnit = 0;
        if (mTempInstrumentDeviceConfigBean != null) {
            currentUnit = mTempInstrumentDeviceConfigBean.getCurrentUnit();
        }
        // True only if an earlier type-2 reading was stored by onTemp for this device id.
        supportBody=SPTempInstrument.getInstance().getDeviceSupportObject(mDeviceId);
        // Has to run before showFragment, because it creates the adapters the pagers need before
        // setCurrentItem.
        showSupportBody(supportBody);
        showFragment(mTypeFragment);
        ((TempInstrumentBottomOneFragment)mListFragmentBottom.get(0)).setUnitAndAlarmTemp(currentUnit);
    }


    /**
     * Adds or removes the second page in both lists, using size checks so the page is never added
     * twice, creates each adapter once over its list, and publishes the change with
     * notifyDataSetChanged. The indicator dots show only when there are two pages.
     */
    private void showSupportBody(boolean b) {
        if (b) {
            if (mListFragmentTop.size() <= 1) {
                mListFragmentTop.add(mTempInstrumentTopTwoFragment);
            }
            if (mTempInstrumentHomePagerAdapterTop == null){
                mTempInstrumentHomePagerAdapterTop = new TempInstrumentHomePagerAdapter(getSupportFragmentManager(), mListFragmentTop);
                mVpTempInstrumentHomeTop.setAdapter(mTempInstrumentHomePagerAdapterTop);
            }
            if (mTempInstrumentHomePagerAdapterTop != null) {
                mTempInstrumentHomePagerAdapterTop.notifyDataSetChanged();
            }
            if (mListFragmentBottom.size() <= 1) {
                mListFragmentBottom.add(mTempInstrumentBottomTwoFragment);
            }
            if (mTempInstrumentHomePagerAdapterBottom == null){
                mTempInstrumentHomePagerAdapterBottom = new TempInstrumentHomePagerAdapter(getSupportFragmentManager(), mListFragmentBottom);
                mVpTempInstrumentHomeBottom.setAdapter(mTempInstrumentHomePagerAdapterBottom);
            }
            if (mTempInstrumentHomePagerAdapterBottom != null) {
                mTempInstrumentHomePagerAdapterBottom.notifyDataSetChanged();
            }

            for (ImageView imageView : mImageViewList) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            // Only index 1 is removed; the fragment objects stay held in the second-page fields
            // for re-adding.
            if (mListFragmentTop.size() > 1) {
                mListFragmentTop.remove(1);
            }
            if (mTempInstrumentHomePagerAdapterTop == null){
                mTempInstrumentHomePagerAdapterTop = new TempInstrumentHomePagerAdapter(getSupportFragmentManager(), mListFragmentTop);
                mVpTempInstrumentHomeTop.setAdapter(mTempInstrumentHomePagerAdapterTop);
            }
            if (mTempInstrumentHomePagerAdapterTop != null) {
                mTempInstrumentHomePagerAdapterTop.notifyDataSetChanged();
            }
            if (mListFragmentBottom.size() > 1) {
                mListFragmentBottom.remove(1);
            }
            if (mTempInstrumentHomePagerAdapterBottom == null){
                mTempInstrumentHomePagerAdapterBottom = new TempInstrumentHomePagerAdapter(getSupportFragmentManager(), mListFragmentBottom);
                mVpTempInstrumentHomeBottom.setAdapter(mTempInstrumentHomePagerAdapterBottom);
            }
            if (mTempInstrumentHomePagerAdapterBottom != null) {
                mTempInstrumentHomePagerAdapterBottom.notifyDataSetChanged();
            }
            for (ImageView imageView : mImageViewList) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选中
     * */
    private void showFragment(int position) {
        // Moves both pagers to the given page, highlights the matching dot and tints the toolbar;
        // it is called on page swipes and when a reading of another type arrives.
        mVpTempInstrumentHomeTop.setCurrentItem(position);
        mVpTempInstrumentHomeBottom.setCurrentItem(position);
        // The selected dot gets the solid drawable and all others the half-opacity one, so with
        // one page and two dots one dot is always dimmed.
        for (int i = 0; i < mImageViewList.size(); i++) {
            if (position == i) {
                mImageViewList.get(i).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_oval_white));
            } else {
                mImageViewList.get(i).setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_oval_white_50));
            }
        }
        // Page 0 uses the normal color and any other page the low color; for example position 1
        // gives the low color.
        int backColor = ContextCompat.getColor(mContext, R.color.ailink38colorNormal);
        if (position != 0) {
            backColor = ContextCompat.getColor(mContext, R.color.ailink38ColorLow);
        }
        if (mToolbar != null) {
            changeBar(backColor);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is ignored, so declining the Bluetooth prompt leaves scanning stopped.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ENABLE_BT) {
            L.i(TAG, "蓝牙打开成功");
            mHandler.sendEmptyMessage(SCAN_BLE);
        } else if (requestCode == REQUEST_SETTING) {
            // Settings may have changed the stored config, so it is read again and the bottom
            // page's unit refreshed; a null result leaves the unit as it was.
            mTempInstrumentDeviceConfigBean = SPTempInstrument.getInstance().getDeviceConfigInfo(mDeviceId);
            if (mTempInstrumentDeviceConfigBean != null) {
                ((TempInstrumentBottomOneFragment)mListFragmentBottom.get(0)).setUnitAndAlarmTemp(mTempInstrumentDeviceConfigBean.getCurrentUnit());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While connected, returning to the screen attaches the config and MCU listeners again and
        // asks for battery power once more.
        if (mTempInstrumentDevice != null) {
            mTempInstrumentDevice.setOnTempConfigListener(this);
            mTempInstrumentDevice.setOnMcuParameterListener(this);
            mTempInstrumentDevice.getPower();
        }
    }


    @Override
    protected void initListener() {
        mTvLink.setOnClickListener(view -> {
            if (!connectStatus) {
                // Removing first keeps a queued scan from running twice.
                mHandler.removeMessages(SCAN_BLE);
                mHandler.sendEmptyMessage(SCAN_BLE);
            }
        });
        mVpTempInstrumentHomeTop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page is stored so onTemp and onErr know which page is showing, and
                // the bottom pager and dots follow through showFragment.
                mTypeFragment=position;
                showFragment(position);
            }

            @Override

            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void initView() {
        // initData, showSupportBody and showFragment dereference these views and the dot list, so
        // they must be set before those run.
        mTvLink = findViewById(R.id.tv_link);
        mImageViewList = new ArrayList<>();
        ImageView imgTempGunHomeIndexOne = findViewById(R.id.img_temp_gun_home_index_one);
        ImageView imgTempGunHomeIndexTwo = findViewById(R.id.img_temp_gun_home_index_two);
        mImageViewList.add(imgTempGunHomeIndexOne);
        mImageViewList.add(imgTempGunHomeIndexTwo);
        mVpTempInstrumentHomeTop = findViewById(R.id.vp_temp_gun_home);
        mVpTempInstrumentHomeBottom = findViewById(R.id.vp_temp_gun_home_bottom);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.public_toolbar_menu, menu);
        // The icon is set only if the inflated menu has the right-side item.
        mMenuItem = menu.findItem(R.id.img_public_right);
        if (mMenuItem != null) {
            mMenuItem.setIcon(R.mipmap.ailink_38_more_ic);
        }
        return true;
    }

    @Override
    protected void onClickRight() {
        // Opens settings for this device; the OK result comes back in onActivityResult under
        // REQUEST_SETTING.
        Intent intent = new Intent(mContext, TempInstrumentSettingActivity.class);
        intent.putExtra("device_id", mDeviceId);
        startActivityForResult(intent, REQUEST_SETTING);
    }


    /**
     * 显示实时数据
     */
    public void showHomeTopTemp(int type, String text, int unit, boolean alarm) {
        // Type 1 goes to top page 0 and tints the toolbar: alarm true gives the normal color and
        // alarm false the high color. Any other type goes to top page index 1, which onTemp makes
        // sure exists for type 2 by calling showSupportBody first.
        if (type == 1) {
            ((TempInstrumentTopOneFragment)mListFragmentTop.get(0)).showNewData(text, unit, alarm);
            if (mToolbar != null) {
                int backColor = ContextCompat.getColor(mContext, alarm ?R.color.ailink38colorNormal: R.color.ailink38colorHigh);
                changeBar(backColor);
            }
        } else {
            ((TempInstrumentTopTwoFragment)mListFragmentTop.get(1)).showNewData(text, unit, alarm);

        }
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onServiceSuccess() {

        // Starts the chain: BIND_SERVER_OK registers the callback and then queues SCAN_BLE.
        mHandler.sendEmptyMessage(BIND_SERVER_OK);
    }

    @Override
    public void onServiceErr() {
        mHandler.sendEmptyMessage(BIND_SERVER_ERR);
    }


    @Override
    public void onStartScan() {
        // Starts the label animation, which is stopped again by timeout, disconnect, discovery or
        // Bluetooth-off.
        mTvLink.setText(R.string.temp_instrument_connecting_tips);
        mTvLink.startAnim();
    }

    @Override
    public void onScanning(BleValueBean bean) {
        // Results from other devices and null beans are ignored; only the stored MAC triggers a
        // connect.
        if (bean != null && bean.getMac().equalsIgnoreCase(mMac)) {
            connectBle(mMac);
            L.i(TAG, "开始连接");
        }
    }

    @Override
    public void onScanErr(long err) {
        // On a scan error a direct connect to mMac is tried instead of a rescan.
        connectBle(mMac);
    }

    @Override
    public void onScanTimeOut() {
        L.i(TAG, "搜索完成");
        // After the 30-second scan with no connection, the label shows the failure text and stops
        // animating.
        if (!connectStatus) {
            connectStatus = false;
            mTvLink.setText(R.string.temp_instrument_connect_failed_tips);
            mTvLink.stopAnim();
        }
    }

    @Override
    public void onConnecting(String mac) {
        L.i(TAG, "连接中");
    }

    @Override
    public void onDisConnected(String mac, int status) {
        // Events for other MACs are ignored. Status 133 leads to an immediate reconnect with no UI
        // change; any other status queues SCAN_BLE before DISCONNECT, so the scan restarts first
        // and the pages are then marked disconnected.
        if (mac.equalsIgnoreCase(mMac)) {
            if (status == 133) {
                connectBle(mac);
                return;
            }
            L.i(TAG, "连接断开");
            mTvLink.setText(R.string.temp_instrument_connect_failed_tips);
            mTvLink.stopAnim();
            mHandler.sendEmptyMessage(SCAN_BLE);
            mHandler.sendEmptyMessage(DISCONNECT);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        // The label shows connected text right away, while CONNECT_OK sets up the wrapper and
        // hides the label 3 seconds later.
        mTvLink.setText(R.string.temp_instrument_connected_tips);
        mTvLink.stopAnim();
        mHandler.sendEmptyMessage(CONNECT_OK);
        L.i(TAG, "连接成功,发现服务");
    }


    /**
     * 监听到蓝牙打开
     */
    @Override
    public void bleOpen() {
        // Bluetooth being turned back on starts a new scan.
        mHandler.sendEmptyMessage(SCAN_BLE);
    }


    /**
     * 监听到蓝牙关闭
     */
    @Override
    public void bleClose() {
        mTvLink.setText(mContext.getResources().getString(R.string.bluetooth_off_tips));
        mTvLink.stopAnim();
        // The disconnect reset is queued, then the prompt is shown; its OK button asks the system
        // to enable Bluetooth, and the result arrives in onActivityResult.
        mHandler.sendEmptyMessage(DISCONNECT);
        if (mHintDataDialogFragment ==null){
            mHintDataDialogFragment=HintDataDialogFragment.newInstance().setTitle(null).
                    setContent(mContext.getString(R.string.temp_instrument_bluetooth_off_tips_txt),true).
                    setCancel(mContext.getString(R.string.cancel_bt),mContext.getResources().getColor(R.color.lightGrayTextColor)).
                    setOk(mContext.getString(R.string.turn_on_bt_txt),mContext.getResources().getColor(R.color.public_white)).
                    setBottom(true).
                    setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onSucceedListener(View view) {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(intent, REQUEST_ENABLE_BT);
                        }
                    });
        }
        mHintDataDialogFragment.show(getSupportFragmentManager());
    }

    @Override
    public void onDeviceConfig(TempInstrumentDeviceConfigBean mTempInstrumentDeviceConfigBean) {
        L.i(TAG, "读取的配置信息:" + mTempInstrumentDeviceConfigBean.toString());
        // The parameter shares the field's name, hence this.; the device's config replaces the
        // cached one and is stored under mDeviceId for later launches and for onTemp.
        this.mTempInstrumentDeviceConfigBean = mTempInstrumentDeviceConfigBean;
        SPTempInstrument.getInstance().setDeviceConfigInfo(mDeviceId, mTempInstrumentDeviceConfigBean);
    }

    @Override
    public void onData(byte[] bytes, int cmd) {
        // Packets with no specific handling are only logged as hex.
        L.i(TAG, "不支持的指令:" + BleStrUtils.byte2HexStr(bytes));
    }

    /**
     * 返回体温
     */
    @Override
    public void onTemp(int type, int intData, int decimalsData, int unit) {
        // Readings are dropped while no config is known, that is before any config was saved and
        // before the device has replied.
        if (mTempInstrumentDeviceConfigBean == null) {
            return;
        }
        // holdDecimals joins the integer and decimal parts into a string, which is then parsed for
        // the comparison below.
        String tempStr = BleDensityUtil.getInstance().holdDecimals(intData, decimalsData);
        float mTemp = Float.parseFloat(tempStr);
        int currentUnit = mTempInstrumentDeviceConfigBean.getCurrentUnit();
        float mAlarmTemp;
        if (mTempInstrumentDeviceConfigBean == null) {
            mAlarmTemp = 37.5f;
        } else {
            mAlarmTemp = mTempInstrumentDeviceConfigBean.getCurrentAlarmTempC();
        }
        boolean isAlarm = false;
        // For unit 1 the Fahrenheit threshold comes from the config when it is non-zero, or else
        // from the Celsius threshold converted by getCToF and getPreFloat. For example, with a
        // 37.5 threshold a reading of 36.8 sets isAlarm true and a reading of 38.0 leaves it
        // false.
        if (unit == 1) {//华氏度
            float alarmTempF = TempInstrumentUtil.getInstance().getPreFloat(TempInstrumentUtil.getInstance().getCToF(mAlarmTemp));
            if (mTempInstrumentDeviceConfigBean != null && mTempInstrumentDeviceConfigBean.getCurrentAlarmTempF() != 0) {
                alarmTempF = mTempInstrumentDeviceConfigBean.getCurrentAlarmTempF();
            }
            if (mTemp < alarmTempF) {//低于报警值
                isAlarm = true;
            }
        } else {//摄氏度
            if (mTemp < mAlarmTemp) {//低于报警值
                isAlarm = true;
            }
        }
        // When the device reports a unit other than the stored one, onUnit saves it and updates
        // the bottom page; the local copy only changes the log line.
        if (currentUnit != unit) {//记录单位变化
            onUnit(0, unit);
            currentUnit = unit;
        }
        L.i(TAG, "TEMP:" + tempStr + TempInstrumentUtil.getInstance().getUnitString(currentUnit));
        // A type-1 reading moves both pagers to page 0 if needed and adds the record with its
        // alarm flag to bottom page 0.
        if(type==1){

            if (mTypeFragment!=0){
                mTypeFragment=0;
                showFragment(mTypeFragment);
            }
            ((TempInstrumentBottomOneFragment)mListFragmentBottom.get(0)).addRecord(tempStr,decimalsData,unit,1,isAlarm);
        }else if(type==2){//设备支持人体的时候，增加人体测温界面，不支持的话还是单温控
            // The first type-2 reading turns body support on, saves it for this device and adds
            // the second pages before index 1 is used below.
            if (!supportBody){
                supportBody=true;
                SPTempInstrument.getInstance().setDeviceSupportObject(mDeviceId,supportBody);
                showSupportBody(supportBody);
            }
            if (mTypeFragment!=1){
                mTypeFragment=1;
                showFragment(mTypeFragment);
            }
            ((TempInstrumentBottomTwoFragment)mListFragmentBottom.get(1)).addRecord(tempStr,decimalsData,unit,2);
        }
        // Types other than 1 and 2 skip both branches and only reach the top display.
        showHomeTopTemp(type, tempStr, unit, isAlarm);

    }

    /**
     * 温度单位变化
     */
    @Override
    public void onUnit(int type, int unit) {
        // Ignored when no config is held; otherwise the new unit is saved with the whole bean,
        // which also stores any alarm values changed in memory.
        if (mTempInstrumentDeviceConfigBean != null) {
            L.i(TAG, "切换单位:" + unit);
            mTempInstrumentDeviceConfigBean.setCurrentUnit(unit);
            SPTempInstrument.getInstance().setDeviceConfigInfo(mDeviceId, mTempInstrumentDeviceConfigBean);
            //切换单位
            ((TempInstrumentBottomOneFragment)mListFragmentBottom.get(0)).setUnitAndAlarmTemp(unit);
        }
    }

    /**
     * 温度报警变化
     */
    @Override
    public void onAlarmTemp(int type, float tempC, float tempF) {
        // Changes the in-memory config only; the values are stored the next time onUnit or
        // onDeviceConfig writes the bean.
        if (mTempInstrumentDeviceConfigBean != null) {
            L.i(TAG, "切换报警值:" + tempC + "  " + tempF);
            mTempInstrumentDeviceConfigBean.setCurrentAlarmTempC(tempC);
            mTempInstrumentDeviceConfigBean.setCurrentAlarmTempF(tempF);
        }
    }

    @Override
    public void onErr(int errorStatus) {
        // The error text goes only to the top page that is currently selected.
        if (mTempInstrumentTopOneFragment != null && mTypeFragment==0){
            mTempInstrumentTopOneFragment.setErrorText(errorStatus);
        }
        if (mTempInstrumentTopTwoFragment != null && mTypeFragment==1){
            mTempInstrumentTopTwoFragment.setErrorText(errorStatus);
        }
    }

    @Override
    public void onDeviceMode(int deviceModel) {
        // Marks low-temperature mode as supported, and saves its state as on only when the model
        // value is 2.
        SPTempInstrument.getInstance().setSupportLowTemp(true);
        SPTempInstrument.getInstance().saveLowTempState(deviceModel == 2);
    }

    @Override
    public void onBmVersion(String version) {
        // The reported version is written to the device's database record; nothing is stored if
        // the record was not found.
        if (mDevice != null) {
            mDevice.setVersion(version);
            DBHelper.getInstance().updateDevice(mDevice);
        }
    }

    @Override
    public void onMcuBatteryStatus(int status, int power) {
        // Forwards to each top page in the list; a removed second page gets no battery update.
        for (Fragment fragment : mListFragmentTop) {
            if (fragment instanceof TempInstrumentTopOneFragment) {
                ((TempInstrumentTopOneFragment) fragment).onMcuBatteryStatus(status, power);
            } else if (fragment instanceof TempInstrumentTopTwoFragment) {
                ((TempInstrumentTopTwoFragment) fragment).onMcuBatteryStatus(status, power);
            }
        }
    }

    private int dp2px(float dpValue) {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels and rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.0, so 28.
        return (int) (dpValue * density + 0.5F);
    }

    @Override
    protected void myFinish() {
        // The wrapper is cleared and the service callback detached before disconnecting, so
        // disconnect events from disconnectAll no longer reach this activity.
        if (mTempInstrumentDevice != null) {
            mTempInstrumentDevice.clear();
            mTempInstrumentDevice = null;
        }
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
            mBluetoothService.disconnectAll();
        }

        super.myFinish();
    }

}
