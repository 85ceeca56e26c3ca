/*
 * Binds each WiFiBean in the shared list to one row view held by a ViewHolder. onCreateViewHolder
 * inflates the row layout with the activity's inflater. onBindViewHolder then fills the name,
 * converts the RSSI through bars and sets the lock icon. It also attaches a click handler that
 * passes that bean to the listener. The list is not copied, so changes the caller makes to it
 * appear once the adapter is notified.
 */
package com.normevik.modulebase.WiFiBaseInfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.R;
import com.normevik.modulebase.widget.SignalProgressBar;

import java.util.ArrayList;

/**
 * Rows of the Wi-Fi list: SSID, signal bars from the RSSI and a lock for secured networks. A tap
 * hands the row's network to onItem.
 */
public class WiFiInfoAdapter extends RecyclerView.Adapter<WiFiInfoAdapter.ViewHolder> {

    private final AppCompatActivity mActivity;
    private final ArrayList<WiFiBean> mList;
    private final OnItemClickListener mOnItemClickListener;

    public WiFiInfoAdapter(AppCompatActivity activity, ArrayList<WiFiBean> list, OnItemClickListener onItemClickListener) {
        mActivity = activity;
        mList = list;
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Signal bars (1-5) for an RSSI in dBm; 0 means the details have not arrived yet.
     */
    static int bars(int rssi) {
        // Zero is tested first because it would otherwise count as at least -50 and show 5 bars.
        if (rssi == 0) {
            return 0;
        }
        if (rssi >= -50) {
            return 5;
        } else if (rssi >= -60) {
            return 4;
        } else if (rssi >= -70) {
            return 3;
        } else if (rssi >= -80) {
            return 2;
        }
        return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; attachToRoot is false because RecyclerView
        // adds the row itself.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_base_wifi_info, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WiFiBean bean = mList.get(position);
        holder.tvName.setText(bean.getWifiName());
        holder.signal.setValue(bars(bean.getDb()));
        // INVISIBLE rather than GONE keeps the lock's space, so names line up whether or not the
        // network is secured.
        holder.ivLock.setVisibility(bean.getType() != 0 ? View.VISIBLE : View.INVISIBLE);
        // The lambda captures the bean bound at this moment, so a recycled row reports the network
        // it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItem(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound from it.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final SignalProgressBar signal;
        final ImageView ivLock;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_wifi_name);
            signal = itemView.findViewById(R.id.spb_wifi_signal);
            ivLock = itemView.findViewById(R.id.iv_wifi_lock);
        }
    }

    public interface OnItemClickListener {
        void onItem(WiFiBean wiFiBean);
    }
}
