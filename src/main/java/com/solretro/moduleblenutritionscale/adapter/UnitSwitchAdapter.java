/*
 * Lists weight-unit codes as rows with localized labels from TextUtil. The unit currently stored
 * by SpBleNutritionScale gets an "on" drawable and every other row an "off" drawable. The adapter
 * keeps no selection state: bind reads the stored unit each time, and a tap only reports the
 * position to the listener. The mark therefore moves only after the stored unit changes and the
 * rows are rebound, for example by a notify call from whoever handles onSelect.
 */
package com.solretro.moduleblenutritionscale.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.util.TextUtil;

import java.util.List;

public class UnitSwitchAdapter extends RecyclerView.Adapter<UnitSwitchAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> mList;
    /**
     * Both drawables are loaded once and the same instances are shared by every row.
     */
    private Drawable mDrawableOn;
    private Drawable mDrawableOff;

    public interface OnSelectListener {
        void onSelect(int pos);
    }

    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public UnitSwitchAdapter(Context context, List<Integer> list) {
        this.mContext = context;
        this.mList = list;

        mDrawableOn = ContextCompat.getDrawable(context, R.drawable.ailink_nutrition_scale_front_choose_activity_on);
        mDrawableOff = ContextCompat.getDrawable(mContext, R.drawable.ailink_nutrition_scale_front_choose_activity_off);
        // setCompoundDrawables draws a drawable only within bounds already set on it, unlike
        // setCompoundDrawablesWithIntrinsicBounds. Because of this, the bounds are fixed here to
        // each drawable's minimum width and height.
        mDrawableOn.setBounds(0, 0, mDrawableOn.getMinimumWidth(), mDrawableOn.getMinimumHeight());
        mDrawableOff.setBounds(0, 0, mDrawableOff.getMinimumWidth(), mDrawableOff.getMinimumHeight());
    }

    @NonNull
    @Override
    public UnitSwitchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UnitSwitchAdapter.ViewHolder viewHolder = new UnitSwitchAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.blens_item_unit_switch, parent, false));
        viewHolder.itemView.setOnClickListener(v -> {
            int adapterPosition = viewHolder.getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION for a holder no longer tied to an item, so the tap is
            // not reported.
            if (adapterPosition == -1) return;
            if (mOnSelectListener != null) {
                mOnSelectListener.onSelect(adapterPosition);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull UnitSwitchAdapter.ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_unit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_unit = itemView.findViewById(R.id.tv_unit);
        }

        private void bind(int position) {
            int unit = mList.get(position);
            tv_unit.setText(TextUtil.getWeightUnitStr(mContext, mList.get(position)));
            // The codes are compared by value with the stored unit; if the stored unit is not in
            // mList, every row shows the off drawable.
            if (SpBleNutritionScale.getUnit() == unit) {
                tv_unit.setCompoundDrawables(null, null, mDrawableOn, null);
            } else {
                tv_unit.setCompoundDrawables(null, null, mDrawableOff, null);
            }
        }
    }
}
