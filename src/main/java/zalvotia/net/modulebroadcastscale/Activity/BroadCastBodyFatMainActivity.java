/*
 * Hosts the broadcast scale's history and "me" tabs in one content frame. On start it stores the
 * launching intent's device id and copies the app-wide data sub-user into the module's
 * preferences, so both pages read them from there, and then shows history. Each tab tap swaps the
 * frame's fragment.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.SP;

import zalvotia.net.modulebroadcastscale.Fragment.HistoryFragment;
import zalvotia.net.modulebroadcastscale.Fragment.MeFragment;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

/**
 * 广播体脂秤首页 (extras device_id, device_name): the history and "me" pages as two tabs.
 */
public class BroadCastBodyFatMainActivity extends AppBaseActivity {
    private HistoryFragment mHistoryFragment;
    private MeFragment mMeFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_activity_main;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(getIntent().getStringExtra("device_name"));
        // The pages read the device and the user from here.
        SPBroadCastBodyFat.getInstance().setDeviceId(getIntent().getLongExtra("device_id", -1));
        SPBroadCastBodyFat.getInstance().setDataSubUserId(SP.getInstance().getDataSubUserId());
        // Both pages are created once here and reused, so every tab tap switches between the same
        // two instances.
        mHistoryFragment = new HistoryFragment();
        mMeFragment = new MeFragment();
        show(mHistoryFragment);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_broadcast_history).setOnClickListener(v -> show(mHistoryFragment));
        findViewById(R.id.tv_broadcast_me).setOnClickListener(v -> show(mMeFragment));
    }

    private void show(Fragment fragment) {
        // replace removes whatever is in fl_broadcast_content, so only one tab page is attached at
        // a time; commitNow applies it before show returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_broadcast_content, fragment).commitNow();
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
