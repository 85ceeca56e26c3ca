/*
 * Lists display item type codes that can be added, each titled with TextUtil's nutrition name and
 * unit. A tap on an item's add icon is reported to OnSelectListener with its position and type.
 * The adapter never edits its list; moving an item elsewhere is left to the listener.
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
import com.solretro.moduleblenutritionscale.util.TextUtil;

import java.util.List;

public class DisplaySettingAddAdapter extends RecyclerView.Adapter<DisplaySettingAddAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> mList;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public DisplaySettingAddAdapter(Context context,List<Integer> list) {
        this.mContext=context;
        this.mList=list;
    }

    @Override
    public DisplaySettingAddAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DisplaySettingAddAdapter.ViewHolder holder=new DisplaySettingAddAdapter.ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.blens_item_display_setting_add, parent, false));

        // Registered once per holder; the position is read at click time, so it follows moves and
        // removals made after binding.
        holder.iv_add.setOnClickListener(view -> {
            int pos=holder.getAdapterPosition();
            // Clicks on a row that is being removed, or made before a listener is set, are
            // dropped.
            if (pos!=RecyclerView.NO_POSITION && mOnSelectListener!=null){
                mOnSelectListener.onAdd(pos,mList.get(pos));
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(DisplaySettingAddAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class  ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private ImageView iv_add;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title=itemView.findViewById(R.id.tv_title);
            iv_add=itemView.findViewById(R.id.iv_add);
        }

        void bind(int pos){
            int type=mList.get(pos);
            // Plain concatenation with no space, e.g. name "Protein" and unit "g" give
            // "Protein(g)".
            String s=TextUtil.getNutritionName(mContext,type)
                    +"("+TextUtil.getNutritionUnit(mContext,type)+")";
            tv_title.setText(s);
        }
    }

    public interface OnSelectListener{
        void onAdd(int pos, int type);
    }
}
