package com.normevik.elink.activity.friend.Dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.friend.Adapter.FriendUserListAdapter;
import com.normevik.httplib.app.bean.FriendList;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of a friend's members. While the members are not known yet, the host is asked to fetch
 * them (OnRefreshListener) and hands them in through setAppid.
 */
public class FriendUserListDialog extends DialogFragment {

    public interface OnRefreshListener {
        void onRefreshUser();
    }

    private final List<FriendList> mList = new ArrayList<>();
    private final OnRefreshListener mOnRefreshListener;
    private final FriendUserListAdapter.OnItemClickListener mOnItemClickListener;
    private FriendUserListAdapter mAdapter;
    private long mAppId;
    private long mSubId;

    public FriendUserListDialog(long appId, long subId, List<FriendList> list, OnRefreshListener onRefreshListener,
                                FriendUserListAdapter.OnItemClickListener onItemClickListener) {
        mOnRefreshListener = onRefreshListener;
        mOnItemClickListener = onItemClickListener;
        setAppid(appId, subId, list);
    }

    /**
     * For the fragment manager, which rebuilds a dialog that was showing when the screen turned or
     * the process was restored. Such a dialog has no host to answer, so it closes (onCreate) and
     * the host's button opens a new one.
     */
    public FriendUserListDialog() {
        this(0, 0, null, null, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mOnItemClickListener == null) {
            dismiss();
        }
    }

    /**
     * The friend, the member shown now and the friend's members (null while unknown).
     */
    public void setAppid(long appId, long subId, List<FriendList> list) {
        mAppId = appId;
        mSubId = subId;
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        if (mAdapter != null) {
            mAdapter.setSelectedSubUserId(mSubId);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void show(FragmentManager manager) {
        if (isAdded()) return;
        show(manager, "FriendUserListDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_friend_user_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FriendUserListAdapter(getContext(), mList, mOnItemClickListener);
        mAdapter.setSelectedSubUserId(mSubId);
        recyclerView.setAdapter(mAdapter);
        if (mList.isEmpty() && mOnRefreshListener != null) {
            mOnRefreshListener.onRefreshUser();
        }
        return view;
    }
}
