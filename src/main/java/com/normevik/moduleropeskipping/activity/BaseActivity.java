package com.normevik.moduleropeskipping.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.utils.LoadingDialogUtil;
import com.normevik.moduleropeskipping.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the rope-skipping screens: the device of the extra device_id and the main user, the title
 * bar (back, title, right icon), a loading dialog, a handler for uiHandlerMessage, and the storage
 * permission granted through EasyPermissions reported to onPermissionsOk.
 */
public abstract class BaseActivity extends BaseLanguageActivity implements EasyPermissions.PermissionCallbacks {
    protected Device mDevice;
    protected User mUser;
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        uiHandlerMessage(msg);
        return true;
    });
    private LoadingDialogUtil mLoadingDialogUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mDevice = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        mUser = DBHelper.getInstance().findUserMain();
        if (mDevice == null || mUser == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_small_back).setOnClickListener(v -> {
            onClickFinish();
            finish();
        });
        findViewById(R.id.tv_small_title).setOnClickListener(v -> onClickTittle());
        findViewById(R.id.iv_small_right).setOnClickListener(v -> onClickRight());
        initView();
        initData();
        initListener();
    }

    protected void changeBar(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * @param bg        the bar's colour resource
     * @param leftIcon  the back icon, 0 none
     * @param rightIcon the right icon, 0 none
     * @param color     the title's colour resource, 0 white
     */
    protected void setTitle(int bg, int leftIcon, int rightIcon, String title, int color, int rightText, int rightTextColor) {
        findViewById(R.id.ll_small_title).setBackgroundColor(getResources().getColor(bg));
        ImageView back = findViewById(R.id.iv_small_back);
        back.setImageResource(leftIcon);
        back.setVisibility(leftIcon == 0 ? View.INVISIBLE : View.VISIBLE);
        ImageView right = findViewById(R.id.iv_small_right);
        right.setImageResource(rightIcon);
        right.setVisibility(rightIcon == 0 ? View.GONE : View.VISIBLE);
        TextView tvTitle = findViewById(R.id.tv_small_title);
        tvTitle.setText(title);
        if (color != 0) {
            tvTitle.setTextColor(getResources().getColor(color));
        }
        TextView tvRight = findViewById(R.id.tv_small_right);
        tvRight.setVisibility(rightText == 0 ? View.GONE : View.VISIBLE);
        if (rightText != 0) {
            tvRight.setText(rightText);
            tvRight.setOnClickListener(v -> onClickRight());
        }
        if (rightTextColor != 0) {
            tvRight.setTextColor(getResources().getColor(rightTextColor));
        }
    }

    /** the figures' typeface */
    protected void setTextTypeface(TextView... views) {
        for (TextView view : views) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    protected void showLoading() {
        if (mLoadingDialogUtil == null) {
            mLoadingDialogUtil = new LoadingDialogUtil(getSupportFragmentManager());
        }
        mLoadingDialogUtil.showLoading();
    }

    protected void dismissLoading() {
        if (mLoadingDialogUtil != null) {
            mLoadingDialogUtil.dismissLoading();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        onPermissionsOk(requestCode);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    protected abstract void onClickRight();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    public abstract void onClickFinish();

    protected abstract void onClickTittle();

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void onPermissionsOk(int requestCode);
}
