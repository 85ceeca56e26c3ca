/*
 * Shows the main user's nickname and the count of the app user's devices, both refreshed on every
 * resume, plus a feedback dot first set from SP. In onAttach it registers itself with a
 * MainActivity host, so the activity can push a new count or dot state through onNumber and
 * onShowFeedBackStatus at any time.
 */
package com.normevik.elink.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.elink.R;
import com.normevik.elink.activity.user.ProblemAndSuggestActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

/**
 * The "me" tab: the main user's name, the family members (the drawer of MainActivity), the
 * clamp-meter face (modulevictory) and the feedback entry, with a dot while a feedback has an answer (MainActivity's feedback count, kept in
 * SP as "feedBackStatus").
 */
public class MeFragment extends Fragment implements MainActivity.onDeviceNumber {
    private TextView mTvName;
    private TextView mTvDeviceNumber;
    private View mFeedbackDot;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a MainActivity host gets the callback. Under any other host the fragment still
        // shows its data but receives no pushes.
        if (context instanceof MainActivity) {
            ((MainActivity) context).setOnDeviceNumber(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTvName = view.findViewById(R.id.tv_me_name);
        mTvDeviceNumber = view.findViewById(R.id.tv_me_device_number);
        mFeedbackDot = view.findViewById(R.id.v_me_feedback_dot);
        if (getActivity() instanceof MainActivity) {
            view.findViewById(R.id.tv_me_victory).setOnClickListener(new VictoryStartListener((MainActivity) getActivity()));
        }
        view.findViewById(R.id.tv_me_feedback).setOnClickListener(v -> startActivity(new Intent(getContext(), ProblemAndSuggestActivity.class)));
        view.findViewById(R.id.tv_me_family).setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).changeMenuStatus();
            }
        });
        // The stored flag defaults to false, so the dot stays hidden until a value has been saved.
        onShowFeedBackStatus((Boolean) SP.getInstance().get("feedBackStatus", false));
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = DBHelper.getInstance().findUserMain();
        mTvName.setText(user != null ? user.getNickname() : "");
        // The count is the size of the device list found for the app user id in SP; an empty list
        // shows 0.
        onNumber(DBHelper.getInstance().findUserDeviceListSQL(SP.getInstance().getAppUserId()).size());
    }

    @Override
    public void onNumber(int number) {
        // A push can arrive after onAttach but before onViewCreated, while the views are still
        // null. Such a call is dropped, and the next onResume sets the count again.
        if (mTvDeviceNumber != null) {
            mTvDeviceNumber.setText(getString(R.string.me_device_number, number));
        }
    }

    @Override
    public void onShowFeedBackStatus(boolean isShow) {
        if (mFeedbackDot != null) {
            // Has the same null guard as onNumber, but unlike the count the dot is not read again
            // in onResume.
            mFeedbackDot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
