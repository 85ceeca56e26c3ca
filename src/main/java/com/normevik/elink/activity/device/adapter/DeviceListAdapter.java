/*
 * Shows the bound devices in a RecyclerView as grid or list cells, depending on mode, with each
 * cell's name, connection icon, share label and latest home reading. onBindViewHolder looks up the
 * device's HomeRecord by device id and picks a connection bitmap and a unit string by device type.
 * It then writes the reading followed by the unit into the hint line. A long press enters move
 * mode, where every cell jiggles and drags through MyItemTouchHelper reorder mDeviceList in place.
 * The next tap leaves move mode and hands the reordered list to onSortFinish; outside move mode a
 * tap reports the tapped position to onItemClick.
 */
package com.normevik.elink.activity.device.adapter;

import zalvotia.net.modulebloodglucose.Utils.BloodUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.net.zalvotia.modulebodyfatscale.Util.UnitUtil;

import com.normevik.elink.R;
import com.normevik.elink.utils.MyItemTouchHelper;
import com.normevik.elink.views.TextImageView;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.HomeRecord;
import com.normevik.modulebabyscale.utils.BabyUnitUtils;
import com.normevik.modulebase.config.UserConfig;
import com.normevik.modulebase.utils.DeviceTypeUtils;
import com.normevik.modulebase.utils.GlideShowImgUtil;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.moduleforeheadthermometer.util.TempGunUtil;
import com.normevik.moduleheightmeter.util.HeightMeterUtil;
import com.normevik.sphygmometer.ble.SphyUnitUtil;
import com.pinwang.modulethermometer.util.ThermometerUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 设备列表
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DevicesHolder> {

    /**
     * Held by reference and reordered in place by drags, so the list passed to onSortFinish is
     * this same object.
     */
    private List<Device> mDeviceList;
    /**
     * Latest home reading per device, keyed by Device.getDeviceId(); a device without an entry
     * shows no reading.
     */
    private HashMap<Long, HomeRecord> hashMap;

    private Context mContext;

    private OnItemClickListener listener;

    // 切换设备显示样式
    private int mode;

    /**
     * True while sorting: cells jiggle and a tap ends sorting instead of opening an item. A long
     * press sets it and the next tap clears it.
     */
    private boolean isMove;
    /**
     * Connection icons drawn beside the device name, decoded once here and shared by every bind.
     */
    private Bitmap wifiBit, bleBit, bleWifiBit, fourBit;

    public DeviceListAdapter(Context context, List<Device> deviceList, HashMap<Long, HomeRecord> hashMap, int mode, OnItemClickListener listener) {
        this.mDeviceList = deviceList;
        this.mContext = context;
        this.listener = listener;
        this.mode = mode;
        this.hashMap = hashMap;
        wifiBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.ailink_frame_home_wifi_ic);
        bleBit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ailink_frame_home_ble_ic);
        bleWifiBit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ailink_frame_home_ble_and_wifi_ic);
        fourBit = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ailink_frame_home_4g_ic);
    }

    /**
     * Only swaps the map; rows already on screen keep their old readings until they are bound
     * again.
     */
    public void setHashMap(HashMap<Long, HomeRecord> hashMap) {
        this.hashMap = hashMap;
    }

    @Override
    public DevicesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The view type is always the current mode (see getItemViewType), so grid mode inflates
        // the grid cell and any other value inflates the list cell.
        if (viewType == UserConfig.HOME_MODE_GRID) { // 网格视图
            view = LayoutInflater.from(mContext).inflate(R.layout.rv_device_item_grid_new, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.rv_device_item_list_new, parent, false);
        }
        return new DevicesHolder(view, listener);
    }

    @Override
    public void onViewAttachedToWindow(DevicesHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Cells scrolled into view while sorting start jiggling too, and cells attached after
        // sorting ends have their animation cleared.
        if (isMove) {
            holder.itemView.startAnimation(rotateAnimation());
        } else {
            holder.itemView.clearAnimation();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, so a mode change through setMode makes the RecyclerView
        // build holders with the other layout.
        return mode;
    }

    @Override
    public void onBindViewHolder(DevicesHolder holder, int position) {
        Device deviceBean = mDeviceList.get(position);

        // Rebinding after notifyDataSetChanged is what starts or stops the jiggle on cells already
        // on screen when isMove flips.
        if (isMove) {
            holder.itemView.startAnimation(rotateAnimation());
        } else {
            holder.itemView.clearAnimation();
        }

        // A null type becomes 0, which falls to the default branch: BLE icon and no unit text.
        int type = deviceBean.getType() == null ? 0 : deviceBean.getType();
        HomeRecord homeRecord = hashMap.get(deviceBean.getDeviceId());
        // Devices without a reading get a new, empty HomeRecord so the null checks below take the
        // no-data path instead of throwing.
        if (homeRecord == null) {
            homeRecord = new HomeRecord();
        }
        int icId = DeviceTypeUtils.getDeviceImage(type);

        // A positive share id shows the share label; null, 0 or a negative id hides it, because a
        // recycled holder may still have it visible.
        boolean isShare = deviceBean.getShareId() != null && deviceBean.getShareId() > 0;
        String name = deviceBean.getDeviceName();
        if (isShare) {
            holder.shareTv.setVisibility(View.VISIBLE);
        } else {
            if (holder.shareTv.getVisibility() == View.VISIBLE) {
                holder.shareTv.setVisibility(View.GONE);
            }
        }
        // Each case sets the connection icon and, where a unit applies, content (unit text) and
        // contentHint (reading); they are joined later as reading then unit.
        Bitmap bitmap = bleWifiBit;
        String content = "";
        String contentHint = "";
        switch (type) {
            case 1://血压仪
                bitmap = bleBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = SphyUnitUtil.getBloodPressureUnitStr(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 2://体温枪
                bitmap = bleBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = TempGunUtil.getUnitString(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 3:
                bitmap = bleBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = ThermometerUtil.getUnitString(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 4://婴儿秤
                bitmap = bleBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = BabyUnitUtils.getWeightUnitStr(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 5://身高仪
            case 65538:
                bitmap = bleBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = HeightMeterUtil.getInstance().getHeightUnitStr(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 14://称
            case 19:
            case 38:
            case 50:
            case 65536: //体脂秤
            case 65557:
                bitmap = bleBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = UnitUtil.weightUnitToString(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 17: //精准体脂秤
                bitmap = bleWifiBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = UnitUtil.weightUnitToString(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 18://智能体脂SBC
                bitmap = bleWifiBit;
                break;
            case 28:
                bitmap = bleBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = BloodUnit.unitToString(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 25://网络耳温枪
                bitmap = wifiBit;
                break;
            case 44:
                bitmap = fourBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = BloodUnit.unitToString(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 46:
                bitmap = bleBit;
                // Home data here is "value@%status": the value is parsed as Celsius, converted
                // when unit1 is 1, and rebuilt with a unit sign. For "36.5@%ok" with unit1 0 the
                // hint is "36.5℃ ok". A non-numeric value or a missing "@%" is caught and leaves
                // the hint empty.
                try {
                    if (homeRecord.getHomeData() != null) {
                        float data = Float.parseFloat(homeRecord.getHomeData().split("@%")[0]);
                        String dataStr = homeRecord.getHomeData().split("@%")[0];
                        String status = homeRecord.getHomeData().split("@%")[1];
                        String unit = "℃ ";
                        if (deviceBean.getUnit1() != null && deviceBean.getUnit1() == 1) {//华氏度
                            //进行温度转换
                            data = UnitUtils.CToF(data);
                            // Only converted values are reformatted to one decimal; unconverted
                            // ones keep the stored text as is.
                            dataStr = String.format("%.1f", data);
                            unit = "℉ ";
                        }
                        contentHint = dataStr + unit + status;
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                break;
            case 47://跳绳
                bitmap = bleBit;
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                // The unit label comes from a string resource and is set even when there is no
                // reading.
                content = mContext.getString(R.string.rope_skipping_ge);
                break;
            case 48:
                bitmap = fourBit;
                if (homeRecord.getHomeUnit() != null) {
                    content = SphyUnitUtil.getBloodPressureUnitStr(homeRecord.getHomeUnit());
                }
                if (homeRecord.getHomeData() != null) {
                    contentHint = homeRecord.getHomeData();
                }
                break;
            case 54://耳温枪
                bitmap = bleWifiBit;
                // Same "value@%status" parsing as type 46, including the Fahrenheit switch on
                // unit1 == 1; content stays empty because the unit sign is already in the hint.
                try {
                    if (homeRecord.getHomeData() != null) {
                        float data = Float.parseFloat(homeRecord.getHomeData().split("@%")[0]);
                        String dataStr = homeRecord.getHomeData().split("@%")[0];
                        String status = homeRecord.getHomeData().split("@%")[1];
                        String unit = "℃ ";
                        if (deviceBean.getUnit1() != null && deviceBean.getUnit1() == 1) {//华氏度
                            //进行温度转换
                            data = UnitUtils.CToF(data);
                            dataStr = String.format("%.1f", data);
                            unit = "℉ ";
                        }
                        contentHint = dataStr + unit + status;
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                break;
            default:
                bitmap = bleBit;
                break;

        }

        // Reading, colour and image are updated only for a named device; an unnamed one just gets
        // an empty name and no icon.
        if (name != null && !name.isEmpty()) {
            holder.deviceNameTv.setTextAndIcon(mode, name, bitmap);
            if (homeRecord.getHomeData() != null && !homeRecord.getHomeData().isEmpty()) {
                if (holder.device_hint.getVisibility() == View.GONE) {//显示
                    holder.device_hint.setVisibility(View.VISIBLE);
                }
                holder.device_hint.setText(contentHint + content);
                // Grey is set on every bind so a recycled holder that showed a warning returns to
                // normal; a nonzero home colour then turns it red.
                holder.device_hint.setTextColor(mContext.getResources().getColor(R.color.lightGrayTextColor));
                if (homeRecord.getHomeColor() != null && homeRecord.getHomeColor() != 0) {
                    holder.device_hint.setTextColor(mContext.getResources().getColor(R.color.publicWarningRed));
                }
            } else {
                // Without data, list cells hide the hint line while grid cells keep an empty hint
                // visible.
                if (mode != UserConfig.HOME_MODE_GRID) {
                    holder.device_hint.setText("");
                    holder.device_hint.setVisibility(View.GONE);//隐藏
                } else {
                    holder.device_hint.setText("");
                    holder.device_hint.setVisibility(View.VISIBLE);//显示
                }
            }

            // icId, the type's default image, is passed with the device's icon URL to
            // GlideShowImgUtil, which fills the image view.
            GlideShowImgUtil.showDefaultImgDevice(mContext, icId, deviceBean.getIconUrl(), holder.deviceImgView);
        } else {
            holder.deviceNameTv.setTextAndIcon(mode, "", null);
        }
    }

    @Override
    public int getItemCount() {
        return mDeviceList.size();
    }

    /**
     * Inner (non-static) so its click handlers can read and flip the adapter's isMove and call
     * notifyDataSetChanged.
     */
    class DevicesHolder extends RecyclerView.ViewHolder {

        ImageView deviceImgView;
        TextView device_hint;
        TextImageView deviceNameTv;
        TextView shareTv;

        DevicesHolder(View v, final OnItemClickListener listener) {
            super(v);
            v.setOnClickListener(view -> {
                // In move mode a tap ends sorting. isMove is cleared before notifyDataSetChanged
                // so the rebind stops every animation, and then the listener gets the reordered
                // list.
                if (isMove) {
                    isMove = false;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSortFinish(mDeviceList);
                    }
                } else {
                    if (listener != null) {
                        // Only taps outside move mode report a position.
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
            deviceImgView = v.findViewById(R.id.device_img);
            deviceNameTv = v.findViewById(R.id.device_name);
            device_hint = v.findViewById(R.id.device_hint);
            shareTv = v.findViewById(R.id.share_tv);
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only enters move mode; a long press while already sorting does nothing.
                    // Returning true consumes the long press, so no click follows on release.
                    if (!isMove) {
                        isMove = !isMove;
                        notifyDataSetChanged();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Callbacks to the hosting screen: the tapped position, or the reordered device list when move
     * mode ends.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);

        void onSortFinish(List<Device> datas);
    }

    //设置切换显示样式
    public void setMode(int mode) {
        // Rebinding every row after the change makes getItemViewType report the new layout.
        this.mode = mode;
        notifyDataSetChanged();
    }

    private Animation rotateAnimation() {
        // Tilts from -1 to 1 degree around the cell's centre. Each 60 ms sweep is reversed and
        // repeated forever, which gives the jiggle seen in move mode.
        RotateAnimation rotateAnimation = new RotateAnimation(-1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(60L);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return rotateAnimation;
    }

    /**
     * The host must attach this helper to the RecyclerView for drags to reach onItemMove.
     */
    public MyItemTouchHelper getMyItemTouchHelper() {
        return myItemTouchHelper;
    }

    private MyItemTouchHelper myItemTouchHelper = new MyItemTouchHelper(new MyItemTouchHelper.MyItemTouchListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // The move is done by adjacent swaps, which shifts every item in between. From 1 to 3
            // it swaps (1,2), then (2,3): the dragged item lands at 3, and old items 2 and 3 move
            // up to 1 and 2.
            if (fromPosition < toPosition) {//小的向后移动
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mDeviceList, i, i + 1);
                }
            } else {//大的向前移动
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mDeviceList, i, i - 1);
                }
            }
            // Reports the same single move the list just made, keeping adapter positions in step
            // with mDeviceList.
            notifyItemMoved(fromPosition, toPosition);

            return true;
        }
    });
}
