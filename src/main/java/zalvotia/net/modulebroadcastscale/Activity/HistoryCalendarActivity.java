package zalvotia.net.modulebroadcastscale.Activity;

import android.os.Message;
import android.widget.TextView;

import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.modulebase.utils.TimeUtils;

import zalvotia.net.modulebroadcastscale.R;

/**
 * The history calendar, opened at "time"; the history page reloads when it closes.
 */
public class HistoryCalendarActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_activity_me;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(R.string.broadcast_history_calendar);
        long time = getIntent().getLongExtra("time", 0);
        ((TextView) findViewById(R.id.tv_broadcast_me_page)).setText(time > 0 ? TimeUtils.getTimeMinuteAll(time, "/") : "");
        setResult(RESULT_OK);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
