/*
 * Shows a calendar set to the month of the "time" extra, and always hands RESULT_OK back to the
 * page that started it.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import android.os.Message;
import android.widget.CalendarView;

import com.normevik.elink.activity.base.AppBaseActivity;

import zalvotia.net.modulebroadcastscale.R;

/**
 * The history calendar: the month of "time" (today without one); the history page reloads when it closes.
 */
public class HistoryCalendarActivity extends AppBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_activity_calendar;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mTvTopTitle.setText(R.string.broadcast_history_calendar);
        long time = getIntent().getLongExtra("time", 0);
        // A missing extra reads as 0, and this check leaves the calendar on its default date,
        // today.
        if (time > 0) {
            ((CalendarView) findViewById(R.id.cv_broadcast_calendar)).setDate(time);
        }
        // The result is set while the page loads, so any way of closing it returns OK.
        setResult(RESULT_OK);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
