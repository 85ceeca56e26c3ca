/*
 * Lists FoodLibraryBean foods by name, with an optional kcal-per-100g line, a collected marker,
 * and a delete icon on custom foods. A row tap reports onSelect and a delete-icon tap reports
 * onDelete, each with the position and the food's id. Both read the bean at click time through
 * getAdapterPosition. onDelete has an empty default, so a listener that handles only selection can
 * ignore deletes. The adapter changes its list in neither case.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.bean.FoodLibraryBean;

import java.util.List;

public class FoodLibraryAdapter extends RecyclerView.Adapter<FoodLibraryAdapter.ViewHolder> {
    private Context mContext;
    private List<FoodLibraryBean> mList;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public FoodLibraryAdapter(Context context, List<FoodLibraryBean> list) {
        this.mContext=context;
        this.mList=list;
    }

    @Override
    public FoodLibraryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FoodLibraryAdapter.ViewHolder holder=new FoodLibraryAdapter.ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.blens_item_food_library, parent, false));

        holder.itemView.setOnClickListener(view -> {
            int pos=holder.getAdapterPosition();
            if (pos!=RecyclerView.NO_POSITION){
                if (mOnSelectListener!=null){
                    // The id, not the position, identifies the food; the position is only valid
                    // until the list changes.
                    mOnSelectListener.onSelect(pos,mList.get(pos).getFoodId());
                }
            }
        });

        // Attached to every holder, but the icon is visible only where bind shows it, on custom
        // rows, so only those can be tapped.
        holder.iv_delete.setOnClickListener(view -> {
            int pos=holder.getAdapterPosition();
            if (pos!=RecyclerView.NO_POSITION){
                if (mOnSelectListener!=null){
                    mOnSelectListener.onDelete(pos,mList.get(pos).getFoodId());
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(FoodLibraryAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class  ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_food;
        private TextView tv_kcal;
        private ImageView iv_collect;
        private ImageView iv_delete;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_food=itemView.findViewById(R.id.tv_food);
            tv_kcal=itemView.findViewById(R.id.tv_kcal);
            iv_collect=itemView.findViewById(R.id.iv_collect);
            iv_delete=itemView.findViewById(R.id.iv_delete);
        }

        private void bind(int pos){
            FoodLibraryBean data=mList.get(pos);

            tv_food.setText(data.getFoodName());

            // Zero or negative kcal hides the line; otherwise e.g. 152.6 becomes "100g | 153"
            // followed by the kcal unit string.
            if (data.getKcal()<=0f){
                tv_kcal.setVisibility(View.GONE);
            }else {
                tv_kcal.setVisibility(View.VISIBLE);
                tv_kcal.setText("100g | "+Math.round(data.getKcal())+mContext.getString(R.string.blens_unit_kcal));
            }
            if (data.isCollect()){
                iv_collect.setVisibility(View.VISIBLE);
            }else {
                iv_collect.setVisibility(View.GONE);
            }

            // Runs after the collect check, so a custom food never shows the collected marker,
            // even when isCollect is true.
            if (data.isCustom()){
                iv_delete.setVisibility(View.VISIBLE);
                iv_collect.setVisibility(View.GONE);
            }else {
                iv_delete.setVisibility(View.GONE);
            }
        }
    }

    public interface OnSelectListener{
        void onSelect(int pos, long foodId);
        default void onDelete(int pos, long foodId){};
    }
}
