/*
 * Lets the user have the scooter's stored after-sale password sent to an email address. The
 * address field is prefilled from saved preferences, and the Next button is enabled only while the
 * trimmed text passes the email check. Tapping Next shows a confirmation dialog with the password
 * and the address highlighted. Confirming shows a loading dialog and calls the HTTP helper, whose
 * callback posts SUCCESS or FAIL to MHandler; the handler dismisses the loading dialog, shows a
 * toast and, on success, closes the screen. Results that arrive while fragment state is saved are
 * parked in pendingWhat and replayed from onPostResume.
 */
package com.solretro.smartscooter.Setting.PwdSetting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.SPScooter;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.device.Scooter.ScooterHttpUtils;
import com.normevik.modulebase.BaseLanguageActivity;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.LoadingIosDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.VerificationNamePwdUtils;

import java.lang.ref.WeakReference;

public class FindPwdActivity extends BaseLanguageActivity implements View.OnClickListener {
    private ImageView iv_retrieving, iv_back;
    private LinearLayout ll_email;
    private TextView tv_next, tv_tip, tv_paw, second, first;
    /**
     * Current address. The text watcher updates it only while the field is non-empty, so after
     * clearing the field it keeps the last typed value; this is the value sent with the request
     * and shown in the dialog.
     */
    private String email;
    /**
     * Time taken just before the loading dialog appears, used to decide whether the server's reply
     * should be delayed.
     */
    private long showLoadingTime;
    private EditText ed_email;
    /**
     * Message codes for MHandler. Both are non-zero, so pendingWhat can use 0 to mean nothing is
     * pending.
     */
    public final int SUCCESS = 1, FAIL = 2;
    private MHandler mHandler;
    /**
     * After-sale password read from scooter preferences in initData; it is shown on screen, shown
     * in the dialog and sent with the request.
     */
    private String salePaw = "";
    private LoadingIosDialogFragment mDialogFragment;
    /**
     * Message code that arrived while the activity's state was saved; 0 means none.
     */
    private int pendingWhat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scootere_find_pwd);
        initView();
        initData();
        listener();
    }

    private void initView() {
        iv_retrieving = findViewById(R.id.iv_retrieving);
        ll_email = findViewById(R.id.ll_email);
        tv_next = findViewById(R.id.tv_next);
        tv_tip = findViewById(R.id.tv_tip);
        tv_paw = findViewById(R.id.tv_paw);
        second = findViewById(R.id.second);
        first = findViewById(R.id.first);
        ed_email = findViewById(R.id.ed_email);
        iv_back = findViewById(R.id.iv_back);
        // Starts disabled; initData or the text watcher enables it once a usable address is
        // present.
        tv_next.setEnabled(false);
    }

    private void listener() {
        iv_retrieving.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ed_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s. Trimming means a field holding only spaces counts
                // as empty and keeps Next disabled.
                if (!ed_email.getText().toString().trim().isEmpty()) {
                    email = ed_email.getText().toString().trim();
                    if (VerificationNamePwdUtils.isEmailOk(email)) {
                        tv_next.setEnabled(true);
                        tv_next.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
                    } else {
                        tv_next.setEnabled(false);
                        tv_next.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
                    }
                } else {
                    tv_next.setEnabled(false);
                    tv_next.setBackgroundResource(R.drawable.bg_btn_rectangle_gray);
                }
            }
        });
    }

    private void initData() {
        mHandler = new WeakReference<>(new MHandler()).get();
        email = SP.getInstance().getEmail();
        salePaw = SPScooter.getInstance().getAfterPassword();
        tv_paw.setText(salePaw);
        // listener() runs after initData, so the text watcher is not attached yet and setText here
        // does not trigger it. Only this '@' test decides whether Next starts enabled, and a saved
        // value without '@' leaves the field empty.
        if (email != null) {
            if (email.contains("@")) {
                ed_email.setText(email);
                tv_next.setEnabled(true);
                tv_next.setBackgroundResource(R.drawable.bg_btn_rectangle_blue);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_next) {
            HintDataDialogFragment.newInstance().
                    setTitle(null).
                    setContent(getContent(), false, getResources().getColor(R.color.blackTextColor)).
                    setOk(getString(R.string.ok_bt), 0).
                    setCancel(getString(R.string.cancel_bt), 0).
                    setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onSucceedListener(View v) {
                            showLoadingTime = System.currentTimeMillis();
                            showLoading();
                            // The request carries the saved user id, the token, the after-sale
                            // password, the current address and the web language code derived from
                            // the saved language id.
                            ScooterHttpUtils.getInstance().sendAfterPassword(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), salePaw, email, LanguageUtils.getWebLanguage(SP.getInstance().getLanguageId()), new OnHttpNewListener() {
                                @Override
                                public <T> void onSuccess(T t) {
                                    boolean isOverTime = false;
                                    // If more than 2000 ms have passed, the result is posted at
                                    // once; otherwise it is delayed a further full 2000 ms, not
                                    // just the remainder. For example, a reply after 500 ms is
                                    // handled about 2500 ms after the dialog appeared.
                                    if (System.currentTimeMillis() - showLoadingTime > 2000) {
                                        isOverTime = true;
                                    }
                                    BaseHttpBean dataBean = (BaseHttpBean) t;
                                    if (t != null) {
                                        // Only code 200 counts as success; any other code in a
                                        // parsed reply is reported as a failure.
                                        if (dataBean.getCode() == 200) {
                                            if (isOverTime) {
                                                mHandler.sendEmptyMessage(SUCCESS);
                                            } else {
                                                mHandler.sendEmptyMessageDelayed(SUCCESS, 2000);
                                            }
                                        } else {
                                            if (isOverTime) {
                                                mHandler.sendEmptyMessage(FAIL);
                                            } else {
                                                mHandler.sendEmptyMessageDelayed(FAIL, 2000);
                                            }
                                        }
                                    }
                                }

                                @Override
                                public <T> void onFailed(T t) {
                                    // Transport failures skip the minimum-display delay and are
                                    // reported immediately.
                                    mHandler.sendEmptyMessage(FAIL);
                                }
                            });
                        }

                        @Override
                        public void onCancelListener(View v) {

                        }
                    })
                    .show(getSupportFragmentManager());

        }
    }

    /**
     * Builds "label:\npassword\n\nlabel:\nemail" and colours only the password and the email blue.
     * The span bounds are prefix lengths: a 10-character first label and a 6-character password
     * colour indices 10 to 16.
     */
    private SpannableString getContent() {
        String tip1 = getString(R.string.electric_scooter_after_sale_paw) + ":\n";
        String tip2 = "\n\n" + getString(R.string.electric_scooter_receive_email) + ":\n";
        SpannableString spannableString = new SpannableString(tip1 + salePaw + tip2 + email);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), tip1.length(), (tip1 + salePaw).length(), android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), (tip1 + salePaw + tip2).length(), (tip1 + salePaw + tip2 + email).length(), android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;

    }

    public class MHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissing a dialog or finishing after state has been saved is deferred. The code is
            // stored and replayed from onPostResume instead, and only the most recent code is
            // kept.
            if (getSupportFragmentManager().isStateSaved()) {
                pendingWhat = msg.what;
                return;
            }
            switch (msg.what) {
                case SUCCESS:
                    dismissLoading();
                    MyToast.makeText(FindPwdActivity.this, FindPwdActivity.this.getResources().getString(R.string.electric_scooter_finded_paw), Toast.LENGTH_SHORT);
                    // Success closes the screen, while failure leaves it open so the user can
                    // retry.
                    finish();
                    break;
                case FAIL:
                    dismissLoading();
                    MyToast.makeText(FindPwdActivity.this, FindPwdActivity.this.getResources().getString(R.string.electric_scooter_finded_paw_fail), Toast.LENGTH_SHORT);
                    break;
            }

        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Re-posts through the handler so the normal switch runs once state can change again;
        // resetting pendingWhat to 0 stops a second replay.
        if (pendingWhat != 0) {
            mHandler.sendEmptyMessage(pendingWhat);
            pendingWhat = 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any delayed SUCCESS or FAIL still queued, so it is not handled after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void showLoading() {
        // The loading fragment is created once and reused for later requests.
        if (mDialogFragment == null) {
            mDialogFragment = new LoadingIosDialogFragment();
        }
        mDialogFragment.show(getSupportFragmentManager());
    }

    public void dismissLoading() {
        if (mDialogFragment != null) {
            // Guarded so that a result arriving when the dialog is not showing, or was never
            // created, does nothing.
            if (mDialogFragment.isShow()) {
                mDialogFragment.dismiss();
            }
        }
    }
}
