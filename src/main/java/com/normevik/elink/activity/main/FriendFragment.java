package com.normevik.elink.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.elink.R;
import com.normevik.elink.activity.friend.FriendConfig;

/**
 * Friends tab: the friends of this user with an entry to add one by code.
 */
public class FriendFragment extends Fragment {
    private View tv_red;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_red = view.findViewById(R.id.tv_red);
        setShowRedcount();
    }

    /**
     * Shows the unread dot while FriendConfig.SHOWREDCOUNT is set.
     */
    public void setShowRedcount() {
        if (tv_red == null) return;
        tv_red.setVisibility(FriendConfig.SHOWREDCOUNT ? View.VISIBLE : View.GONE);
    }
}
