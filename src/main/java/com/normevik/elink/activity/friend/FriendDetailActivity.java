package com.normevik.elink.activity.friend;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.friend.Adapter.FriendUserListAdapter;
import com.normevik.httplib.BaseHttpBean;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.modulebase.dialog.HintDataDialogFragment;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A friend (extras ACTIVITY_APPID, ACTIVITY_SUDID): the friend's id and members, and deleting the
 * friend, which answers ACTIVITY_DELFRIEND.
 */
public class FriendDetailActivity extends AppCompatActivity {
    private final List<FriendList> mList = new ArrayList<>();
    private FriendUserListAdapter mAdapter;
    private final AddfrienHttpUtils addfrienHttpUtils = new AddfrienHttpUtils();
    private long friendAppId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail);
        friendAppId = getIntent().getLongExtra(FriendConfig.ACTIVITY_APPID, 0);
        long friendSubUserId = getIntent().getLongExtra(FriendConfig.ACTIVITY_SUDID, 0);
        TextView tvAccount = findViewById(R.id.tv_account);
        tvAccount.setText(String.format(Locale.US, "%s:%d", getString(R.string.friend_friend_id), friendAppId));
        findViewById(R.id.close).setOnClickListener(v -> finish());
        findViewById(R.id.btn_delete).setOnClickListener(v -> HintDataDialogFragment.newInstance()
                .setTitle(getString(R.string.tabs_friend_delete))
                .setContent(getString(R.string.tabs_friend_delete_hint), true)
                .setOnDialogListener(new HintDataDialogFragment.OnDialogListener() {
                    @Override
                    public void onSucceedListener(android.view.View v) {
                        deleteFriend();
                    }
                }).show(getSupportFragmentManager()));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendUserListAdapter(this, mList, friend -> {
        });
        mAdapter.setSelectedSubUserId(friendSubUserId);
        recyclerView.setAdapter(mAdapter);

        addfrienHttpUtils.friendUserList(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), friendAppId, 1, 500,
                new AddfrienHttpUtils.OnFriendListListener() {
                    @Override
                    public void onSuccess(FriendListBean bean) {
                        if (bean.getCode() != 200) {
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                        } else if (bean.getData() != null && bean.getData().getList() != null) {
                            mList.clear();
                            mList.addAll(bean.getData().getList());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    private void deleteFriend() {
        addfrienHttpUtils.deleteFriend(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), friendAppId,
                new AddfrienHttpUtils.OnPostCallbackListener() {
                    @Override
                    public void onSuccess(BaseHttpBean bean) {
                        if (bean.getCode() == 200) {
                            setResult(FriendConfig.ACTIVITY_DELFRIEND);
                            finish();
                        } else {
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }
}
