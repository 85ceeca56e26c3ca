/*
 * Base for screens tied to one stored device. onCreate sets the subclass layout and looks up the
 * Device from the device_id extra, using -1 when the extra is absent. If no device is found it
 * finishes the screen; otherwise it wires the title bar's back and right icons, then calls
 * initView and initData in that order. Messages sent to mHandler arrive in uiHandlerMessage.
 */
package zalvotia.net.eightscale.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.BaseLanguageActivity;

import zalvotia.net.eightscale.R;

/**
 * Base of the eight-electrode scale's screens: the device of the extra device_id, the title bar and a
 * handler for uiHandlerMessage.
 */
public abstract class BaseActivity extends BaseLanguageActivity {
    /**
     * Non-null whenever initView and initData run, because onCreate returns before them when the
     * lookup fails.
     */
    protected Device mDevice;
    /**
     * Bound to the main looper, so uiHandlerMessage runs on the UI thread whichever thread posts;
     * returning true marks each message as handled.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        uiHandlerMessage(msg);
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById in this class, so the subclass layout has to contain
        // the title bar views used here.
        setContentView(getLayoutId());
        mDevice = DBHelper.getInstance().findDevice(getIntent().getLongExtra("device_id", -1));
        if (mDevice == null) {
            finish();
            return;
        }
        findViewById(R.id.iv_small_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_small_right).setOnClickListener(v -> onClickRight());
        initView();
        initData();
    }

    /**
     * @param titleColor the title's colour
     * @param bgColor    the bar's colour
     */
    protected void setTitle(String title, int titleColor, int bgColor) {
        TextView tvTitle = findViewById(R.id.tv_small_title);
        tvTitle.setText(title);
        tvTitle.setTextColor(titleColor);
        findViewById(R.id.ll_small_title).setBackgroundColor(bgColor);
    }

    /** shows or hides the title's back and right icons */
    protected void whoTitleShow(boolean showLeft, int leftIcon, boolean showRight, int rightIcon) {
        ImageView left = findViewById(R.id.iv_small_back);
        // The back icon is hidden as INVISIBLE and keeps its space, while the right icon below
        // becomes GONE and frees its space.
        left.setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
        left.setImageResource(leftIcon);
        ImageView right = findViewById(R.id.iv_small_right);
        right.setVisibility(showRight ? View.VISIBLE : View.GONE);
        right.setImageResource(rightIcon);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void uiHandlerMessage(Message msg);

    protected abstract void onClickRight();
}
