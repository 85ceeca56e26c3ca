/*
 * Shows the gun's state from two broadcasts and turns taps into broadcasts. ACTION_BLE_STATUS sets
 * the link status, and ACTION_DEVICE_STATUS sets work status, gear, gear count, time used and
 * battery. Taps send ACTION_RECONNECT, ACTION_SET_WORK_STATUS or ACTION_SET_GEAR, each limited to
 * this app's package. The receiver is registered in onViewCreated and unregistered in
 * onDestroyView, so it only touches views that exist.
 */
package com.solretro.ailink.modulefasciagun.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.solretro.ailink.modulefasciagun.R;
import com.solretro.ailink.modulefasciagun.util.SpFasciaGun;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

import java.util.Locale;

/**
 * The gun and its link: the status MainActivity broadcasts (work, gear, time used, battery), the
 * link status (a tap on it after a failure reconnects), start/stop and the gear, sent back to
 * MainActivity as the broadcasts it listens for.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private TextView tv_ble_status, tv_work_status, tv_gear, tv_use_time, tv_battery, tv_switch;
    /**
     * -1 means no link status has arrived yet; refresh shows it as an empty text.
     */
    private int mBleStatus = -1;
    private int mWorkStatus;
    /**
     * Changed only by status broadcasts, never by the gear buttons, so the shown gear waits for
     * the device's answer.
     */
    private int mGear = 1;
    /**
     * Highest gear the device reports; the receiver keeps it at least 1.
     */
    private int mSupportGear = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fascia_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScreenUtil.setViewTopMargin(view.findViewById(R.id.tv_device_name));
        tv_ble_status = view.findViewById(R.id.tv_ble_status);
        tv_work_status = view.findViewById(R.id.tv_work_status);
        tv_gear = view.findViewById(R.id.tv_gear);
        tv_use_time = view.findViewById(R.id.tv_use_time);
        tv_battery = view.findViewById(R.id.tv_battery);
        tv_switch = view.findViewById(R.id.tv_switch);
        Device device = DBHelper.getInstance().findDevice(SpFasciaGun.getDeviceId());
        ((TextView) view.findViewById(R.id.tv_device_name)).setText(device == null ? "" : device.getDeviceName());
        tv_ble_status.setOnClickListener(this);
        tv_switch.setOnClickListener(this);
        view.findViewById(R.id.tv_gear_down).setOnClickListener(this);
        view.findViewById(R.id.tv_gear_up).setOnClickListener(this);
        IntentFilter filter = new IntentFilter("ACTION_DEVICE_STATUS");
        filter.addAction("ACTION_BLE_STATUS");
        // Not exported, so only broadcasts from this app reach the receiver.
        requireContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        // Fills the views from the default fields before any broadcast arrives.
        refresh();
    }

    @Override
    public void onDestroyView() {
        requireContext().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ble_status) {
            // Every status other than 3 and 5 reconnects, including -1 before any status arrives.
            if (mBleStatus != 3 && mBleStatus != 5) {
                send(new Intent("ACTION_RECONNECT"));
            }
        } else if (id == R.id.tv_switch) {
            // Asks for the opposite work status, 1 when stopped and 0 otherwise, and sends the
            // current gear with it.
            send(new Intent("ACTION_SET_WORK_STATUS").putExtra("RESULT_SET_WORK_STATUS", mWorkStatus == 0 ? 1 : 0)
                    .putExtra("RESULT_SET_GEAR", mGear));
        } else if (id == R.id.tv_gear_down && mGear > 1) {
            send(new Intent("ACTION_SET_GEAR").putExtra("RESULT_SET_GEAR", mGear - 1));
        } else if (id == R.id.tv_gear_up && mGear < mSupportGear) {
            send(new Intent("ACTION_SET_GEAR").putExtra("RESULT_SET_GEAR", mGear + 1));
        }
    }

    /**
     * MainActivity's receiver takes broadcasts of this app only.
     */
    private void send(Intent intent) {
        // Limiting the intent to this package means only receivers in this app get it.
        intent.setPackage(requireContext().getPackageName());
        requireContext().sendBroadcast(intent);
    }

    private void refresh() {
        String[] statuses = getResources().getStringArray(R.array.fascia_ble_status);
        // The status indexes the string array; values outside it, such as -1, show an empty text.
        tv_ble_status.setText(mBleStatus >= 0 && mBleStatus < statuses.length ? statuses[mBleStatus] : "");
        boolean connected = mBleStatus == 5;
        tv_work_status.setText(mWorkStatus == 1 ? R.string.fascia_working : R.string.fascia_stopped);
        tv_switch.setText(mWorkStatus == 1 ? R.string.fascia_stop : R.string.fascia_start);
        // Start and stop can only be tapped while the link status is 5.
        tv_switch.setEnabled(connected);
        tv_gear.setText(getString(R.string.fascia_gear, mGear, mSupportGear));
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action, which can only be ACTION_DEVICE_STATUS, updates the device fields.
            if ("ACTION_BLE_STATUS".equals(intent.getAction())) {
                mBleStatus = intent.getIntExtra("RESULT_BLE_STATUS", -1);
            } else {
                mWorkStatus = intent.getIntExtra("RESULT_DEVICE_STATUS_WORK_STATUS", 0);
                mGear = intent.getIntExtra("RESULT_DEVICE_STATUS_CUR_GEAR", 1);
                mSupportGear = Math.max(1, intent.getIntExtra("RESULT_DEVICE_STATUS_SUPPORT_GEAR", 1));
                int time = intent.getIntExtra("RESULT_DEVICE_STATUS_USE_TIME", 0);
                // Seconds shown as minutes and seconds, e.g. 125 becomes "02:05"; 100 minutes or
                // more widen the minutes field.
                tv_use_time.setText(String.format(Locale.US, "%02d:%02d", time / 60, time % 60));
                tv_battery.setText(intent.getIntExtra("RESULT_DEVICE_STATUS_BATTERY_NUM", 0) + "%");
            }
            // Time used and battery are set above, not in refresh, so refresh only redraws the
            // rest.
            refresh();
        }
    };
}
