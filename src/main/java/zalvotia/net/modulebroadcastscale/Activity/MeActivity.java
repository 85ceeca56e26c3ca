/*
 * Builds one of the "me" pages in a single shared layout, chosen by the "AcToSFg" extra (400 when
 * absent). The user page and the goal page look up the user by the data sub-user stored in the
 * module's preferences. The goal page writes the goal back through DBHelper, and the theme page
 * stores a colour index. Any other code sets only the title.
 */
package zalvotia.net.modulebroadcastscale.Activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;

import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

/**
 * The pages of the "me" tab by "AcToSFg": 400 the user, 401 settings (the user's weight goal, in the
 * user's weight unit), 402 the theme colours (a tap keeps one), 403 reminders.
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
        // The page code is clamped into the title array: 400 gives index 0 and 403 gives 3. With
        // four titles, 399 gives 0 and 405 gives 3.
        mTvTopTitle.setText(titles[Math.min(Math.max(mPage - 400, 0), titles.length - 1)]);
        TextView text = findViewById(R.id.tv_broadcast_me_page);
        if (mPage == 400) {
            User user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
            text.setText(user == null ? "" : user.getNickname());
        } else if (mPage == 401) {
            User user = DBHelper.getInstance().findUserId(SPBroadCastBodyFat.getInstance().getDataSubUserId());
            if (user == null) {
                // With no user, the goal field and the save button keep their layout visibility,
                // since they are shown only below.
                return;
            }
            // A null unit counts as "0". The same string labels the field and is saved as the
            // goal's unit, so the goal and its unit stay paired.
            String unit = user.getWeightUnit() == null ? "0" : user.getWeightUnit();
            text.setText(getString(R.string.broadcast_me_goal) + " (" + UnitUtil.weightUnitToString(Integer.parseInt(unit)) + ")");
            EditText goal = findViewById(R.id.et_broadcast_goal);
            goal.setVisibility(View.VISIBLE);
            goal.setText(user.getWieghtGoal());
            View save = findViewById(R.id.tv_broadcast_save);
            save.setVisibility(View.VISIBLE);
            save.setOnClickListener(v -> {
                // The goal is stored as trimmed text without parsing, so whatever was typed is
                // saved.
                user.setWieghtGoal(goal.getText().toString().trim());
                user.setWeightGoalUnit(unit);
                DBHelper.getInstance().updateUser(user);
                finish();
            });
        } else if (mPage == 402) {
            LinearLayout colors = findViewById(R.id.ll_broadcast_theme);
            int[] themes = getResources().getIntArray(R.array.theme_color);
            for (int i = 0; i < themes.length; i++) {
                // Each swatch keeps its own position in theme_color, and setThemeColor stores that
                // index rather than the colour value.
                int index = i;
                View swatch = new View(this);
                swatch.setBackgroundColor(themes[i]);
                swatch.setOnClickListener(v -> {
                    SPBroadCastBodyFat.getInstance().setThemeColor(index);
                    finish();
                });
                // Width 0 with weight 1 splits the row equally among all swatches, and each is 120
                // pixels high.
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
