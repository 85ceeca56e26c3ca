/*
 * Shows the scale's history: a three-column grid of measurement types for the selected time, and a
 * line chart along whose X axis the chosen type's values are drawn. HistoryModel does the loading
 * and answers through showData with an integer type code. The UI work is posted to the UI thread.
 * The fields lastDataTime, selectTime, datatype and setSelectPoint carry state between these
 * callbacks. Both the calendar icon and the time label open HistoryCalendarActivity, and returning
 * from it resets the view to the weight type through refreshUi.
 */
package zalvotia.net.modulebroadcastscale.Fragment;

import zalvotia.net.modulebroadcastscale.Activity.HistoryCalendarActivity;
import zalvotia.net.modulebroadcastscale.Adapter.HistoryTypeAdapter;
import zalvotia.net.modulebroadcastscale.Adapter.OnItemClickListener;
import zalvotia.net.modulebroadcastscale.Bean.HistoryTypeBean;
import zalvotia.net.modulebroadcastscale.Model.BaseModel;
import zalvotia.net.modulebroadcastscale.Model.HistoryModel;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;
import com.normevik.modulebase.LineChart.OnItemEventListener;
import com.normevik.modulebase.LineChart.OutsideLineChart;
import com.normevik.modulebase.utils.ChangeIconColorUtil;
import com.normevik.modulebase.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseFragment implements OnItemEventListener, BaseModel, OnItemClickListener {

    private RecyclerView history_rv;
    private View history_view;
    private Typeface typeface;
    private TextView history_tip_tv;
    private ImageView history_calendar_iv;

    private int textColor;
    /**
     * Time of the newest stored record, filled in by a type 3 result. It is the start time for the
     * calendar icon and for the item query after a download.
     */
    private long lastDataTime;
    /**
     * Time of the first bean in the latest type 2 list. It is shown as the current time and passed
     * on when the time label is clicked.
     */
    private long selectTime;
    //图表点击后是否移动选中点
    private int setSelectPoint = -1;
    private HistoryTypeAdapter historyTypeAdapter;
    private HistoryModel historyModel;
    private OutsideLineChart outsideLineChart;
    private TextView tv_current_time, tv_current_value, tv_current_unit, tv_current_status;
    private TextView tv_click;
    private final int TimeType = 1;
    private String datatype;
    private String value;

    public HistoryFragment() {
        LayoutId = R.layout.fragment_bodyfat_broad_history;
    }

    @Override
    protected void findView(View view) {
        // The font is loaded from assets once per view. It is used for the current value and
        // handed to the adapter.
        typeface = Typeface.createFromAsset(getContext().getAssets(), "Oswald-Light-TTF.sfd.ttf");
//        所选择的主题颜色
        textColor = getResources().getIntArray(R.array.theme_color)[SPBroadCastBodyFat.getInstance().getThemeColor()];

        history_rv = (RecyclerView) view.findViewById(R.id.history_rv);
        history_view = view.findViewById(R.id.history_view);
        history_view.setBackgroundColor(textColor);

        history_tip_tv = (TextView) view.findViewById(R.id.history_tips_tv);
        history_calendar_iv = (ImageView) view.findViewById(R.id.history_calendar_iv);
        tv_current_time = (TextView) view.findViewById(R.id.tv_current_time);
        tv_current_value = (TextView) view.findViewById(R.id.tv_current_value);
        tv_current_unit = (TextView) view.findViewById(R.id.tv_current_unit);
        tv_current_status = (TextView) view.findViewById(R.id.tv_current_status);
        tv_click = (TextView) view.findViewById(R.id.tv_click);

        history_calendar_iv.setOnClickListener(this);
        tv_click.setOnClickListener(this);

        history_calendar_iv.setImageDrawable(ChangeIconColorUtil.getTintDrawable(getActivity(), R.mipmap.body_fat_scale_history_calendar_bt, getResources().getColor(R.color.white)));
        // Three columns, so the type beans wrap into rows of three.
        history_rv.setLayoutManager(new GridLayoutManager(getContext(), 3));
        outsideLineChart = (OutsideLineChart) view.findViewById(R.id.outsideLineChart);
        outsideLineChart.setOnItemEventListener(this);

        outsideLineChart.setBackgroundColor(textColor);
        outsideLineChart.setCirbg(textColor);//设置圆点背景颜色
        tv_current_value.setTypeface(typeface);
    }

    @Override
    protected void initData() {
        // Keeps a type already chosen by an item click, and falls back to weight only on first
        // load.
        if (datatype == null) {
            datatype = getResources().getString(R.string.broad_body_fat_scale_weight);
        }


        // The Y axis only draws 11 evenly spaced grid lines; its values carry no labels and no
        // text is shown.
        Axis axisy = new Axis(getAxisValuesY());


        axisy.setAxisColor(getResources().getColor(R.color.white)).
                setTextColor(getResources().getColor(R.color.white)).
                setHasLines(true).setShowText(false);
        outsideLineChart.setAxisY(axisy);


        // This fragment is passed as the model's callback, so results arrive in showData and
        // downDataSuccess. getAllData runs before downData; the item query only happens after the
        // download reports success.
        historyModel = new HistoryModel(getContext(), this);
        historyModel.getAllData(datatype);
        historyModel.downData();

    }

    private List<AxisValue> getAxisValuesY() {
        List<AxisValue> list = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            AxisValue axisValue = new AxisValue();
            axisValue.setShowLabel(false);
            list.add(axisValue);
        }
        return list;
    }


    @Override
    protected void uiHandlerMessage(Message msg) {

    }

    @Override
    protected void OnclickEvent(int id) {
        if (R.id.history_calendar_iv == id) {
            // Passes 1, the value onActivityResult checks. Resetting setSelectPoint to -1 makes
            // the next X axis select its last point again.
            openActivity(HistoryCalendarActivity.class, lastDataTime, 1);
            setSelectPoint = -1;
        } else if (R.id.tv_click == id) {
            openActivity(HistoryCalendarActivity.class, selectTime, 1);
            setSelectPoint = -1;
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes on request code 1 whatever the result code is, so cancelling the calendar also
        // resets to weight.
        if (requestCode == 1) {
            refreshUi();
        }
    }

    private void setViewVisble() {
        // Acts only on the hidden-to-shown change, so calling it repeatedly for every X axis
        // result is cheap.
        if (history_rv.getVisibility() == View.GONE) {
            history_tip_tv.setVisibility(View.GONE);
            history_rv.setVisibility(View.VISIBLE);
            outsideLineChart.setVisibility(View.VISIBLE);
        }
    }

    private void setViewHide() {
        if (history_rv.getVisibility() == View.VISIBLE) {
            history_tip_tv.setVisibility(View.VISIBLE);
            history_rv.setVisibility(View.GONE);
            // Clears the time label so no old time shows while the empty tip is visible.
            tv_current_time.setText("");
            outsideLineChart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSlide(String type, String value) {
    }

    @Override
    public void chageTheme(int textColor) {
        // Stores the colour so an adapter created later in showData gets the new theme too.
        this.textColor = textColor;
        history_view.setBackgroundColor(textColor);
        outsideLineChart.setBackgroundColor(this.textColor);
        outsideLineChart.setCirbg(this.textColor);
        // The adapter is null until the first type 2 result, and the theme change must not fail
        // before data exists.
        if (historyTypeAdapter != null) {
            historyTypeAdapter.setColorTheme(this.textColor);
        }
    }

    @Override
    public void onItemClick(long date) {
        // Asks the model for that day's details; the answer comes back through showData.
        historyModel.getTodayDetailsData(date);
    }

    //更新 UI 数据
    @Override
    public void showData(int type, Object object) {
        // Model callbacks may arrive off the main thread, so every view update is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                switch (type) {
                    // Code 4 is accepted and ignored.
                    case 4:
                        break;
                    case 2: //数据加载成功
                        List<HistoryTypeBean> list = (List<HistoryTypeBean>) object;

                        // Reads index 0, so a type 2 list needs at least one bean.
                        selectTime = list.get(0).getTime();
                        tv_current_time.setText(TimeUtils.getTimeMinuteAll(selectTime, "/"));

                        //数据加载成功
                        if (historyTypeAdapter == null) {
                            // The adapter is built on the first list and then reused. Later lists
                            // replace its contents and trigger a full redraw.
                            historyTypeAdapter = new HistoryTypeAdapter(getContext(), list, typeface, HistoryFragment.this);
                            historyTypeAdapter.setColorTheme(textColor);
                            history_rv.setAdapter(historyTypeAdapter);
                        } else {
                            historyTypeAdapter.setList(list);
                            historyTypeAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Only stores the time; nothing is redrawn.
                    case 3: //得到最后一条数据的时间
                        lastDataTime = (long) object;
                        break;
                    // The model reports an empty database, so the grid and chart are swapped for
                    // the tip text.
                    case 5://数据库empty
                        setViewHide();
                        break;
                    // Every other code, such as 1, carries an Axis for the chart's X axis and
                    // makes the views visible again.
                    default: {
                        setViewVisble();
                        if (outsideLineChart != null) {
                            Axis axis = (Axis) object;
                            // Picks the newest point only when no point is chosen. With 7 axis
                            // values the selected index is 6. Later axes keep that index until a
                            // calendar click or refreshUi resets it to -1.
                            if (setSelectPoint == -1) {
                                setSelectPoint = axis.getValues().size() - 1;
                                outsideLineChart.setSelectPoint(setSelectPoint);
                            }
                            // The X axis shows white labels without grid lines, the reverse of the
                            // Y axis set up in initData.
                            axis.setTextColor(getResources().getColor(R.color.white)).
                                    setHasLines(false).setShowText(true);

                            outsideLineChart.setAxisX(axis);
                        }
                    }
                }
            }
        });

    }

    //刷新UI
    public void refreshUi() {
        if (historyTypeAdapter != null) {
            // Moves the grid highlight back to the first item to match the reset to weight below.
            historyTypeAdapter.setCurrentSelect(0);
        }
        setSelectPoint = -1;
        datatype = getResources().getString(R.string.broad_body_fat_scale_weight);
        historyModel.getAllData(datatype);
    }

    @Override
    public void downDataSuccess() {
        // Uses whatever lastDataTime holds now. It comes from a type 3 result posted to the UI
        // thread earlier.
        historyModel.getItemData(datatype, lastDataTime);
    }

    @Override
    public void onItemClick(int position, String type, long date) {
        // Storing the type means later refreshes after a download query the same type.
        datatype = type;
        historyModel.getItemData(datatype, date);
    }

    @Override
    public void onSelectData(HistoryTypeBean historyTypeBean) {
        tv_current_value.setText(historyTypeBean.getValue());
        tv_current_unit.setText(historyTypeBean.getUnit());
        // The trailing space spaces the status text from whatever follows it.
        tv_current_status.setText(historyTypeBean.getStatus() + " ");
    }
}
