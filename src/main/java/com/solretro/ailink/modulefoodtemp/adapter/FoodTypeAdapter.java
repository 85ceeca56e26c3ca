/*
 * Shows the selectable food types as rows in a RecyclerView and reports clicks to a listener. Each
 * bean's type chooses the icon, and its check flag picks between two icon variants and two text
 * colours. The click handler reads the current adapter position and looks up the type in the same
 * list the rows were bound from, then passes both to OnSelectListener. The adapter never changes a
 * bean's check flag itself; the caller updates the beans and tells the adapter to redraw.
 */
package com.solretro.ailink.modulefoodtemp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.BR;
import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemTypeBinding;
import com.solretro.ailink.modulefoodtemp.model.FoodTypeBean;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;

import java.util.ArrayList;
import java.util.List;

public class FoodTypeAdapter extends RecyclerView.Adapter<FoodTypeAdapter.ViewHolder> {

    private Context mContext;
    private List<FoodTypeBean> mList;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public FoodTypeAdapter(Context context){
        mContext=context;
        mList=new ArrayList<>();
    }

    //反正不会修改外部这个list，直接赋值也没事
    public void setList(List<FoodTypeBean> mList){
        this.mList=mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FoodItemTypeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.food_item_type, parent, false);
        ViewHolder viewHolder = new ViewHolder(binding.getRoot());
        viewHolder.binding=binding;
        // The position is read at click time because holders are reused, and clicks that give
        // NO_POSITION during a pending update are ignored. The type is read from mList at that
        // position, so it comes from the list set most recently.
        viewHolder.itemView.setOnClickListener(v -> {int position = viewHolder.getAdapterPosition(); if(position == RecyclerView.NO_POSITION) return; if(mOnSelectListener!=null)mOnSelectListener.onSelect(position,mList.get(position).getType());});
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        FoodItemTypeBinding binding;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void bind(int position) {
            FoodTypeBean bean = mList.get(position);
            // The bean is also handed to the layout variable, so binding expressions in the layout
            // can read it alongside the views set below.
            binding.setVariable(BR.FoodTypeItem,bean);

            Drawable drawable;
            // Checked beans get the icon1 set and unchecked beans the icon2 set; both switches map
            // the types the same way.
            if(bean.isCheck()){

                // Types 2 to 9 have their own icons, while type 1 and any unknown value fall to
                // the default beef icon.
                switch(bean.getType()){
                    case 2:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_veal_icon1);
                        break;
                    case 3:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_lamb_icon1);
                        break;
                    case 4:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_pork_icon1);
                        break;
                    case 5:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_chicken_icon1);
                        break;
                    case 6:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_turkey_icon1);
                        break;
                    case 7:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_fish_icon1);
                        break;
                    case 8:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_hamburger_icon1);
                        break;
                    case 9:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_other_icon1);
                        break;
                    default:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_beef_icon1);
                        break;
                }
            }else{
                switch(bean.getType()){
                    case 2:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_veal_icon2);
                        break;
                    case 3:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_lamb_icon2);
                        break;
                    case 4:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_pork_icon2);
                        break;
                    case 5:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_chicken_icon2);
                        break;
                    case 6:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_turkey_icon2);
                        break;
                    case 7:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_fish_icon2);
                        break;
                    case 8:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_hamburger_icon2);
                        break;
                    case 9:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_other_icon2);
                        break;
                    default:
                        drawable= ContextCompat.getDrawable(mContext,R.drawable.foodtem_beef_icon2);
                        break;
                }
            }
            binding.ivImg.setImageDrawable(drawable);
            // The label is looked up by type in FoodUtil rather than in these switches.
            String foodTypeStr = FoodUtil.getFoodTypeStr(mContext,bean.getType());
            binding.tvText.setText(foodTypeStr);
            // The text colour follows the same check flag as the icon. Both branches set it
            // because the holder may have shown a row in the other state before.
            if(bean.isCheck()){
                binding.tvText.setTextColor(ContextCompat.getColor(mContext,R.color.food_color_black_font));
            }else{
                binding.tvText.setTextColor(ContextCompat.getColor(mContext,R.color.food_color_shallow_black_font));
            }
        }
    }

    private OnSelectListener mOnSelectListener;
    /**
     * position is the adapter position of the clicked row and type is that bean's food type, both
     * read at click time.
     */
    public interface OnSelectListener{
        void onSelect(int position,int type);
    }
}
