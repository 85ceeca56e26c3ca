/*
 * Inflates a fixed layout of usage text; it holds no state and talks to no other part.
 */
package com.solretro.ailink.modulefasciagun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solretro.ailink.modulefasciagun.R;

/**
 * How to use the gun: a page of text.
 */
public class TutorialFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fascia_fragment_tutorial, container, false);
    }
}
