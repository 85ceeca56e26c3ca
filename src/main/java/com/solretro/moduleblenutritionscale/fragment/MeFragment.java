/*
 * Hosts two child fragments, settings and device, in the R.id.frame_me container and switches
 * between them like tabs by hiding the current one and showing or adding the next. Each child is
 * added with its simple class name as the tag. That tag lets init pick up instances that the child
 * FragmentManager restored instead of creating duplicates. mCurFragment tracks the visible child
 * so the next switch knows which one to hide.
 */
package com.solretro.moduleblenutritionscale.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_setting;
    private TextView tv_device;

    private MeSettingFragment mSettingFragment;
    private MeDeviceFragment mDeviceFragment;

    /**
     * The child now shown; it stays null until the first switch, unless init finds a restored
     * device fragment that is still visible.
     */
    private Fragment mCurFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.blens_fragment_me;
    }

    @Override
    protected void init(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        tv_setting = view.findViewById(R.id.tv_setting);
        tv_device = view.findViewById(R.id.tv_device);

        //调整返回按钮的顶部边距
        ScreenUtil.setViewTopMargin(iv_back);

        // The lookups use the same tags that showFragment gives when it adds each child.
        mSettingFragment = (MeSettingFragment) getChildFragmentManager().findFragmentByTag(MeSettingFragment.class.getSimpleName());
        mDeviceFragment = (MeDeviceFragment) getChildFragmentManager().findFragmentByTag(MeDeviceFragment.class.getSimpleName());
        // Only the device fragment is checked here; the showFragment(0) call below then hides it
        // and shows settings.
        if (mDeviceFragment != null && !mDeviceFragment.isHidden())
            mCurFragment = mDeviceFragment;

        iv_back.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        tv_device.setOnClickListener(this);

        // Settings is the tab shown after every init.
        showFragment(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();

        } else if (id == R.id.tv_setting) {
            showFragment(0);

        } else if (id == R.id.tv_device) {
            showFragment(1);

        }
    }

    /**
     * Index 0 selects settings and 1 selects device; any other value resets both tab styles, hides
     * the current child and returns, leaving mCurFragment as it was.
     */
    private void showFragment(int index) {
        int white = ContextCompat.getColor(mContext, R.color.blens_white);
        int green = ContextCompat.getColor(mContext, R.color.blens_green);
        Drawable whiteR = ContextCompat.getDrawable(mContext, R.drawable.blens_btn_white);

        // Both tabs are reset to white text with no background, and then only the chosen one is
        // turned green with the white drawable.
        tv_setting.setTextColor(white);
        tv_setting.setBackground(null);
        tv_device.setTextColor(white);
        tv_device.setBackground(null);

        if (mCurFragment != null) {
            // commitAllowingStateLoss lets a switch run even after the state has been saved,
            // though that change may then be lost on restore.
            getChildFragmentManager().beginTransaction().hide(mCurFragment).commitAllowingStateLoss();
        }
        Fragment to = null;
        switch (index) {
            case 0:
                if (mSettingFragment == null)
                    mSettingFragment = new MeSettingFragment();
                to = mSettingFragment;
                tv_setting.setTextColor(green);
                tv_setting.setBackground(whiteR);
                break;
            case 1:
                if (mDeviceFragment == null)
                    mDeviceFragment = new MeDeviceFragment();
                to = mDeviceFragment;
                tv_device.setTextColor(green);
                tv_device.setBackground(whiteR);
                break;
        }

        if (to == null)
            return;
        // A child that is already added is only shown; on first use it is added with its
        // class-name tag.
        if (to.isAdded()) {
            getChildFragmentManager().beginTransaction().show(to).commitAllowingStateLoss();
        } else {
            getChildFragmentManager().beginTransaction().add(R.id.frame_me, to, to.getClass().getSimpleName()).commitAllowingStateLoss();
        }

        mCurFragment = to;
    }

    public void refresh() {
        // Only the device tab is redrawn, and only once it has been created.
        if (mDeviceFragment != null)
            mDeviceFragment.refresh();
    }

}
