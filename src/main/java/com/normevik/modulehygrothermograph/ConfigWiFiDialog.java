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
     * The listener is called without a null check, so a non-null one must be passed.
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
                onClickListener.onOkClick();
                dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onCancelClick();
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
