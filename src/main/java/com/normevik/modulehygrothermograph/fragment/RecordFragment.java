/*
 * Shows a device's stored humidity and temperature history as two linked, scrollable graphs for a
 * day, week, month or year range, and exports the visible record window to a spreadsheet that is
 * then shared. Graph data arrives through setLineHashMap as one map keyed by range index: humidity
 * under 0–3, Fahrenheit temperature under 100–103 and Celsius temperature under 200–203. Redraws
 * are debounced: both setLineHashMap and initData post a DownSuccess message 500 ms ahead, and
 * uiHandlerMessage picks the lists for the current range and unit. The temperature graph's
 * onSection callback records the visible time window, which the share button later uses to query
 * the database on a worker thread, write the xls in chunks and post CREATESUCCESS to open a share
 * chooser.
 */
package com.normevik.modulehygrothermograph.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.solretro.excellib.ExcelUtil;
import com.solretro.excellib.ProjectBean;
import com.google.android.material.tabs.TabLayout;
import com.normevik.greendaolib.bean.Device;
import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.modulebase.dialog.MyToast;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulehygrothermograph.R;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;
import com.normevik.modulehygrothermograph.View.GraphLineSlideBean;
import com.normevik.modulehygrothermograph.View.GraphLineSlideNewView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * mHandler, device, showLoading and dismissLoading are not declared here, so they are inherited
 * through BaseFragment.
 */
public class RecordFragment extends BaseFragment implements View.OnClickListener {
    private TabLayout tb_day;
    private GraphLineSlideNewView gsv_temp, gsv_humidity;
    private TextView tv_title_temp;//温度
    private TextView tv_title_humidity;//湿度
    private TextView tv_select_temp, tv_select_humidity;
    private TextView tv_temp_endTime, tv_temp_startTime;//温度时间轴
    private TextView tv_humidity_endTime, tv_humidity_startTime;//湿度时间轴

    /**
     * Holds every range's lists at once; the humidity key is the range index, and temperature is
     * the index plus 100 for Fahrenheit or plus 200 for Celsius.
     */
    private HashMap<Integer, List<GraphLineSlideBean>> lineHashMap;
    private ImageView iv_share;

    private Animation animation;//点击选中动画

    /**
     * Message codes handled in uiHandlerMessage; CREATESUCCESS is posted by the export thread and
     * DownSuccess by the debounced redraw.
     */
    private final int CREATESUCCESS = 200;
    private final int DownSuccess = 201;


    /**
     * The redraw is scheduled only once the view exists (tv_title_temp is set); before that,
     * initData schedules it instead. Removing any pending DownSuccess first means several calls
     * within 500 ms produce one redraw.
     */
    public void setLineHashMap(HashMap<Integer, List<GraphLineSlideBean>> lineHashMap) {
        this.lineHashMap = lineHashMap;
        if (null != tv_title_temp) {
            mHandler.removeMessages(DownSuccess);
            mHandler.sendEmptyMessageDelayed(DownSuccess, 500);
        }
    }

