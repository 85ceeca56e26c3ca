package zalvotia.net.modulebroadcastscale.Activity;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

/**
 * The pages of the "me" tab by "AcToSFg": 400 the user, 401 settings, 402 the theme colours (a tap
 * keeps one), 403 reminders.
 */
public class MeActivity extends AppBaseActivity {
    private int mPage;

    @Override
    protected int getLayoutId() {
        return R.layout.broadcast_activity_me;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        mPage = getIntent().getIntExtra("AcToSFg", 400);
        String[] titles = getResources().getStringArray(R.array.broadcast_me_pages);
        mTvTopTitle.setText(titles[Math.min(Math.max(mPage - 400, 0), titles.length - 1)]);
        TextView text = findViewById(R.id.tv_broadcast_me_page);
        if (mPage == 400) {
            User user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
            text.setText(user == null ? "" : user.getNickname());
        } else if (mPage == 402) {
            LinearLayout colors = findViewById(R.id.ll_broadcast_theme);
            int[] themes = getResources().getIntArray(R.array.theme_color);
            for (int i = 0; i < themes.length; i++) {
                int index = i;
                View swatch = new View(this);
                swatch.setBackgroundColor(themes[i]);
                swatch.setOnClickListener(v -> {
                    SPBroadCastBodyFat.getInstance().setThemeColor(index);
                    finish();
                });
                colors.addView(swatch, new LinearLayout.LayoutParams(0, 120, 1));
            }
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void uiHandlerMessage(Message msg) {
    }
}
