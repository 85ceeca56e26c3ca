/*
 * Displays RniBean entries as a read-only list. Each row shows the bean's title, with its unit in
 * full-width parentheses when present, and its value passed through TextUtil.getPreFloat. No click
 * or edit handling is attached, so rows only reflect the list as of their last bind.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.bean.RniBean;
import com.solretro.moduleblenutritionscale.util.TextUtil;

import java.util.List;

public class FoodSelectAdapter extends RecyclerView.Adapter<FoodSelectAdapter.ViewHolder> {
    private Context mContext;
    private List<RniBean> mList;

    public FoodSelectAdapter(Context context, List<RniBean> list) {
        this.mContext=context;
        this.mList=list;
    }

    @Override
    public FoodSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FoodSelectAdapter.ViewHolder holder=new FoodSelectAdapter.ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.blens_item_food_select, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(FoodSelectAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class  ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private TextView tv_value;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title=itemView.findViewById(R.id.tv_title);
            tv_value=itemView.findViewById(R.id.tv_value);
        }

        void bind(int pos){
            RniBean bean=mList.get(pos);

            String title=bean.getTitle();
            String unit=bean.getUnit();
            // A null or empty unit leaves the title bare; e.g. title "Protein" with unit "g" shows
            // "Protein（g）", using full-width brackets unlike the ASCII ones in the other adapters.
            if (!TextUtils.isEmpty(unit)){
                title+="（"+unit+"）";
            }
            tv_title.setText(title);

            tv_value.setText(String.valueOf(TextUtil.getPreFloat(bean.getValue())));
        }
    }
}
