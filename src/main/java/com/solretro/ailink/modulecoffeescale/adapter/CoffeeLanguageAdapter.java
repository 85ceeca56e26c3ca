/*
 * Lists languages from a list the caller owns, each row showing its text, with a check mark and
 * the theme colour when its bean's check flag is set. Choosing a language takes two steps: a tap
 * only reports the row and the language id to the listener, and the marks change only when the
 * caller then calls setCurLanguageId, which rewrites every flag and redraws.
 */
package com.solretro.ailink.modulecoffeescale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulecoffeescale.R;
import com.solretro.ailink.modulecoffeescale.bean.CoffeeLanguageBean;

import java.util.List;

/**
 * The languages, the current one marked; a tap reports the row and its language id.
 */
public class CoffeeLanguageAdapter extends RecyclerView.Adapter<CoffeeLanguageAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Kept by reference, not copied, so the caller's later changes show only after a notify call.
     */
    private final List<CoffeeLanguageBean> mList;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelect(int position, int languageId);
    }

    public CoffeeLanguageAdapter(Context context, List<CoffeeLanguageBean> list) {
        mContext = context;
        mList = list;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * Sets the flag on each bean whose id equals languageId and clears it on all others: with ids
     * 0, 1 and 2 and languageId 1, only row 1 stays checked. With no match, no row is marked.
     * Every row is redrawn because any of them may have changed.
     */
    public void setCurLanguageId(int languageId) {
        for (CoffeeLanguageBean bean : mList) {
            bean.setCheck(bean.getLanguageId() == languageId);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coffee_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CoffeeLanguageBean bean = mList.get(position);
        // A checked row gets two spaces and a check mark after its text.
        holder.tv_text.setText(bean.isCheck() ? bean.getLanguageText() + "  \u2713" : bean.getLanguageText());
        holder.tv_text.setTextColor(ContextCompat.getColor(mContext,
                bean.isCheck() ? R.color.coffeeColorTheme : R.color.coffeeBlackTextColor));
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still gets taps; with
            // none set, a tap does nothing.
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(position, bean.getLanguageId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tv_text;

        ViewHolder(View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }
}
