/*
 * After a device has been bound, this screen lets the user rename the device and pick a room, then
 * registers the device with the server and opens that device's own screen. initView binds the
 * views and registers this activity with AddDeviceManageUtil. initData then fills the shared
 * fields from the launching intent and preferences, and loads the home's rooms. The "next" click
 * runs addDevice. On a 200 reply it stores the device and two sort records locally, then calls
 * httpSaveKey. httpSaveKey may upload the decode key and then ends in selectActivity, which closes
 * the add-device flow, sends refresh broadcasts and starts the device module.
 */
package com.normevik.elink.activity.device;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.normevik.elink.DeviceGroupUtils;
import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.device.adapter.FamilyRoomAdapter;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.utils.RoomNameUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.DeviceSort;
import com.normevik.greendaolib.bean.LockDecodeInfo;
import com.normevik.greendaolib.bean.Room;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.app.bean.HttpDevice;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.AddDeviceBean;
import com.normevik.httplib.device.lock.LockHttpUtils;
import com.normevik.httplib.device.lock.bean.UploadDecodeInfoBean;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MoveDataDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.MyTextHintImage;
import com.normevik.modulebase.widget.SpaceItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BindDeviceOkActivity extends AppBaseActivity implements View.OnClickListener, FamilyRoomAdapter.OnItemClickListener {
    private MyTextHintImage ll_bind_device_name;
    private ImageView img_bind_device_ok_logo;
    private TextView tv_bind_device_ok_info;
    private TextView tv_add_device_next;
    private RecyclerView rv_room_data;
    private ConstraintLayout layout_room;
    private String mac;//设备mac地址
    private int deviceType;//设备Type
    private int deviceVid;//设备vid
    private int devicePid;//设备pid
    private String mSupportUnit; //支持单位
    private String mDeviceName;
    private String mVersion;
    private String mBigUrl;
    private String iconUrl;
    private String toKen;
    private List<Room> mList;
    /**
     * Room sent with the add request; it starts at 0, initData sets it to the home's main room
     * when one exists, and onItemClick replaces it with the tapped room.
     */
    private long mRoomId = 0;
    private long appUserId;
    private FamilyRoomAdapter mAdapter;
    private String mDeviceInfo;

    private MoveDataDialogFragment moveRelationDialog;//重命名弹窗
    private LoadingIosDialogFragment mDialogFragment;
    private DeviceHttpUtils deviceHttpUtils;
    private HttpDevice httpDevice;

    /**
     * The three decode fields are only filled in initData's non-25 branch; httpSaveKey uploads
     * only when decodeKey and randomStr are both non-empty.
     */
    private String decodeMethod;// 解码密钥方式
    private String decodeKey; //解码密钥
    private String randomStr;


    @Override
    protected void initListener() {
        ll_bind_device_name.setOnClickListener(this);
        tv_add_device_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bind_device_name:
                showMoveDeviceName(ll_bind_device_name.getText());
                break;
            case R.id.tv_add_device_next:
                // The name comes from the name widget at click time, so a rename made in the
                // dialog is what gets sent, together with the currently selected mRoomId.
                addDevice(mRoomId, mac, ll_bind_device_name.getText(), deviceType, deviceVid, devicePid, mSupportUnit, mVersion);
                break;
        }
    }

    /**
     * 重命名
     *
     * @param name device name
     */
    private void showMoveDeviceName(String name) {
        // A fresh dialog is built on each tap and kept in the field so the listener below can
        // dismiss it.
        moveRelationDialog = MoveDataDialogFragment.newInstance()
                .setTitle(getString(R.string.rename_input), null)
                .setContent(name, "", 1)
                .setCancel("", 0)
                .setOk("", 0)
                .setOnDialogListener(new MoveDataDialogFragment.OnDialogListener() {
                    @Override
                    public void tvSucceedListener(View view, String remoteValue) {
                        // An empty entry only closes the dialog and keeps the previous name.
                        if (TextUtils.isEmpty(remoteValue)) {
                            if (moveRelationDialog != null) {
                                moveRelationDialog.dismiss();
                            }
                            return;
                        }
                        if (moveRelationDialog != null) {
                            moveRelationDialog.dismiss();
                        }
                        ll_bind_device_name.setTextHint(remoteValue);
                    }
                });
        moveRelationDialog.
                show(getSupportFragmentManager());
    }

    /**
     * 添加设备
     */
    private void addDevice(long roomId, String mac, String deviceName, int deviceType, int deviceVid, int devicePid, String unitAll, String version) {
        // Returns silently, without showing the loading dialog, when there is no user id (0), the
        // token is null or empty, or the name is empty.
        if (appUserId == 0 || toKen == null || toKen.equals("") || deviceName.equals("")) {
            return;
        }
        // Created lazily on the first add and reused on later taps.
        if (deviceHttpUtils == null) {
            deviceHttpUtils = new DeviceHttpUtils();
        }
        // The loading dialog is dismissed on every exit path: onFailed, a non-200 code, or
        // selectActivity at the end of httpSaveKey.
        showLoading();
        deviceHttpUtils.postAddDevice(appUserId, toKen, roomId, deviceName, mac,
                deviceType, deviceVid, devicePid, unitAll, version, new DeviceHttpUtils.OnAddDeviceListener() {
                    @Override
                    public void onSuccess(AddDeviceBean addDeviceBean) {
                        int code = addDeviceBean.getCode();
                        if (code == 200) {
                            HttpDevice httpDevice = addDeviceBean.getData();
                            L.e("添加设备成功" + JsonHelper.toJsonString(httpDevice));
                            L.e("房间号" + roomId);
                            // Icon URLs and the chosen room come from this screen and are copied
                            // onto the server object before conversion, so the local Device row
                            // carries them.
                            httpDevice.setBingIconUrl(mBigUrl);
                            httpDevice.setIconUrl(iconUrl);
                            httpDevice.setRoomId(roomId);
                            Device device = DeviceTableUtils.getDevice(httpDevice);
                            DBHelper.getInstance().addDevice(device);
                            // Two sort records are written: one under roomId -1 (the "no room"
                            // case per addSortList's doc) and one under the device's room; both
                            // start at sort 0.
                            addSortList(-1, httpDevice.getDeviceId());

                            addSortList(httpDevice.getRoomId(), httpDevice.getDeviceId());

                            //保存密钥
                            httpSaveKey(addDeviceBean);
                        } else {
                            // Non-200 codes are handed to the shared code handler and the screen
                            // stays open so the user can retry.
                            HttpCodeIm.getInstance().onCode(code);
                            dismissLoading();
                        }
                    }

                    @Override
                    public void onFailed(AddDeviceBean t) {
                        dismissLoading();
                        // Transport failures are reported as code 400, whatever the reply held.
                        HttpCodeIm.getInstance().onCode(400);
                    }
                });
    }

    /**
     * 保存排序信息
     *
     * @param roomId   空为-1
     * @param deviceId
     */
    private void addSortList(long roomId, long deviceId) {
        DeviceSort deviceSort = new DeviceSort();
        // The sort id joins homeId, roomId and deviceId as decimal text with no separator, e.g.
        // home 3, room -1, device 42 gives "3-142".
        deviceSort.setSortId("" + SP.getInstance().getSelectedHomeId() + roomId + deviceId);
        deviceSort.setDeviceId(deviceId);
        deviceSort.setHomeId(SP.getInstance().getSelectedHomeId());
        deviceSort.setRoomId(roomId);
        deviceSort.setSort(0);
        DBHelper.getInstance().addDeviceSorte(deviceSort);
    }

    //保存设备解码密钥
    public void httpSaveKey(AddDeviceBean addDeviceBean) {
        // Without both a key and a random string there is nothing to upload, so it navigates at
        // once.
        if (TextUtils.isEmpty(decodeKey) || TextUtils.isEmpty(randomStr)) {
            selectActivity(addDeviceBean);
            return;
        }
        new LockHttpUtils().postUploadDecodeInfo(appUserId, toKen, addDeviceBean.getData().getDeviceId(), decodeKey, decodeMethod, randomStr,
                new LockHttpUtils.OnUploadDecodeInfoListener() {
                    @Override
                    public void onSuccess(UploadDecodeInfoBean uploadDecodeInfoBean) {
                        if (uploadDecodeInfoBean.getCode() == 200) {
                            // The decode info already stored locally under the device's MAC gets
                            // the new server device id and is saved again; if none is stored,
                            // nothing local changes.
                            LockDecodeInfo lockDecodeInfo = DBHelper.getInstance().getLock().getLockDecodeInfo(addDeviceBean.getData().getMac());
                            if (lockDecodeInfo != null) {
                                lockDecodeInfo.setDeviceId(addDeviceBean.getData().getDeviceId());
                                DBHelper.getInstance().getLock().addLockDecodeInfo(lockDecodeInfo);
                            }
                            selectActivity(addDeviceBean);
                        } else {
                            // Navigation happens whether the upload returns 200, another code or
                            // fails, so a key upload problem never blocks finishing the bind.
                            selectActivity(addDeviceBean);
                        }
                    }

                    @Override
                    public void onFailed(UploadDecodeInfoBean uploadDecodeInfoBean) {
                        selectActivity(addDeviceBean);
                    }
                });
    }


    //跳转Activity
    public void selectActivity(AddDeviceBean addDeviceBean) {
        // Order matters: hide loading, close every registered add-device screen, tell listeners to
        // refresh the device list and that adding finished (status true), then open the module
        // screen for this device type.
        dismissLoading();
        AddDeviceManageUtil.getInstance().exitActivity();//关闭所有添加设备界面
        Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_LIST);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Intent intentAdd = new Intent("add_device_broadcast");
        intentAdd.putExtra("add_device_broadcast_status", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentAdd);
        // Id and name are taken from the server reply; type and MAC come from this screen's
        // fields.
        AppStart.startModuleActivity(mContext, deviceType, addDeviceBean.getData().getDeviceId(), addDeviceBean.getData().getDeviceName(), mac);
    }

    //跳转Activity
    public void selectActivity(long deviceId, String deviceName) {
        dismissLoading();
        AddDeviceManageUtil.getInstance().exitActivity();//关闭所有添加设备界面
        Intent intent = new Intent(BroadcastConfig.REFRESH_DEVICE_LIST);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        Intent intentAdd = new Intent("add_device_broadcast");
        intentAdd.putExtra("add_device_broadcast_status", true);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentAdd);
        AppStart.startModuleActivity(mContext, deviceType, deviceId, deviceName, mac);
    }

    private void showLoading() {
        // One dialog instance is reused across repeated adds.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    private void dismissLoading() {
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }


    @Override
    public void onItemClick(int position) {
        // Position indexes mList, the same list the adapter was built with; a null entry still
        // moves the highlight but leaves mRoomId unchanged.
        Room room = mList.get(position);
        if (room != null) {
            mRoomId = room.getRoomId();
        }
        mAdapter.setSelectId(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void myFinish() {
        // Back/finish here closes the whole chain of registered add-device screens, not just this
        // one.
        AddDeviceManageUtil.getInstance().exitActivity();//关闭所有添加设备界面
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initData read the new extras; initData rebuilds the name, room list and
        // adapter from scratch.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        ARouter.getInstance().inject(this);
        // User id and token are read fresh from preferences on each initData; addDevice refuses to
        // run if they are missing.
        appUserId = SP.getInstance().getAppUserId();
        toKen = SP.getInstance().getToken();
        Intent intent = getIntent();
        if (intent != null) {
            deviceType = intent.getIntExtra("deviceType", 0);
            // For deviceType 25 the device arrives as a JSON HttpDevice in "devicestr"; MAC, vid,
            // pid, unit, version, iconUrl and the decode fields are not read in this branch and
            // keep their current values.
            if (deviceType == 25) {
                String httpJson = intent.getStringExtra("devicestr");
                httpDevice = JsonHelper.transToObject(httpJson, HttpDevice.class);
                if (httpDevice.getProductName() == null) {
                    mDeviceName = DeviceTypeUtils.getDeviceBindName(BindDeviceOkActivity.this, deviceType);
                } else {
                    mDeviceName = httpDevice.getProductName();
                }
                mBigUrl = httpDevice.getBingIconUrl();
            } else {
                deviceVid = intent.getIntExtra("deviceVid", 0);
                devicePid = intent.getIntExtra("devicePid", 0);
                mac = intent.getStringExtra("deviceMac");
                mSupportUnit = intent.getStringExtra("deviceUnitAll");
                mVersion = intent.getStringExtra("device_version");

                mBigUrl = intent.getStringExtra("BingIconUrl");
                iconUrl = intent.getStringExtra("IconUrl");
                decodeMethod = intent.getStringExtra("decodeMethod");
                decodeKey = intent.getStringExtra("keyStr");
                randomStr = intent.getStringExtra("randomStr");
                mDeviceName = intent.getStringExtra("device_name");
                mDeviceInfo = intent.getStringExtra("device_info");
            }
        }
        // An empty or missing name falls back to the type's default bind name, and newlines are
        // removed for display, e.g. "Smart\nScale" becomes "SmartScale".
        if (ll_bind_device_name != null) {
            if (mDeviceName == null || mDeviceName.isEmpty()) {
                mDeviceName = DeviceTypeUtils.getDeviceBindName(mContext, deviceType);
            }
            ll_bind_device_name.setTextHint(mDeviceName.replaceAll("\n", ""));
        }
        // The list object is kept and cleared instead of appended to, so a new intent does not
        // duplicate rooms.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        long homeId = SP.getInstance().getSelectedHomeId();
        List<Room> list = DBHelper.getInstance().findRoomList(homeId);
        List<Room> newList = RoomNameUtils.updateMainRoomNameList(mContext, list);
        // Defaults the selection to the main room; if the home has none, mRoomId keeps its earlier
        // value (0 on first creation).
        Room roomMain = DBHelper.getInstance().findRoomMain(homeId);
        if (roomMain != null) {
            mRoomId = roomMain.getRoomId();
        }
        if (newList != null && newList.size() > 0) {
            mList.addAll(newList);
        }
        // A new adapter is attached on each initData, dropping any previous selection highlight.
        mAdapter = new FamilyRoomAdapter(mList, this, mContext, -1);
        rv_room_data.setAdapter(mAdapter);
        // Shows the type's bundled image by default, with mBigUrl as the remote image.
        GlideShowImgUtil.showDefaultImgDevice(mContext, DeviceTypeUtils.getDeviceBindImage(deviceType), mBigUrl, img_bind_device_ok_logo);

        // Whether the room picker shows depends on how many rooms there are.
        layout_room.setVisibility(DeviceGroupUtils.needShowRom(deviceType, mList.size()));

        // The info line stays in its layout state unless the launching intent supplied
        // "device_info".
        if (tv_bind_device_ok_info != null && mDeviceInfo != null) {
            tv_bind_device_ok_info.setVisibility(View.VISIBLE);
            tv_bind_device_ok_info.setText(mDeviceInfo);
        }

    }

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void initView() {
        // Registering through a weak reference lets AddDeviceManageUtil close this screen from
        // exitActivity without holding it alive.
        AddDeviceManageUtil.getInstance().addActivity(new WeakReference<>(this));
        tv_bind_device_ok_info = findViewById(R.id.tv_bind_device_ok_info);
        img_bind_device_ok_logo = findViewById(R.id.img_bind_device_ok_logo);
        ll_bind_device_name = findViewById(R.id.ll_bind_device_name);
        rv_room_data = findViewById(R.id.rv_room_data);
        layout_room = findViewById(R.id.layout_room);
        tv_add_device_next = findViewById(R.id.tv_add_device_next);
        // Rooms are laid out four per row with 10 spacing between items.
        rv_room_data.setLayoutManager(new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
        rv_room_data.addItemDecoration(new SpaceItemDecoration(10));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_device_ok;
    }
}
