package com.solretro.ailink.modulefasciagun.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.normevik.mbluetoothlib.BleBaseActivity;

/**
 * Sets mContext and mActivity in onCreate. Subclasses may use them only after calling
 * super.onCreate.
 */
public abstract class BaseActivity extends BleBaseActivity {

    protected AppCompatActivity mActivity;
    protected Context mContext;
    protected static final String TAG = "TagFascia";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        ScreenUtil.hideStateBar(getWindow());
    }


    /**
     * Service hooks are empty, but a closed screen stops hearing the service (else it would scan
     * for and reconnect the gun after closing); subclasses override them as needed.
     */
    @Override
    public void onServiceSuccess() {
    }

    @Override
    public void unbindServices() {
        if (mBluetoothService != null) {
            mBluetoothService.setOnCallback(null);
        }
    }

    @Override
    public void onServiceErr() {

    }
}
