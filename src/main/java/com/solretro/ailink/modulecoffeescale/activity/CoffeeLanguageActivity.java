/*
 * Lists the selectable languages with the saved one marked, and asks for confirmation before
 * switching. On confirm, the new id is saved and CoffeeMainActivity starts in a cleared new task,
 * carrying the INTENT_SET_LANGUAGE action and the saved device id. This discards every existing
 * screen in the task.
 */
package com.solretro.ailink.modulecoffeescale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.adapter.CoffeeLanguageAdapter;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeLanguageBean;
import com.solretro.ailink.modulecoffeescale.util.DialogUtil;
import com.solretro.ailink.modulecoffeescale.util.LanguageUtils;
import com.solretro.ailink.modulecoffeescale.util.SPCoffee;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class CoffeeLanguageActivity extends BaseActivity implements View.OnClickListener {

    private ConstraintLayout cons_top;
    private ImageView iv_back;
    private RecyclerView rv_language;
    private List<CoffeeLanguageBean> mList;
    private CoffeeLanguageAdapter mAdapter;
    private int mLastLanguageId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_language);

        cons_top = findViewById(R.id.cons_top);
        iv_back = findViewById(R.id.iv_back);
        rv_language = findViewById(R.id.rv_language);

        ScreenUtil.setViewTopMargin(cons_top);
        iv_back.setOnClickListener(this);

        // Read once; it sets the flag on the initially selected bean and is later passed to the
        // adapter as the current language.
        mLastLanguageId = SPCoffee.getLanguageId();
        // language ids 0..3
        mList = new ArrayList<CoffeeLanguageBean>() {{
            for (int i = 0; i <= 3; i++) {
                add(new CoffeeLanguageBean(i, LanguageUtils.getLanguageStr(mContext, i), mLastLanguageId == i));
            }
        }};
        mAdapter = new CoffeeLanguageAdapter(mContext, mList);
        // Position supplies the name for the confirmation text, and languageId is the value saved.
        // Only onConfirm is overridden, so nothing is saved unless the user confirms.
        mAdapter.setOnSelectListener((position, languageId) -> {
            String title = getString(R.string.coffee_warm_remind);
            String content = getString(R.string.coffee_confirm_set) + " \"" + mList.get(position).getLanguageText() + "\"";
            DialogUtil.showTipsDialog(mActivity, title, content, new DialogUtil.DialogListener() {
                @Override
                public void onConfirm() {
                    SPCoffee.setLanguageId(languageId);
                    Intent intent = new Intent(mContext, CoffeeMainActivity.class);
                    // NEW_TASK together with CLEAR_TASK finishes every activity in the task,
                    // including this one, before the main screen starts.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setAction("INTENT_SET_LANGUAGE");
                    intent.putExtra("device_id", SPCoffee.getDeviceId());
                    startActivity(intent);
                }
            });
        });
        rv_language.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_language.setAdapter(mAdapter);
        mAdapter.setCurLanguageId(mLastLanguageId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

}
