/*
 * Shows a top-anchored, full-width dialog that lists the families stored in the local database and
 * marks the currently selected one. The selected id is read from SP when the view is built and
 * handed to HomeDialogAdapter, which reports taps back through onItemClick. Picking a different
 * family writes the new id to SP, notifies the optional onSelected callback and closes the dialog.
 * The create-family link opens CreateFamilyActivity and also closes it.
 */
package com.normevik.elink.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.normevik.elink.R;
import com.normevik.elink.activity.family.CreateFamilyActivity;
import com.normevik.elink.activity.main.adapter.HomeDialogAdapter;
import com.normevik.greendaolib.bean.Family;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.widget.HeightRecyclerView;
import com.normevik.modulebase.widget.MyItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddHomeDialog extends DialogFragment implements HomeDialogAdapter.OnItemClickListener {
    private TextView mTvAddFamily;
    private Context mContext;
    private List<Family> mList;
    private HomeDialogAdapter mAdapter;
    private HeightRecyclerView mRecyclerView;
    /**
     * Id of the family currently marked as selected; seeded from SP in initData and replaced by
     * the tapped item's home id in onItemClick.
     */
    private long mFamilyId;
    /**
     * Optional listener; when it is null a new selection is still saved to SP, just not reported.
     */
    private onSelected mOnSelected;

    public void setOnSelected(onSelected onSelected) {
        mOnSelected = onSelected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置样式
        setStyle(STYLE_NO_FRAME, R.style.MyDialog);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog or getWindow can be null, for example when the fragment is not shown as a
        // dialog, so the layout tweaks are skipped rather than crashing.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.gravity = Gravity.TOP;
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributes);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_add_home, container, false);
        // Context is taken from the inflated view because the init steps below and the
        // create-family click all need it.
        mContext = inflate.getContext();
        init(inflate);
        return inflate;
    }

    private void init(View view) {
        // Order matters: initView creates mRecyclerView, which initData then hands the adapter to.
        initView(view);
        initData();
        initListener();
    }

    private void initListener() {
        mTvAddFamily.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, CreateFamilyActivity.class);
            startActivity(intent);
            dismiss();
        });
    }

    private void initData() {
        // The same list instance is reused and refilled, so recreating the view does not duplicate
        // entries; a null result from the database leaves the list empty.
        if (mList == null) {
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }
        List<Family> list = DBHelper.getInstance().findFamilyList();
        if (list != null) {
            mList.addAll(list);
        }
        mFamilyId = SP.getInstance().getSelectedHomeId();
        mAdapter = new HomeDialogAdapter(mList, mContext, this, mFamilyId);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int position) {
        // Position indexes mList, the list the adapter was given. If the tapped home id equals the
        // adapter's current id (say 5 and 5), nothing is saved and the dialog stays open.
        mFamilyId = mList.get(position).getHomeId();
        //和原来选中的不一样，刷新
        if (mAdapter.getFamilyId() != mFamilyId) {
            mAdapter.setFamilyId(mFamilyId);
            SP.getInstance().putSelectedHomeId(mFamilyId);
            if (mOnSelected != null)
                mOnSelected.selected(mFamilyId);
            dismiss();
        }

    }

    private void initView(View view) {
        mTvAddFamily = view.findViewById(R.id.create_family);
        // get() is called immediately and stored in a field, so the field holds a strong reference
        // to the view.
        mRecyclerView = new WeakReference<>((HeightRecyclerView) view.findViewById(R.id.recyclerView)).get();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new MyItemDecoration(mContext, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.btnDisenableColor)));
    }

    public interface onSelected {
        void selected(long familyId);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            // Returning when already added stops a second show from adding the same fragment
            // twice; any exception from show is printed and swallowed instead of crashing.
            if (isAdded()) {
                return;
            }
            super.show(manager, tag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
