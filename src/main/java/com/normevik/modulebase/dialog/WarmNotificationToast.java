/*
 * Keeps the title and text given to setContent and shows them in a newly inflated toast view on
 * each show. It cancels the toast this object showed last, so a repeated call replaces the visible
 * message instead of queuing behind it.
 */
package com.normevik.modulebase.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.normevik.modulebase.R;

/**
 * Long toast at the top of the screen with an alarm title and text.
 */
public class WarmNotificationToast {

    private final Context mContext;
    private String mContent;
    private String mTitle;
    private Toast mToast;

    public WarmNotificationToast(Context context) {
        mContext = context;
    }

    public void setContent(String content, String title) {
        mContent = content;
        mTitle = title;
    }

    @SuppressWarnings("deprecation")
    public void show() {
        if (mToast != null) {
            mToast.cancel();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.toast_base_warm_notification, null);
        ((TextView) view.findViewById(R.id.tv_warm_title)).setText(mTitle);
        ((TextView) view.findViewById(R.id.tv_warm_content)).setText(mContent);
        mToast = new Toast(mContext);
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_LONG);
        // FILL_HORIZONTAL stretches the view across the full width, and zero offsets pin it to the
        // top edge.
        mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        mToast.show();
    }
}
