/*
 * Sets up a bottom-anchored, full-width dialog in onCreate and wires its three options to one
 * click handler. The handler maps each option to a listener method but never dismisses, so the
 * dialog stays open until the caller closes it.
 */
package com.normevik.modulebase.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.normevik.modulebase.R;

/**
 * Bottom sheet offering the gallery, the camera or cancel. It only reports the choice; the caller
 * closes it.
 */
public class OpenPhotoDialog extends Dialog implements View.OnClickListener {

    private final DialogListener mDialogListener;

    public OpenPhotoDialog(AppCompatActivity activity, DialogListener dialogListener) {
        super(activity);
        mDialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this line has to stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_base_open_photo);
        findViewById(R.id.tv_open_photo).setOnClickListener(this);
        findViewById(R.id.tv_open_camera).setOnClickListener(this);
        findViewById(R.id.tv_photo_cancel).setOnClickListener(this);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full screen width and content height, anchored to the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener, a click does nothing, and the dialog stays open because it never
        // dismisses itself.
        if (mDialogListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_open_photo) {
            mDialogListener.onOpenPhotoListener(v);
        } else if (v.getId() == R.id.tv_open_camera) {
            mDialogListener.onOpenCameraListener(v);
        } else {
            mDialogListener.onCancelListener(v);
        }
    }

    public interface DialogListener {
        void onCancelListener(View v);

        void onOpenPhotoListener(View v);

        void onOpenCameraListener(View v);
    }
}
