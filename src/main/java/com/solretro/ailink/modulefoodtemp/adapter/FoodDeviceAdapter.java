/*
 * Drives a RecyclerView list of food thermometer probes. Each row shows the probe's number, its
 * food type and its internal, target and ambient temperatures, converted to the unit saved in
 * SPFood, along with a timer. Row taps go out through OnListener with the adapter position; the
 * switch also updates the shared list of open ids kept here. A Handler on the constructing
 * thread's looper handles a TIMING message every 200 ms, updating elapsed seconds on open rows
 * with a running timer and sending a TIMING payload so only the timer parts rebind. A per-row
 * arrow animates a panel between two heights and slides the gauge and timer row toward its middle,
 * tracking expanded rows by id in a map.
 */
package com.solretro.ailink.modulefoodtemp.adapter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.ailink.modulefoodtemp.BR;
import com.solretro.ailink.modulefoodtemp.R;
import com.solretro.ailink.modulefoodtemp.databinding.FoodItemDeviceBinding;
import com.solretro.ailink.modulefoodtemp.model.FoodDeviceBean;
import com.solretro.ailink.modulefoodtemp.util.FoodUtil;
import com.solretro.ailink.modulefoodtemp.util.SPFood;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodDeviceAdapter extends RecyclerView.Adapter<FoodDeviceAdapter.ViewHolder> {

    /**
     * Used as the Handler message code and as the partial-update payload given to
     * notifyItemChanged; it has the same value as the 200 ms tick delay.
     */
    private static final int TIMING = 200;
    private Context mContext;
    /**
     * Holds the same bean objects the caller passed to setList, so the tick's setDeTiming writes
     * are visible on those beans outside the adapter.
     */
    private List<FoodDeviceBean> mList;
    private OnListener mOnListener;
    /**
     * Bean ids, not positions, of rows whose switch is on; null until an id is first opened. Only
     * rows listed here get their timer advanced by the tick, and bind reads it for the switch and
     * the edit icon.
     */
    private List<Integer> mOpenIdList;
    /**
     * Keyed by bean id; a present key means that row's panel is expanded. The value is 0 right
     * after expanding and becomes the full pixel height once the show animation reaches ratio 1.
     */
    private Map<Integer, Integer> mShowMap;
    private Handler mHandler;

    /**
     * With no listener set, taps are ignored and the switch does not change the open list.
     */
    public void setOnListener(OnListener onSelectListener) {
        mOnListener = onSelectListener;
    }

    public FoodDeviceAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        // Bound to the looper of the thread that builds the adapter, so construction must happen
        // on a thread that has a Looper, and every tick runs on that thread.
        mHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case TIMING:
                        if (mList != null) {
                            // The first pass only checks whether any row, open or not, has a timer
                            // running; if none does, no row is touched this tick.
                            boolean isTiming = false;
                            for (FoodDeviceBean temp : mList) {
                                if (temp.getDeTimingStartStamp() > 0 || temp.getTimingStartStamp() > 0) {
                                    isTiming = true;
                                    break;
                                }
                            }
                            if (isTiming) {
                                for (int i = 0; i < mList.size(); i++) {
                                    FoodDeviceBean temp = mList.get(i);
                                    if (mOpenIdList != null && isOpenId(temp.getId())) {
                                        if (temp.getDeTimingStartStamp() > 0 || temp.getTimingStartStamp() > 0) {
                                            // Elapsed whole seconds since the countdown start
                                            // stamp, e.g. a stamp 12,400 ms ago gives 12; a row
                                            // that only counts upward keeps its stored deTiming.
                                            int timing = temp.getDeTimingStartStamp() > 0 ? (int) ((System.currentTimeMillis() - temp.getDeTimingStartStamp()) / 1000) : temp.getDeTiming();
                                            // A negative value, as from a start stamp later than
                                            // the current clock, is skipped.
                                            if (timing >= 0) {
                                                temp.setDeTiming(timing);
                                                // The TIMING payload makes onBindViewHolder skip the
                                                // full bind and redraw only the timer.
                                                notifyItemChanged(i, TIMING);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                        // Reschedules itself every 200 ms; the chain is stopped while the list is
                        // detached from its window and started again when it is attached.
                        mHandler.sendEmptyMessageDelayed(TIMING, 200);
                        break;
                }
            }
        };
        // Clears any pending tick before starting the chain, so only one loop runs.
        mHandler.removeMessages(TIMING);
        mHandler.sendEmptyMessage(TIMING);
    }

    /**
     * Replaces the rows and redraws all of them; open and expanded state carry over because both
     * are keyed by bean id.
     */
    public void setList(List<FoodDeviceBean> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Opening an id that is already present adds it again, and closing removes only its first
     * occurrence. Unlike the row switch, this neither calls the listener nor refreshes a row.
     */
    public void setOpenId(int id, boolean isOpen) {
        if (mOpenIdList == null) {
            mOpenIdList = new ArrayList<>();
        }
        if (isOpen) {
            mOpenIdList.add(id);
        } else {
            for (int i = 0; i < mOpenIdList.size(); i++) {
                int num = mOpenIdList.get(i);
                if (num == id) {
                    mOpenIdList.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Returns false while no id has ever been opened.
     */
    public boolean isOpenId(int id) {
        if (mOpenIdList != null) {
            return mOpenIdList.contains(id);
        }
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each listener is set once per holder and looks up the current adapter position at tap
        // time, so it stays correct after rows move; NO_POSITION is ignored.
        FoodItemDeviceBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.food_item_device, parent, false);
        ViewHolder viewHolder = new ViewHolder(binding.getRoot());
        viewHolder.mBinding = binding;
        viewHolder.mBinding.consType.setOnClickListener(view -> {
            int pos = viewHolder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnListener != null) {
                mOnListener.onSelectType(pos);
            }
        });
        viewHolder.mBinding.sw.setOnClickListener(view -> {
            int pos = viewHolder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                if (mOpenIdList == null) {
                    mOpenIdList = new ArrayList<>();
                }
                if (mOnListener != null) {
                    int id = mList.get(pos).getId();
                    // The switch has already toggled when its click listener runs, so isChecked is
                    // the new state. The open list changes only while a listener is set.
                    if (viewHolder.mBinding.sw.isChecked()) {
                        mOpenIdList.add(id);
                        mOnListener.onSwitch(pos, true);
                    } else {
                        for (int i = 0; i < mOpenIdList.size(); i++) {
                            int num = mOpenIdList.get(i);
                            if (num == id) {
                                mOpenIdList.remove(i);
                                break;
                            }
                        }
                        mOnListener.onSwitch(pos, false);
                    }
                }
            }
        });
        viewHolder.mBinding.consTime.setOnClickListener(view -> {
            int pos = viewHolder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnListener != null) {
                mOnListener.onSelectTiming(pos);
            }
        });
        viewHolder.mBinding.ivEdit.setOnClickListener(view -> {
            int pos = viewHolder.getAdapterPosition();
            // Taps count only while the edit icon is visible, which bind allows for open rows that
            // still have countdown time left.
            if (pos != RecyclerView.NO_POSITION && mOnListener != null && viewHolder.mBinding.ivEdit.getVisibility() == View.VISIBLE) {
                mOnListener.onEdit(pos);
            }
        });
        // The gauge's select callback is forwarded as a stop-alert request for this row.
        viewHolder.mBinding.foodDeviceView.setOnSelectListener(() -> {
            int pos = viewHolder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mOnListener != null) {
                mOnListener.onStopAlert(pos);
            }
        });
        return viewHolder;
    }

    /**
     * RecyclerView calls the payload overload below, so all binding happens there.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are expected to be Integers. A first payload equal to TIMING marks a tick, so
        // the full bind is skipped and only the timer text and progress refresh.
        if (payloads.size() <= 0 || (int) payloads.get(0) != TIMING) {
            holder.bind(position);
        }
        holder.bindTiming(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps a second loop from starting if a tick is already pending.
                mHandler.removeMessages(TIMING);
                mHandler.sendEmptyMessage(TIMING);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeMessages(TIMING);
            }
        });
    }

    /**
     * Holds the row binding and four animators that bind rebuilds each time; the arrow listener
     * starts whichever pair the latest bind created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        FoodItemDeviceBinding mBinding;
        ObjectAnimator mArrShowAni;
        ObjectAnimator mArrHideAni;
        ValueAnimator mShowAni;
        ValueAnimator mHideAni;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Performs the full bind of one row from its bean. Temperatures are stored in the bean's
         * device unit and shown in the SPFood unit, rounded to whole numbers.
         */
        private void bind(int position) {
            FoodDeviceBean bean = mList.get(position);
            // Also hands the bean to the layout's data binding variable; the views below are
            // filled directly.
            mBinding.setVariable(BR.FoodDeviceItem, bean);
            //仪器单位
            int tempUnit = bean.getTempUnit();
            String tempUnitStr = FoodUtil.getTempUnitStr(mContext, SPFood.getTempUnit());
            // Ids count from zero but display from one, so id 0 reads "1".
            mBinding.tvId.setText(String.valueOf(bean.getId() + 1));
            boolean isConnect = bean.isConnect();
            boolean isInDevice = bean.isInDevice();
            boolean isOpen;
            if (mOpenIdList != null) {
                isOpen = isOpenId(mList.get(position).getId());
            } else {
                isOpen = false;
            }
            mBinding.sw.setChecked(isOpen);
            // The switch is set to match the open list but kept invisible, so it holds its state
            // without being shown.
            mBinding.sw.setVisibility(View.INVISIBLE);
            if (isConnect && isInDevice) {
                //已连接且在设备中
                mBinding.tvId.setBackground(ContextCompat.getDrawable(mContext, R.drawable.food_bg_alert_num));
                mBinding.tvTypeDegree.setText(FoodUtil.getFoodDegreeStr(mContext, bean.getDegree()));
                // Food codes 1 to 9 each pick an icon and a name; any other code, including 0,
                // shows the no-setting icon and clears the degree text.
                switch (bean.getType()) {
                    case 1:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_beef_icon1));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_beef));
                        break;
                    case 2:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_veal_icon1));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_veal));
                        break;
                    case 3:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_lamb_icon1));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_lamb));
                        break;
                    case 4:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_pork_icon1));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_pork));
                        break;
                    case 5:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_chicken_icon1));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_chicken));
                        break;
                    case 6:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_turkey_icon1));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_turkey));
                        break;
                    case 7:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_fish_icon1));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_fish));
                        break;
                    case 8:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_hamburger_icon1));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_hamburger));
                        break;
                    case 9:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_other_icon1));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_other));
                        break;
                    default:
                        mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_no_settings_icon));
                        mBinding.tvTypeName.setText(mContext.getString(R.string.food_no_setting));
                        mBinding.tvTypeDegree.setText("");
                        break;
                }
                // Code 0 gets a gray tint; other codes clear any tint left from a recycled row.
                if (bean.getType() == 0) {
                    mBinding.ivType.setColorFilter(ContextCompat.getColor(mContext, R.color.food_color_gray_type));
                } else {
                    mBinding.ivType.setColorFilter(null);
                }
                mBinding.tvTypeName.setTextColor(ContextCompat.getColor(mContext, R.color.food_color_black_font));
            } else {
                //未连接或不在设备中
                mBinding.tvId.setBackground(ContextCompat.getDrawable(mContext, R.drawable.food_bg_gray_num));
                // A disconnected probe, or one not in the device, shows the no-setting state
                // whatever food code it carries.
                mBinding.ivType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_no_settings_icon));
                mBinding.tvTypeName.setText(mContext.getString(R.string.food_no_setting));
                mBinding.tvTypeDegree.setText("");
                mBinding.ivType.setColorFilter(null);
                mBinding.tvTypeName.setTextColor(ContextCompat.getColor(mContext, R.color.food_color_gray_type));
            }
            // With one row or none, the number badge is hidden.
            if (mList.size() <= 1) {
                mBinding.tvId.setVisibility(View.INVISIBLE);
            } else {
                mBinding.tvId.setVisibility(View.VISIBLE);
            }
            if (bean.getType() != 0) {
                //绑定了食物
                //内部温度是否显示
                if (bean.isShowInternal()) {
                    // With a food set, the gauge fills by internal temperature against target,
                    // both passed as raw bean values.
                    mBinding.foodDeviceView.setCurValue(bean.getInternalTemp());
                    mBinding.foodDeviceView.setMaxValue(bean.getTargetTemp());
                    mBinding.foodDeviceView.setTemp(String.valueOf(Math.round(FoodUtil.getTemp(bean.getInternalTemp(), tempUnit, SPFood.getTempUnit()))));
                    mBinding.tvInternalValue.setText(String.valueOf(Math.round(FoodUtil.getTemp(bean.getInternalTemp(), tempUnit, SPFood.getTempUnit()))));
                    mBinding.tvInternalUnit.setVisibility(View.VISIBLE);
                } else {
                    mBinding.foodDeviceView.setCurValue(0);
                    mBinding.foodDeviceView.setMaxValue(0);
                    mBinding.foodDeviceView.setTemp("--");
                    mBinding.tvInternalValue.setText("--");
                    mBinding.tvInternalUnit.setVisibility(View.GONE);
                }
            } else {
                //没有绑定食物
                if (bean.isShowInternal()) {
                    //显示时间进度
                    mBinding.foodDeviceView.setCurValue(bean.getDeTiming());
                    // Without a food, the gauge shows countdown seconds against their maximum,
                    // while the number text still shows internal temperature.
                    mBinding.foodDeviceView.setMaxValue(bean.getMaxDeTiming());
                    mBinding.foodDeviceView.setTemp(String.valueOf(Math.round(FoodUtil.getTemp(bean.getInternalTemp(), tempUnit, SPFood.getTempUnit()))));
                    mBinding.tvInternalValue.setText(String.valueOf(Math.round(FoodUtil.getTemp(bean.getInternalTemp(), tempUnit, SPFood.getTempUnit()))));
                    mBinding.tvInternalUnit.setVisibility(View.VISIBLE);
                } else {
                    mBinding.foodDeviceView.setCurValue(0);
                    mBinding.foodDeviceView.setMaxValue(0);
                    mBinding.foodDeviceView.setTemp("--");
                    mBinding.tvInternalValue.setText("--");
                    mBinding.tvInternalUnit.setVisibility(View.GONE);
                }
            }
            //目标温度是否显示
            if (bean.isShowTarget()) {
                // Hidden readings show "--" and drop their unit label.
                mBinding.tvTargetValue.setText(String.valueOf(Math.round(FoodUtil.getTemp(bean.getTargetTemp(), tempUnit, SPFood.getTempUnit()))));
                mBinding.tvTargetUnit.setVisibility(View.VISIBLE);
            } else {
                mBinding.tvTargetValue.setText("--");
                mBinding.tvTargetUnit.setVisibility(View.GONE);
            }
            //环境温度是否显示
            if (bean.isShowAmbient()) {
                mBinding.tvAmbientValue.setText(String.valueOf(Math.round(FoodUtil.getTemp(bean.getAmbientTemp(), tempUnit, SPFood.getTempUnit()))));
                mBinding.tvAmbientUnit.setVisibility(View.VISIBLE);
            } else {
                mBinding.tvAmbientValue.setText("--");
                mBinding.tvAmbientUnit.setVisibility(View.GONE);
            }
            //温度单位
            mBinding.foodDeviceView.setTempUnit(tempUnitStr);
            mBinding.tvInternalUnit.setText(tempUnitStr);
            mBinding.tvTargetUnit.setText(tempUnitStr);
            mBinding.tvAmbientUnit.setText(tempUnitStr);
            //报警
            mBinding.foodDeviceView.setAlert(bean.isAlert());
            //设备是否完成
            if (bean.isCompleted()) {
                mBinding.tvCookingIsComplete.setVisibility(View.VISIBLE);
            } else {
                mBinding.tvCookingIsComplete.setVisibility(View.GONE);
            }
            //是否显示环境温度
            if (bean.isShowAmbient()) {
                // The ambient reading and its divider are shown or hidden together.
                mBinding.consAmbient.setVisibility(View.VISIBLE);
                mBinding.viewLine2.setVisibility(View.VISIBLE);
            } else {
                mBinding.consAmbient.setVisibility(View.GONE);
                mBinding.viewLine2.setVisibility(View.GONE);
            }

            //底部箭头
            mBinding.ivBottomArrow.setOnClickListener(view -> {
                // The map key decides direction: if present, the row is expanded, so the tap
                // removes it and collapses; if absent, the tap stores 0 and expands.
                if (mShowMap == null) {
                    mShowMap = new HashMap<>();
                }
                if (mShowMap.get(bean.getId()) != null) {
                    mShowMap.remove(bean.getId());
                    mHideAni.start();
                    mArrHideAni.start();
                } else {
                    mShowMap.put(bean.getId(), 0);
                    mShowAni.start();
                    mArrShowAni.start();
                }
            });
            // Animators are rebuilt on every bind so their listeners capture this row's bean id.
            // Show rotates the arrow from 0 to 180 degrees and hide continues from 180 to 360,
            // ending at the starting look.
            mArrShowAni = ObjectAnimator.ofFloat(mBinding.ivBottomArrow, "rotation", 0f, 180f);
            mArrShowAni.setDuration(300);
            mArrHideAni = ObjectAnimator.ofFloat(mBinding.ivBottomArrow, "rotation", 180f, 360f);
            mArrHideAni.setDuration(300);
            mShowAni = ValueAnimator.ofFloat(0, 1);
            mShowAni.setDuration(300);
            mShowAni.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                updateHeight(value, bean.getId());
            });
            mHideAni = ValueAnimator.ofFloat(1, 0);
            mHideAni.setDuration(300);
            mHideAni.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                updateHeight(value, bean.getId());
            });
            // The edit icon shows only for an open row whose countdown maximum is positive and
            // still above the elapsed seconds, e.g. max 600 with 150 elapsed.
            if (isOpen &&
                    bean.getMaxDeTiming() - bean.getDeTiming() > 0 && bean.getMaxDeTiming() > 0) {
                mBinding.ivEdit.setVisibility(View.VISIBLE);
            } else {
                mBinding.ivEdit.setVisibility(View.INVISIBLE);
            }
            bindTiming(position);

        }

        @SuppressLint("SetTextI18n")
        private void bindTiming(int position) {
            // Countdown rows show remaining seconds, e.g. max 600 minus 150 elapsed gives 450,
            // formatted by FoodUtil. Other rows count up from the timing start stamp, or show zero
            // without one.
            if (mList.get(position).isDeTiming()) {
                mBinding.ivTime.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_timing_icon2));
                String time = FoodUtil.getTimeBySecond(mList.get(position).getMaxDeTiming() - mList.get(position).getDeTiming());
                mBinding.tvTime.setText(time);
            } else {
                mBinding.ivTime.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.foodtem_home_timing_icon));
                String time = FoodUtil.getTimeBySecond(0);
                if (mList.get(position).getTimingStartStamp() > 0) {
                    int timing = (int) ((System.currentTimeMillis() - mList.get(position).getTimingStartStamp()) / 1000);
                    time = FoodUtil.getTimeBySecond(timing);
                }
                mBinding.tvTime.setText(time);
            }
            // Rows with no food also push countdown progress to the gauge and refresh it, so each
            // tick moves the gauge as well as the text.
            if (mList.get(position).getType() == 0) {
                mBinding.foodDeviceView.setCurValue(mList.get(position).getDeTiming());
                mBinding.foodDeviceView.setMaxValue(mList.get(position).getMaxDeTiming());
                mBinding.foodDeviceView.refresh();
            }
        }

        // 更新底部面板的高度(0-1)
        private void updateHeight(float ratio, int id) {
            // The panel height runs from 290 dp at ratio 0 to 490 dp at ratio 1; at density 2 and
            // ratio 0.5 that is 580 + 400 × 0.5 = 780 px.
            int hideHeight = dp2px(490);
            int showHeight = dp2px(290);
            int curShowHeight = (int) (showHeight + (hideHeight - showHeight) * ratio);
            // An entry of -1 is replaced by the height at the current ratio.
            if (mShowMap != null && mShowMap.get(id) != null && mShowMap.get(id) == -1) {
                mShowMap.put(id, curShowHeight);
            }
            // When the show animation reaches ratio 1, the 0 stored by the tap becomes the final
            // height; later frames at ratio 1 reuse that stored height.
            if (ratio == 1 && mShowMap != null && mShowMap.get(id) != null && mShowMap.get(id) == 0) {
                mShowMap.put(id, curShowHeight);
            } else if (ratio == 1 && mShowMap != null && mShowMap.get(id) != null) {
                curShowHeight = mShowMap.get(id);
            }
            // A height of 0 or less leaves the layout height unchanged.
            if (curShowHeight > 0) {
                final ViewGroup.LayoutParams params = mBinding.consContent.getLayoutParams();
                params.height = curShowHeight;
                mBinding.consContent.setLayoutParams(params);
            }
            // At ratio 1 the right margin becomes half the panel width minus half the gauge width,
            // putting the gauge's center on the panel's middle measured from the right; at ratio 0
            // it is 20 dp. The top margin moves from 50 dp to half the height minus half the gauge
            // height minus 40 dp.
            float rightLkW = mBinding.consContent.getWidth() - (mBinding.consContent.getWidth() / 2f + mBinding.foodDeviceView.getWidth() / 2f) - dp2px(20);
            float topLkW = curShowHeight / 2f - mBinding.foodDeviceView.getHeight() / 2f - dp2px(90);
            int rightMargin = (int) (dp2px(20) + rightLkW * ratio);
            int topMargin = (int) (dp2px(50) + topLkW * ratio);
            ConstraintLayout.LayoutParams foodDeviceViewLp = (ConstraintLayout.LayoutParams) mBinding.foodDeviceView.getLayoutParams();
            foodDeviceViewLp.rightMargin = rightMargin;
            foodDeviceViewLp.topMargin = topMargin;
            mBinding.foodDeviceView.setLayoutParams(foodDeviceViewLp);

            // The timer row is centered by its icon width plus the measured text width; text that
            // is gone counts as empty.
            String timeStr = mBinding.tvTime.getText().toString();
            if (mBinding.tvTime.getVisibility() == View.GONE) {
                timeStr = "";
            }
            // At ratio 1 the left margin is half the panel width minus half that content width.
            // The top margin goes from 130 dp to half the height minus half the row height plus 80
            // dp.
            float leftLkW = mBinding.consContent.getWidth() / 2f - (mBinding.ivTime.getWidth() + mBinding.tvTime.getPaint().measureText(timeStr)) / 2f - dp2px(30);
            float topLkH = curShowHeight / 2f - mBinding.consTime.getHeight() / 2f - dp2px(50);
            int leftMargin = (int) (dp2px(30) + leftLkW * ratio);
            int deMargin = (int) (dp2px(130) + topLkH * ratio);
            ConstraintLayout.LayoutParams l = (ConstraintLayout.LayoutParams) mBinding.consTime.getLayoutParams();
            l.leftMargin = leftMargin;
            l.topMargin = deMargin;
            mBinding.consTime.setLayoutParams(l);

        }

    }

    /**
     * Converts dp to pixels, rounding to nearest: 20 dp at density 2.625 is 52.5 + 0.5 = 53, cast
     * to 53.
     */
    private int dp2px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private String getTempValueStr(float temp, int tempUnit) {
        return String.valueOf(Math.round(temp));
    }

    /**
     * Callbacks receive the adapter position at tap time. The flag passed to onSwitch is the
     * switch's new state, and onStopAlert comes from the gauge's select callback.
     */
    public interface OnListener {

        void onSelectType(int pos);

        void onEdit(int pos);

        void onSwitch(int pos, boolean isOpen);

        void onStopAlert(int pos);

        void onSelectTiming(int pos);

    }
}
