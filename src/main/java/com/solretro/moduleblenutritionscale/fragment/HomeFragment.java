/*
 * Runs the scale's home screen: it takes weight readings pushed in through setBleData or typed
 * into the weight fields, turns them into a weight through UnitUtil.getWeightG, and scales the
 * chosen food's per-100 nutrient values by that weight to fill the summary texts and the nutrient
 * list. Connection changes arrive through setBleStatus, which locks or unlocks the inputs and
 * animates the status icon. A main-thread Handler animates the connecting dots and switches to the
 * failed state when no reading arrives for three seconds. The food comes back from the food
 * library screen, and addFood saves a record, notifies other screens and can forward it to Google
 * Fit or Fitbit; the shared fields mWeight, mErr, mFood and mTimeType decide both the shown
 * nutrition and whether adding is allowed.
 */
package com.solretro.moduleblenutritionscale.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solretro.moduleblenutritionscale.R;
import com.solretro.moduleblenutritionscale.activity.FoodLibraryActivity;
import com.solretro.moduleblenutritionscale.activity.MainActivity;
import com.solretro.moduleblenutritionscale.adapter.RniAdapter;
import com.solretro.moduleblenutritionscale.bean.RniBean;
import com.solretro.moduleblenutritionscale.util.DateUtil;
import com.solretro.moduleblenutritionscale.util.DialogUtil;
import com.solretro.ailink.modulefoodtemp.util.ScreenUtil;
import com.solretro.moduleblenutritionscale.util.SpBleNutritionScale;
import com.solretro.moduleblenutritionscale.util.TextUtil;
import com.solretro.moduleblenutritionscale.util.UnitUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.BlensFood;
import com.normevik.greendaolib.bean.BlensRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.utils.JsonHelper;
import com.normevik.modulethird.GoogleFitUtil;
import com.normevik.modulethird.fitbit.FitbitToken;
import com.normevik.modulethird.fitbit.FitbitUtils;
import com.normevik.modulethird.utils.SPThird;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Home page of the nutrition scale; MainActivity calls setBleData, setBleStatus and resetUnit on
 * it, and it casts getActivity() to MainActivity in several places, so it only works hosted by
 * that activity.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private CollapsingToolbarLayout coll_layout;
    private AppBarLayout appbar_layout;
    private ConstraintLayout cons_plate;
    private ImageView iv_plate;
    private ConstraintLayout cons_nutrition_out, cons_nutrition_in;
    private ImageView iv_back;
    private ImageView iv_vs;
    private RecyclerView rv_nutrition;
    private ConstraintLayout cons_value_lb_oz;
    private EditText et_value;
    private EditText et_value_lb;
    private EditText et_value_oz;
    private TextView tv_value_lb_oz_m;
    private TextView tv_fat;
    private TextView tv_pro;
    private TextView tv_kcal;
    private TextView tv_top_food;
    private TextView tv_top_weight;
    private ImageView iv_ble_status;
    private TextView tv_ble_status;
    private TextView tv_food;
    private TextView tv_nutrition;
    private View view_nutrition;
    private TextView tv_time;
    private TextView tv_add;
    private TextView tv_tip;
    private TextView tv_unit;
    private ImageView iv_zero;
    private ImageView iv_add;
    /**
     * Registered for the ADD_FOOD action at the end of init and unregistered in onDestroy.
     */
    private MyReceiver mReceiver;
    /**
     * Same list instance handed to mAdapter, so calcFood clears and refills it in place and then
     * notifies the adapter instead of replacing it.
     */
    private List<RniBean> mList;
    /**
     * Stays null until a food is picked; while null, calcFood shows zero totals and the add button
     * stays disabled.
     */
    private BlensFood mFood;
    private RniAdapter mAdapter;
    /**
     * Request code for the food library screen, checked in onActivityResult.
     */
    private static final int REQUEST_SELECT_FOOD = 100;
    /**
     * Self-repeating message that redraws the connecting dots every 500 ms until setBleStatus
     * removes it.
     */
    private static final int MSG_REFRESH_CONNECTING = 200;
    /**
     * Delayed message that marks the connection as failed when no reading arrives in time.
     */
    private static final int MSG_NO_DATA = 201;
    /**
     * Largest distance the app bar has been seen from full collapse; it only grows and is the
     * divisor that turns that distance into a 0..1 fraction.
     */
    private float mPlateMaxOffset = 0;
    /**
     * Meal slot, set to 1..4 from the time of day in init and later changed by the dialog, the
     * food library result or an ADD_FOOD broadcast; refreshAddPlateBtn needs it to be at least 1.
     */
    private int mTimeType;
    /**
     * Current weight after conversion through UnitUtil.getWeightG; calcFood, refreshAddPlateBtn
     * and addFood read it, and it is forced to 0 while the scale reports an error or the input is
     * empty.
     */
    private float mWeight;
    /**
     * Unit code; code 2 switches to the paired pound and ounce fields, and any other code uses the
     * single et_value field.
     */
    private int mUnit;
    /**
     * Last status passed to setBleStatus; 5 (connected) locks manual input, enables zeroing and
     * lifts the manual entry cap.
     */
    private int mBleStatus;
    /**
     * Both animations are created lazily on first use and then reused.
     */
    private RotateAnimation mRotateAnimation, mAddRotateAnimation;
    /**
     * Number of dots shown after the connecting text, cycling 1, 2, 3, 1 and so on.
     */
    private int mConnectingCount = 0;
    /**
     * Last scale value drawn, in the scale's own unit; Integer.MIN_VALUE means nothing has been
     * drawn since resetUnit, so the collapsed title shows the field's hint instead of its text.
     */
    private float mWeightValue = Integer.MIN_VALUE;
    /**
     * Decimal count of the last drawn reading; compared in setBleData so that a change of
     * precision alone still redraws.
     */
    private int mDecimal;
    /**
     * 1 while the scale reports an error, 0 otherwise; while it is 1 the weight watcher skips
     * parsing and calcFood shows placeholders.
     */
    private int mErr;

    /**
     * Layout inflated by BaseFragment for this page.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.blens_fragment_home;
    }

    /**
     * Binds the views and wires listeners, the collapsing header, both text watchers, the adapter,
     * the default meal slot and the broadcast receiver. resetUnit runs last because it calls
     * setText, which fires the watchers, and calcFood, which needs mAdapter to exist.
     */
    @Override
    protected void init(View view) {
        iv_back = view.findViewById(R.id.iv_back);
        iv_vs = view.findViewById(R.id.iv_vs);
        rv_nutrition = view.findViewById(R.id.rv_nutrition);
        appbar_layout = view.findViewById(R.id.appbar_layout);
        coll_layout = view.findViewById(R.id.coll_layout);
        cons_plate = view.findViewById(R.id.cons_plate);
        iv_plate = view.findViewById(R.id.iv_plate);
        cons_nutrition_out = view.findViewById(R.id.cons_nutrition_out);
        cons_nutrition_in = view.findViewById(R.id.cons_nutrition_in);
        iv_ble_status = view.findViewById(R.id.iv_ble_status);
        tv_ble_status = view.findViewById(R.id.tv_ble_status);
        tv_food = view.findViewById(R.id.tv_food);
        et_value = view.findViewById(R.id.et_value);
        tv_kcal = view.findViewById(R.id.tv_kcal);
        tv_pro = view.findViewById(R.id.tv_pro);
        tv_fat = view.findViewById(R.id.tv_fat);
        tv_nutrition = view.findViewById(R.id.tv_nutrition);
        view_nutrition = view.findViewById(R.id.view_nutrition);
        tv_top_food = view.findViewById(R.id.tv_top_food);
        tv_top_weight = view.findViewById(R.id.tv_top_weight);
        tv_time = view.findViewById(R.id.tv_time);
        tv_add = view.findViewById(R.id.tv_add);
        tv_tip = view.findViewById(R.id.tv_tip);
        tv_unit = view.findViewById(R.id.tv_unit);
        iv_add = view.findViewById(R.id.iv_add);
        iv_zero = view.findViewById(R.id.iv_zero);
        cons_value_lb_oz = view.findViewById(R.id.cons_value_lb_oz);
        et_value_lb = view.findViewById(R.id.et_value_lb);
        tv_value_lb_oz_m = view.findViewById(R.id.tv_value_lb_oz_m);
        et_value_oz = view.findViewById(R.id.et_value_oz);

        iv_back.setOnClickListener(this);
        iv_vs.setOnClickListener(this);
        tv_food.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_ble_status.setOnClickListener(this);
        iv_zero.setOnClickListener(this);


        ScreenUtil.setViewTopMargin(iv_back);

        //体重输入框使用自定义字体
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Oswald-Light-TTF.sfd.ttf");
        et_value.setTypeface(typeface);
        et_value_oz.setTypeface(typeface);
        tv_value_lb_oz_m.setTypeface(typeface);
        et_value_lb.setTypeface(typeface);

        //折叠后高度=状态栏+70
        int toolbarHeight = ScreenUtil.getStatusHeight(mContext) + dp2px(70);
        //顶部适当内边距
        int topPadding = dp2px(100);
        coll_layout.setMinimumHeight(toolbarHeight);
        cons_plate.setPadding(0, topPadding, 0, 0);
        // verticalOffset runs from 0 when expanded to minus the total scroll range when collapsed,
        // so alpha starts as the distance still left before full collapse. Example: range 600 and
        // offset -450 give 450 - 600 = -150 and alpha 150; once mPlateMaxOffset has seen 600, the
        // fraction is 150 / 600 = 0.25. If the first callback comes fully collapsed,
        // mPlateMaxOffset is still 0 and alpha falls back to 1.
        appbar_layout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            int offset = Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange();
            float alpha = Math.abs(offset);

            if (mPlateMaxOffset < alpha) {
                mPlateMaxOffset = alpha;
            }
            if (mPlateMaxOffset > 0 && alpha <= mPlateMaxOffset) {
                alpha = alpha / mPlateMaxOffset;
            } else {
                alpha = 1;
            }

            cons_plate.setAlpha(alpha);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cons_nutrition_out.getLayoutParams();
            // The nutrition card's top margin slides from the toolbar height plus the padding plus
            // a quarter of the plate image height (expanded) down to just the toolbar height
            // (collapsed).
            params.topMargin = toolbarHeight + (int) ((topPadding + iv_plate.getHeight() * 0.25f) * alpha);
            cons_nutrition_out.setLayoutParams(params);

            // Inner top padding is 10 dp when expanded and grows to 30 dp when fully collapsed.
            cons_nutrition_in.setPadding(0, (int) ((1 - alpha) * dp2px(20) + dp2px(10)), 0, 0);

            // The compact food and weight title appears only in the last 15% of collapse and fades
            // in as alpha drops. Example: alpha 0.075 gives 1 - 0.075 / 0.15 = 0.5 opacity.
            if (alpha <= 0.15f) {
                //关闭键盘
                DialogUtil.closeKeyboard(getActivity());
                if (mFood != null) {
                    tv_top_food.setVisibility(View.VISIBLE);
                    tv_top_weight.setVisibility(View.VISIBLE);
                    tv_top_food.setAlpha(1 - alpha / 0.15f);
                    tv_top_weight.setAlpha(1 - alpha / 0.15f);
                    tv_top_food.setText(mFood.getName());
                    // No reading drawn yet, so the field's hint is shown rather than its possibly
                    // empty text.
                    if (mWeightValue == Integer.MIN_VALUE) {
                        tv_top_weight.setText(et_value.getHint().toString() + " " + tv_unit.getText());
                    } else {
                        tv_top_weight.setText(et_value.getText().toString() + " " + tv_unit.getText());
                    }
                }
            } else {
                tv_top_food.setVisibility(View.GONE);
                tv_top_weight.setVisibility(View.GONE);
            }
        });

        // Parses the single weight field on every edit, including edits made by setBleData and
        // resetUnit through setText, and then recomputes the nutrition.
        et_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // In the error state the field holds the error text, which is not a number, so
                    // parsing is skipped and the weight is set to 0.
                    if (mErr == 1) {
                        mWeight = 0;
                    } else {
                        if (s.toString().isEmpty()) {
                            mWeight = 0;
                        } else {
                            if (mUnit != 2) {
                                // Commas are turned into dots so decimals typed in comma-decimal
                                // locales still parse.
                                mWeight = Float.parseFloat(et_value.getText().toString().replace(',', '.'));
                            } else {
                                String str = et_value.getText().toString().replace(',', '.');
                                // Pound and ounce text in the form lb:oz. Example: "1:4.5" gives 1
                                // * 16 + 4.5 = 20.5; for "-1:4" the sign is applied to the whole
                                // amount, -(16 + 4) = -20, where plain arithmetic would give -16 +
                                // 4 = -12.
                                if (str.contains(":")) {
                                    float lb = Float.parseFloat(str.split(":")[0]);
                                    float oz = Float.parseFloat(str.split(":")[1]);
                                    if (!str.contains("-")) {
                                        mWeight = lb * 16 + oz;
                                    } else {
                                        mWeight = -(Math.abs(lb) * 16 + Math.abs(oz));
                                    }
                                }
                            }
                            mWeight = UnitUtil.getWeightG(mWeight, mUnit);
                        }
                        //未连接时手动输入的克数上限
                        if (mBleStatus != 5) {
                            if (mUnit == 0) {
                                if (mWeight > 18000) {
                                    mWeight = 18000;
                                    et_value.setText(String.valueOf(18000));
                                    // The cursor is moved to the end because setText resets the
                                    // selection.
                                    et_value.setSelection(et_value.getText().toString().length());
                                }
                            }
                        }
                    }
                    calcFood();

                    // Shrinks the field's font from 50 dp in 0.5 px steps until the text fits in
                    // 150 dp or the size reaches 20 dp. A partial entry such as "-" or "." throws
                    // in parseFloat; the catch only logs it, and the weight keeps its previous
                    // value until the text parses.
                    TextPaint paint = et_value.getPaint();
                    float size = dp2px(50);
                    paint.setTextSize(size);
                    String str = et_value.getText().toString();
                    float len = et_value.getPaint().measureText(str);
                    while (len > dp2px(150) && size > dp2px(20)) {
                        size -= 0.5f;
                        paint.setTextSize(size);
                        len = paint.measureText(str);
                    }
                    paint.setTextSize(size);
                } catch (Exception e) {
                    Log.e("Tag1", e.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shared by the pound and ounce fields; either field changing recomputes the weight from
        // both.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // If either part is empty the weight is 0, for example while one field is
                    // being cleared or retyped.
                    if (et_value_lb.getText().toString().isEmpty() || et_value_oz.getText().toString().isEmpty()) {
                        mWeight = 0;
                    } else {
                        if (mUnit != 2) {
                            mWeight = Float.parseFloat(et_value.getText().toString().replace(',', '.'));
                        } else {
                            float lb = Float.parseFloat(et_value_lb.getText().toString().replace(',', '.'));
                            float oz = Float.parseFloat(et_value_oz.getText().toString().replace(',', '.'));
                            // A minus sign on either part makes the whole amount negative.
                            // Example: lb "-1" and oz "4" give -(1 * 16 + 4) = -20.
                            boolean isNegative = lb < 0 || oz < 0;
                            if (!isNegative) {
                                mWeight = lb * 16 + oz;
                            } else {
                                mWeight = -(Math.abs(lb) * 16 + Math.abs(oz));
                            }
                        }
                        mWeight = UnitUtil.getWeightG(mWeight, mUnit);
                    }
                    calcFood();

                    // Each part is shrunk independently to fit 75 dp, starting at 50 dp and
                    // stopping at 20 dp.
                    float ozSize = dp2px(50);
                    TextPaint paintOz = et_value_oz.getPaint();
                    paintOz.setTextSize(ozSize);
                    String strOz = et_value_oz.getText().toString();
                    float len = et_value_oz.getPaint().measureText(strOz);
                    while (len > dp2px(75) && ozSize > dp2px(20)) {
                        ozSize -= 0.5f;
                        paintOz.setTextSize(ozSize);
                        len = paintOz.measureText(strOz);
                    }

                    float lbSize = dp2px(50);
                    TextPaint paintLb = et_value_lb.getPaint();
                    paintLb.setTextSize(lbSize);
                    String strLb = et_value_lb.getText().toString();
                    len = et_value_lb.getPaint().measureText(strLb);
                    while (len > dp2px(75) && lbSize > dp2px(20)) {
                        lbSize -= 0.5f;
                        paintLb.setTextSize(lbSize);
                        len = paintLb.measureText(strLb);
                    }

                    // The separator uses the ounce size, and the pound size is capped at the ounce
                    // size, so the pound part is never drawn larger than the ounce part.
                    tv_value_lb_oz_m.getPaint().setTextSize(ozSize);
                    if (lbSize > ozSize) {
                        paintLb.setTextSize(ozSize);
                    }
                } catch (Exception e) {
                    Log.e("Tag1", e.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        et_value_lb.addTextChangedListener(watcher);
        et_value_oz.addTextChangedListener(watcher);

        mList = new ArrayList<>();
        mAdapter = new RniAdapter(mContext, mList, false);
        rv_nutrition.setLayoutManager(new LinearLayoutManager(mContext));
        rv_nutrition.setAdapter(mAdapter);

        // Starting with no food makes refreshFood's calcFood clear the list and show zero totals.
        mFood = null;
        refreshFood();

        // Milliseconds elapsed since midnight, measured from the start of the day returned by
        // DateUtil.getZeroStamp.
        long stamp = System.currentTimeMillis() - DateUtil.getZeroStamp(System.currentTimeMillis());
        // 根据当天已过去的时间选择默认餐次
        if (stamp >= 6 * 3600000 && stamp < 10 * 3600000) mTimeType = 1;
        else if (stamp >= 11.5 * 3600000 && stamp < 13.5 * 3600000) mTimeType = 2;
        else if (stamp >= 18 * 3600000 && stamp < 20 * 3600000) mTimeType = 3;
        else mTimeType = 4;

        // Shows the chosen slot and re-evaluates the add button.
        refreshTimeType();

        // ADD_FOOD broadcasts open the food library, passing along the broadcast's meal slot.
        mReceiver = new MyReceiver();
        mContext.registerReceiver(mReceiver, new IntentFilter("ADD_FOOD"));

        // When the stored device's type equals 65539, the zero button is hidden but keeps its
        // layout space (INVISIBLE rather than GONE).
        if (DBHelper.getInstance().findDevice(SpBleNutritionScale.getDeviceId()).getType() == 65539) {
            iv_zero.setVisibility(View.INVISIBLE);
        } else {
            iv_zero.setVisibility(View.VISIBLE);
        }

        resetUnit();
    }

    /**
     * Clearing the handler stops the connecting loop and any pending no-data timeout after
     * destruction, and the null handler makes setBleData skip arming the timer.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mReceiver != null)
            mContext.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Runs on the main looper, so its handlers can touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // The count cycles 1, 2, 3, 1, and the remaining places are filled with spaces.
                // Example: count 2 gives the connecting text plus "..", then one space, so the
                // text length stays the same from frame to frame.
                case MSG_REFRESH_CONNECTING:
                    if (mConnectingCount < 3) {
                        mConnectingCount++;
                    } else {
                        mConnectingCount = 1;
                    }
                    String s = getString(R.string.blens_connecting);
                    for (int i = 0; i < 3; i++) {
                        if (i < mConnectingCount) {
                            s += ".";
                        } else {
                            s += " ";
                        }
                    }
                    tv_ble_status.setText(s);
                    // Reschedules itself; setBleStatus removes the pending message at the start of
                    // each status change.
                    sendEmptyMessageDelayed(MSG_REFRESH_CONNECTING, 500);
                    break;
                // Fires three seconds after the last reading that asked for a timer refresh. It
                // shows the failed state and resets MainActivity's first-data stamp, but only
                // while the fragment is still attached.
                case MSG_NO_DATA:
                    if (getActivity() != null & isAdded()) {
                        setBleStatus(4);
                        ((MainActivity) getActivity()).setFirstDataStamp(0);
                    }
                    break;
            }
        }
    };

    /**
     * Dispatches taps by view id; the iv_vs branch has no action.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.iv_vs) {

        } else if (id == R.id.tv_food) {
            selectFood(-1);
        } else if (id == R.id.tv_time) {
            selectTimeType();
        } else if (id == R.id.tv_add) {
            addFood();
            //关闭键盘
            DialogUtil.closeKeyboard(getActivity());
        } else if (id == R.id.tv_ble_status) {
            // Tapping the status text asks MainActivity to request permissions again only when
            // Bluetooth or location is off or the connection failed; it is ignored while
            // connecting or connected.
            if (mBleStatus == 0
                    || mBleStatus == 1
                    || mBleStatus == 2
                    || mBleStatus == 4) {
                //重新检查权限
                ((MainActivity) getActivity()).requestPermission();
            }
        } else if (id == R.id.iv_zero) {
            // Zeroing needs a live connection: the icon spins once in 300 ms and MainActivity
            // sends the zero request.
            if (mBleStatus == 5) {
                RotateAnimation rotateAnimation = new RotateAnimation(0f, -360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                iv_zero.startAnimation(rotateAnimation);
                ((MainActivity) getActivity()).setZero();
            }
        }
    }

    /**
     * Handles the food library result: it loads the food by id, applies a returned meal slot if
     * there is one, and jumps back to the first tab.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_FOOD && resultCode == Activity.RESULT_OK && data != null) {
            long foodId = data.getLongExtra("foodId", -1);
            // The default id -1 is passed through unchanged. If the lookup returns null, calcFood
            // shows zeros while tv_food keeps its previous text, because refreshFood only writes
            // the name of a non-null food.
            mFood = DBHelper.getInstance().getBlensHelper().getFoodByFoodId(foodId);
            refreshFood();

            int timeType = data.getIntExtra("timeType", -1);
            // Only a positive slot replaces the current one; the default -1 leaves it as it is.
            if (timeType > 0) {
                mTimeType = timeType;
                refreshTimeType();
            }

            //切到第一页
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                TabLayout tabLayout = ((MainActivity) getActivity()).tab_layout;
                tabLayout.selectTab(tabLayout.getTabAt(0));
            }
        }
    }

    /**
     * 设置电子称数据
     *
     * @param data           原始数值
     * @param decimalNum     小数点
     * @param unit           单位枚举
     * @param isNegative     为1时是负数
     * @param isStable       是否为终检数据
     * @param err            错误标志
     * @param needFreshTimer 是否重新开始无数据计时
     */
    public void setBleData(int data, int decimalNum, int unit, int isNegative, int isStable, int err, boolean needFreshTimer) {
        // Each call with the flag restarts the three-second no-data countdown, so MSG_NO_DATA only
        // fires after a gap in readings.
        if (needFreshTimer) {
            //3秒内没有收到数据则判定为连接失败
            if (mHandler != null) {
                mHandler.removeMessages(MSG_NO_DATA);
                mHandler.sendEmptyMessageDelayed(MSG_NO_DATA, 3 * 1000);
            }
        }

        // Any error flag, or a raw value of 0xffffff, is treated as an error reading.
        if (err != 0 || data == 0xffffff) {
            //出现异常状态，变为0g的状态
            mErr = 1;
            mWeight = 0;
            // Setting 0 rather than Integer.MIN_VALUE makes the collapsed title show the error
            // text instead of the hint.
            mWeightValue = 0;
            // No reading has decimal count -1, so the next good one is drawn over the error even
            // when it is 0 in the same unit.
            mDecimal = -1;
            cons_value_lb_oz.setVisibility(View.INVISIBLE);
            et_value.setVisibility(View.VISIBLE);
            et_value.setTextColor(ContextCompat.getColor(mContext, R.color.blens_red));
            et_value.setText(getString(R.string.blens_error));
            tv_unit.setText("");
            tv_tip.setText(getString(R.string.blens_out_of_range));
            tv_tip.setTextColor(ContextCompat.getColor(mContext, R.color.blens_red));
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            // Cleared before any setText so that the watcher parses the new reading normally.
            mErr = 0;
            // Example: data 1234, decimalNum 1 and isNegative 1 give -1234 / 10^1 = -123.4.
            double weight = isNegative == 1 ? data * (-1f) : (float) data;
            weight = weight / Math.pow(10, decimalNum);
            float weightF = (float) weight;

            // Fields are redrawn only when the value, the precision or the unit changes, so
            // identical repeated readings do not reset the text and re-run the watchers. The
            // scale's unit also overwrites mUnit here, which is how a unit change on the device
            // switches the display.
            if (mWeightValue != weightF || mDecimal != decimalNum || mUnit != unit) {
                mWeightValue = weightF;
                mUnit = unit;
                mDecimal = decimalNum;

                final String str = getWeightValueStr(weightF, decimalNum, unit);
                String unitStr = TextUtil.getWeightUnitStr(mContext, unit);

                if (mUnit != 2) {
                    et_value.setVisibility(View.VISIBLE);
                    cons_value_lb_oz.setVisibility(View.INVISIBLE);

                    et_value.setTextColor(ContextCompat.getColor(mContext, R.color.blens_green));
                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_unit.getLayoutParams();
                    // The unit label is anchored to whichever value view is visible.
                    params.startToEnd = et_value.getId();
                    tv_unit.setLayoutParams(params);

                    et_value.setText(str);
                } else {
                    et_value.setVisibility(View.INVISIBLE);
                    cons_value_lb_oz.setVisibility(View.VISIBLE);

                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_unit.getLayoutParams();
                    params.startToEnd = cons_value_lb_oz.getId();
                    tv_unit.setLayoutParams(params);

                    if (str.contains(":")) {
                        et_value_lb.setTextColor(ContextCompat.getColor(mContext, R.color.blens_green));
                        et_value_oz.setTextColor(ContextCompat.getColor(mContext, R.color.blens_green));

                        // Each setText fires the shared watcher, so the first pass pairs the new
                        // pound part with the old ounce part; the second pass computes from both
                        // new parts, and that result is the one that remains.
                        et_value_lb.setText(str.split(":")[0]);
                        et_value_oz.setText(str.split(":")[1]);
                    }
                }
                tv_unit.setText(unitStr);
                tv_tip.setText(getString(R.string.blens_can_input_num));
                tv_tip.setTextColor(ContextCompat.getColor(mContext, R.color.blens_black_font_3));
                // The tip text is updated but hidden while readings arrive.
                tv_tip.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Formats a reading for display; for unit 2 the value is treated as ounces and split into
     * whole pounds and remaining ounces. Example: -20.5 gives lb 1 and oz 4.5, so "-1:" followed
     * by 4.5 formatted by TextUtil.getPreFloatStr with decimalNum; the sign is placed once in
     * front of the pair.
     */
    private String getWeightValueStr(float weight, int decimalNum, int unit) {
        String str;
        if (unit != 2) {
            str = TextUtil.getPreFloatStr(weight, decimalNum);
        } else {
            boolean isNegative = weight < 0;
            int lb = (int) (Math.abs(weight) / 16);
            String oz = TextUtil.getPreFloatStr(Math.abs(weight) - lb * 16, decimalNum);
            str = (isNegative ? "-" : "") + lb + ":" + oz;
        }
        return str;
    }

    /**
     * 设置连接状态
     */
    public void setBleStatus(int status) {
        // Returns early if the fragment is detached or init has not yet bound the views, and in
        // that case mBleStatus is not updated either.
        if (!isAdded() || tv_ble_status == null)
            return;
        mBleStatus = status;

        if (mRotateAnimation == null) {
            // One turn per second, repeating forever, with a linear interpolator so the speed
            // stays even.
            mRotateAnimation = new RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setDuration(1000);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);

            LinearInterpolator lin = new LinearInterpolator();
            mRotateAnimation.setInterpolator(lin);
        }
        // Any pending dots frame is removed first, so repeated status changes never leave two dots
        // loops running; only case 3 starts the loop again.
        mHandler.removeMessages(MSG_REFRESH_CONNECTING);

        // 0 to 2 report Bluetooth or location problems, 3 connecting, 4 failed, 5 connected; every
        // state except 5 keeps the weight fields editable, and any other code only stores the
        // status and stops the dots.
        switch (status) {
            case 0:
                tv_ble_status.setText(getString(R.string.blens_ble_not_open));
                iv_ble_status.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.ailink_nutrition_scale_warn_ic));
                tv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.clearAnimation();
                et_value.setEnabled(true);
                et_value_lb.setEnabled(true);
                et_value_oz.setEnabled(true);
                tv_tip.setVisibility(View.VISIBLE);
                break;
            case 1:
                tv_ble_status.setText(getString(R.string.blens_location_permission_not_open));
                iv_ble_status.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.ailink_nutrition_scale_warn_ic));
                tv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.clearAnimation();
                et_value.setEnabled(true);
                et_value_lb.setEnabled(true);
                et_value_oz.setEnabled(true);
                tv_tip.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_ble_status.setText(getString(R.string.blens_location_service_not_open));
                iv_ble_status.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.ailink_nutrition_scale_warn_ic));
                tv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.clearAnimation();
                et_value.setEnabled(true);
                et_value_lb.setEnabled(true);
                et_value_oz.setEnabled(true);
                tv_tip.setVisibility(View.VISIBLE);
                break;
            case 3:
                tv_ble_status.setText(getString(R.string.blens_connecting));
                iv_ble_status.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.ailink_nutrition_scale_connecting_ic));
                tv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.setVisibility(View.VISIBLE);
                // The spin starts only if none is running, so a repeated status 3 does not restart
                // the rotation from zero.
                if (!(iv_ble_status.getAnimation() instanceof RotateAnimation)) {
                    iv_ble_status.startAnimation(mRotateAnimation);
                }
                et_value.setEnabled(true);
                et_value_lb.setEnabled(true);
                et_value_oz.setEnabled(true);
                tv_tip.setVisibility(View.VISIBLE);
                mHandler.sendEmptyMessage(MSG_REFRESH_CONNECTING);
                break;
            case 4:
                tv_ble_status.setText(getString(R.string.blens_connect_fail));
                iv_ble_status.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.ailink_nutrition_scale_warn_ic));
                tv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.clearAnimation();
                et_value.setEnabled(true);
                et_value_lb.setEnabled(true);
                et_value_oz.setEnabled(true);
                tv_tip.setVisibility(View.VISIBLE);
                break;
            case 5:
                tv_ble_status.setText(getString(R.string.blens_connect_success));
                iv_ble_status.setImageDrawable(ContextCompat.getDrawable(mContext,
                        R.drawable.ailink_nutrition_scale_success_ic));
                tv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.setVisibility(View.VISIBLE);
                iv_ble_status.clearAnimation();
                // Once connected, manual entry is locked so that typed values cannot compete with
                // scale readings.
                et_value.setEnabled(false);
                et_value_lb.setEnabled(false);
                et_value_oz.setEnabled(false);
                tv_tip.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * A positive timeType is passed to the library screen; the -1 from the food label tap leaves
     * it out.
     */
    private void selectFood(int timeType) {
        Intent intent = new Intent(mContext, FoodLibraryActivity.class);
        if (timeType > 0) {
            intent.putExtra("timeType", timeType);
        }
        startActivityForResult(intent, REQUEST_SELECT_FOOD);
    }

    /**
     * Shows the food name when there is a food, then recomputes everything that depends on it.
     */
    private void refreshFood() {
        if (mFood != null) {
            tv_food.setText(mFood.getName());
        }
        calcFood();
    }

    /**
     * Every nutrient is weight / 100 times the food's stored value. Example: 150 and a calorie
     * value of 52 give 150 / 100 * 52 = 78 kcal after rounding. The list alternates three-argument
     * entries labelled with the lipid, carbohydrate, mineral and vitamin group names and
     * five-argument entries for the nutrients.
     */
    private void calcFood() {
        if (mErr == 0) {
            if (mFood != null) {
                tv_kcal.setText(Math.round(mWeight / 100f * mFood.getCal()) + " " + getString(R.string.blens_unit_kcal));
                tv_pro.setText(TextUtil.getPreFloat(mWeight / 100f * mFood.getPro()) + " " + getString(R.string.blens_unit_g));
                tv_fat.setText(TextUtil.getPreFloat(mWeight / 100f * mFood.getFat()) + " " + getString(R.string.blens_unit_g));
                tv_nutrition.setVisibility(View.VISIBLE);
                view_nutrition.setVisibility(View.VISIBLE);

                // The list is rebuilt from scratch on every call, so a weight change refreshes
                // each row.
                mList.clear();
                mList.add(new RniBean(0, 0, mContext.getString(R.string.blens_calories), mContext.getString(R.string.blens_unit_kcal),
                        Math.round(mWeight / 100f * mFood.getCal())));
                mList.add(new RniBean(1, 0, mContext.getString(R.string.blens_protein), mContext.getString(R.string.blens_unit_g),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getPro())));
                mList.add(new RniBean(0, mContext.getString(R.string.blens_lipids), null));
                mList.add(new RniBean(2, 1, mContext.getString(R.string.blens_fat), mContext.getString(R.string.blens_unit_g),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getFat())));
                mList.add(new RniBean(3, 1, mContext.getString(R.string.blens_cholesterol), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getChole())));
                mList.add(new RniBean(0, mContext.getString(R.string.blens_carbohydrate), null));
                mList.add(new RniBean(4, 1, mContext.getString(R.string.blens_carbohydrate), mContext.getString(R.string.blens_unit_g),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getCarbo())));
                mList.add(new RniBean(5, 1, mContext.getString(R.string.blens_dietary), mContext.getString(R.string.blens_unit_g),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getDietary())));
                mList.add(new RniBean(0, mContext.getString(R.string.blens_minerals), null));
                mList.add(new RniBean(6, 1, mContext.getString(R.string.blens_k), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getK())));
                mList.add(new RniBean(7, 1, mContext.getString(R.string.blens_na), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getNa())));
                mList.add(new RniBean(8, 1, mContext.getString(R.string.blens_ca), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getCa())));
                mList.add(new RniBean(9, 1, mContext.getString(R.string.blens_mg), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getMg())));
                mList.add(new RniBean(10, 1, mContext.getString(R.string.blens_fe), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getFe())));
                mList.add(new RniBean(11, 1, mContext.getString(R.string.blens_mn), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getMn())));
                mList.add(new RniBean(12, 1, mContext.getString(R.string.blens_zn), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getZn())));
                mList.add(new RniBean(13, 1, mContext.getString(R.string.blens_cu), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getCu())));
                mList.add(new RniBean(14, 1, mContext.getString(R.string.blens_p), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getP())));
                mList.add(new RniBean(15, 1, mContext.getString(R.string.blens_se), mContext.getString(R.string.blens_unit_ug),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getSe())));
                mList.add(new RniBean(0, mContext.getString(R.string.blens_vitamins) + "、" + mContext.getString(R.string.blens_other), null));
                mList.add(new RniBean(16, 1, mContext.getString(R.string.blens_vitamin_a), mContext.getString(R.string.blens_unit_ug),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getVa())));
                mList.add(new RniBean(17, 1, mContext.getString(R.string.blens_carotene), mContext.getString(R.string.blens_unit_ug),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getCarotene())));
                mList.add(new RniBean(18, 1, mContext.getString(R.string.blens_retinol), mContext.getString(R.string.blens_unit_ug),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getRetinol())));
                mList.add(new RniBean(19, 1, mContext.getString(R.string.blens_vitamin_b1), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getVb1())));
                mList.add(new RniBean(20, 1, mContext.getString(R.string.blens_vitamin_b2), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getVb2())));
                mList.add(new RniBean(21, 1, mContext.getString(R.string.blens_vitamin_c), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getVc())));
                mList.add(new RniBean(22, 1, mContext.getString(R.string.blens_vitamin_e), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getVe())));
                mList.add(new RniBean(23, 1, mContext.getString(R.string.blens_niacin), mContext.getString(R.string.blens_unit_mg),
                        TextUtil.getPreFloat(mWeight / 100f * mFood.getNiacin())));
                mAdapter.notifyDataSetChanged();
            } else {
                tv_kcal.setText("0" + " " + getString(R.string.blens_unit_kcal));
                tv_pro.setText("0.0" + " " + getString(R.string.blens_unit_g));
                tv_fat.setText("0.0" + " " + getString(R.string.blens_unit_g));
                tv_nutrition.setVisibility(View.GONE);
                view_nutrition.setVisibility(View.GONE);
                mList.clear();
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // In the error state, "/" placeholders are shown and the list is emptied.
            tv_kcal.setText('/' + " " + getString(R.string.blens_unit_kcal));
            tv_pro.setText('/' + " " + getString(R.string.blens_unit_g));
            tv_fat.setText('/' + " " + getString(R.string.blens_unit_g));
            tv_nutrition.setVisibility(View.GONE);
            view_nutrition.setVisibility(View.GONE);
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // Runs on every path so the add button always matches the current weight, food and error
        // state.
        refreshAddPlateBtn();
    }

    /**
     * Opens the meal slot dialog with the current slot preselected, and applies the choice through
     * refreshTimeType.
     */
    private void selectTimeType() {
        DialogUtil.showTimeTypeDialog(getActivity(), mTimeType,
                new DialogUtil.DialogListener() {
                    @Override
                    public void onInteger(int integer) {
                        mTimeType = integer;
                        refreshTimeType();
                    }
                });
    }

    private void refreshTimeType() {
        tv_time.setText(TextUtil.getTimeTypeStr(mContext, mTimeType));
        refreshAddPlateBtn();
    }

    private void refreshAddPlateBtn() {
        // Adding needs a food, a meal slot of at least 1, a positive weight and no scale error.
        tv_add.setEnabled(mFood != null && mTimeType >= 1 && mWeight > 0 && mErr == 0);
    }

    /**
     * Saves the current food and weight as a record for the day chosen in MainActivity, bumps the
     * red-point counter, and broadcasts REFRESH_RED_POINT and REFRESH_PLATE so other screens can
     * react.
     */
    private void addFood() {
        if (mFood != null && mWeight != 0) {
            SpBleNutritionScale.setRedPoint(SpBleNutritionScale.getRedPoint() + 1);
            mContext.sendBroadcast(new Intent("REFRESH_RED_POINT"));

            if (mAddRotateAnimation == null) {
                mAddRotateAnimation = new RotateAnimation(0f, -360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                mAddRotateAnimation.setDuration(500);
            }
            iv_add.startAnimation(mAddRotateAnimation);

            // The record copies the food's per-100 values next to the weight, not just the food
            // id.
            BlensRecord blensRecord = new BlensRecord();
            blensRecord.setTimeType(mTimeType);
            blensRecord.setWeight(mWeight);
            blensRecord.setFoodId(mFood.getFoodId());
            blensRecord.setDeviceId(SpBleNutritionScale.getDeviceId());
            blensRecord.setSubUserId(SpBleNutritionScale.getSubUserId());
            blensRecord.setName(mFood.getName());
            blensRecord.setCal(mFood.getCal());
            blensRecord.setPro(mFood.getPro());
            blensRecord.setFat(mFood.getFat());
            blensRecord.setChole(mFood.getChole());
            blensRecord.setCarbo(mFood.getCarbo());
            blensRecord.setDietary(mFood.getDietary());
            blensRecord.setK(mFood.getK());
            blensRecord.setCa(mFood.getCa());
            blensRecord.setNa(mFood.getNa());
            blensRecord.setMg(mFood.getMg());
            blensRecord.setFe(mFood.getFe());
            blensRecord.setMn(mFood.getMn());
            blensRecord.setZn(mFood.getZn());
            blensRecord.setCu(mFood.getCu());
            blensRecord.setP(mFood.getP());
            blensRecord.setSe(mFood.getSe());
            blensRecord.setVa(mFood.getVa());
            blensRecord.setCarotene(mFood.getCarotene());
            blensRecord.setRetinol(mFood.getRetinol());
            blensRecord.setVb1(mFood.getVb1());
            blensRecord.setVb2(mFood.getVb2());
            blensRecord.setVc(mFood.getVc());
            blensRecord.setVe(mFood.getVe());
            blensRecord.setNiacin(mFood.getNiacin());
            // The year, month and day come from MainActivity's selected date stamp, while the time
            // of day is the current clock time; the month is reduced by 1 because Calendar months
            // start at 0.
            long stamp = ((MainActivity) getActivity()).getDateStamp();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Integer.parseInt(DateUtil.getYearByStamp(stamp)), Integer.parseInt(DateUtil.getMonthByStamp(stamp)) - 1,
                    Integer.parseInt(DateUtil.getDayByStamp(stamp)));
            blensRecord.setUploadTime(calendar.getTimeInMillis());
            DBHelper.getInstance().getBlensHelper().addRecord(blensRecord);

            mContext.sendBroadcast(new Intent("REFRESH_PLATE"));

            // Sent only when Google Fit is switched on for this sub-user and device; the calories
            // are weight / 100 times the food's calorie value.
            if (SPThird.getInstance().IsOpenHealthkit(SpBleNutritionScale.getSubUserId(), SpBleNutritionScale.getDeviceId())) {
                GoogleFitUtil.getInstance().addCalories(getActivity(), mFood.getName(), TextUtil.getPreFloat(mWeight / 100f * mFood.getCal()), System.currentTimeMillis());
            }
            // Sent only when Fitbit is switched on for this sub-user and device: the stored token
            // JSON is parsed, the amount is formatted with 2 decimals, and Locale.US fixes the
            // yyyy-MM-dd date's digits; the "7" and "147" arguments are passed as they are.
            if (SPThird.getInstance().IsOpenFitBit(SpBleNutritionScale.getSubUserId(), SpBleNutritionScale.getDeviceId())) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                FitbitUtils.logFood(JsonHelper.transToObject(SPThird.getInstance().getFitBitToken(), FitbitToken.class), mFood.getName(), "7", "147",
                        TextUtil.getPreFloatStr(mWeight, 2), df.format(System.currentTimeMillis()),
                        String.valueOf(Math.round(mWeight / 100f * mFood.getCal())), String.valueOf(Math.round(mWeight / 100f * mFood.getChole())));
            }

            // The record is already saved at this point, so a failure to play the sound is
            // swallowed without affecting it.
            if (SpBleNutritionScale.isBeepOpen()) {
                try {
                    //放音乐
                    AssetFileDescriptor afd = mContext.getAssets().openFd("blens_ding.wav");
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    // The player releases itself when playback finishes; no reference is kept.
                    mediaPlayer.setOnCompletionListener(mp -> mp.release());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 重置单位
     */
    public void resetUnit() {
        mUnit = SpBleNutritionScale.getUnit();
        mWeightValue = Integer.MIN_VALUE;
        mWeight = 0;
        et_value.setText("");
        et_value_lb.setText("");
        et_value_oz.setText("");
        tv_unit.setText(TextUtil.getWeightUnitStr(mContext, mUnit));
        refreshAddPlateBtn();
        calcFood();

        if (mUnit != 2) {
            et_value.setVisibility(View.VISIBLE);
            cons_value_lb_oz.setVisibility(View.INVISIBLE);
            et_value.setText("0.0");

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_unit.getLayoutParams();
            params.startToEnd = et_value.getId();
            tv_unit.setLayoutParams(params);
        } else {
            et_value.setVisibility(View.INVISIBLE);
            cons_value_lb_oz.setVisibility(View.VISIBLE);
            et_value_lb.setText("0");
            et_value_oz.setText("0.0");

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_unit.getLayoutParams();
            params.startToEnd = cons_value_lb_oz.getId();
            tv_unit.setLayoutParams(params);
        }
    }

    /**
     * Handles only the ADD_FOOD action and forwards the broadcast's meal slot, defaulting to -1,
     * to selectFood.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ADD_FOOD":
                    int timeType = intent.getIntExtra("timeType", -1);
                    selectFood(timeType);
                    break;
            }
        }
    }
}
