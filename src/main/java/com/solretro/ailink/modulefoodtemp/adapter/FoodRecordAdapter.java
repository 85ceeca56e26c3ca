/*
 * Shows a list of food temperature records in a RecyclerView that mixes two kinds of row: date
 * header rows and record rows. getItemViewType picks the kind for each bean, and a non-null date
 * string marks a header. onCreateViewHolder inflates the matching layout and keeps only that
 * binding in the holder. onBindViewHolder then routes to bind or bindDate, which both read the
 * shared mList by position. Only record rows are clickable, and a click passes the adapter
 * position to the registered OnSelectListener.
 */
package com.solretro.ailink.modulefoodtemp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.BR;
import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemRecordBinding;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemRecordDateBinding;
import com.solretro.ailink.modulefoodtemp.model.FoodRecordBean;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoodRecordAdapter extends RecyclerView.Adapter<FoodRecordAdapter.ViewHolder>{
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; any value other than VIEW_TYPE_NORMAL is built as a date row.
     */
    private static final int VIEW_TYPE_NORMAL=1;
    private static final int VIEW_TYPE_DATE=2;
    private Context mContext;
    /**
     * Backing list read by every holder. Headers and records appear in the order the caller
     * supplies, since the adapter inserts no headers itself.
     */
    private List<FoodRecordBean> mList;

    /**
     * Keeps the caller's list reference rather than copying it, then redraws all rows; later edits
     * to that list are not shown until the adapter is notified again.
     */
    public void setList(List<FoodRecordBean> mList){
        this.mList=mList;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Formats record creation times as 24-hour hours and minutes; the US locale keeps Western
     * digits whatever the device language.
     */
    private SimpleDateFormat mSDFHHmm;
    public FoodRecordAdapter(Context context){
        mContext=context;
        mList=new ArrayList<>();
        mSDFHHmm=new SimpleDateFormat("HH:mm", Locale.US);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        if(viewType==VIEW_TYPE_NORMAL){
            FoodItemRecordBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.food_item_record, parent, false);
            viewHolder=new ViewHolder(binding.getRoot());
            viewHolder.mRecordBinding=binding;
            // The position is read at click time rather than captured here, because the holder is
            // reused for other rows. NO_POSITION comes back while the list is mid-update, and such
            // clicks are dropped.
            viewHolder.itemView.setOnClickListener(v -> {
                int position = viewHolder.getAdapterPosition();
                if(position!=RecyclerView.NO_POSITION&&mOnSelectListener!=null){
                        mOnSelectListener.onSelect(position);
                }
            });
        }else{
            FoodItemRecordDateBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.food_item_record_date, parent, false);
            viewHolder=new ViewHolder(binding.getRoot());
            viewHolder.mRecordDateBinding=binding;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each holder carries only the binding for its own view type, so dispatching on the
        // holder's type keeps bind and bindDate from touching a null binding.
        if(holder.getItemViewType()==VIEW_TYPE_NORMAL){
            holder.bind(position);
        }else{
            holder.bindDate(position);
        }
    }



    @Override
    public int getItemViewType(int position) {
        FoodRecordBean bean = mList.get(position);
        // A record bean has a null date string; any non-null string, even an empty one, makes the
        // row a date header.
        if(bean.getDateStr()==null){
            return VIEW_TYPE_NORMAL;
        }
        return VIEW_TYPE_DATE;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Only one of these two is set, depending on the view type the holder was created for.
         */
        private FoodItemRecordBinding mRecordBinding;
        private FoodItemRecordDateBinding mRecordDateBinding;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void bind(int position){
            FoodRecordBean bean = mList.get(position);
            mRecordBinding.setVariable(BR.FoodRecordItem,bean);

            // The stored id is shown one higher, so id 0 appears as 1.
            mRecordBinding.tvId.setText(String.valueOf(bean.getId()+1));
            mRecordBinding.tvId.setBackground(ContextCompat.getDrawable(mContext,R.drawable.food_bg_alert_num));

            // Set before the switch so that the default case can clear it for records without a
            // known food type.
            mRecordBinding.tvTypeDegree.setText(FoodUtil.getFoodDegreeStr(mContext,bean.getDegree()));

            int type = bean.getType();

            // Types 1 to 9 each map to a food icon and name. Any other value, 0 included, shows
            // the not-set icon and name with an empty degree.
            switch(type){
                case 1:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_beef_icon1));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_beef));
                    break;
                case 2:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_veal_icon1));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_veal));
                    break;
                case 3:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_lamb_icon1));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_lamb));
                    break;
                case 4:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_pork_icon1));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_pork));
                    break;
                case 5:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_chicken_icon1));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_chicken));
                    break;
                case 6:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_turkey_icon1));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_turkey));
                    break;
                case 7:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_fish_icon1));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_fish));
                    break;
                case 8:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_hamburger_icon1));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_hamburger));
                    break;
                case 9:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_other_icon1));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_other));
                    break;
                default:
                    mRecordBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.foodtem_home_no_settings_icon));
                    mRecordBinding.tvTypeName.setText(mContext.getString(R.string.food_no_setting));
                    mRecordBinding.tvTypeDegree.setText("");
                    break;
            }
            mRecordBinding.tvDate.setText(mSDFHHmm.format(bean.getCreateTime()));

            // Both times are in milliseconds. The difference is cast to int and then divided by
            // 1000, so 90500 ms becomes 90 seconds and the remainder is dropped.
            int second= (int) (bean.getEndTime()-bean.getCreateTime())/1000;
            mRecordBinding.tvTimeValue.setText(FoodUtil.getTimeBySecond(second));

            // When FoodUtil accepts the stored target temperature, the row shows it converted from
            // the unit it was saved in to the unit now chosen in SPFood, then rounded. Otherwise
            // the row shows the target time instead.
            if(FoodUtil.isAvailableTemp(bean.getTargetTemp())){
                mRecordBinding.tvTargetTitle.setText(mContext.getString(R.string.food_target));
                mRecordBinding.tvTargetValue.setText(String.valueOf(Math.round(FoodUtil.getTemp(bean.getTargetTemp(),bean.getTempUnit(), SPFood.getTempUnit()))));
                int tempUnit = SPFood.getTempUnit();
                mRecordBinding.tvTargetUnit.setText(FoodUtil.getTempUnitStr(mContext,tempUnit));
            }else{
                mRecordBinding.tvTargetTitle.setText(mContext.getString(R.string.food_target_time));
                mRecordBinding.tvTargetValue.setText(FoodUtil.getTimeBySecond(bean.getDeTiming()));
                // Timer rows have no unit, so the text is cleared; leaving it would keep the unit
                // from the row this holder last showed.
                mRecordBinding.tvTargetUnit.setText("");
            }

            // Only type 0 is greyed. The else branch must clear the filter because a recycled
            // holder keeps the filter from an earlier row.
            if(bean.getType()==0){
                //如果没有选择过肉的类型 就显示灰色的图
                mRecordBinding.ivType.setColorFilter(ContextCompat.getColor(mContext,R.color.food_color_gray_type));
            }else{
                mRecordBinding.ivType.setColorFilter(null);
            }

        }

        /**
         * Date rows show the bean's date string both through the layout variable and directly on
         * tvDate.
         */
        private void bindDate(int position){
            FoodRecordBean bean = mList.get(position);
            String dateStr = bean.getDateStr();
            mRecordDateBinding.setVariable(BR.FoodRecordDateItem,dateStr);
            mRecordDateBinding.tvDate.setText(dateStr);
        }
    }

    /**
     * Receives the adapter position of a clicked record row; header rows never call it.
     */
    private OnSelectListener mOnSelectListener;
    public interface OnSelectListener{
        void onSelect(int position);
    }

}
