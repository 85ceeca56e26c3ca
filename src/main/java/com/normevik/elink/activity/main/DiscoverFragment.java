/*
 * Hosts the discover screen: a two-tab bar switches between an explore child fragment and a mall
 * child fragment. Both children are added once to the same container, and switching only hides and
 * shows them, so neither is recreated when tabs change. The tab listener maps a tab position to
 * its title, the title to a fragment id, and the id to the child to show, while restyling the
 * selected and unselected labels. The first tab's fragment is shown explicitly at the end of
 * setup.
 */
package com.normevik.elink.activity.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.normevik.elink.R;
import com.normevik.elink.views.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends Fragment {
    private Context mContext;
    private TextView tv_title;
    private MyTabLayout tab_layout;

    private ExploreFragment mExploreFragment;
    private MallFragment mMallFragment;
    /**
     * Order of titles defines tab positions: index 0 is explore, index 1 is mall.
     */
    private List<String> mTitles;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_title = view.findViewById(R.id.add_home);
        tab_layout = view.findViewById(R.id.tab_layout);
        mTitles = new ArrayList<>();
        mExploreFragment = new ExploreFragment();
        mMallFragment = new MallFragment();
        // The shared header's title view is hidden and the tab bar shown in its place.
        tv_title.setVisibility(View.GONE);
        tab_layout.setVisibility(View.VISIBLE);
        mTitles.add(getString(R.string.ailink_discovery_explore));
        mTitles.add(getString(R.string.ailink_discovery_mall));

        // Both children go into the same frame_layout; showFragment later hides one of them so
        // they do not overlap.
        if (mExploreFragment != null) {
            getChildFragmentManager().beginTransaction().add(R.id.frame_layout, mExploreFragment).commitAllowingStateLoss();
        }
        if (mMallFragment != null) {
            getChildFragmentManager().beginTransaction().add(R.id.frame_layout, mMallFragment).commitAllowingStateLoss();
        }

        // Clearing existing tabs keeps a second call of onViewCreated from adding duplicate tabs.
        tab_layout.removeAllTabs();

        for (int i = 0; i < mTitles.size(); i++) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.tab_layout_textview, null);
            TextView textView = inflate.findViewById(R.id.tv_text);
            textView.setText(mTitles.get(i));
            // Tab 0 is drawn in the selected style (bold, 21) because its fragment is the one
            // shown first; the other tab uses the unselected style (normal, 20).
            if (i == 0) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(21);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));

            } else {
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(20);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
            }
            tab_layout.addTab(tab_layout.newTab().setCustomView(inflate));
        }

        // Old listeners are removed so only this one reacts to tab changes.
        tab_layout.clearOnTabSelectedListeners();
        tab_layout.addOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(MyTabLayout.Tab tab) {
                // Position goes to a title, then to an id: tapping position 1 gives the mall
                // title, id 1, and shows the mall fragment.
                int fragmentId = getFragmentIdByTab(mTitles.get(tab.getPosition()));
                showFragment(fragmentId);

                // Relies on every tab having the custom view set in the loop above; a tab without
                // one would throw here.
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tv_text);
                // 设置tab item字体加粗，字体大小
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(21);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlackFont));
                textView.setText(mTitles.get(tab.getPosition()));
                tab.setCustomView(customView);
            }

            @Override
            public void onTabUnselected(MyTabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tv_text);

                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(20);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorTransFont2));
                textView.setText(mTitles.get(tab.getPosition()));
                tab.setCustomView(customView);
            }

            @Override
            public void onTabReselected(MyTabLayout.Tab tab) {

            }
        });

        // Shows explore directly at startup, since adding tabs does not go through this listener.
        showFragment(getFragmentIdByTab(mTitles.get(0)));
    }

    /**
     * Any name matching neither title falls back to 0, the explore fragment.
     */
    private int getFragmentIdByTab(String tabName) {
        int fragmentId = 0;
        // 判断当前的tab处于那个fragment
        if (tabName.equals(getString(R.string.ailink_discovery_explore))) {
            fragmentId = 0;
        } else if (tabName.equals(getString(R.string.ailink_discovery_mall))) {
            fragmentId = 1;
        }
        return fragmentId;
    }

    /**
     * Both children are hidden in separate transactions and then the chosen one is shown.
     * commitAllowingStateLoss lets this run after state is saved, though such a change may then be
     * lost.
     */
    private void showFragment(int id) {
        getChildFragmentManager().beginTransaction().hide(mExploreFragment).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().hide(mMallFragment).commitAllowingStateLoss();

        Fragment mFragment = null;
        switch (id) {
            case 0:
                if (mExploreFragment == null) {
                    mExploreFragment = new ExploreFragment();
                }
                mFragment = mExploreFragment;
                break;
            case 1:
                if (mMallFragment == null) {
                    mMallFragment = new MallFragment();
                }
                mFragment = mMallFragment;
                break;
        }
        // An id other than 0 or 1 leaves both children hidden.
        if (mFragment == null) {
            return;
        }
        getChildFragmentManager().beginTransaction().show(mFragment).commitAllowingStateLoss();
    }

}
