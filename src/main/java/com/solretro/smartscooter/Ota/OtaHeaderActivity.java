/*
 * Runs a firmware update of the scooter's meter over Bluetooth. A timed check animation ends by
 * reading a stored flag that decides whether a newer version exists. After a low-battery warning
 * and a password check, the whole firmware file is sent to the scooter in numbered chunks. Handler
 * messages drive both the check loop and a per-step timeout, while STATUS records the current
 * phase and decides what the back and main buttons do. The scooter's replies arrive through the
 * listener callbacks: the password result starts the transfer, and each reply to start or to a
 * chunk triggers the next send. A broadcast receiver resumes sending at the current chunk index
 * after the link comes back.
 */
package com.solretro.smartscooter.Ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.BaseActivity;
import com.solretro.smartscooter.Dialong.FailDialog;
import com.solretro.smartscooter.Dialong.NotSupportDialog;
import com.solretro.smartscooter.Dialong.PawDialog;
import com.solretro.smartscooter.R;
import com.solretro.smartscooter.Utils.SPScooter;
import com.solretro.smartscooter.Utils.ScooterUtils;
import com.solretro.smartscooter.ble.SkateboardDevice;
import com.normevik.bluetoothlib.utils.BleStrUtils;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.widget.ArcProgressBar;
import com.normevik.modulebase.widget.CirProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 升级
 */
public class OtaHeaderActivity extends BaseActivity implements View.OnClickListener, SkateboardDevice.onNotifyDataOTA, SkateboardDevice.OnAiLinkOtaListener {

    /** 控制器的 OTA 广播 */
    private static final String OTA_BROADCAST_STR = "OTA_DISCOVERED";
    /** 校验 */
    private int STATUS = 1;
    /**
     * These codes serve both as Handler message codes and as values of STATUS. STATUS starts at 1,
     * which equals CHECKING, so the screen counts as checking before the first message runs.
     */
    private final int CHECKING = 0x01;
    /** 需要升级 */
    private final int NEED_UP_DATA = 0x02;
    /** 不需要升级 */
    private final int NO_NEED_UP_DATA = 0x03;
    /** 更新中 */
    private final int UP_DATA_ING = 0x04;
    /** 更新成功 */
    private final int UP_DATA_SUCCESS = 0x05;

    /**
     * Used only as a message code; STATUS never takes this value. A timeout during the transfer
     * leaves STATUS at UP_DATA_ING, so back stays blocked until the failure dialog is dismissed.
     */
    private final int TIMEOUT = 0x07;
    /**
     * Wait allowed for each scooter reply. sendOtaData restarts it before every chunk, so the
     * limit applies to each step rather than to the whole update.
     */
    private static final long OTA_TIMEOUT_MS = 15000;