    /**
     * Both cases run from mHandler; CREATESUCCESS runs share only after the worker thread has
     * finished writing excelFileName.
     */
    @Override
    protected void uiHandlerMessage(Message msg) {
        switch (msg.what) {
            case CREATESUCCESS://生成成功
                dismissLoading();
                MyToast.makeText(getContext(), getString(R.string.humiture_file_is_save) + filePath, Toast.LENGTH_LONG);
                share();
                break;
            case DownSuccess:
                // A null or empty map wipes both graphs instead of drawing stale lines.
                if (null == lineHashMap || lineHashMap.isEmpty()) {
                    gsv_humidity.clearAll();
                    gsv_temp.clearAll();
                } else {
                    // Uses the same key scheme as the tab listener, e.g. the week range (type 1)
                    // on a Fahrenheit device reads humidity from key 1 and temperature from key
                    // 101.
                    lineSlideBeansH = lineHashMap.get(type);
                    if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                        unitStrT = TempStatusUtils.TEMP_C;
                        lineSlideBeansT = lineHashMap.get(type + 200);
                    } else {
                        unitStrT = TempStatusUtils.TEMP_F;
                        lineSlideBeansT = lineHashMap.get(type + 100);
                    }
                    initRecordData(type, maxMun, unitStrT, lineSlideBeansH, lineSlideBeansT);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.humiture_record_fragment;
    }

    /**
     * The lists currently drawn; a non-null lineSlideBeansH tells setDevice that a range has
     * already been shown.
     */
    private List<GraphLineSlideBean> lineSlideBeansH = null;
    private List<GraphLineSlideBean> lineSlideBeansT = null;
    /**
     * 类型
     * 0：日
     * 1：周
     * 2：月
     * 3：年
     */
    private int type = 0;
    /**
     * 图表最大点数
     * 日：720
     * 周：504
     * 月：360
     * 年：730
     */
    private int maxMun = 720;
    /**
     * Unit suffix for the title and the selected-point label, kept separately from unitStrT, which
     * is what the graph itself receives.
     */
    private String unitStr = TempStatusUtils.TEMP_C;

    /**
     * Falls back to the device whose id is stored in SPHumiture when none was set, then refreshes
     * the title, alarm limits and graphs in that order.
     */
    @Override
    protected void initData() {
        if (null == device) {
            device = DBHelper.getInstance().findDevice(SPHumiture.getInstance().getDeviceId());
        }
        setDevice(device);
        setWarm();
        mHandler.removeMessages(DownSuccess);
        mHandler.sendEmptyMessageDelayed(DownSuccess, 500);
    }

    /**
     * The animation is played on a tab's custom view each time that tab is selected.
     */
    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    @Override
    protected void initView(View view) {
        tb_day = view.findViewById(R.id.tb_day);
        gsv_temp = view.findViewById(R.id.gsv_temp);
        gsv_humidity = view.findViewById(R.id.gsv_humidity);
        tv_title_temp = view.findViewById(R.id.tv_title_temp);
        iv_share = view.findViewById(R.id.iv_share);
        tv_select_temp = view.findViewById(R.id.tv_select_temp);
        tv_select_humidity = view.findViewById(R.id.tv_select_humidity);
        tv_temp_endTime = view.findViewById(R.id.tv_temp_endTime);
        tv_temp_startTime = view.findViewById(R.id.tv_temp_startTime);
        tv_humidity_endTime = view.findViewById(R.id.tv_humidity_endTime);
        tv_humidity_startTime = view.findViewById(R.id.tv_humidity_startTime);
        tv_title_humidity = view.findViewById(R.id.tv_title_humidity);
        // Humidity is always in percent, so its title is fixed here, while the temperature title
        // is set in setDevice because it depends on the unit.
        tv_title_humidity.setText(getString(R.string.humiture_tip_humidity) + "(%)");

        iv_share.setOnClickListener(this);
        gsv_temp.setSelectColor(getContext().getResources().getColor(R.color.humiture_graph_temp),
                getContext().getResources().getColor(R.color.humiture_graph_tempA));
        gsv_humidity.setSelectColor(getContext().getResources().getColor(R.color.humiture_graph_humidity),
                getContext().getResources().getColor(R.color.humiture_graph_humidityA));
        // Tabs are built in a posted runnable, so they are added after the current layout pass
        // rather than during initView.
        tb_day.post(new Runnable() {
            @Override
            public void run() {
                String[] stringArray = getContext().getResources().getStringArray(R.array.humituer_tab_record_day);
                // Exactly four tabs matching cases 0–3 below; the string array must hold at least
                // four entries or indexing fails.
                for (int i = 0; i < 4; i++) {
                    View tabView = LayoutInflater.from(getContext()).inflate(R.layout.humiture_item_tab_layout_1, null);
                    TextView tv_title = tabView.findViewById(R.id.tv_title);
                    tv_title.setText(stringArray[i]);
                    tb_day.addTab(tb_day.newTab().setCustomView(tabView));
                }
            }
        });

        tb_day.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Until data has arrived, selecting a tab changes nothing, so type and maxMun keep
                // their earlier values.
                if (null == lineHashMap) return;
                if (null != animation) {
                    tab.getCustomView().startAnimation(animation);
                }
                // Hides the selected-point labels because a point picked in the previous range no
                // longer matches the new graph.
                if (tv_select_temp.getVisibility() == View.VISIBLE) {
                    tv_select_temp.setVisibility(View.GONE);
                }
                if (tv_select_humidity.getVisibility() == View.VISIBLE) {
                    tv_select_humidity.setVisibility(View.GONE);
                }
                // Each case sets the range index, the graph's point capacity (720, 504, 360 or
                // 730) and the humidity/temperature key pair for the device's unit.
                switch (tab.getPosition()) {
                    case 0:
                        type = 0;
                        maxMun = 720;
                        lineSlideBeansH = lineHashMap.get(0);
                        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                            unitStrT = TempStatusUtils.TEMP_C;
                            lineSlideBeansT = lineHashMap.get(200);
                        } else {
                            unitStrT = TempStatusUtils.TEMP_F;
                            lineSlideBeansT = lineHashMap.get(100);
                        }
                        break;
                    case 1:
                        type = 1;
                        maxMun = 504;
                        lineSlideBeansH = lineHashMap.get(1);
                        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                            unitStrT = TempStatusUtils.TEMP_C;
                            lineSlideBeansT = lineHashMap.get(201);
                        } else {
                            unitStrT = TempStatusUtils.TEMP_F;
                            lineSlideBeansT = lineHashMap.get(101);
                        }
                        break;
                    case 2:
                        type = 2;
                        maxMun = 360;
                        lineSlideBeansH = lineHashMap.get(2);
                        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                            unitStrT = TempStatusUtils.TEMP_C;
                            lineSlideBeansT = lineHashMap.get(202);
                        } else {
                            unitStrT = TempStatusUtils.TEMP_F;
                            lineSlideBeansT = lineHashMap.get(102);
                        }
                        break;
                    case 3:
                        type = 3;
                        maxMun = 730;
                        lineSlideBeansH = lineHashMap.get(3);
                        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                            unitStrT = TempStatusUtils.TEMP_C;
                            lineSlideBeansT = lineHashMap.get(203);
                        } else {
                            unitStrT = TempStatusUtils.TEMP_F;
                            lineSlideBeansT = lineHashMap.get(103);
                        }
                        break;
                }
                initRecordData(type, maxMun, unitStrT, lineSlideBeansH, lineSlideBeansT);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Temperature graph callbacks: point selection updates tv_select_temp, section changes
        // update the axis labels and the export window, and scrolling is mirrored onto the
        // humidity graph.
        gsv_temp.setOnSelectItemListener(new GraphLineSlideNewView.OnSelectItemListener() {
            @Override
            public void onItem(GraphLineSlideBean graphLineSlideBean, boolean isMax) {
                // A null bean means nothing is selected, so the label is hidden; isMax switches
                // the label background to red instead of grey.
                if (null != graphLineSlideBean) {
                    if (tv_select_temp.getVisibility() == View.GONE) {
                        tv_select_temp.setVisibility(View.VISIBLE);
                    }
                    tv_select_temp.setText(graphLineSlideBean.getValue() + unitStr + " " + TimeUtils.getTimeMinuteAll(graphLineSlideBean.getTime(), "/"));
                    if (isMax) {
                        tv_select_temp.setBackgroundResource(R.drawable.humiture_bg_cir_all_red);
                    } else {
                        tv_select_temp.setBackgroundResource(R.drawable.humiture_bg_cir_all_grey);
                    }
                } else {
                    if (tv_select_temp.getVisibility() == View.VISIBLE)
                        tv_select_temp.setVisibility(View.GONE);
                }
            }

            // Only the temperature graph stores recordStartTime and recordEndTime, so the export
            // always covers the window visible in that graph.
            @Override
            public void onSection(int type, long startTime, long endTime) {
                recordStartTime = startTime;
                recordEndTime = endTime;
                switch (type) {
                    case 0:
                        tv_temp_startTime.setText(TimeUtils.getTimeMD3(startTime));
                        // The second label is one span before startTime plus one second; for a
                        // day, a startTime of 172 800 000 ms gives 172 800 000 − 86 400 000 + 1000
                        // = 86 401 000 ms. Week and month use 7 and 30 days in milliseconds.
                        tv_temp_endTime.setText(TimeUtils.getTimeMD3((startTime - 86400000L) + 1000));
                        break;
                    case 1:
                        tv_temp_startTime.setText(TimeUtils.getTimeMD3(startTime));
                        tv_temp_endTime.setText(TimeUtils.getTimeMD3((startTime - 604800000L) + 1000));
                        break;
                    case 2:
                        tv_temp_startTime.setText(TimeUtils.getTimeMD3(startTime));
                        tv_temp_endTime.setText(TimeUtils.getTimeMD3((startTime - 2592000000L) + 1000));
                        break;
                    case 3:
                        // The year range uses both reported times directly and formats them as
                        // year and month.
                        tv_temp_startTime.setText(TimeUtils.TimeYM(startTime));
                        tv_temp_endTime.setText(TimeUtils.TimeYM(endTime));
                        break;
                }
            }

            // Forwards the scroll offset and count so the humidity graph scrolls in step with this
            // one.
            @Override
            public void onLinkage(float offset, int Count) {
                gsv_humidity.setLinkage(offset, Count);
            }
        });

        gsv_humidity.setOnSelectItemListener(new GraphLineSlideNewView.OnSelectItemListener() {
            @Override
            public void onItem(GraphLineSlideBean graphLineSlideBean, boolean isMax) {
                if (null != graphLineSlideBean) {
                    if (tv_select_humidity.getVisibility() == View.GONE) {
                        tv_select_humidity.setVisibility(View.VISIBLE);
                    }
                    tv_select_humidity.setText(graphLineSlideBean.getValue() + "% " + TimeUtils.getTimeMinuteAll(graphLineSlideBean.getTime(), "/"));
                    if (isMax) {
                        tv_select_humidity.setBackgroundResource(R.drawable.humiture_bg_cir_all_red);
                    } else {
                        tv_select_humidity.setBackgroundResource(R.drawable.humiture_bg_cir_all_grey);
                    }
                } else {
                    if (tv_select_humidity.getVisibility() == View.VISIBLE)
                        tv_select_humidity.setVisibility(View.GONE);
                }
            }

            // Mirrors the temperature axis labels but leaves the export window untouched.
            @Override
            public void onSection(int type, long startTime, long endTime) {
                switch (type) {
                    case 0:
                        tv_humidity_startTime.setText(TimeUtils.getTimeMD3(startTime));
                        tv_humidity_endTime.setText(TimeUtils.getTimeMD3((startTime - 86400000L) + 1000));
                        break;
                    case 1:
                        tv_humidity_startTime.setText(TimeUtils.getTimeMD3(startTime));
                        tv_humidity_endTime.setText(TimeUtils.getTimeMD3((startTime - 604800000L) + 1000));
                        break;
                    case 2:
                        tv_humidity_startTime.setText(TimeUtils.getTimeMD3(startTime));
                        tv_humidity_endTime.setText(TimeUtils.getTimeMD3((startTime - 2592000000L) + 1000));
                        break;
                    case 3:
                        tv_humidity_startTime.setText(TimeUtils.TimeYM(startTime));
                        tv_humidity_endTime.setText(TimeUtils.TimeYM(endTime));
                        break;
                }
            }

            @Override
            public void onLinkage(float offset, int Count) {
                // Keeps the temperature graph aligned when the humidity graph is scrolled.
                gsv_temp.setLinkage(offset, Count);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * Zero means no section has been reported yet; onClick treats that as having nothing to share.
     */
    private long recordStartTime = 0;
    private long recordEndTime = 0;

    private String xlsname;

    @Override
    public void onClick(View view) {
        // The loading dialog stays up until uiHandlerMessage handles CREATESUCCESS after the file
        // is written.
        if (view.getId() == R.id.iv_share) {
            if (recordStartTime == 0) {
                MyToast.makeText(getContext(), getString(R.string.humiture_no_data_share), Toast.LENGTH_SHORT);
            } else {
                showLoading(300);
                initXls();
            }
        }
    }

    @Override
    public void setDevice(Device device) {
        // super.setDevice runs first so the device is stored even when the view is not ready; the
        // rest needs both the views and an attached context.
        super.setDevice(device);
        if (null == tv_title_temp || null == getContext()) return;
        // unitStr feeds the title and the temperature label of the selected point.
        unitStr = device.getUnit1() == TempStatusUtils.TEMPUnit_C ? TempStatusUtils.TEMP_C : TempStatusUtils.TEMP_F;
        tv_title_temp.setText(String.format("%s(%s)", getString(R.string.humiture_tip_temp), unitStr));
        tv_select_humidity.setVisibility(View.GONE);
        tv_select_temp.setVisibility(View.GONE);

        // A unit change switches between the Celsius and Fahrenheit lists, so the temperature list
        // is looked up again, but only after a range has been drawn.
        if (null != lineHashMap && lineSlideBeansH != null) {
            if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
                unitStrT = TempStatusUtils.TEMP_C;
                lineSlideBeansT = lineHashMap.get(type + 200);
            } else {
                unitStrT = TempStatusUtils.TEMP_F;
                lineSlideBeansT = lineHashMap.get(type + 100);
            }
            initRecordData(type, maxMun, unitStrT, lineSlideBeansH, lineSlideBeansT);
        }
    }

    private String unitStrT = TempStatusUtils.TEMP_C;

    /**
     * 要显示的数据
     *
     * @param type
     * @param list
     */
    private void initRecordData(int type, int maxNum, String unitStrT, List<GraphLineSlideBean> list, List<GraphLineSlideBean> listT) {
        // Both graphs get the same range and point capacity, so their x axes line up for the
        // linkage callbacks.
        gsv_humidity.setLineBeans(type, list, maxNum, "%");
        gsv_temp.setLineBeans(type, listT, maxNum, unitStrT);
    }

    /**
     * 设置上下限
     */
    public void setWarm() {
        // Returns until both the view and the device are available; initData calls it again later.
        if (null == gsv_temp || null == device) {
            return;
        }
        boolean isOpenT = SPHumiture.getInstance().isOpenTempWarm();
        boolean isOpenH = SPHumiture.getInstance().isOpenHumidityWarm();
        // Each array is read at indexes 0 and 1, so SPHumiture must return at least two values;
        // the temperature pair is stored in Celsius.
        int[] tempWarmMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Temp);
        int[] humidityWarmMaxMin = SPHumiture.getInstance().getWarmMaxMin(TempStatusUtils.Humidity);
        // A missing unit is written back onto the device as Celsius, so the comparisons below and
        // in other methods see a value.
        if (device.getUnit1() == null) {
            device.setUnit1(TempStatusUtils.TEMPUnit_C);
        }
        if (device.getUnit1() == TempStatusUtils.TEMPUnit_C) {
            gsv_temp.setWarmMaxMin(isOpenT, tempWarmMaxMin[0], tempWarmMaxMin[1]);
        } else {
            // For Fahrenheit devices, the stored Celsius limits are converted by UnitUtils.CToF
            // and truncated toward zero by the int cast.
            gsv_temp.setWarmMaxMin(isOpenT, (int) UnitUtils.CToF(tempWarmMaxMin[0]), (int) UnitUtils.CToF(tempWarmMaxMin[1]));
        }
        gsv_humidity.setWarmMaxMin(isOpenH, humidityWarmMaxMin[0], humidityWarmMaxMin[1]);
    }

    /**
     * Export state shared between initXls, the worker thread in createXls and share; the header
     * array and bean list are created once and reused.
     */
    private String[] xlstitle;// 新建表头
    private List<ProjectBean> projectBeanList;
    private String filePath;//文件夹路径
    private String excelFileName;
    private List<TempHumidityNew> list;

    private void initXls() {
        // Files go into an Ailink folder inside the app-specific external files directory, created
        // on first use.
        filePath = getContext().getExternalFilesDir(null) + "/Ailink";
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (null == xlstitle) {
            // Eight columns to match value through value8 of each ProjectBean; the last four stay
            // empty.
            xlstitle = new String[]{"index", "time", "temp", "humidity", "", "", "", ""};
        }
        if (null == projectBeanList) {
            projectBeanList = new ArrayList<>();
        }
        createXls();
    }

    private void createXls() {
        //写数据到表格
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread because the query and file writing can be long; only
                // records inside the window from the temperature graph are read.
                list = DBHelper.getInstance().getDBTempHumidityHelper().getAllRecord(device.getDeviceId(), recordStartTime, recordEndTime);
                int e = 0;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
                // The file name is the current local time with dashes and underscores, e.g.
                // 2020-01-31_08-05-09.xls, so each export creates a new file.
                xlsname = String.format("%1$s.xls", format.format(new Date()));
                excelFileName = filePath + "/" + xlsname;
                // Truncated chunk count: 25 000 records give num = 2, and the loop below runs num
                // + 1 times.
                int num = (int) (list.size() / 10000f);
                //创建sheet表
                ExcelUtil.initExcelSheet(excelFileName, xlstitle, "sheet" + num, num);
                int step = 10000;//一次写入条数
                int startNum = 0;
                int endNum = startNum + step;
                boolean b = true;
                while (b) {
                    // The shared bean list is emptied each pass, so each write holds only the
                    // current chunk of at most 10 000 rows.
                    projectBeanList.clear();
                    if (endNum > list.size()) {
                        endNum = list.size();
                    }
                    for (int i = startNum; i < endNum; i++) {
                        ProjectBean excel = new ProjectBean();
                        // The index column is 1-based across the whole export, not per chunk.
                        int j = i + 1;
                        excel.setValue(j + "");
                        excel.setValue1(TimeUtils.getTimeSecondAll(list.get(i).getCreateTime()));
                        // The temperature column follows the device's current unit, picking the
                        // Celsius or Fahrenheit field and appending its unit string.
                        excel.setValue2(device.getUnit1() == TempStatusUtils.TEMPUnit_C ? list.get(i).getTempC() + TempStatusUtils.TEMP_C : list.get(i).getTempF() + TempStatusUtils.TEMP_F);
                        excel.setValue3(list.get(i).getHumidity() + "%");
                        excel.setValue4("");
                        excel.setValue5("");
                        excel.setValue6("");
                        excel.setValue7("");
                        excel.setValue8("");
                        projectBeanList.add(excel);
                    }
                    // Chunk e goes to sheet index e; with 25 000 records, rows 0–9999, 10 000–19
                    // 999 and 20 000–24 999 go to sheets 0, 1 and 2.
                    ExcelUtil.writeObjListToExcel(projectBeanList, excelFileName, e);
                    e++;
                    num--;
                    // After num + 1 writes num drops below zero, which ends the loop and tells the
                    // UI the file is complete.
                    if (num < 0) {
                        //生成表格跳转
                        mHandler.sendEmptyMessage(CREATESUCCESS);
                        b = false;
                    }
                    startNum = endNum;
                    endNum = endNum + step;
                    if (endNum > list.size()) {
                        endNum = list.size();
                    }
                    // Pauses one second after every chunk, including the last, before the loop
                    // condition is checked again.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException el) {
                        el.printStackTrace();
                    }
                }
                // Drops the queried records once the file is written so they are not kept in the
                // field.
                list.clear();
                list = null;
            }
        }).start();
    }

    private void share() {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容处理
            uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileProvider", new File(excelFileName));
        } else {
            uri = Uri.fromFile(new File(excelFileName));
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        //设置分享文件的类型
        share.setType("text/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, "温湿度计历史记录");
        startActivity(Intent.createChooser(share, "温湿度计历史记录"));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
