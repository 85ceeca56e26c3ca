/*
 * Holds a reference to the caller's OtaBean list, not a copy, so rows show whatever the list holds
 * at bind time. Each row shows the bean's title, an optional tip and a right-hand value with their
 * colours and an end icon.
 */
package com.solretro.smartscooter.Ota;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.smartscooter.R;

import java.util.List;

/**
 * The version rows of the update screen (the list is the caller's; it calls notifyDataSetChanged).
 */
public class OtaAdapter extends RecyclerView.Adapter<OtaAdapter.Holder> {
    private final Context mContext;
    private final List<OtaBean> mList;

    public OtaAdapter(Context context, List<OtaBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.scooter_item_ota, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        OtaBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvTip.setText(bean.getTip());
        // Colours come straight from the bean; a colour never set stays 0, which is fully
        // transparent text.
        holder.tvTip.setTextColor(bean.getTipColor());
        // The tip collapses when it is null or empty, so a title-only row takes no extra height.
        holder.tvTip.setVisibility(bean.getTip() == null || bean.getTip().isEmpty() ? View.GONE : View.VISIBLE);
        holder.tvRight.setText(bean.getRight());
        holder.tvRight.setTextColor(bean.getRightColor());
        // The arrow is a drawable resource id placed after the right text; 0 places none, and
        // setting it on every bind clears an icon left over from a recycled row.
        holder.tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, bean.getArrow(), 0);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvTip, tvRight;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTip = itemView.findViewById(R.id.tv_tip);
            tvRight = itemView.findViewById(R.id.tv_right);
        }
    }
}
