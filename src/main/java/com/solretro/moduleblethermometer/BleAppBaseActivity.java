package com.solretro.moduleblethermometer;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * The thermometer's Bluetooth screen base: the app's own (the bound ELinkBleServer in
 * mBluetoothService, onServiceSuccess and onServiceErr), plus the layout's toolbar in mToolbar,
 * its colour, its right-hand menu item and the scan and connect calls of the module's screens.
 */
public abstract class BleAppBaseActivity extends com.normevik.elink.activity.base.BleAppBaseActivity {
    protected Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = findViewById(R.id.tb_public_title);
    }

    /**
     * Toolbar and status bar in this colour.
     */
    protected void changeBar(int color) {
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(color);
        }
        getWindow().setStatusBarColor(color);
    }

    protected void startScanBle(int timeOutMs) {
        if (mBluetoothService != null) {
            mBluetoothService.scanLeDevice(timeOutMs);
        }
    }

    protected void connectBle(String mac) {
        if (mBluetoothService != null && mac != null) {
            mBluetoothService.stopScan();
            mBluetoothService.connectDevice(mac);
        }
    }

    /**
     * The toolbar's right-hand item (img_public_right) was tapped.
     */
    protected void onClickRight() {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.img_public_right) {
            onClickRight();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
