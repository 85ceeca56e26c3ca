/*
 * Shows PlateBean rows in four kinds, picked by each bean's item type: time headers with a rounded
 * kcal total, time rows with an add action, food rows with weight, kcal and an optional delete
 * icon, and add-food rows. onCreateViewHolder chooses the layout and click listener for each kind,
 * and onBindViewHolder fills it; both are keyed by the code getItemViewType returns. Clicks pass a
 * time type or a record id to OnSelectListener, and the adapter never edits the list itself.
 * mCanDelete decides whether food rows show their delete icon.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.bean.PlateBean;
import com.solretro.moduleblenutritionscale.util.TextUtil;

import java.util.List;

public class PlateAdapter extends RecyclerView.Adapter<PlateAdapter.ViewHolder> {
    private Context mContext;
    private List<PlateBean> mList;
    private OnSelectListener mOnSelectListener;
    /**
     * True by default and read only in bindFood, so a change reaches only rows bound afterward;
     * the adapter does not notify itself.
     */
    private boolean mCanDelete;

    public PlateAdapter(Context context,List<PlateBean> list) {
        this.mContext=context;
        this.mList=list;
        mCanDelete=true;
    }

    public void setCanDelete(boolean canDelete) {
        this.mCanDelete = canDelete;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    @Override
    public PlateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts as null but is assigned in every branch, default included, so a holder is always
        // returned.
        PlateAdapter.ViewHolder holder=null;
        // 0: time, 1: time add, 2: food, 3: food add
        switch (viewType){
            case 1:
                holder=new PlateAdapter.ViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.blens_item_plate_time_add, parent, false));
                // Each branch copies holder into its own local because holder is reassigned, and a
                // lambda may only capture effectively final variables.
                PlateAdapter.ViewHolder finalHolder1 = holder;
                // The listener field is read at click time, so setOnSelectListener may be called
                // after holders exist.
                holder.itemView.setOnClickListener(view -> {
                    int pos=finalHolder1.getAdapterPosition();
                    if (pos!=RecyclerView.NO_POSITION && mOnSelectListener!=null){
                        // Both add rows (types 1 and 3) report onAddFood with their row's time
                        // type; only the header (type 0) reports onSelect.
                        mOnSelectListener.onAddFood(mList.get(pos).getTimeType());
                    }
                });
                break;
            case 2:
                holder=new PlateAdapter.ViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.blens_item_plate_food, parent, false));
                PlateAdapter.ViewHolder finalHolder = holder;
                holder.iv_delete.setOnClickListener(view -> {
                    int pos=finalHolder.getAdapterPosition();
                    if (pos!=RecyclerView.NO_POSITION && mOnSelectListener!=null){
                        // The record id, not the position, names the food entry to delete;
                        // removing it from the list is up to the listener.
                        mOnSelectListener.onDelete(mList.get(pos).getRecordId());
                    }
                });
                break;
            case 3:
                holder=new PlateAdapter.ViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.blens_item_plate_food_add, parent, false));
                PlateAdapter.ViewHolder finalHolder2 = holder;
                holder.itemView.setOnClickListener(view -> {
                    int pos=finalHolder2.getAdapterPosition();
                    if (pos!=RecyclerView.NO_POSITION && mOnSelectListener!=null){
                        mOnSelectListener.onAddFood(mList.get(pos).getTimeType());
                    }
                });
                break;
            // Type 0 and any unknown code get the time header layout; onBindViewHolder binds only
            // codes 0 to 3, so an unknown code shows this layout unfilled.
            default:
                holder=new PlateAdapter.ViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.blens_item_plate_time, parent, false));
                PlateAdapter.ViewHolder finalHolder3 = holder;
                holder.itemView.setOnClickListener(view -> {
                    int pos=finalHolder3.getAdapterPosition();
                    if (pos!=RecyclerView.NO_POSITION && mOnSelectListener!=null){
                        mOnSelectListener.onSelect(mList.get(pos).getTimeType());
                    }
                });
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(PlateAdapter.ViewHolder holder, int position) {
        switch (holder.getItemViewType()){
            case 0:
                holder.bindTime(position);
                break;
            case 1:
                holder.bindTimeAdd(position);
                break;
            case 2:
                holder.bindFood(position);
                break;
            case 3:
                holder.bindFoodAdd(position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The kind comes from the data, so a bean's item type must match its content; e.g. a type
        // 2 bean is read for food name, weight, kcal and record id.
        return mList.get(position).getItemType();
    }

    /**
     * One holder class serves all four layouts; findViewById returns null for ids a layout lacks,
     * so each bind method may only use the views of its own layout.
     */
    class  ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_time;
        private TextView tv_unit;
        private TextView tv_kcal;
        private ImageView iv_add;
        private ImageView iv_delete;
        private TextView tv_name;
        private TextView tv_weight;
        private TextView tv_add;
        private View view_line;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_time=itemView.findViewById(R.id.tv_time);
            tv_unit=itemView.findViewById(R.id.tv_unit);
            tv_kcal=itemView.findViewById(R.id.tv_kcal);
            iv_add=itemView.findViewById(R.id.iv_add);
            iv_delete=itemView.findViewById(R.id.iv_delete);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_weight=itemView.findViewById(R.id.tv_weight);
            tv_add=itemView.findViewById(R.id.tv_add);
            view_line=itemView.findViewById(R.id.view_line);
        }

        void bindTime(int pos){
            PlateBean bean=mList.get(pos);

            tv_time.setText(TextUtil.getTimeTypeStr(mContext,bean.getTimeType()));
            tv_unit.setText("("+mContext.getString(R.string.blens_unit_kcal)+")");
            // e.g. 512.4 kcal is rounded to "512" followed by the kcal unit string.
            tv_kcal.setText(Math.round(bean.getKcal())+mContext.getString(R.string.blens_unit_kcal));
        }

        void bindTimeAdd(int pos){
            PlateBean bean=mList.get(pos);

            tv_time.setText(TextUtil.getTimeTypeStr(mContext,bean.getTimeType()));
            tv_unit.setText("("+mContext.getString(R.string.blens_unit_kcal)+")");
        }

        void bindFood(int pos){
            PlateBean bean=mList.get(pos);

            tv_name.setText(bean.getFoodName());
            // Weight is rounded to whole grams, e.g. 99.5 becomes 100, while kcal keeps the form
            // TextUtil.getPreFloat gives it.
            tv_weight.setText(Math.round(bean.getWeight())+mContext.getString(R.string.blens_unit_g));
            tv_kcal.setText(TextUtil.getPreFloat(bean.getKcal())+mContext.getString(R.string.blens_unit_kcal));

            // Both branches set the icon, the name's left margin (0 or 24dp) and the divider,
            // because a recycled food holder keeps whatever the previous row set.
            if (mCanDelete){
                iv_delete.setVisibility(View.VISIBLE);

                // The cast requires tv_name's parent to be a ConstraintLayout; otherwise it throws
                // ClassCastException.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_name.getLayoutParams();
                lp.leftMargin = dp2px(0);
                tv_name.setLayoutParams(lp);

                view_line.setVisibility(View.VISIBLE);
            }else {
                iv_delete.setVisibility(View.GONE);

                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tv_name.getLayoutParams();
                lp.leftMargin = dp2px(24);
                tv_name.setLayoutParams(lp);

                view_line.setVisibility(View.GONE);
            }
        }

        /**
         * Shows a fixed label; the bean at this position is not read.
         */
        void bindFoodAdd(int pos){
            tv_add.setText("+ "+mContext.getString(R.string.blens_food));
        }
    }

    public interface OnSelectListener{
        void onSelect(int timeType);
        void onAddFood(int timeType);
        void onDelete(long recordId);
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
     * nearest pixel for non-negative input; e.g. at density 1.33, 24 dp is 31.92, plus 0.5 is
     * 32.42, truncated to 32, and 0 dp always gives 0.
     */
    private  int dp2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
