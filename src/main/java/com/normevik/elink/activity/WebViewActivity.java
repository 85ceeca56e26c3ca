/*
 * Shows one web page in the app's base screen. The toolbar title and the URL come from the intent.
 * JavaScript is on only for the privacy page. Back and up step through the page history before the
 * screen closes.
 */
package com.normevik.elink.activity;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;

/**
 * A web page in the app: extras "title", "url" and "jsCode" (1 for the privacy page, which needs
 * JavaScript; 0 for a plain page).
 */
public class WebViewActivity extends AppBaseActivity {
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_view);
        // With a WebViewClient set, links the user follows load in this WebView instead of being
        // handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        if (mTvTopTitle != null && title != null) {
            mTvTopTitle.setText(title);
        }
        // A missing extra reads as 0, so JavaScript is on only when jsCode is exactly 1.
        mWebView.getSettings().setJavaScriptEnabled(getIntent().getIntExtra("jsCode", 0) == 1);
        String url = getIntent().getStringExtra("url");
        // With no url extra, the view stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }

    /**
     * AppBaseActivity sends both the back key and the up arrow here, so both go back one page
     * while there is history.
     */
    @Override
    protected void myFinish() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.myFinish();
        }
    }
}
