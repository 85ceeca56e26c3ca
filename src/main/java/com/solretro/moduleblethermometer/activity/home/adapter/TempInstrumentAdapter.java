/*
 * Binds a list of temperature records to RecyclerView rows, one record per row, and forwards row
 * taps to a listener supplied by the caller. Each row may carry a date header whose visibility
 * comes from the record's showTime flag. Grouping by date is therefore decided by whoever builds
 * the list, not here.
 */
package com.solretro.moduleblethermometer.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblethermometer.R;
import com.solretro.moduleblethermometer.util.TempInstrumentUtil;

import java.util.List;

/**
 * 体温记录
 */
public class TempInstrumentAdapter extends RecyclerView.Adapter<TempInstrumentAdapter.ViewHolder>{

    /**
     * Held by reference, so rows reflect changes the caller makes to this list only after the
     * adapter is notified.
     */
    private List<TempInstrumentBean> mList;
    private Context mContext;
    private onClickItemListener mOnClickItemListener;


    public TempInstrumentAdapter(Context context, List<TempInstrumentBean> list, onClickItemListener onClickItemListener){
        this.mList = list;
        this.mContext = context;
        this.mOnClickItemListener = onClickItemListener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_temp_instrument_record_body, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TempInstrumentBean bean = mList.get(position);
        // Rows are recycled, so the else branch must hide the header explicitly; otherwise a
        // reused row would keep another record's date.
        if (bean.isShowTime()) {
            holder.tv_temp_gun_body_time.setVisibility(View.VISIBLE);
            holder.tv_temp_gun_body_time.setText(bean.getTime());
        } else {
            holder.tv_temp_gun_body_time.setVisibility(View.GONE);
        }

        holder.tv_temp_gun_body_title.setText(bean.getTempName());
        // Appends the unit label for tempUnit directly after the stored temp string, with no space
        // between them.
        String name = bean.getTemp() + TempInstrumentUtil.getInstance().getUnitString(bean.getTempUnit());
        holder.tv_tv_temp_gun_body_c.setText(name);
        // The row time comes from createTime through TempInstrumentUtil and is separate from the
        // header text.
        holder.tv_tv_temp_gun_body_time.setText(TempInstrumentUtil.getInstance().getTimeHour(bean.getCreateTime()));
        // The lambda captures the position given at bind time and passes it to the listener; with
        // a null listener a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mOnClickItemListener != null) {
                mOnClickItemListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_temp_gun_body_time;
        TextView tv_temp_gun_body_title;
        TextView tv_tv_temp_gun_body_c;
        TextView tv_tv_temp_gun_body_time;


        public ViewHolder(View view){
            super(view);
            tv_temp_gun_body_time = view.findViewById(R.id.tv_temp_gun_body_time);
            tv_temp_gun_body_title = view.findViewById(R.id.tv_temp_gun_body_title);
            tv_tv_temp_gun_body_c = view.findViewById(R.id.tv_tv_temp_gun_body_c);
            tv_tv_temp_gun_body_time = view.findViewById(R.id.tv_tv_temp_gun_body_time);
        }
    }

    public interface onClickItemListener{
        void onItemClick(int position);
    }
}
