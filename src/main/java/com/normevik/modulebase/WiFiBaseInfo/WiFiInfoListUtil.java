/*
 * Runs a Wi-Fi network list screen inside a host activity. It asks the OnListener to send byte
 * commands, and the caller passes results back through onWifiListName and onWifiListInfo, which
 * fill a RecyclerView. A Handler schedules the first scan request after 1 s. It also schedules a
 * 15 s timeout that switches the empty view to an error tip unless a name arrives first. The
 * refresh button restarts that cycle, and picking an entry cancels every pending message, starts
 * the next-activity intent with the entry's name, MAC and type, and finishes the activity.
 */
package com.normevik.modulebase.WiFiBaseInfo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WiFiInfoListUtil implements WiFiInfoAdapter.OnItemClickListener, View.OnClickListener {

    private Toolbar    tb_public_title;
    private TextView   tv_public_title;
    private ImageView  iv_refresh;
    private ProgressBar pb_refresh;
    /*搜索到设备*/
    private RecyclerView         rv;
    private WiFiInfoAdapter      wiFiInfoAdapter;
    private AppCompatActivity    appCompatActivity;
    private List<WiFiBean>       wiFiBeans;
    private OnListener onItemClickListener;
    /*未搜索到设备*/
    private LinearLayout         ll_no_wifi;
    private TextView             tv_no_wifi_tip;
    private ProgressBar          pb_no_wifi;
    private ImageView            iv_no_wifi_icon;
    /*跳转页面*/
    private Intent               jumpNextActivityIntent;

    /*连接wifi名称*/
    private LinearLayout ll_current;
    private TextView     tv_current_name;
    /**
     * Built with Handler's no-argument constructor, so it binds to the Looper of the thread that
     * creates this object. That thread must have a Looper, and the view updates in handleMessage
     * run on it.
     */
    private MyHandler myHandler;

    public WiFiInfoListUtil(AppCompatActivity appCompatActivity, Intent nextActivityIntent, OnListener onItemClickListener) {
        WeakReference<AppCompatActivity> activityWeakReference = new WeakReference<>(appCompatActivity);
        this.appCompatActivity = activityWeakReference.get();
        this.onItemClickListener = onItemClickListener;
        this.jumpNextActivityIntent = nextActivityIntent;
        WeakReference<MyHandler> handlerWeakReference = new WeakReference<>(new MyHandler());
        this.myHandler = handlerWeakReference.get();
    }

    /**
     * The activity must set this layout as its content before initView runs, because initView
     * finds every view in it by id.
     */
    public int getViewId() {
        return R.layout.activity_base_wifi_info_list;
    }

    /**
     * A missing title view skips only the toolbar setup; rv and iv_refresh are used without a null
     * check, so the layout must contain them.
     */
    public void initView() {
        this.tb_public_title = appCompatActivity.findViewById(R.id.tb_public_title);
        this.tv_public_title = appCompatActivity.findViewById(R.id.tv_public_title);
        this.iv_refresh = appCompatActivity.findViewById(R.id.iv_refresh);
        this.pb_refresh = appCompatActivity.findViewById(R.id.pb_refresh);
        this.rv = appCompatActivity.findViewById(R.id.rv);
        this.ll_no_wifi = appCompatActivity.findViewById(R.id.ll_no_wifi);
        this.tv_no_wifi_tip = appCompatActivity.findViewById(R.id.tv_no_wifi_tip);
        this.pb_no_wifi = appCompatActivity.findViewById(R.id.pb_no_wifi);
        this.iv_no_wifi_icon = appCompatActivity.findViewById(R.id.iv_no_wifi_icon);

        this.ll_current = appCompatActivity.findViewById(R.id.ll_current);
        this.tv_current_name = appCompatActivity.findViewById(R.id.tv_current_name);
        if (tv_public_title != null) {
            tv_public_title.setText(appCompatActivity.getString(R.string.wifi_base_connect_wifi_title));
            tb_public_title.setTitle("");
            appCompatActivity.setSupportActionBar(tb_public_title);
            tb_public_title.setBackgroundColor(appCompatActivity.getResources().getColor(R.color.public_white));
        }
        rv.setLayoutManager(new LinearLayoutManager(appCompatActivity, RecyclerView.VERTICAL, false));
        iv_refresh.setOnClickListener(this);
        initData();
    }

    private void initData() {
        wiFiBeans = new ArrayList<>();
        // The cast holds because the list was just built as an ArrayList. This list is what
        // onWifiListName and onClick later change in place, each followed by notifyDataSetChanged.
        wiFiInfoAdapter = new WiFiInfoAdapter(appCompatActivity, (ArrayList<WiFiBean>) wiFiBeans, this);
        rv.setAdapter(wiFiInfoAdapter);
        // Sends the bytes from getConnectWifiName through the listener once, at startup.
        onItemClickListener.onGetWifiName(getConnectWifiName());
        // Both delays count from now, so a name that arrives between 1 s and 15 s cancels the
        // timeout before it fires.
        myHandler.sendEmptyMessageDelayed(TimeOut, 15000);
        myHandler.sendEmptyMessageDelayed(TO_SCAN, 1000);
    }

    /**
     * Each call appends a new entry, even when that number is already listed. When the list is
     * hidden, as after refresh, the first name shows it and replaces the empty view and refresh
     * spinner. A null name throws at trim.
     */
    public void onWifiListName(int number, String name) {
        /*查询到数据就取消定时*/
        myHandler.removeMessages(TimeOut);
        if (rv.getVisibility() == View.GONE) {
            rv.setVisibility(View.VISIBLE);
            ll_no_wifi.setVisibility(View.GONE);
            pb_refresh.setVisibility(View.GONE);
            iv_refresh.setVisibility(View.VISIBLE);
        }
        WiFiBean wiFiBean = new WiFiBean();
        wiFiBean.setNo(number);
        wiFiBean.setWifiName(name.trim());
        wiFiBeans.add(wiFiBean);
        wiFiInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Updates only the first entry with a matching number. For example, with entries numbered 3
     * and 5, info for 5 updates the second entry and info for 7 changes nothing.
     */
    public void onWifiListInfo(int number, String mac, int db, int type, int result) {
        for (int i = 0; i < wiFiBeans.size(); i++) {
            if (number == wiFiBeans.get(i).getNo()) {
                wiFiBeans.get(i).setMac(mac).setDb(db).setType(type);
                wiFiInfoAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onItem(WiFiBean wiFiBean) {
        // Clearing every pending message keeps the timeout and scan request from touching views
        // after the activity finishes.
        myHandler.removeCallbacksAndMessages(null);
        jumpNextActivityIntent.putExtra("WIFI_NAME", wiFiBean.getWifiName());
        jumpNextActivityIntent.putExtra("WIFI_MAC", wiFiBean.getMac());
        jumpNextActivityIntent.putExtra("WIFI_TYPE", wiFiBean.getType());

        try {
            appCompatActivity.startActivity(jumpNextActivityIntent);
        } catch (Exception e) {
            Intent intent = new Intent();
            e.printStackTrace();
            if (onItemClickListener != null) {
                intent.putExtra("WIFI_NAME", wiFiBean.getWifiName());
                intent.putExtra("WIFI_MAC", wiFiBean.getMac());
                intent.putExtra("WIFI_TYPE", wiFiBean.getType());
                onItemClickListener.onErrorNull(intent);
            }
        }
        appCompatActivity.finish();
        appCompatActivity = null;
    }

    @Override
    public void onClick(View v) {
        // Refresh empties the list, restarts the 15 s timeout and sends the scan command right
        // away. It shows the scanning tip until the first name arrives.
        if (v.getId() == R.id.iv_refresh) {
            wiFiBeans.clear();
            wiFiInfoAdapter.notifyDataSetChanged();
            pb_refresh.setVisibility(View.VISIBLE);
            iv_refresh.setVisibility(View.GONE);
            myHandler.removeMessages(TimeOut);
            myHandler.sendEmptyMessageDelayed(TimeOut, 15000);
            onItemClickListener.onClickScanWifi(scanWifi());
            ll_no_wifi.setVisibility(View.VISIBLE);
            pb_no_wifi.setVisibility(View.VISIBLE);
            iv_no_wifi_icon.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            tv_no_wifi_tip.setText(appCompatActivity.getString(R.string.wifi_scan_tips));
        }
    }

    /**
     * ssid must not be null. An empty string hides the connected-network row, and any other value
     * shows the row with that name.
     */
    public void currentWiFiName(String ssid) {
        if (ssid.isEmpty()) {
            ll_current.setVisibility(View.GONE);
        } else {
            ll_current.setVisibility(View.VISIBLE);
            if (tv_current_name != null) {
                tv_current_name.setText(ssid);
            }
        }
    }

    /**
     * These are MyHandler's message codes. Final fields with constant initializers are
     * compile-time constants, which the switch case labels require.
     */
    private final int TimeOut = 0;
    private final int TO_SCAN = 1;

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only stops the spinners and shows the error icon and tip; the visibility of the
                // list and empty view stays as it was.
                case TimeOut:
                    pb_no_wifi.setVisibility(View.GONE);
                    pb_refresh.setVisibility(View.GONE);
                    iv_refresh.setVisibility(View.VISIBLE);

                    iv_no_wifi_icon.setVisibility(View.VISIBLE);
                    tv_no_wifi_tip.setText(appCompatActivity.getString(R.string.wifi_scan_wrong_tips));
                    break;
                case TO_SCAN:
                    onItemClickListener.onClickScanWifi(scanWifi());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Bytes passed to onClickScanWifi both for the 1 s startup request and for each refresh.
     */
    private byte[] scanWifi() {
        return new byte[]{(byte) 0x80, 1};
    }

    /**
     * Replaces the intent that onItem fills with extras and starts, so the object passed in is
     * changed by that later call.
     */
    public void setJumpNextActivityIntent(Intent jumpNextActivityIntent) {
        this.jumpNextActivityIntent = jumpNextActivityIntent;
    }

    public void scanFinish() {

    }

    /**
     * The host implements this to send the byte commands this class builds and to handle a failed
     * navigation.
     */
    public interface OnListener {
        void onGetWifiName(byte[] bytes);

        void onClickScanWifi(byte[] bytes);

        void onErrorNull(Intent intent);


    }

    /**
     * Bytes passed to onGetWifiName once, from initData.
     */
    private byte[] getConnectWifiName() {
        return new byte[]{(byte) 0x94};
    }

}
