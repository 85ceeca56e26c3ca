/*
 * Sends countdown choices and disconnect requests straight to the hosting MainActivity, which must
 * be the host for the cast in onClick to work. The time left arrives as ACTION_DEVICE_STATUS
 * broadcasts for as long as the view exists.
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

import com.solretro.ailink.modulefasciagun.MainActivity;
import com.solretro.ailink.modulefasciagun.R;

import java.util.Locale;

/**
 * The countdown (off, 5, 10 or 15 minutes, sent through MainActivity.setCountdown), the time left
 * that the gun reports, and disconnecting the gun.
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
    /**
     * The position in this array sets the countdown length, so the order must stay off, 5, 10, 15.
     */
    private static final int[] COUNTDOWN_IDS = {R.id.tv_countdown_off, R.id.tv_countdown_5, R.id.tv_countdown_10, R.id.tv_countdown_15};
    private TextView tv_countdown;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fascia_fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_countdown = view.findViewById(R.id.tv_countdown);
        for (int id : COUNTDOWN_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(R.id.tv_disconnect).setOnClickListener(this);
        // Until the first status broadcast arrives, tv_countdown keeps the layout's text.
        requireContext().registerReceiver(mReceiver, new IntentFilter("ACTION_DEVICE_STATUS"), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroyView() {
        requireContext().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) requireActivity();
        if (v.getId() == R.id.tv_disconnect) {
            activity.disconnect();
            return;
        }
        for (int i = 0; i < COUNTDOWN_IDS.length; i++) {
            if (v.getId() == COUNTDOWN_IDS[i]) {
                // Index i gives i × 300 seconds: 0, 300, 600 or 900. Mode is 0 for off and 1 for
                // all the others.
                activity.setCountdown(i * 5 * 60, i == 0 ? 0 : 1);
            }
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int remain = intent.getIntExtra("RESULT_DEVICE_STATUS_TIME_SECOND", 0);
            boolean on = intent.getIntExtra("RESULT_DEVICE_STATUS_TIME_STATUS", 0) != 0;
            // The time left is shown as mm:ss while the timer status is nonzero, e.g. 290 becomes
            // "04:50"; otherwise the off text.
            tv_countdown.setText(on ? String.format(Locale.US, "%02d:%02d", remain / 60, remain % 60) : getString(R.string.fascia_off));
        }
    };
}
