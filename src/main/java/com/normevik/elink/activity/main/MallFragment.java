/*
 * Only inflates fragment_mall; no views are looked up, no listeners are set and no data is loaded,
 * so everything shown comes from that layout.
 */
package com.normevik.elink.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.normevik.elink.R;

/**
 * Mall page of the discover tab.
 */
public class MallFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mall, container, false);
    }
}