    private ArcProgressBar arc_progress_bar;
    private TextView tv_ok;
    private TextView tv_tip;
    private RecyclerView rv_version;
    private List<OtaBean> otaBeanList;
    private OtaAdapter otaAdapter;
    private ImageView iv_back;
    /** 检测 */
    private ConstraintLayout cl_check;
    /** 升级中 */
    private ConstraintLayout cl_updata;
    private ImageView iv_icon_updata;
    private ImageView iv_icon_updata_success;
    private CirProgressBar pb_cir;
    private Animation rotate;
    private MyHandler myHandler;
    /**
     * Check-animation progress, raised by 5 per CHECKING message, so 20 messages reach 100. It is
     * reset to 0 when the user rechecks.
     */
    private int myProgress = 0;
    private boolean isNeedUpData = false;
    /**
     * Version offered by the check. After a successful update it is saved as the current meter
     * version.
     */
    private String newVersionStr;
    private HintDataDialogFragment hintDataDialogFragment;
    private Device device;
    private ImageView iv_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scooter_updated_ota);

        // Without a connected scooter there is nothing to check or update, so the screen closes at
        // once with a cancelled result and no field is set up.
        if (SkateboardDevice.getInstance() == null) {
            MyToast.makeText(this, getString(R.string.electric_scooter_unconnect), Toast.LENGTH_SHORT);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        device = DBHelper.getInstance().findDevice(SPScooter.getInstance().getDeviceId());
        initView();
        //设置通知的服务通道
        SkateboardDevice.getInstance().setNotify(OtaManager.BLE_UUID_SERVICE,OtaManager.BLE_UUID_NOTIFICATION);
        // Password replies come back through onCheckPaw on this listener.
        SkateboardDevice.getInstance().setOnNotifyDataOTA(this);
        version = SPScooter.getInstance().getCurrentMeterVersion();
        // The need-update flag and the file path come from stored preferences. The check phase
        // reads the flag again when it ends.
        isNeedUpData = SPScooter.getInstance().getUpdateStatus("meter");
        //OTA 文件路径
        path = SPScooter.getInstance().getOtaPath("meter");

        // The handler is created here on the main thread, so its messages run on the main thread's
        // looper.
        myHandler = (MyHandler) new WeakReference(new MyHandler()).get();
        battery = SPScooter.getInstance().getBattery();

        otaBeanList = new ArrayList<>();
        // The list starts with a single row for the installed version. The check may insert a
        // new-version row above it.
        otaBeanList.add(getOtaBean(getString(R.string.electric_scooter_ota_current_version), version, "",
                getResources().getColor(R.color.blue), 0));
        otaAdapter = new OtaAdapter(this, otaBeanList);
        rv_version.setAdapter(otaAdapter);
        /** 开始检测 */
        myHandler.sendEmptyMessageDelayed(CHECKING, 200);
        // The receiver stays registered until onDestroy, so a reconnection in the middle of an
        // update can resume the transfer.
        mReceiver = new MyReceiver();
        registerReceiver(mReceiver, new IntentFilter(OTA_BROADCAST_STR));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            // Leaving is refused while chunks are being sent. The result tells the caller whether
            // the firmware was replaced.
            if (STATUS != UP_DATA_ING) {
                myHandler.removeMessages(CHECKING);
                if (STATUS == UP_DATA_SUCCESS) {
                    setResult(RESULT_OK);
                } else {
                    setResult(RESULT_CANCELED);
                }

                finish();
            } else {
                MyToast.makeText(this, R.string.electric_scooter_ota_updata_ing_tip, Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.tv_ok) {
            // Only the NEED_UP_DATA and NO_NEED_UP_DATA phases react to this button. Clicks during
            // checking, updating or after success do nothing.
            if (STATUS == NEED_UP_DATA) {
                if (SkateboardDevice.getInstance() != null) {
                    // battery is the value read in onCreate. For example, 9 shows the warning
                    // first, while 10 goes straight to the password prompt.
                    if (battery < 10) {
                        showLowDialog();
                    } else {
                        showInputPaw();
                    }
                } else {
                    MyToast.makeText(this, getString(R.string.electric_scooter_ota_device_disconnect), Toast.LENGTH_SHORT);
                }
            } else if (STATUS == NO_NEED_UP_DATA) {
                tv_ok.setText(R.string.electric_scooter_ota_checking);
                tv_ok.setBackgroundResource(R.drawable.scooter_bg_btn_rectangle_blue_1);
                myProgress = 0;
                myHandler.sendEmptyMessageDelayed(CHECKING, 50);
                tv_tip.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // While updating, back does nothing and shows no toast, unlike the back icon in onClick.
        if (STATUS!= UP_DATA_ING) {
            if (STATUS==UP_DATA_SUCCESS){
                setResult(RESULT_OK);
            }else {
                setResult(RESULT_CANCELED);
            }
            super.onBackPressed();
        }
    }

    private void initView() {
        arc_progress_bar = findViewById(R.id.arc_progress_bar);
        tv_ok = findViewById(R.id.tv_ok);
        tv_tip = findViewById(R.id.tv_tip);
        rv_version = findViewById(R.id.rv_version);
        iv_back = findViewById(R.id.iv_back);
        cl_check = findViewById(R.id.cl_check);
        cl_updata = findViewById(R.id.cl_updata);
        iv_icon_updata = findViewById(R.id.iv_icon_updata);
        iv_icon_updata_success = findViewById(R.id.iv_icon_updata_success);
        pb_cir = findViewById(R.id.pb_cir);
        iv_icon = findViewById(R.id.iv_icon);
        iv_back.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        rv_version.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        arc_progress_bar.setmDottedDefaultColor(getResources().getColor(R.color.blue), getResources().getColor(R.color.public_bg));
        // The device image is loaded only when a bind URL is stored; otherwise the layout's own
        // image stays.
        if (device != null && device.getBindUrl() != null && !device.getBindUrl().isEmpty()) {
            GlideShowImgUtil.showDefaultImg(this, R.mipmap.ailink_electric_scooter_connect_device_ic, device.getBindUrl(), iv_icon);
        }

    }

    /**
     * 控制器电量小于 10%
     * */
    private void showLowDialog() {
        // The dialog is built once and reused on later clicks. Cancel closes the screen without
        // setting a result here; OK continues to the password prompt.
        if (hintDataDialogFragment == null) {
            hintDataDialogFragment = HintDataDialogFragment.newInstance()
                    .setTitle(getString(R.string.electric_scooter_ota_tip), getResources().getColor(R.color.grayTextColor))
                    .setContent(getString(R.string.electric_scooter_power_low), true, getResources().getColor(R.color.blackTextColor))
                    .setOk(getString(R.string.ok_bt), getResources().getColor(R.color.public_white))
                    .setCancel(getString(R.string.cancel_bt), getResources().getColor(R.color.publicWarningRed))
                    .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                        @Override
                        public void onCancelListener(View view) {
                            finish();
                        }

                        @Override
                        public void onSucceedListener(View view) {
                            showInputPaw();
                        }
                    });
        }

        hintDataDialogFragment.show(getSupportFragmentManager());
    }

    private PawDialog pawDialog;
    /**
     * 输入密码
     * */
    private void showInputPaw() {
        if (pawDialog == null) {
            pawDialog = new PawDialog();
            pawDialog.setTipContent(getString(R.string.electric_scooter_upgrade_verify_pwd), getResources().getColor(R.color.blackTextColor));
            pawDialog.setOnDialogListener(new PawDialog.OnDialogListener() {
                @Override
                public void onOk(String paw) {
                    // The password is sent to the scooter in hex form. Whether it was accepted
                    // arrives later in onCheckPaw, not here.
                    mPassword = paw;
                    SkateboardDevice.getInstance().checkPaw(ScooterUtils.getPawHex(mPassword));
                }

                @Override
                public void onCancel() {

                }
            });
        }

        pawDialog.show(getSupportFragmentManager());
    }

    /**
     * 升级中的各种View变化，滚动条进度和图标变化
     * */
    private void upDateIngView() {
        // Swaps the check panel for the update panel, turns the button into a plain status label
        // and replaces the whole version list with one in-progress row.
        cl_check.setVisibility(View.INVISIBLE);
        cl_updata.setVisibility(View.VISIBLE);
        tv_ok.setBackgroundResource(0);
        tv_ok.setTextColor(getResources().getColor(R.color.blue));
        tv_ok.setText(R.string.electric_scooter_ota_updata_ing);

        tv_tip.setTextColor(getResources().getColor(R.color.grayTextColor));
        tv_tip.setText(R.string.electric_scooter_ota_updata_ing_tip);
        anim();
        otaBeanList.clear();
        otaBeanList.add(0, getOtaBean(0, getString(R.string.electric_scooter_ota_updataing), "", newVersionStr,
                getResources().getColor(R.color.grayTextColor), getResources().getColor(R.color.publicWarningRed), R.mipmap.electric_scoote_about_device_ota_arrow));
        otaAdapter.notifyDataSetChanged();
    }

    /**
     * 升级成功的view
     * */
    private void upDataSuccessView() {
        // Stops and hides the spinner, shows the success icon and replaces the list with one row
        // that lists the new version as current.
        if (iv_icon_updata != null) {
            iv_icon_updata.clearAnimation();
            tv_ok.setText(R.string.electric_scooter_ota_updata_success);
            tv_tip.setVisibility(View.INVISIBLE);
            pb_cir.setVisibility(View.GONE);
            iv_icon_updata.setVisibility(View.GONE);
            iv_icon_updata_success.setVisibility(View.VISIBLE);
            otaBeanList.clear();
            otaBeanList.add(0, getOtaBean(0, getString(R.string.electric_scooter_ota_current_version), "", newVersionStr,
                    getResources().getColor(R.color.grayTextColor), getResources().getColor(R.color.blue), 0));
            otaAdapter.notifyDataSetChanged();
        }

    }

    private void anim() {
        if (rotate == null) {
            // 3,600,000 degrees over 10,000,000 ms is 0.36 degrees per ms, which with the linear
            // interpolator is one full turn per second. The repeat setting keeps it turning after
            // that.
            rotate = new RotateAnimation(0, 3600000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            //动画持续时间：毫秒
            rotate.setDuration(10000000);
            rotate.setRepeatCount(-1);
            //一直转，不停顿（linear为线性）
            rotate.setInterpolator(new LinearInterpolator());
            //设置动画重复
            rotate.setRepeatCount(-1);
            //设置重复模式：顺序重新开始
            rotate.setRepeatMode(Animation.RESTART);
            iv_icon_updata.setAnimation(rotate);
        }
        // The animation object is created once; later calls only restart it.
        iv_icon_updata.startAnimation(rotate);
    }

    /**
     * Row without type or arrow, used for the version rows before an update starts.
     */
    private OtaBean getOtaBean(String title, String tip, String right, int tipColor, int rightColor) {
        OtaBean ongoingBean = new OtaBean();
        ongoingBean.setTitle(title);
        ongoingBean.setTip(tip);
        ongoingBean.setRight(right);
        ongoingBean.setTipColor(tipColor);
        ongoingBean.setRightColor(rightColor);
        return ongoingBean;
    }

    /**
     * Row variant that also sets a type and an arrow icon, used during and after the update.
     */
    private OtaBean getOtaBean(int type, String title, String tip, String right, int tipColor, int rightColor, int arrow) {
        OtaBean ongoingBean = new OtaBean();
        ongoingBean.setType(type);
        ongoingBean.setTitle(title);
        ongoingBean.setTip(tip);
        ongoingBean.setRight(right);
        ongoingBean.setTipColor(tipColor);
        ongoingBean.setArrow(arrow);
        ongoingBean.setRightColor(rightColor);
        return ongoingBean;
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each step adds 5. The first step runs at 200 ms and later ones 300 ms apart, so
                // 100 is reached after about 200 + 19 × 300 = 5900 ms.
                case CHECKING:
                    STATUS = CHECKING;
                    myProgress += 5;
                    arc_progress_bar.setProgress(myProgress);
                    if (myProgress >= 100) {
                        myHandler.removeMessages(CHECKING);
                        // The decision comes from the stored flag, not from the scooter; the
                        // progress bar is only a timed animation.
                        isNeedUpData = SPScooter.getInstance().getUpdateStatus("meter");
                        if (isNeedUpData) {
                            newVersionStr = SPScooter.getInstance().getNewUpdateVersion("meter");
                            // Inserted at index 0 so the new version appears above the
                            // current-version row.
                            otaBeanList.add(0, getOtaBean(getString(R.string.electric_scooter_ota_new_version),
                                    getString(R.string.electric_scooter_ota_app_update_content), newVersionStr,
                                    getResources().getColor(R.color.grayTextColor), getResources().getColor(R.color.publicWarningRed)));
                            otaAdapter.notifyDataSetChanged();
                            myHandler.sendEmptyMessageDelayed(NEED_UP_DATA, 100);
                        } else {
                            myHandler.sendEmptyMessageDelayed(NO_NEED_UP_DATA, 100);
                        }
                    } else {
                        myHandler.sendEmptyMessageDelayed(CHECKING, 300);
                    }
                    break;
                case NEED_UP_DATA:
                    STATUS = NEED_UP_DATA;
                    tv_ok.setText(R.string.electric_scooter_ota_updata_now);
                    tv_ok.setBackgroundResource(R.drawable.scooter_bg_btn_rectangle_blue);
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setTextColor(getResources().getColor(R.color.publicWarningRed));
                    tv_tip.setText(R.string.electric_scooter_ota_find_new_version);
                    break;
                case NO_NEED_UP_DATA:
                    STATUS = NO_NEED_UP_DATA;
                    tv_ok.setText(R.string.electric_scooter_ota_check_updata);
                    tv_ok.setBackgroundResource(R.drawable.scooter_bg_btn_rectangle_blue);
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setTextColor(getResources().getColor(R.color.lightGrayTextColor));
                    tv_tip.setText(R.string.electric_scooter_ota_no_new_version);
                    break;
                // Fires when no scooter reply has restarted the timer within OTA_TIMEOUT_MS.
                case TIMEOUT:
                    showFail();
                    break;
            }
        }


    }

    private int battery;
    private FailDialog failDialog;

    private void showFail() {
        // Cancels any pending timeout so a late timer does not show the dialog again. Dismissing
        // the dialog finishes the screen with a cancelled result.
        myHandler.removeMessages(TIMEOUT);
        if (iv_icon_updata != null) {
            iv_icon_updata.clearAnimation();
        }

        if (failDialog == null) {
            failDialog = new FailDialog();
            failDialog.setOnDialogListener(new FailDialog.OnDialogListener() {
                @Override
                public void onDismiss() {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
        failDialog.show(getSupportFragmentManager(), "failDialog");
    }

    private NotSupportDialog mNotSupportDialog;

    private void showNotSupport() {
        // Used when the scooter refuses to start the update. It ends the screen the same way as a
        // failure, but with its own dialog.
        myHandler.removeMessages(TIMEOUT);
        if (iv_icon_updata != null) {
            iv_icon_updata.clearAnimation();
        }
        if (mNotSupportDialog == null) {
            mNotSupportDialog = new NotSupportDialog();
            mNotSupportDialog.setOnDialogListener(new NotSupportDialog.OnDialogListener() {
                @Override
                public void onDismiss() {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
        mNotSupportDialog.show(getSupportFragmentManager(), "notSupportDialog");
    }

    /**
     * Other notify data is ignored on this screen.
     */
    @Override
    public void onNotifyOtherData(byte[] values) {

    }

    /**
     * Installed version read in onCreate and shown in the first list row.
     */
    private String version;
    private String mPassword;
    private String path;//OTA 文件路径

    @Override
    public void onCheckPaw(int status) {
        // Status 0 means the password was accepted. The OTA listener is attached before the
        // transfer starts, so the reply to the start command reaches mcuStartOta.
        if (status == 0) {
            SkateboardDevice.getInstance().setOnAiLinkOtaListener(this);
            //检测密码成功后，开始OTA
            startOta();
        } else {
            MyToast.makeText(this, getString(R.string.electric_scooter_wrong_pwd), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        // Detaches the OTA listener and drops pending check or timeout messages, so these no
        // longer reach this activity after it is destroyed.
        if (SkateboardDevice.getInstance() != null) {
            SkateboardDevice.getInstance().setOnAiLinkOtaListener(null);
        }
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        // mReceiver is null when onCreate returned early for a missing scooter, so unregistering
        // is skipped.
        if (mReceiver != null){
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

//--------------------以下为OTA升级的代码--------------------

    private byte[] mOtaBytes;
    /**
     * Size in bytes as reported by available() on the freshly opened file; the whole file is read
     * into mOtaBytes.
     */
    private int mOtaFileSize;
    /**
     * XOR of every firmware byte, sent with the start command.
     */
    private byte mOtaCrc;
    /**
     * Chunk length granted by the scooter in mcuStartOta. It stays 0 until then, which the resume
     * receiver checks.
     */
    private int mOtaSupportSize;
    /**
     * Index of the next chunk to send; its byte offset is mOtaCount * mOtaSupportSize.
     */
    private int mOtaCount;
    private InputStream mOtaInputStream;

    private void startOta() {
        try {
            // The whole file is read into memory in one call before anything is sent.
            mOtaInputStream = new FileInputStream(path);
            mOtaFileSize = mOtaInputStream.available();
            mOtaBytes = new byte[mOtaFileSize];
            mOtaInputStream.read(mOtaBytes);
            mOtaCrc = getOtaCrc();
            //进入更新状态
            STATUS = UP_DATA_ING;
            //UI 更新
            upDateIngView();
            Log.i("Tag1", "startOta：fileSize：" + mOtaFileSize +
                    "，crc：" + mOtaCrc +
                    "，wantLength：" + 240);
            // The timeout is armed before the start command, so a scooter that never answers ends
            // in the failure dialog after 15 s. 240 is the chunk length asked for; the scooter
            // replies with the length it supports.
            myHandler.sendEmptyMessageDelayed(TIMEOUT, OTA_TIMEOUT_MS);
            SkateboardDevice.getInstance().appStartOta(mOtaFileSize, mOtaCrc, 240);
        } catch (Exception e) {
            Log.i("Tag1", "startOta：err：" + e.toString());
            // Any open, read or start error, such as a missing file, shows the failure dialog.
            // STATUS may already be UP_DATA_ING at that point.
            showFail();
        } finally {
            if (mOtaInputStream != null) {
                try {
                    mOtaInputStream.close();
                } catch (Exception ignored) {
                }
                mOtaInputStream = null;
            }
        }
    }

    private void sendOtaData() {
        // A step the scooter does not answer in time ends the update as failed.
        myHandler.removeMessages(TIMEOUT);
        myHandler.sendEmptyMessageDelayed(TIMEOUT, OTA_TIMEOUT_MS);
        // Sends the chunk at mOtaCount while its offset is inside the file. Once the offset
        // reaches the end, the done command is sent instead.
        if (mOtaCount * mOtaSupportSize < mOtaBytes.length) {
            byte[] data;
            // With 1000 bytes and 240-byte chunks, indexes 0 to 3 take full chunks at offsets 0,
            // 240, 480 and 720. Index 4 takes the last branch, since 5 × 240 ≥ 1000, and gets the
            // 40-byte tail at 960. Index 5 has offset 1200 and ends the transfer. When the length
            // divides evenly, every chunk is full.
            if (mOtaBytes.length % mOtaSupportSize == 0) {
                data = new byte[mOtaSupportSize];
                System.arraycopy(mOtaBytes, mOtaCount * mOtaSupportSize, data, 0, mOtaSupportSize);
            } else if ((mOtaCount + 1) * mOtaSupportSize < mOtaBytes.length) {
                data = new byte[mOtaSupportSize];
                System.arraycopy(mOtaBytes, mOtaCount * mOtaSupportSize, data, 0, mOtaSupportSize);
            } else {
                data = new byte[mOtaBytes.length % mOtaSupportSize];
                System.arraycopy(mOtaBytes, mOtaBytes.length - mOtaBytes.length % mOtaSupportSize, data, 0, mOtaBytes.length % mOtaSupportSize);
            }

            // Progress counts the bytes before this chunk and is truncated. Index 4 in the example
            // gives 960/1000 → 96, so the circle does not reach 100 in this method.
            int progress = (int) (mOtaCount * mOtaSupportSize * 1.0f / mOtaBytes.length * 100);
            pb_cir.setProgress(progress);
            Log.i("Tag1", "sendOtaData：progress：" + progress + "，no：" + mOtaCount + "，data：" + BleStrUtils.byte2HexStr(data));
            // No further chunk is sent until the scooter answers in mcuSendOta or the timeout
            // fires.
            SkateboardDevice.getInstance().appSendOta(mOtaCount, data);
        } else {

            Log.i("Tag1", "doneOta");
            SkateboardDevice.getInstance().appDoneOta();
        }
    }

    @Override
    public void mcuStartOta(boolean success, int supportSize) {
        Log.i("Tag1", "mcuStartOta：isSuccess：" + success + "，supportSize：" + supportSize);
        if (success) {
            // The stored OTA flag stays true until a successful finish and marks an update as in
            // progress.
            SPScooter.getInstance().saveIsOta(true);
            mOtaSupportSize = supportSize;
            mOtaCount = 0;
            sendOtaData();
        } else {
            showNotSupport();
        }
    }

    @Override
    public void mcuSendOta(boolean success, int no) {
        Log.i("Tag1", "mcuSendOta：" + success +
                "，no：" + no);
        if (success) {
            // On success, the next index follows the acknowledged one. On failure, the reported
            // index is sent again, or the current one when the index is -1. Each failure resends
            // and restarts the timeout.
            mOtaCount = no + 1;
            sendOtaData();
        } else {
            if (no != -1) {
                mOtaCount = no;
            }
            sendOtaData();
        }
    }

    @Override
    public void mcuDoneOta(boolean success) {
        Log.i("Tag1", "mcuDoneOta：" + success);
        if (success) {
            //设置升级完成状态
            SPScooter.getInstance().saveIsOta(false);
            // Success is marked before the disconnect, so the back button and back icon then
            // finish with RESULT_OK.
            STATUS = UP_DATA_SUCCESS;
            myHandler.removeMessages(TIMEOUT);
            //升级成功后保存一波版本号
            SPScooter.getInstance().saveUpdateStatus("meter", false);
            SPScooter.getInstance().saveCurrentMeterVersion(newVersionStr);
            // The scooter link is dropped after the update, while the screen stays open showing
            // success.
            SkateboardDevice.getInstance().onDisConnected();
            upDataSuccessView();

            // The firmware file is deleted only after success, so it remains on disk after a
            // failure.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } else {
            showFail();
        }
    }

    /**
     * Single-byte XOR over mOtaFileSize bytes; for example, bytes 0x01, 0x02 and 0x04 give 0x07.
     */
    private byte getOtaCrc() {
        byte crc = 0x00;
        for (int i = 0; i < mOtaFileSize; i++) {
            crc ^= mOtaBytes[i];
        }
        return crc;
    }

    private MyReceiver mReceiver;
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Tag1", "收到连上广播，断点续传 OTA");
            //设置通知的服务通道
            SkateboardDevice.getInstance().setNotify(OtaManager.BLE_UUID_SERVICE,OtaManager.BLE_UUID_NOTIFICATION);
            // The notify channel and listener are set again on every broadcast, even when no
            // update is running.
            SkateboardDevice.getInstance().setOnNotifyDataOTA(OtaHeaderActivity.this);
            // Resuming needs an update in progress, the file in memory and a chunk size from the
            // scooter. When all three hold, the chunk at the current mOtaCount is sent again.
            if (STATUS != UP_DATA_ING || mOtaBytes == null || mOtaSupportSize == 0) {
                return;
            }
            SkateboardDevice.getInstance().setOnAiLinkOtaListener(OtaHeaderActivity.this);

            sendOtaData();

        }
    }

}
