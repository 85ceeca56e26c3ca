/*
 * Lists the locally stored users in a three-column grid and lets one be chosen as the active
 * sub-user. Next stores the chosen id and opens UserInfoActivity, which reads that id. Only when
 * that page returns RESULT_OK is the choice marked as made and this page closed. Adding a user
 * goes through AppStart, and on return the list is reloaded and the new user preselected.
 */
package com.solretro.moduleblenutritionscale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.adapter.UserSelectAdapter;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.normevik.greendaolib.bean.User;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.AppStart;

import java.util.ArrayList;
import java.util.List;

/**
 * User Selection Page
 */
public class UserSelectActivity extends BaseActivity implements View.OnClickListener {


    private static final int REQUEST_ADD_USER = 100;
    private static final int REQUEST_SELECT_USER = 101;
    private TextView tv_next;
    private RecyclerView rv_user;

    private List<User> mList;
    private UserSelectAdapter mAdapter;

    /**
     * Set only by next(); -1 means no user has been sent to UserInfoActivity yet, so a
     * REQUEST_SELECT_USER result is not committed.
     */
    private long mSubUserId=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blens_activity_user_select);
        tv_next = findViewById(R.id.tv_next);
        rv_user = findViewById(R.id.rv_user);
        ScreenUtil.setBlackStateBar(getWindow());

        tv_next.setOnClickListener(this);


        mList = new ArrayList<>();
        mAdapter = new UserSelectAdapter(mContext, mList);
        rv_user.setLayoutManager(new GridLayoutManager(mContext, 3));
        rv_user.setAdapter(mAdapter);

        mAdapter.setOnSelectListener(new UserSelectAdapter.OnSelectListener() {
            @Override
            public void onAddUser() {
                // Opens the add-family-member flow, whose result arrives under REQUEST_ADD_USER.
                AppStart.addFamilyPeople(mActivity,65539,REQUEST_ADD_USER);
            }
        });
        refreshUser();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_next) {
            next();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_ADD_USER){
            if (resultCode==RESULT_OK){
                // The list is reloaded first so the new user's position can be found in it; the
                // new id comes back in the "subUserId" extra.
                refreshUser();
                if (data!=null){
                    long subUserId = data.getLongExtra("subUserId", -1);
                    if (subUserId!=-1){
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getSubUserId()==subUserId){
                                mAdapter.setCurSelectPos(i);
                                break;
                            }
                        }
                    }
                }
            }
        }else if (requestCode==REQUEST_SELECT_USER){
            if (resultCode==RESULT_OK&&mSubUserId!=-1){
                SpBleNutritionScale.setAlreadySelectUser(true);
                SpBleNutritionScale.setSubUserId(mSubUserId);
                finish();
            }else {
                // A cancelled or incomplete profile keeps this page open and reloads the list,
                // picking up any changes saved while editing.
                refreshUser();
            }
        }
    }

    private void refreshUser() {
        mList.clear();
        mList.addAll(DBHelper.getInstance().findUser());
        // An existing selection is kept across reloads. Only when nothing is selected is the main
        // user preselected, by matching its subUserId.
        if (mAdapter.getCurSelectPos()==-1){
            long subUserId = DBHelper.getInstance().findUserMain().getSubUserId();
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getSubUserId()==subUserId){
                    mAdapter.setCurSelectPos(i);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void next() {
        int curSelectPos = mAdapter.getCurSelectPos();
        if (curSelectPos>=0&&curSelectPos<mList.size()){
            mSubUserId = mList.get(curSelectPos).getSubUserId();
            // Stored before launching because UserInfoActivity reads the current sub-user id from
            // SpBleNutritionScale when it starts.
            SpBleNutritionScale.setSubUserId(mSubUserId);
            Intent intent = new Intent(mContext, UserInfoActivity.class);
            startActivityForResult(intent,REQUEST_SELECT_USER);
        }

    }


}
