package com.normevik.modulehygrothermograph;

import android.view.View;
import android.widget.TextView;

import com.normevik.modulebase.dialog.BaseDialogFragment;

/**
 * 配置WiFi弹窗
 */
public class ConfigWiFiDialog extends BaseDialogFragment {
    private TextView tv_ok, tv_cancel;

    /**
     * Used by the system when the dialog is restored; the listener is then null and clicks only dismiss.
     */
    public ConfigWiFiDialog() {
    }

    /**
     * The listener is skipped when null, as after the dialog is restored by the system.
     */
    public ConfigWiFiDialog(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.humiture_config_wifi_dialog;
    }

    @Override
    protected void initView(View view) {
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, while the dialog is still shown.
                if (onClickListener != null) {
                    onClickListener.onOkClick();
                }
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onCancelClick();
                }
                dismiss();
            }
        });
    }


    @Override
    protected void initListener() {

    }


    @Override
    protected void initData() {

    }

    public interface OnDialogClickListener {
        void onOkClick();

        void onCancelClick();

    }

    private OnDialogClickListener onClickListener;
}
