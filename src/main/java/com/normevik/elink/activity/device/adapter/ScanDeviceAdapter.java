/*
 * Lists devices found by a scan, showing each one's name, MAC, type image, a 1 to 5 bar signal
 * level and a badge for devices already added. The host supplies the list through setmList and
 * must refresh the adapter itself; until a list is set the item count is zero. Taps report the
 * row's position to OnItemClickListener.
 */
package com.normevik.elink.activity.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.elink.activity.device.bean.ScanDevicesBean;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.widget.SignalProgressBar;

import java.util.ArrayList;

public class ScanDeviceAdapter extends RecyclerView.Adapter<ScanDeviceAdapter.ScanDeviceViewHodler> {

    private Context context;
    private ArrayList<ScanDevicesBean> mList;
    private OnItemClickListener onItemClickListener;

    public ScanDeviceAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the adapter
     * afterwards.
     */
    public void setmList(ArrayList<ScanDevicesBean> mList) {
        this.mList = mList;
    }

    @Override
    public ScanDeviceViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScanDeviceViewHodler(LayoutInflater.from(context).inflate(R.layout.item_scandevices, parent, false), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ScanDeviceViewHodler holder, int position) {
        ScanDevicesBean bean = mList.get(position);
        holder.name.setText(bean.getDeviceName());
        holder.mac.setText(bean.getMac());

        GlideShowImgUtil.showDefaultImg(context, DeviceTypeUtils.getDeviceBindImage(bean.getType()), bean.getIconUrl(), holder.img_icon);
        // The raw scan signal value is turned into a bar count by getdb before it reaches the
        // signal bar.
        holder.signalProgressBar.setValue(getdb(bean.getBleDB()));
        // Added devices get the bound badge; all others hide it so a recycled row does not keep
        // it.
        if (bean.isAdd()) {
            GlideShowImgUtil.showDefaultImg(context, R.drawable.ailink_scaning_device_binded_ic, "", holder.img_select);
            holder.img_select.setVisibility(View.VISIBLE);
        } else {
            holder.img_select.setVisibility(View.GONE);
        }
    }

    // 按信号强度的绝对值分为 1~5 格
    private int getdb(int db) {
        // Bars drop by one for every 18 units of |db|: -40 gives 5, -70 gives 3 (66 ≤ 70 < 84),
        // and 102 or more gives 1. The sign is ignored, so +70 ranks like -70.
        int level = 5;
        int num = Math.abs(db);
        if (num < 48) {
            level = 5;
        } else if (num < 66) {
            level = 4;
        } else if (num < 84) {
            level = 3;
        } else if (num < 102) {
            level = 2;
        } else {
            level = 1;
        }
        return level;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never runs before setmList.
        return mList == null ? 0 : mList.size();
    }

    class ScanDeviceViewHodler extends RecyclerView.ViewHolder {

        TextView name;
        TextView mac;
        ImageView img_icon;
        SignalProgressBar signalProgressBar;
        ImageView img_select;

        public ScanDeviceViewHodler(View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The position is read at tap time, so it matches the row's current place in
                    // the list.
                    onItemClickListener.onItemClick(getLayoutPosition());
                }
            });
            name = itemView.findViewById(R.id.item_device_name);
            mac = itemView.findViewById(R.id.item_device_mac);
            img_icon = itemView.findViewById(R.id.item_device_icon);
            signalProgressBar = itemView.findViewById(R.id.itme_device_db);
            img_select = itemView.findViewById(R.id.itme_device_select);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
