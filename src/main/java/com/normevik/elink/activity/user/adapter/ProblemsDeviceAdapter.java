/*
 * Lists the given devices with their name and image. On a tap it hands the tapped Device itself,
 * not its position, to the listener.
 */
package com.normevik.elink.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.elink.R;
import com.normevik.greendaolib.bean.Device;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;

import java.util.List;

/**
 * The user's devices on the feedback screen; a tap picks the device the problem is about.
 */
public class ProblemsDeviceAdapter extends RecyclerView.Adapter<ProblemsDeviceAdapter.DeviceHolder> {
    private final Context mContext;
    /**
     * Not null-checked, so getItemCount needs a list even when it is empty.
     */
    private final List<Device> mList;
    private final OnItemClickListener mListener;

    public ProblemsDeviceAdapter(Context context, List<Device> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @NonNull
    @Override
    public DeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(mContext).inflate(R.layout.item_problem_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceHolder holder, int position) {
        Device device = mList.get(position);
        holder.name.setText(device.getDeviceName());
        // A null type becomes 0 before the image lookup, so unboxing a missing type cannot throw.
        int type = device.getType() == null ? 0 : device.getType();
        // Passes the type's image resource and the device's icon URL to the helper that loads the
        // picture into the row.
        GlideShowImgUtil.showDefaultImgDevice(mContext, DeviceTypeUtils.getDeviceImage(type), device.getIconUrl(), holder.icon);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The device is fetched at tap time by the holder's current position, so it
                // matches the row even after the list has shifted.
                mListener.onItem(mList.get(holder.getLayoutPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        DeviceHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_problem_device);
            name = itemView.findViewById(R.id.tv_problem_device);
        }
    }

    public interface OnItemClickListener {
        void onItem(Device device);
    }
}
