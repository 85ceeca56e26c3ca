/*
 * Shared base for this module's screens. On create it changes the status bar through ScreenUtil.
 * It drives a three-tab bottom bar whose selected index is kept in mBottomIndex:
 * setBottomNavigation paints the tabs and wires their clicks to onBottomNavigationSelect, which
 * starts or finishes activities based on the current tab and the tapped one. onBackPressed reads
 * the same field, so a screen that has set a tab sends Back to "/app/MainActivity" through
 * ARouter, while other screens keep the default Back. The Bluetooth service callbacks inherited
 * from BleBaseActivity get empty bodies here.
 */
package com.solretro.ailink.modulefoodtemp.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.normevik.mbluetoothlib.BleBaseActivity;

public class BaseActivity extends BleBaseActivity {
    /**
     * -1 means no tab; it stays -1 until setBottomNavigation finds the navigation layout, which
     * keeps Back at its default behaviour.
     */
    protected int mBottomIndex=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.hideStateBar(getWindow());
        ScreenUtil.setBlackStateBar(getWindow());
    }

    /**
     * 设置底部导航栏
     *
     * @param index -1：无 0:首页，1:记录，2:设置
     */
    protected void setBottomNavigation(int index) {
        LinearLayout linearBottomNavigation = findViewById(R.id.linear_bottom_navigation);
        // Screens whose layout has no linear_bottom_navigation return here, leaving mBottomIndex
        // unchanged.
        if (linearBottomNavigation == null) return;
        mBottomIndex=index;

        // The first three children must be TextViews in the order home, record, setting; any other
        // child type throws ClassCastException.
        TextView tvHome = (TextView) linearBottomNavigation.getChildAt(0);
        TextView tvRecord = (TextView) linearBottomNavigation.getChildAt(1);
        TextView tvSetting = (TextView) linearBottomNavigation.getChildAt(2);

        int colorAlert = ContextCompat.getColor(this, R.color.food_color_alert);
        int colorGrayNum = ContextCompat.getColor(this, R.color.food_color_gray_num);
        Drawable drawableHomeOn = ContextCompat.getDrawable(this, R.drawable.foodtem_home_icon1);
        Drawable drawableHomeOff = ContextCompat.getDrawable(this, R.drawable.foodtem_home_icon2);
        Drawable drawableRecordOn = ContextCompat.getDrawable(this, R.drawable.foodtem_record_icon1);
        Drawable drawableRecordOff = ContextCompat.getDrawable(this, R.drawable.foodtem_record_icon2);
        Drawable drawableSettingOn = ContextCompat.getDrawable(this, R.drawable.foodtem_set_icon2);
        Drawable drawableSettingOff = ContextCompat.getDrawable(this, R.drawable.foodtem_set_icon1);

        // setCompoundDrawables draws a drawable only within its bounds, so each one is sized to
        // its minimum width and height first.
        drawableHomeOn.setBounds(0, 0, drawableHomeOn.getMinimumWidth(), drawableHomeOn.getMinimumHeight());
        drawableHomeOff.setBounds(0, 0, drawableHomeOff.getMinimumWidth(), drawableHomeOff.getMinimumHeight());
        drawableRecordOn.setBounds(0, 0, drawableRecordOn.getMinimumWidth(), drawableRecordOn.getMinimumHeight());
        drawableRecordOff.setBounds(0, 0, drawableRecordOff.getMinimumWidth(), drawableRecordOff.getMinimumHeight());
        drawableSettingOn.setBounds(0, 0, drawableSettingOn.getMinimumWidth(), drawableSettingOn.getMinimumHeight());
        drawableSettingOff.setBounds(0, 0, drawableSettingOff.getMinimumWidth(), drawableSettingOff.getMinimumHeight());

        // All three tabs are reset to the unselected colour and the On drawable, then the switch
        // recolours only the chosen tab; -1 or any index outside 0 to 2 leaves all three
        // unselected.
        tvHome.setTextColor(colorGrayNum);
        tvRecord.setTextColor(colorGrayNum);
        tvSetting.setTextColor(colorGrayNum);

        tvHome.setCompoundDrawables(null, drawableHomeOn, null, null);
        tvRecord.setCompoundDrawables(null, drawableRecordOn, null, null);
        tvSetting.setCompoundDrawables(null, drawableSettingOn, null, null);

        // The selected tab gets the alert colour and the Off drawable, while every other tab keeps
        // the On drawable.
        switch (index) {
            case 0:
                tvHome.setTextColor(colorAlert);
                tvHome.setCompoundDrawables(null, drawableHomeOff, null, null);
                break;
            case 1:
                tvRecord.setTextColor(colorAlert);
                tvRecord.setCompoundDrawables(null, drawableRecordOff, null, null);
                break;
            case 2:
                tvSetting.setTextColor(colorAlert);
                tvSetting.setCompoundDrawables(null, drawableSettingOff, null, null);
                break;
            default:
                break;
        }

        // Clicks are wired whatever index was passed, so what a click does depends on mBottomIndex
        // at the moment of the tap.
        tvHome.setOnClickListener(v -> onBottomNavigationSelect(0));
        tvRecord.setOnClickListener(v -> onBottomNavigationSelect(1));
        tvSetting.setOnClickListener(v -> onBottomNavigationSelect(2));
    }

    protected void onBottomNavigationSelect(int index) {
        // Tapping the tab that is already selected matches no inner case and does nothing.
        switch (mBottomIndex){
            case 0:
                // From home (0), record and setting are started on top without finishing, so home
                // stays beneath them.
                switch (index){
                    case 1:
                        //记录
                        startActivity(new Intent(this, RecordActivity.class));
                        // Zero enter and exit animations make the tab switch instant.
                        overridePendingTransition(0,0);

                        break;
                    case 2:
                        //设置
                        startActivity(new Intent(this, SettingActivity.class));
                        overridePendingTransition(0,0);
                        break;
                }
                break;
            case 1:
                // From record or setting, home is reached by finishing, which uncovers the
                // activity beneath; moving between record and setting starts the other screen and
                // finishes this one.
                switch (index){
                    case 0:
                        //首页
                        finish();
                        overridePendingTransition(0,0);
                        break;
                    case 2:
                        //设置
                        startActivity(new Intent(this, SettingActivity.class));
                        finish();
                        overridePendingTransition(0,0);
                        break;
                }
                break;
            case 2:
                switch (index){
                    case 0:
                        //首页
                        finish();
                        overridePendingTransition(0,0);
                        break;
                    case 1:
                        //记录
                        startActivity(new Intent(this, RecordActivity.class));
                        finish();
                        overridePendingTransition(0,0);
                        break;
                }
                break;

        }
    }

    @Override
    public void unbindServices() {

    }

    @Override
    public void onServiceErr() {

    }

    @Override
    public void onServiceSuccess() {

    }
    @Override
    public void onBackPressed() {
        // On any tab screen (0 to 2), Back opens the main screen by route path instead of popping
        // the stack, and this activity is not finished here.
        switch (mBottomIndex){
            case 0:
            case 1:
            case 2:
                ARouter.getInstance().build("/app/MainActivity").navigation();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }
}
