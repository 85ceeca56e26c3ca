/*
 * Dialog fragment shown while finding a device: it runs a water-wave animation, shows the product
 * image and a sound toggle, and reports taps on stop and sound to a listener. setSoundState and
 * setProduct may be called before the view exists; they store their values, and onViewCreated
 * applies them again once the views are bound. The animation is stopped both on the stop tap and
 * in onDismiss.
 */
package com.normevik.modulehygrothermograph.Dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.modulebase.dialog.BaseDialog;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.widget.WaterWaveView;
import com.normevik.modulehygrothermograph.R;

public class FindDeviceDialog extends BaseDialog {
    private TextView tv_stop;
    private ImageView iv_icon, iv_sound;
    private WaterWaveView waterWaveView;
    /**
     * Sound starts on unless setSoundState changes it before or after the dialog is shown.
     */
    private boolean isOpenSound = true;
    private int iconId;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_find_device, container, false);
        tv_stop = view.findViewById(R.id.tv_stop);
        iv_icon = view.findViewById(R.id.iv_icon);
        iv_sound = view.findViewById(R.id.iv_sound);
        waterWaveView = view.findViewById(R.id.waterWaveView);
        return view;
    }


    public static FindDeviceDialog newInstance() {
        return new FindDeviceDialog();
    }

    /**
     * Stores the flag and swaps the icon only when the view is already bound, using the first icon
     * for on and the second for off. Returns this so the call can be chained.
     */
    public FindDeviceDialog setSoundState(boolean isOpenSound) {
        this.isOpenSound = isOpenSound;
        if (iv_sound != null) {
            if (isOpenSound) {
                iv_sound.setImageResource(R.mipmap.thermometer_set_voice_icon1);
            } else {
                iv_sound.setImageResource(R.mipmap.thermometer_set_voice_icon2);
            }
        }
        return this;
    }

    /**
     * Keeps the icon id and url so that onViewCreated can apply them later. The image is loaded
     * through GlideShowImgUtil only when iv_icon exists.
     */
    public FindDeviceDialog setProduct(int iconId, String url) {
        this.iconId = iconId;
        this.url = url;
        if (iv_icon != null) {
            GlideShowImgUtil.showDefaultImg(getContext(), iconId, url, iv_icon);
        }
        return this;
    }

    private OnDialogListener onDialogListener;

    public FindDeviceDialog setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        waterWaveView.start();
        // Values set before the view existed are applied here, because the setters skipped the UI
        // update while the views were null.
        setSoundState(isOpenSound);
        setProduct(iconId, url);
        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                waterWaveView.stop();
                onDialogListener.onCloseClick();
                dismiss();
            }
        });
        iv_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored state and then reports the new value. For example, starting
                // from true, one tap stores false, shows the off icon and passes false to the
                // listener.
                isOpenSound = !isOpenSound;
                setSoundState(isOpenSound);
                onDialogListener.onSoundClick(isOpenSound);
            }
        });
    }

    public interface OnDialogListener {
        void onCloseClick();

        void onSoundClick(boolean isOpen);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the animation however the dialog closes, not only through the stop button. Any
        // exception from stop is printed rather than thrown.
        try {
            waterWaveView.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
