/*
 * Builds the confirm dialog from constructor values, which are final and cannot change after
 * construction. onCreate sets the content, then fills the title, text and buttons through
 * HintDataDialogFragment's static binders. applyWindow sizes and places the window both in
 * onCreate and whenever setBottom is called. A button click first reports to the listener and then
 * dismisses.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.normevik.modulebase.R;

/**
 * Plain-dialog form of the confirm dialog: a title (null hides it), a text and two buttons. OK
 * calls tvSucceedListener, cancel tvCancelListener, and either closes the dialog.
 */
public class HintDataDialog extends Dialog implements View.OnClickListener {

    private final String mTitle;
    private final String mContent;
    private final boolean mCenter;
    private final String mCancel;
    private final String mOk;
    private final DialogListener mDialogListener;
    private final int mCancelColor;
    private final int mOkColor;
    private boolean mBottom;

    /**
     * Centred text, null button labels and colour 0 keep the layout's own labels and colours.
     */
    public HintDataDialog(Context context, String title, String content, DialogListener dialogListener) {
        this(context, title, content, true, null, null, dialogListener, 0, 0);
    }

    /**
     * @param center      true centres the text, false aligns it to the start
     * @param cancelColor text colour of the cancel button, 0 for the default
     * @param okColor     text colour of the OK button, 0 for the default
     */
    public HintDataDialog(Context context, String title, String content, boolean center, String cancel, String ok,
                          DialogListener dialogListener, int cancelColor, int okColor) {
        super(context);
        mTitle = title;
        mContent = content;
        mCenter = center;
        mCancel = cancel;
        mOk = ok;
        mDialogListener = dialogListener;
        mCancelColor = cancelColor;
        mOkColor = okColor;
    }

    /**
     * Reapplies the window at once, so the position changes even if the dialog is already showing.
     */
    public void setBottom(boolean bottom) {
        mBottom = bottom;
        applyWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_hint_data);
        TextView tvContent = findViewById(R.id.tv_hint_content);
        // Colour 0 keeps the layout colour; a null title hides the line.
        HintDataDialogFragment.bindText(findViewById(R.id.tv_hint_title), mTitle, 0);
        HintDataDialogFragment.bindText(tvContent, mContent, 0);
        tvContent.setGravity(mCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        // A null or empty label keeps the layout's default text.
        HintDataDialogFragment.bindButton(findViewById(R.id.tv_hint_ok), mOk, mOkColor);
        HintDataDialogFragment.bindButton(findViewById(R.id.tv_hint_cancel), mCancel, mCancelColor);
        findViewById(R.id.tv_hint_ok).setOnClickListener(this);
        findViewById(R.id.tv_hint_cancel).setOnClickListener(this);
        // Runs after the content is set. On a 1080 px wide screen the width is 918 px (0.85), or
        // 1080 px at the bottom.
        applyWindow();
    }

    private void applyWindow() {
        Window window = getWindow();
        // Without a window there is nothing to size; the call is skipped.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * (mBottom ? 1f : 0.85f));
        params.gravity = mBottom ? Gravity.BOTTOM : Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Any view other than OK counts as cancel. With no listener, the click still closes the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        if (mDialogListener != null) {
            if (v.getId() == R.id.tv_hint_ok) {
                mDialogListener.tvSucceedListener(v);
            } else {
                mDialogListener.tvCancelListener(v);
            }
        }
        dismiss();
    }

    public interface DialogListener {
        void tvSucceedListener(View v);

        void tvCancelListener(View v);
    }
}
