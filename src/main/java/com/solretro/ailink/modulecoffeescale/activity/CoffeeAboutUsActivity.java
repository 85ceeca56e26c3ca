/*
 * Shows the app version, a policy line with two tappable links and a scan hint, and the back
 * button is the only registered click target. The version and scan strings carry a %@ placeholder,
 * which is replaced with the version name and the app name. The policy text is built as the
 * agreement title, a joining word and the privacy title. A ClickableSpan over each title opens
 * WebActivity with that document's address in the "url" extra.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

public class CoffeeAboutUsActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private TextView tv_version;
    private TextView tv_policy;
    private TextView tv_scan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_about_us);

        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        tv_version = findViewById(R.id.tv_version);
        tv_policy = findViewById(R.id.tv_policy);
        tv_scan = findViewById(R.id.tv_scan);

        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);

        tv_version.setText(getString(R.string.coffee_version).replace("%@", getAppVersionName(mContext)));

        String agreement = getString(R.string.coffee_service_agreement);
        String privacyPolicy = getString(R.string.coffee_privacy_policy);
        String text = agreement + " " + getString(R.string.coffee_and) + " " + privacyPolicy;
        // indexOf finds the first occurrence, so each span covers the first place its title
        // appears in the joined text. For example, titles of 9 and 14 characters joined by " and "
        // give ranges 0–9 and 14–28.
        int start1 = text.indexOf(agreement);
        int end1 = start1 + agreement.length();
        int start2 = text.indexOf(privacyPolicy);
        int end2 = start2 + privacyPolicy.length();
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "https://docs.example/policy/Agreement.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link styling first, and the overrides then switch to
                // the theme colour and remove the underline.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.coffeeColorTheme));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "https://docs.example/policy/Privacypolicy.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.coffeeColorTheme));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickableSpan1, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what routes taps to the spans; without it the ClickableSpans never
        // fire. The transparent highlight hides the tap background.
        tv_policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_policy.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tv_policy.setText(spannableString);

        tv_scan.setText(getString(R.string.coffee_scan_qrcode).replace("%@", getString(R.string.app_name)));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back is the only id handled here; taps on the links go through the spans' own onClick.
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Returns the manifest versionName, or an empty string when the lookup throws or the name is
     * null or empty, so the %@ replacement never receives null.
     */
    private String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        if (appVersionName == null || appVersionName.length() <= 0) {
            return "";
        }
        return appVersionName;
    }

}
