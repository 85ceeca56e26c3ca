/*
 * Lists display items as integer type codes, each titled with TextUtil's nutrition name followed
 * by its unit in parentheses, and offers a delete control on items that are not defaults.
 * isDefault decides both whether bind shows the delete control and whether a click on it is passed
 * on, so the two always agree. A delete only reports the position and type to OnSelectListener;
 * the adapter never changes its list itself.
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

public class DisplaySettingAdapter extends RecyclerView.Adapter<DisplaySettingAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Shared with the caller, not copied; changes the caller makes show up after it notifies this
     * adapter.
     */
    private List<Integer> mList;
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public DisplaySettingAdapter(Context context, List<Integer> list) {
        this.mContext=context;
        this.mList=list;
    }

    @Override
    public DisplaySettingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DisplaySettingAdapter.ViewHolder holder=new DisplaySettingAdapter.ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.blens_item_display_setting, parent, false));

        holder.view_delete.setOnClickListener(view -> {
            int pos=holder.getAdapterPosition();
            if (pos!=RecyclerView.NO_POSITION){
                // Checking isDefault here as well keeps types 0, 1, 2 and 4 undeletable even if
                // the hidden control were to receive a click.
                if (mOnSelectListener!=null && !isDefault(mList.get(pos))){
                    mOnSelectListener.onDelete(pos,mList.get(pos));
                }
            }
        });

        return holder;
    }

    // default display items cannot be deleted
    private boolean isDefault(int type){
        // For example, type 3 or 5 returns false and so gets a delete control.
        return type==0 || type==1
                || type==2 || type==4;
    }

    @Override
    public void onBindViewHolder(DisplaySettingAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class  ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;

        private ImageView iv_delete;
        private View view_delete;
        private ImageView iv_drag;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_title=itemView.findViewById(R.id.tv_title);
            iv_delete=itemView.findViewById(R.id.iv_delete);
            view_delete=itemView.findViewById(R.id.view_delete);
            iv_drag=itemView.findViewById(R.id.iv_drag);
        }

        void bind(int pos){
            int type=mList.get(pos);
            String s=TextUtil.getNutritionName(mContext,type)
                    +"("+TextUtil.getNutritionUnit(mContext,type)+")";
            tv_title.setText(s);

            // The icon and its touch area are toggled together on every bind, since a recycled
            // holder may come from a row of the other kind.
            if (!isDefault(type)){
                iv_delete.setVisibility(View.VISIBLE);
                view_delete.setVisibility(View.VISIBLE);
            }else {
                iv_delete.setVisibility(View.GONE);
                view_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the position and type of the item to delete; the list stays unchanged until the
     * implementation changes it and notifies the adapter.
     */
    public interface OnSelectListener{
        void onDelete(int pos, int type);
    }
}
