/*
 * Serves as the base activity for the watch screens. It applies the saved language to the context,
 * builds the window and layout in onCreate, and then runs findTopView, initView, initData and
 * initListener in that order. It overrides startScanBle so that a scan first passes two checks:
 * the fine-location permission, then the device location service. Only after both pass does
 * onPermissionsOk hand the stored timeout to the parent's scan. Dialogs offer the app settings or
 * the location settings when a check fails. Messages posted to mHandler reach uiHandlerMessage
 * through a weak reference. The toolbar home item and the back key both go through myFinish.
 */
package com.solretro.modulehsdwatch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.normevik.modulebase.dialog.HintDataDialog;
import com.normevik.modulebase.utils.AppStart;
import com.normevik.modulebase.utils.KeyBoardUtils;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.lang.ref.WeakReference;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class WatchBleAppBaseActivity extends WatchBleBaseActivity implements EasyPermissions.PermissionCallbacks {

    protected Context mContext;
    protected String TAG = this.getClass().getName();
    /**
     * Created during field initialisation, so mHandler exists before onCreate.
     */
    protected Handler mHandler = new MyHandler(this);
    private String[] LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION};
    private final int PERMISSION = 101;
    protected final int LOCATION_SERVER = 102;
    private HintDataDialog mHintDataDialog = null;
    /**
     * Holds the timeout from startScanBle while the permission and location checks run, which can
     * finish later in a callback.
     */
    private long mTimeOut;
    protected TextView mTvTopTitle;
    protected Toolbar mToolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-zero layout id wins. Otherwise getLayoutView is used, and if that is also null, no
        // layout is set, init never runs and mContext stays null. SaveActivityData runs before
        // mContext is assigned.
        if (getLayoutId() != 0) {
            initWindows();
            setContentView(getLayoutId());
            SaveActivityData(savedInstanceState);
            mContext = this;
            init();
        } else {
            if (getLayoutView() != null) {
                initWindows();
                setContentView(getLayoutView());
                SaveActivityData(savedInstanceState);
                mContext = this;
                init();
            }
        }
    }

    protected View getLayoutView() {
        return null;
    }

    /**
     * 绑定布局，必须绑定才能执行下面方法
     */
    protected abstract int getLayoutId();

    protected void SaveActivityData(Bundle savedInstanceState) {
    }

    protected final void init() {
        findTopView();
        initView();
        initData();
        initListener();
    }

    /**
     * 寻找顶部控件，并绑定
     */
    protected void findTopView() {
        mToolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        // The toolbar's own title is cleared so only mTvTopTitle shows text.
        if (mToolbar != null) {
            mToolbar.setTitle("");
            setSupportActionBar(mToolbar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int i = item.getItemId();
        // The toolbar's up arrow arrives as android.R.id.home.
        if (i == android.R.id.home) {
            myFinish();
            return true;
        } else if (i == R.id.img_public_right) {
            onClickRight();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 固定竖屏，并设置浅色状态栏
     */
    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected void onClickRight() {

    }

    protected abstract void uiHandlerMessage(Message msg);

    /**
     * The handler is a static class holding a weak reference, so queued messages do not keep a
     * finished activity in memory. handleMessage drops a message once the activity has been
     * collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WatchBleAppBaseActivity> mActivity;

        MyHandler(WatchBleAppBaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            mActivity.get().uiHandlerMessage(msg);
        }

    }

    @Override
    protected void startScanBle(long timeOut) {
        // The timeout is saved for onPermissionsOk, and the scan starts only after the checks
        // pass.
        mTimeOut = timeOut;
        initPermissions();
    }

    protected void initPermissions() {
        if (!EasyPermissions.hasPermissions(mContext, LOCATION_PERMISSION)) {//判断是否获取了地理权限
            // If permission is missing, EasyPermissions asks for it and the answer comes back
            // through onPermissionsGranted or onPermissionsDenied.
            EasyPermissions.requestPermissions(this, mContext.getString(R.string.open_local_permission), PERMISSION, LOCATION_PERMISSION);
        } else {
            if (!AppStart.isLocServiceEnable(mContext)) {
                mHintDataDialog = new HintDataDialog(mContext, mContext.getString(R.string.deactivate_tips_title),
                        mContext.getString(R.string.open_location), new HintDataDialog.DialogListener() {
                    @Override
                    public void tvSucceedListener(View view) {
                        // This opens the location settings with request code LOCATION_SERVER.
                        // onActivityResult checks the service again when the user returns.
                        startLocationActivity();

                    }

                    @Override
                    public void tvCancelListener(View view) {

                    }
                });
                mHintDataDialog.show();
            } else {
                onPermissionsOk();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {//当有权返回的时候执行
        // Runs the whole check again, so the location-service step follows a fresh grant.
        initPermissions();

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {//当无权返回的时候执行
        switch (requestCode) {
            case PERMISSION:
                //判断是否勾选禁止后不再询问
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, LOCATION_PERMISSION[0]);
                if (showRationale) {
                    EasyPermissions.requestPermissions(this, mContext.getString(R.string.open_local_permission), PERMISSION, LOCATION_PERMISSION);
                } else {//没授权并且勾选了禁止后不再询问
                    mHintDataDialog = new HintDataDialog(mContext, mContext.getString(R.string.deactivate_tips_title), mContext.getString(R.string.open_local_permission), new HintDataDialog.DialogListener() {
                        @Override
                        public void tvSucceedListener(View view) {
                            AppStart.startUseSetActivity(mContext);

                        }

                        @Override
                        public void tvCancelListener(View view) {

                        }
                    });
                    mHintDataDialog.show();
                }

                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void startLocationActivity() {
        AppStart.startLocationActivity(this, LOCATION_SERVER);
    }

    /**
     * 主动重写
     */
    protected void onPermissionsOk() {
        // This calls the parent's scan directly, because this class's startScanBle would run the
        // permission checks again.
        super.startScanBle(mTimeOut);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //如果获取了定位服务，则扫描
        if (requestCode == LOCATION_SERVER && AppStart.isLocServiceEnable(mContext)) {
            onPermissionsOk();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is taken. Repeats from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            myFinish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 监听系统返回
     */
    protected void myFinish() {
        finish();

    }

    /**
     * 触发隐藏键盘
     */
    protected void onTriggerHideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // mContext is this activity, set in onCreate.
        KeyBoardUtils.hide(inputMethodManager, (Activity) mContext);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // An activity's onTouchEvent only sees touches that no view consumed, so tapping empty
        // space hides the keyboard.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://点击屏幕主动触发隐藏键盘
                onTriggerHideKeyBoard();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending message and callback, so none reach
            // uiHandlerMessage after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
