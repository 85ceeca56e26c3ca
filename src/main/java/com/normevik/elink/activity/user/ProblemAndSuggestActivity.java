/*
 * Lets the user choose what a feedback report is about and opens ProblemAndSuggestEditActivity
 * with that choice. initView binds five category entries to onClick and sets up the device grid.
 * initData then fills the grid from the user's devices in the local database; it sets the adapter
 * on rv_device, which initView assigns, so initView must have run first. Categories send
 * problemType 1, 2, 3, 5 or 6, and picking a device sends 4 together with the device's type, vid
 * and pid.
 */
package com.normevik.elink.activity.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.base.AppBaseActivity;
import com.normevik.elink.activity.user.adapter.ProblemsDeviceAdapter;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

public class ProblemAndSuggestActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView tv_problem_app;
    private TextView tv_problem_ui;
    private TextView tv_problem_other;
    private TextView tv_problem_connect;
    private TextView tv_problem_suggest;
    private RecyclerView rv_device;
    /**
     * Built once in initData and reused for every selection, so extras from an earlier pick stay
     * on it unless they are overwritten or removed.
     */
    private Intent intent;
    private ProblemsDeviceAdapter problemsDeviceAdapter;

    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Every entry shares one Intent, so device extras put by earlier picks are removed first.
        // Each branch then sets problemType.
        intent.removeExtra("deviceType");
        intent.removeExtra("deviceVid");
        intent.removeExtra("devicePid");
        // The codes do not follow the order of the entries: connect is 3, other is 5 and
        // suggestion is 6, while 4 is kept for device picks.
        if (R.id.tv_problem_app == v.getId()) {

            //APP问题
            intent.putExtra("problemType", 1);
            startActivity(intent);
        } else if (R.id.tv_problem_ui == v.getId()) {

            //UI问题
            intent.putExtra("problemType", 2);
            startActivity(intent);
        } else if (R.id.tv_problem_other == v.getId()) {

            //其他问题
            intent.putExtra("problemType", 5);
            startActivity(intent);
        } else if (R.id.tv_problem_connect == v.getId()) {

            //连接功能ui问题
            intent.putExtra("problemType", 3);
            startActivity(intent);
        } else if (R.id.tv_problem_suggest == v.getId()) {

            //建议反馈
            intent.putExtra("problemType", 6);
            startActivity(intent);
        }
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        if (mTvTopTitle != null)
            mTvTopTitle.setText(R.string.frame_feedback_title);
        // This must exist before any click, because both onClick and the device listener write
        // into it.
        intent = new Intent(this, ProblemAndSuggestEditActivity.class);

        List<Device> deviceList = new ArrayList<>();
        // Copies the devices found for the stored app user id into a new list that the adapter
        // receives.
        deviceList.addAll(DBHelper.getInstance().findUserDeviceListSQL(SP.getInstance().getAppUserId()));
        problemsDeviceAdapter = new ProblemsDeviceAdapter(this, deviceList, new ProblemsDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItem(Device device) {
                // The edit screen reads these four extras, and onClick removes the three device
                // ones again before the next category pick.
                intent.putExtra("problemType", 4);
                intent.putExtra("deviceType", device.getType());
                intent.putExtra("deviceVid", device.getVid());
                intent.putExtra("devicePid", device.getPid());
                startActivity(intent);
            }
        });
        rv_device.setAdapter(problemsDeviceAdapter);

    }

    @Override
    protected void initView() {
        tv_problem_app = findViewById(R.id.tv_problem_app);
        tv_problem_app.setOnClickListener(this);
        tv_problem_ui = findViewById(R.id.tv_problem_ui);
        tv_problem_ui.setOnClickListener(this);
        tv_problem_other = findViewById(R.id.tv_problem_other);
        tv_problem_other.setOnClickListener(this);
        tv_problem_connect = findViewById(R.id.tv_problem_connect);
        tv_problem_connect.setOnClickListener(this);
        tv_problem_suggest = findViewById(R.id.tv_problem_suggest);
        tv_problem_suggest.setOnClickListener(this);
        rv_device = findViewById(R.id.rv_device);
        // Shows three devices per row.
        rv_device.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_problem_suggest;
    }
}
