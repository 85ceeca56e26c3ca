/*
 * Runs a password-guarded factory reset of the connected scooter. The OK button opens PawDialog;
 * the entered password is converted with ScooterUtils.getPawHex and sent to the device with
 * checkPaw while a loading dialog shows. The answer comes back through onCheckPaw: status 0 sends
 * the reset command, then after two seconds marks first use in SPScooter, returns RESULT_OK and
 * closes. Any other status shows a wrong-password toast and reopens the dialog. finish removes the
 * activity as the password listener.
 */
package com.solretro.smartscooter.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solretro.smartscooter.Dialong.PawDialog;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;

public class ResetFactoryActivity extends BaseLanguageActivity implements SkateboardDevice.onNotifyCheckPaw {


    private ImageView iv_back;
    private TextView tv_ok;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_reset_factory);
        tv_ok = findViewById(R.id.tv_ok);
        iv_back = findViewById(R.id.iv_back);
        if (SkateboardDevice.getInstance() != null) {
            // Registered here, before any password can be sent, so the device's answer reaches
            // onCheckPaw.
            SkateboardDevice.getInstance().setmOnNotifyCheckPaw(this);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPawDialog();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private PawDialog pawDialog;
    private void showPawDialog() {
        // The dialog and its listener are built once and reused each time it opens.
        if (pawDialog == null) {
            pawDialog = new PawDialog();
            pawDialog.setOnDialogListener(new PawDialog.OnDialogListener() {
                @Override
                public void onOk(String pwd) {
                    showLoading();
                    if (SkateboardDevice.getInstance() != null) {
                        SkateboardDevice.getInstance().checkPaw(ScooterUtils.getPawHex(pwd));
                    }

                }

                @Override
                public void onCancel() {
                }
            });
            pawDialog.setTipContent(getString(R.string.electric_scooter_reset_verify_pwd), getResources().getColor(R.color.publicWarningRed));

        }
        // Clears the previous entry, which matters when the dialog reopens after a wrong password.
        pawDialog.clearInput();
        try {
            // An exception from showing the dialog is printed rather than crashing the screen.
            pawDialog.show(getSupportFragmentManager(), "ResetFactoryActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void finish() {
        super.finish();
        if (SkateboardDevice.getInstance() != null) {
            SkateboardDevice.getInstance().setmOnNotifyCheckPaw(null);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private LoadingIosDialogFragment mDialogFragment;

    public void showLoading() {
        try {
            // The loading fragment is created once and reused for every check.
            if (mDialogFragment == null){
                mDialogFragment = new LoadingIosDialogFragment();
            }
            mDialogFragment.show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            // Dismisses only when the loading dialog is showing, so calling this twice is
            // harmless.
            if (mDialogFragment != null && mDialogFragment.isShow())
                mDialogFragment.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckPaw(int status) {
        if (status == 0) {
            if (SkateboardDevice.getInstance() != null){
                // The reset command is sent as soon as the password is accepted.
                SkateboardDevice.getInstance().setResetCmd();
            }
            if (iv_back != null) {
                // The follow-up steps run on the UI thread 2000 ms later, with the loading dialog
                // still shown until then.
                iv_back.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        SPScooter.getInstance().saveFirstUseStatus(true);
                        // RESULT_OK lets the calling screen know the reset went through.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }, 2000);
            }

        } else {
            dismissLoading();
            MyToast.makeText(this, getString(R.string.electric_scooter_wrong_pwd), Toast.LENGTH_SHORT);
            // The dialog opens again with its input cleared for another try.
            showPawDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
