/*
 * Shows saved alarm clocks in a swipeable list. Each row shows a switch for the on/off state and
 * the alarm time as hours and minutes. Taps on delete, time and switch are passed to a callback
 * with the row's layout position, and the caller changes the data. While binding, the adapter
 * marks each alarm's number as used in an int array that it shares with the caller, which reads it
 * to find a free number.
 */
package com.normevik.modulehygrothermograph;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.widget.SwipeDragLayout;

import java.util.List;

/**
 * 闹钟
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ViewHolder> {


    private OnItemOnClick onItemOnClick;
    private List<AlarmBean> alarmBeanList;
    private Context mContext;
    /**
     * Slot marker array owned by the caller. Binding sets the entry at each alarm's number to 1
     * and never clears it, so the caller must reset entries when it removes alarms.
     */
    private int[] noLocal;

    public AlarmAdapter(Context context, List<AlarmBean> alarmBeanList, int[] noLocal, OnItemOnClick onItemOnClick) {
        this.mContext = context;
        this.alarmBeanList = alarmBeanList;
        this.onItemOnClick = onItemOnClick;
        this.noLocal = noLocal;
    }


    public interface OnItemOnClick {
        //删除
        void onItemDel(int position);

        //时间
        void onItemClick(int position);

        //开关
        void onItemSwitch(int position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_alarm_clock, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final AlarmBean alarmBean = this.alarmBeanList.get(position);
        // The alarm number is used as an index, so it must be below the array length or binding
        // throws.
        noLocal[alarmBean.getNo()] = 1;
        holder.sw_time.setChecked(alarmBean.getState() == 1);
        // Seconds since midnight are split into hour and minute, for example 25500 gives 7 and
        // (25500 % 3600) / 60 = 5, shown as "7:05". Only the minute is zero-padded.
        int hour = alarmBean.getSeconds() / 3600;
        int minute = (alarmBean.getSeconds() % 3600) / 60;
        holder.tv_time.setText(hour + ":" + (minute < 10 ? "0" + minute : minute));
    }


    @Override
    public int getItemCount() {
        return alarmBeanList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private Switch sw_time;
        private TextView tv_time;
        private ImageView iv_del;
        private SwipeDragLayout swipeDragLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            sw_time = itemView.findViewById(R.id.sw_time);
            swipeDragLayout = itemView.findViewById(R.id.swipeDragLayout);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_del = itemView.findViewById(R.id.iv_del);

            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is swiped back closed before the callback runs, so a recycled row
                    // does not stay open.
                    swipeDragLayout.autoLeft();
                    onItemOnClick.onItemDel(getLayoutPosition());
                    // The whole list is redrawn because the callback may have removed an item and
                    // shifted every later position.
                    notifyDataSetChanged();
                }
            });

            tv_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemOnClick.onItemClick(getLayoutPosition());
                }
            });


            sw_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemOnClick.onItemSwitch(getLayoutPosition());
                }
            });
        }
    }
}
