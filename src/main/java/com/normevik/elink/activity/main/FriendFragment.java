package com.normevik.elink.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.normevik.elink.R;
import com.normevik.elink.activity.friend.Adapter.FriendUserListAdapter;
import com.normevik.elink.activity.friend.FriendAllDataActivity;
import com.normevik.elink.activity.friend.FriendConfig;
import com.normevik.httplib.app.bean.FriendList;
import com.normevik.httplib.app.bean.FriendListBean;
import com.normevik.httplib.app.friend.AddfrienHttpUtils;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends tab: the friends of this user from the server, each opening FriendAllDataActivity, and
 * the entry to add a friend by code (AppStart type 25). The dot shows unread friend messages.
 */
public class FriendFragment extends Fragment implements FriendUserListAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final int REQUEST_FRIEND = 100;
    private View tv_red;
    private View tv_no_data;
    private SwipeRefreshLayout sw_refresh;
    private FriendUserListAdapter mAdapter;
    private final List<FriendList> mList = new ArrayList<>();
    private AddfrienHttpUtils addfrienHttpUtils;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_red = view.findViewById(R.id.tv_red);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        sw_refresh = view.findViewById(R.id.sw_refresh);
        sw_refresh.setOnRefreshListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FriendUserListAdapter(getContext(), mList, this);
        recyclerView.setAdapter(mAdapter);
        view.findViewById(R.id.tv_add_friend).setOnClickListener(v -> {
            // Adding starts from the code: the unread dot is taken as seen.
            FriendConfig.SHOWREDCOUNT = false;
            setShowRedcount();
            com.normevik.elink.utils.AppStart.startAddModuleActivity(getContext(), 25);
        });
        setShowRedcount();
        getFriendList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Friends added elsewhere show up each time the tab is shown.
        if (!hidden) {
            getFriendList();
        }
    }

    /**
     * Shows the unread dot while FriendConfig.SHOWREDCOUNT is set; MainActivity calls it when
     * unread messages arrive, which may be before the view exists.
     */
    public void setShowRedcount() {
        if (tv_red == null) return;
        tv_red.setVisibility(FriendConfig.SHOWREDCOUNT ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        getFriendList();
    }

    private void getFriendList() {
        if (addfrienHttpUtils == null) {
            addfrienHttpUtils = new AddfrienHttpUtils();
        }
        addfrienHttpUtils.friendList(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), new AddfrienHttpUtils.OnFriendListListener() {
            @Override
            public void onSuccess(FriendListBean bean) {
                if (sw_refresh == null) return;
                sw_refresh.setRefreshing(false);
                if (bean.getCode() != 200) {
                    HttpCodeIm.getInstance().onCode(bean.getCode());
                    return;
                }
                mList.clear();
                if (bean.getData() != null && bean.getData().getList() != null) {
                    mList.addAll(bean.getData().getList());
                }
                mAdapter.notifyDataSetChanged();
                tv_no_data.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed() {
                if (sw_refresh != null) sw_refresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void OnItemClick(FriendList friend) {
        Intent intent = new Intent(getContext(), FriendAllDataActivity.class);
        intent.putExtra(FriendConfig.ACTIVITY_APPID, friend.getAppUserId());
        intent.putExtra(FriendConfig.ACTIVITY_SUDID, friend.getSubUserId());
        intent.putExtra(FriendConfig.ACTIVITY_FRIENDID, friend.getId());
        intent.putExtra(FriendConfig.ACTIVITY_MAINUSER, friend.getUserFlag());
        intent.putExtra(FriendConfig.ACTIVITY_PHOTO, friend.getSubUserPhoto());
        intent.putExtra(FriendConfig.ACTIVITY_NICKNAME, friend.getRemarkName());
        intent.putExtra(FriendConfig.ACTIVITY_AGE, TimeUtils.getAge(friend.getSubUserBirthday()));
        intent.putExtra(FriendConfig.ACTIVITY_SEX, friend.getSubUserSex());
        startActivityForResult(intent, REQUEST_FRIEND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A changed remark or a deleted friend.
        if (requestCode == REQUEST_FRIEND && resultCode == FriendConfig.ACTIVITY_REFRESH) {
            getFriendList();
        }
    }
}
