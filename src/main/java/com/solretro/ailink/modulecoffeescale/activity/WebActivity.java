/*
 * Loads the page named by the "url" extra into the WebView; the back arrow closes the screen.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

/**
 * Shows the page of the "url" extra (the agreement and the privacy policy).
 */
public class WebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_web);
        ScreenUtil.setViewTopMargin(findViewById(R.id.cons_top));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps links that the page opens inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
