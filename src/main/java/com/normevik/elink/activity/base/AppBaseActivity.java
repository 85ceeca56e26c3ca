/*
 * Base class for the app's screens. onCreate locks the orientation, sets the layout, binds the
 * optional top bar, and then calls initView, initData and initListener in that order, so each step
 * can use what the one before it set up. mHandler delivers messages on the main thread to
 * uiHandlerMessage until the screen is destroyed.
 */
package com.normevik.elink.activity.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.normevik.elink.R;
import com.normevik.modulebase.BaseLanguageActivity;

import java.lang.ref.WeakReference;

/**
 * Base screen: sets the layout, binds the top bar (tb_public_title, tv_public_title) when the layout
 * has one, then runs initView, initData and initListener in that order. mHandler hands its messages
 * to uiHandlerMessage.
 */
public abstract class AppBaseActivity extends BaseLanguageActivity {
    protected Context mContext;
    /**
     * getClass() runs on the real object, so TAG names the subclass, not AppBaseActivity.
     */
    protected String TAG = this.getClass().getName();
    protected Handler mHandler = new MyHandler(this);
    protected TextView mTvTopTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set. The default only fixes portrait, but a subclass can
        // change window settings here.
        initWindows();
        setContentView(getLayoutId());
        mContext = this;
        // findViewById returns null when the layout has no top bar. mTvTopTitle can therefore be
        // null, and subclasses must check it (WebViewActivity does).
        Toolbar toolbar = findViewById(R.id.tb_public_title);
        mTvTopTitle = findViewById(R.id.tv_public_title);
        if (toolbar != null) {
            // The toolbar's own title is cleared so only tv_public_title shows text.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        // Fixed order: views first, then data that fills those views, then listeners.
        initView();
        initData();
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void uiHandlerMessage(Message msg);

    protected void initWindows() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void myFinish() {
        finish();
    }

    /**
     * Both the up arrow and the back key go through myFinish, so a subclass overrides one method
     * to change both.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            myFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        myFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending message and callback, so uiHandlerMessage never runs on a destroyed
        // screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a WeakReference, so a queued message does not keep the activity alive. If the
     * activity has already been collected, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AppBaseActivity> mActivity;

        MyHandler(AppBaseActivity activity) {
            super(Looper.getMainLooper());
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            AppBaseActivity activity = mActivity.get();
            if (activity != null) {
                activity.uiHandlerMessage(msg);
            }
        }
    }
}
