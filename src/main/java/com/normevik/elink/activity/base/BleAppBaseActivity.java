/*
 * Screen base that binds ELinkBleServer for its whole life: it binds in onCreate and unbinds in
 * onDestroy. The ServiceConnection sets or clears mBluetoothService and then calls
 * onServiceSuccess or onServiceErr. initPermissions works as a loop: it asks for the location
 * permission, then for the location service, and calls itself again after each answer until both
 * are present, then calls onPermissionsOk. Subclasses must release their own use of the service in
 * unbindServices, which runs before the unbind.
 */
package com.normevik.elink.activity.base;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import androidx.annotation.NonNull;

import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.elink.R;
import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.AppStart;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * AppBaseActivity bound to ELinkBleServer: mBluetoothService is set when onServiceSuccess runs and
 * cleared before onServiceErr. initPermissions checks the location permission and the location
 * service, then calls onPermissionsOk.
 */
public abstract class BleAppBaseActivity extends AppBaseActivity implements EasyPermissions.PermissionCallbacks {

    private static final String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int PERMISSION = 101;
    /**
     * Request code for the location settings screen. It differs from PERMISSION (101), so
     * onActivityResult can tell the two apart.
     */
    protected final int LOCATION_SERVER = 102;
    protected ELinkBleServer mBluetoothService;
    /**
     * True only if bindService succeeded, so onDestroy never unbinds a connection that was never
     * made. Unbinding one throws IllegalArgumentException.
     */
    private boolean mBound;
    private HintDataDialog mHintDataDialog;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder can be cast because the bind intent names ELinkBleServer, which returns
            // its BluetoothBinder.
            mBluetoothService = ((ELinkBleServer.BluetoothBinder) service).getService();
            onServiceSuccess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared before onServiceErr runs, so the subclass already sees no service there.
            mBluetoothService = null;
            onServiceErr();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bind comes after super.onCreate, so initView, initData and initListener all run
        // while mBluetoothService is still null. The service arrives later, in onServiceSuccess.
        mBound = bindService(new Intent(this, ELinkBleServer.class), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public abstract void onServiceSuccess();

    public abstract void onServiceErr();

    /**
     * Runs on destroy, before the service is unbound.
     */
    public abstract void unbindServices();

    /**
     * The null check allows this to be called before the service connects or after it drops.
     */
    protected void stopScanBle() {
        if (mBluetoothService != null) {
            mBluetoothService.stopScan();
        }
    }

    /**
     * Each branch leads back here. A permission grant calls onPermissionsGranted, which calls this
     * again. Returning from the location settings calls onActivityResult, which calls this again.
     * So onPermissionsOk runs only once both the permission and the location service are present.
     * A denial or a cancel in the dialog ends the loop without a call.
     */
    protected void initPermissions() {
        if (!EasyPermissions.hasPermissions(this, LOCATION_PERMISSION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.open_local_permission), PERMISSION, LOCATION_PERMISSION);
        } else if (!AppStart.isLocServiceEnable(this)) {
            mHintDataDialog = new HintDataDialog(this, getString(R.string.deactivate_tips_title), getString(R.string.open_location),
                    new HintDataDialog.DialogListener() {
                        @Override
                        public void tvSucceedListener(View view) {
                            AppStart.startLocationActivity(BleAppBaseActivity.this, LOCATION_SERVER);
                        }

                        @Override
                        public void tvCancelListener(View view) {
                        }
                    });
            // The dialog is kept in a field so onDestroy can dismiss it and not leave it attached
            // to a finished screen.
            mHintDataDialog.show();
        } else {
            onPermissionsOk();
        }
    }

    /**
     * Permission and location service are there.
     */
    protected void onPermissionsOk() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        initPermissions();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the state is simply checked again.
        if (requestCode == LOCATION_SERVER) {
            initPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHintDataDialog != null) {
            mHintDataDialog.dismiss();
        }
        // The subclass hook runs while mBluetoothService is still set, before the binding is
        // released.
        unbindServices();
        if (mBound) {
            // Cleared first, so the service is unbound at most once.
            mBound = false;
            unbindService(mServiceConnection);
        }
    }
}
