/*
 * Shows the devices of one home or room in a RecyclerView, as a two-column grid or a vertical
 * list, and lets the user open a device or drag it to a new position. Once the view exists, the
 * fragment reads its home and room ids, asks the server for devices shared with the user, stores
 * them in the database and registers for local broadcasts. Every path that needs a redraw posts a
 * delayed REFRESH message to a main-thread handler, which rebuilds the list in initList. The
 * device order comes from DeviceSort rows: sortList applies them, and toCreateSortList writes them
 * when none exist yet or after the adapter reports a drag-sort.
 */
package com.normevik.elink.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.adapter.DeviceListAdapter;
import com.normevik.elink.activity.device.bean.DeviceListBean;
import com.normevik.elink.utils.AppStart;
import com.normevik.elink.utils.ShowHomeLatestDataUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.DeviceSort;
import com.normevik.greendaolib.bean.HomeRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.ShareDevice;
import com.normevik.httplib.device.bean.ShareDeviceListBean;
import com.normevik.modulebase.bodyfatView.SimplePaddingDecoration;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.db.DeviceTableUtils;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DevicesFragment extends Fragment implements DeviceListAdapter.OnItemClickListener, View.OnClickListener {
    private static String TAG = DevicesFragment.class.getCanonicalName();
    private Context mContext;
    private RecyclerView recyclerView;
    private final int REFRESH = 1;
    private final int REFRESH_MODE = 2;
    /**
     * Room used by the room query and by the sort rows; it stays 0 until initData reads the
     * arguments.
     */
    private long roomId = 0;
    /**
     * A value of -1 selects the room-based query in initList and makes the sort rows use the home
     * selected in SP.
     */
    private long homeId = 0;
    private LinearLayoutManager mLayoutManager;
    private ViewStub viewStub;
    private TextView btn_add_device;
    private boolean watchStatus;
    private DeviceListAdapter mAdapter;
    private List<Device> mDeviceList;
    /**
     * Current layout mode, reread from SP in initData and onStart; any value other than
     * HOME_MODE_LIST is drawn as the grid.
     */
    private int mShowType = UserConfig.HOME_MODE_GRID;
    private SimplePaddingDecoration simplePaddingDecoration;
    /**
     * Set by a lazy refresh broadcast so that the redraw is deferred to the next onResume.
     */
    private boolean mRefresh = false;

    /**
     * The ids travel as arguments rather than constructor fields so they survive the framework
     * recreating the fragment; initData reads them back under the same keys.
     */
    public static DevicesFragment newInstance(long homeId, long roomId) {
        Bundle args = new Bundle();
        args.putLong("homeId", homeId);
        args.putLong("roomId", roomId);
        L.i(TAG, "newInstance==>roomId:" + roomId + "||homeId:" + homeId);
        DevicesFragment fragment = new DevicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewStub = view.findViewById(R.id.add_view);
        // mContext is set here before init runs, because initList and the receiver registration
        // both need it.
        mContext = view.getContext();
        init(view);
    }

    private void init(View view) {
        initView(view);
        initData();
        initListener();
    }


    @Override
    public void onClick(View v) {
        // Only the add button inside the inflated empty-state stub is wired to this listener.
        if (v.getId() == R.id.btn_add_device) {
            L.i(TAG, "添加设备");
            Intent intent = new Intent(mContext, AddDeviceActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(int position) {
        // position indexes mDeviceList, which initList fills with shared devices first and then
        // the home or room devices in sorted order.
        Device device = mDeviceList.get(position);
        AppStart.startModuleActivity(mContext, device.getType(), device.getDeviceId(), device.getDeviceName(), device.getMac());
        // The fade pair replaces the default window transition of the started module screen.
        getActivity().overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);


    }

    @Override
    public void onSortFinish(List<Device> data) {
        // Called by the adapter when a drag-sort ends; rewriting the sort rows with indices 0, 1,
        // 2... in the new order keeps that order for the next initList.
        toCreateSortList(data);
    }


    /**
     * Counts the broadcasts received and is used only in the DeviceReceiver log line.
     */
    private volatile int mReceiveCount = 0;

    /**
     * Bound to the main looper, so initList and layout changes run on the UI thread even when a
     * network callback or a broadcast triggers them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    initList();
                    break;
                case REFRESH_MODE:
                    if (mAdapter != null) {
                        // msg.obj carries the boxed mode posted by onStart, and the adapter check
                        // skips the switch until the first initList has created the adapter.
                        int mode = (int) msg.obj;
                        setRecyclerViewLayoutManager(mode);

                    }
                    break;
            }
        }
    };
    private ItemTouchHelper itemTouchHelper;

    private void initData() {
        // Created once per fragment instance; initList only removes it, and only in grid mode.
        if (simplePaddingDecoration == null) {
            simplePaddingDecoration = new SimplePaddingDecoration(getContext());
        }

        if (mDeviceList == null)
            mDeviceList = new ArrayList<>();
        mShowType = SP.getInstance().getHomeMode();
        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getLong("roomId");
            homeId = bundle.getLong("homeId");
        }
        L.i(TAG, "roomId:" + roomId + "||homeId:" + homeId);

        // Removing any pending REFRESH before posting debounces requests. If this post is followed
        // 150 ms later by the network callback's post, only one initList runs, 200 ms after the
        // later post.
        mHandler.removeMessages(REFRESH);
        mHandler.sendEmptyMessageDelayed(REFRESH, 200);
        // Runs alongside the queued local draw; its callback queues a further refresh once the
        // shared devices are stored.
        getShareDeviceList();
        // A new receiver is registered on each view creation and removed in onDestroyView.
        initDeviceReceiver();
    }

    private void getShareDeviceList() {
        long appUserId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        DeviceHttpUtils mDeviceHttpUtils = new DeviceHttpUtils();
        mDeviceHttpUtils.postShareDeviceList(appUserId, token, new DeviceHttpUtils.OnShareDeviceListListener() {
            @Override
            public void onSuccess(ShareDeviceListBean shareDeviceListBean) {
                L.i(TAG, "网络请求获取分享的设备列表成功");
                // Only a 200 code with a non-empty list writes to the database; any other success
                // response still redraws from what is already stored.
                if (shareDeviceListBean.getCode() == 200) {
                    List<ShareDevice> data = shareDeviceListBean.getData();
                    if (data != null && !data.isEmpty()) {
                        List<Device> deviceList = DeviceTableUtils.getShareDevice(data);
                        DBHelper.getInstance().addDevice(deviceList);

                    }
                }
                mHandler.removeMessages(REFRESH);
                mHandler.sendEmptyMessageDelayed(REFRESH, 200);

            }

            @Override
            public void onFailed(ShareDeviceListBean shareDeviceListBean) {

            }
        });
    }

    /**
     * Rebuilds the displayed list from the database. Shared devices come first, followed by the
     * home's or room's devices after sortList has reordered them, and the empty-state stub is
     * shown when both are empty.
     */
    private synchronized void initList() {

        mDeviceList.clear();
        List<Device> deviceList = new ArrayList<>();
        // Home records are indexed by device id and handed to the adapter. The map stays empty
        // below API 24, where streams are unavailable, and Collectors.toMap throws
        // IllegalStateException if two records share a device id.
        List<HomeRecord> homeRecordall = DBHelper.getInstance().getHomeData();

        HashMap<Long, HomeRecord> hashMap = new HashMap<>();
        if (!homeRecordall.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 24) {
                hashMap = (HashMap<Long, HomeRecord>) homeRecordall.stream().collect(Collectors.toMap(HomeRecord::getDeviceId, new Function<HomeRecord, HomeRecord>() {
                    @Override
                    public HomeRecord apply(HomeRecord homeRecord) {
                        return homeRecord;
                    }
                }));

            }
        }
        List<Device> allList;
        // homeId -1 means a room view, so devices are looked up by roomId; any other value loads
        // the whole home's devices.
        if (homeId != -1) {
            allList = DBHelper.getInstance().findFamilyDeviceListSQL(homeId);
        } else {
            allList = DBHelper.getInstance().findDeviceList(roomId);
        }

        // sortList reorders allList in place, so it must run before the two lists are merged.
        sortList(allList);
        List<Device> shareDeviceList = DBHelper.getInstance().findShareDeviceList();
        if (shareDeviceList != null) {
            deviceList.addAll(shareDeviceList);
        }

        if (allList != null) {
            deviceList.addAll(allList);
        }
        // addAll copies the element references into mDeviceList, so clearing the temporary lists
        // afterwards leaves the displayed list intact.
        if (deviceList.size() > 0) {
            mDeviceList.addAll(deviceList);
            allList.clear();
            deviceList.clear();

            // Once the stub has been inflated, ViewStub.setVisibility acts on the inflated view,
            // so this hides the empty-state layout.
            if (viewStub != null) {
                viewStub.setVisibility(View.GONE);
            }
        } else {

            // A stub has a parent only until its first inflate, so the add button is wired once;
            // later empty states just make the already inflated view visible.
            if (viewStub.getParent() != null) {
                View view = viewStub.inflate();
                btn_add_device = view.findViewById(R.id.btn_add_device);
                btn_add_device.setOnClickListener(this);

            } else {
                if (viewStub != null) {
                    viewStub.setVisibility(View.VISIBLE);
                }
            }


        }
        // The adapter and its drag helper are created only once; later refreshes swap in the new
        // record map and notify the adapter.
        if (mAdapter == null) {
            mAdapter = new DeviceListAdapter(mContext, mDeviceList, hashMap, mShowType, this);
            new ItemTouchHelper(mAdapter.getMyItemTouchHelper()).attachToRecyclerView(recyclerView);
        } else {
            mAdapter.setHashMap(hashMap);
            mAdapter.notifyDataSetChanged();
        }

        if (mShowType == UserConfig.HOME_MODE_LIST) {
            mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);


            mAdapter.setMode(UserConfig.HOME_MODE_LIST);
        } else {
            // Two columns in grid mode; the padding decoration is removed only in this branch.
            mLayoutManager = new GridLayoutManager(mContext, 2);
            mAdapter.setMode(UserConfig.HOME_MODE_GRID);

            recyclerView.removeItemDecoration(simplePaddingDecoration);
        }

        // Assigning both on every refresh lets a mode saved in SP take effect without recreating
        // the view.
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        L.i(TAG, "刷新列表的广播 刷新状态刷新界面");

    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplies the mode saved in SP each time the fragment starts, so a mode changed
        // elsewhere shows on return; the handler ignores the message until an adapter exists.
        if (mContext != null) {
            int homeMode = SP.getInstance().getHomeMode();
            mShowType = homeMode;
            Message message = Message.obtain(mHandler, REFRESH_MODE, homeMode);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Switches between a single vertical column and a two-column vertical grid. mAdapter must
     * already exist, which the REFRESH_MODE handler checks before calling this.
     */
    public void setRecyclerViewLayoutManager(int mode) {
        if (mode == UserConfig.HOME_MODE_LIST) {
            mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
            mAdapter.setMode(UserConfig.HOME_MODE_LIST);
        } else {
            mLayoutManager = new GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false);
            mAdapter.setMode(UserConfig.HOME_MODE_GRID);
        }
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }


    private void initView(View view) {


        recyclerView = view.findViewById(R.id.recyclerView);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, so it can
        // skip re-measuring itself.
        recyclerView.setHasFixedSize(true);


    }

    private List<DeviceListBean> initDeviceList(List<Device> deviceList) {
        if (mShowHomeLatestDataUtils == null) {
            mShowHomeLatestDataUtils = new ShowHomeLatestDataUtils();

        }
        List<DeviceListBean> mBeans = new ArrayList<>();
        for (Device device : deviceList) {
            DeviceListBean deviceListBean = mShowHomeLatestDataUtils.getDeviceListBean(mContext, device);
            mBeans.add(deviceListBean);
        }


        return mBeans;
    }


    private DeviceReceiver mReceiver;
    private ShowHomeLatestDataUtils mShowHomeLatestDataUtils;

    private void initDeviceReceiver() {
        mReceiver = new DeviceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastConfig.REFRESH_DEVICE_DATA);
        filter.addAction(BroadcastConfig.REFRESH_WATCH_DATA);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
    }

    /**
     * Turns local broadcasts into list refreshes: an immediate request is debounced by 300 ms,
     * while a lazy one waits for onResume.
     */
    public class DeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentAction = intent.getAction();
            mReceiveCount++;
            L.i(TAG, "intentAction =" + intentAction + " ,||收到广播次数:" + mReceiveCount);

            if (TextUtils.equals(intentAction, BroadcastConfig.REFRESH_DEVICE_DATA)) {


                // A missing key defaults to LAZY_LOADING_REFRESH, so only an explicit REFRESH_NOW
                // redraws right away; every other value just sets mRefresh.
                int refreshData = intent.getIntExtra(BroadcastConfig.REFRESH_DEVICE_KEY, BroadcastConfig.LAZY_LOADING_REFRESH);
                L.i(TAG, "刷新列表的广播 刷新状态" + refreshData);
                if (refreshData == BroadcastConfig.REFRESH_NOW) {
                    mHandler.removeMessages(REFRESH);
                    mHandler.sendEmptyMessageDelayed(REFRESH, 300);
                } else {
                    mRefresh = true;
                }


            } else if (TextUtils.equals(intentAction, BroadcastConfig.REFRESH_WATCH_DATA)) {
                L.i(TAG, "刷新列表的广播 刷新状态" + intentAction);
                // The watch flag is stored, and the list is redrawn whatever its value.
                watchStatus = intent.getBooleanExtra(BroadcastConfig.REFRESH_WATCH_DATA, false);
                mHandler.removeMessages(REFRESH);
                mHandler.sendEmptyMessageDelayed(REFRESH, 300);

            }


        }
    }

    @Override
    public void onResume() {


        super.onResume();
        // Applies a refresh deferred by a lazy broadcast, then clears the flag so the refresh runs
        // only once.
        if (mRefresh) {
            mHandler.removeMessages(REFRESH);
            mHandler.sendEmptyMessageDelayed(REFRESH, 200);
            mRefresh = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the same context used for registering; the next onViewCreated registers
        // a fresh receiver.
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
    }

    /**
     * Reorders deviceList in place to match the stored DeviceSort rows for this home and room.
     * Each row, in stored order, moves its matching device into newList, and devices with no row
     * are not carried over. For example, rows for ids 7 and then 3 turn the list [3, 5, 7] into
     * [7, 3]. When no rows exist yet, the current order is saved as the initial sort instead.
     */
    private void sortList(List<Device> deviceList) {
        // homeId -1 stands for the home selected in SP, which matches the ids that
        // toCreateSortList writes.
        List<DeviceSort> deviceSortList = DBHelper.getInstance().findDeviceSortList(homeId == -1 ? SP.getInstance().getSelectedHomeId() : homeId, roomId);
        if (!deviceSortList.isEmpty()) {
            List<Device> newList = new ArrayList<>();
            for (int i = 0; i < deviceSortList.size(); i++) {
                DeviceSort deviceSort = deviceSortList.get(i);
                long deviceId = deviceSort.getDeviceId();
                for (int index = 0; index < deviceList.size(); index++) {
                    Device device = deviceList.get(index);
                    if (device.getDeviceId() == deviceId) {
                        newList.add(device);
                        // Removing the match shortens later scans, and break stops at the first
                        // device with that id.
                        deviceList.remove(index);
                        break;
                    }
                }
            }
            deviceList.clear();
            deviceList.addAll(newList);


        } else {
            toCreateSortList(deviceList);
        }
    }

    /**
     * Writes one DeviceSort row per device under the current home and room, with sort values 0, 1,
     * 2... in list order.
     */
    private void toCreateSortList(List<Device> deviceList) {
        int sort = 0;
        List<DeviceSort> createDeviceSort = new ArrayList<>();
        long newHomeId = homeId == -1 ? SP.getInstance().getSelectedHomeId() : homeId;
        long newRoomId = roomId;
        for (Device device : deviceList) {
            DeviceSort deviceSort = new DeviceSort();

            // The sort id joins the home, room and device ids as decimal text, so home 12, room 3
            // and device 45 give "12345".
            deviceSort.setSortId(newHomeId + "" + newRoomId + device.getDeviceId());
            deviceSort.setDeviceId(device.getDeviceId());
            deviceSort.setHomeId(newHomeId);
            deviceSort.setRoomId(newRoomId);
            deviceSort.setSort(sort++);
            createDeviceSort.add(deviceSort);

        }
        DBHelper.getInstance().addDeviceSort(createDeviceSort);
    }

    private void initListener() {

    }


}
