package com.solretro.moduleblethermometer.activity.home.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The home screen's pages, from a list the screen changes: every page is rebuilt on
 * notifyDataSetChanged, so a removed second page goes away.
 */
public class TempInstrumentHomePagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragments;

    public TempInstrumentHomePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
