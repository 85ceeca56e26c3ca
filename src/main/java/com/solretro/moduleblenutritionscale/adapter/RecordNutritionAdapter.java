/*
 * Shows a list of integer nutrient codes as selectable cards, each labelled with a nutrient name
 * and unit looked up through TextUtil, and highlights at most one of them. The highlighted row is
 * tracked by index in mCurSelectPos, which is set either by setCurSelectNutrition or by a tap, and
 * bind compares each position against it. A tap stores the new index, rebinds every row so the old
 * highlight clears, and then reports the position and nutrient code to the registered listener.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.util.TextUtil;

import java.util.List;

public class RecordNutritionAdapter extends RecyclerView.Adapter<RecordNutritionAdapter.ViewHolder> {

    private Context mContext;
    private List<Integer> mList;
    /**
     * Index into mList of the highlighted card. It starts at 0, so the first card is highlighted
     * until another one is chosen.
     */
    private int mCurSelectPos=0;

    public RecordNutritionAdapter(Context context, List<Integer> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Scans for the first entry equal to the given code and stores its index; if nothing matches,
     * the previous selection is kept. It calls no notify method, so rows already on screen keep
     * their colours until the adapter is next rebound.
     */
    public void setCurSelectNutrition(int nutrition){
        for (int i = 0; i< mList.size(); i++) {
            if(mList.get(i)==nutrition){
                mCurSelectPos=i;
                break;
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int pos, int nutrition);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    @NonNull
    @Override
    public RecordNutritionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.blens_item_record_nutrition, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer tied to an
            // item; reading mList with it would throw, so the click is dropped.
            if (adapterPosition == -1) return;
            mCurSelectPos = adapterPosition;
            // A full refresh is used because both the previously highlighted row and the newly
            // chosen one have to be rebound.
            notifyDataSetChanged();
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(adapterPosition, mList.get(adapterPosition));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecordNutritionAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card_view;
        private TextView tv_title;
        private TextView tv_unit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_unit = itemView.findViewById(R.id.tv_unit);
        }

        void bind(int position) {
            int nutrition = mList.get(position);
            String title = TextUtil.getNutritionName(mContext, nutrition);
            String unit = TextUtil.getNutritionUnit(mContext, nutrition);
            tv_title.setText(title);
            tv_unit.setText("(" + unit + ")");

            // Both branches set all three colours because a recycled holder would otherwise keep
            // the colours of the item it showed before.
            if (position == mCurSelectPos) {
                card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.blens_green));
                tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.blens_white));
                tv_unit.setTextColor(ContextCompat.getColor(mContext, R.color.blens_white_trans));
            } else {
                card_view.setCardBackgroundColor(ContextCompat.getColor(mContext, R.color.blens_white));
                tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.blens_black_font));
                tv_unit.setTextColor(ContextCompat.getColor(mContext, R.color.blens_gray_font));
            }
        }
    }
}
