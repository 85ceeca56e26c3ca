/*
 * Bound service that gathers temperature and humidity readings for one device, stores them, fills
 * one-minute gaps and builds chart lines. A client binds, sets the listener, device id and current
 * reading, then either calls getWiFiTypeOffLineRecord or pushes readings with
 * addDeviceOffLineRecord and ends with syncDeviceOffLineRecordFinish. The network path pages
 * recursively, writing each page to the main and sort stores, and then runs toCreateDataNet. The
 * local path writes the pushed list to the sort store and runs toCreateDataLocal. Both builders
 * run on a new thread, read sort-store rows newer than tempHumidityNewNetLocal, write filler
 * records to the main store, empty the sort store and report through the listener.
 * toCreateLineChartRecord later reads the main store into lineHashMap.
 */
package com.normevik.modulehygrothermograph;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.normevik.greendaolib.bean.TempHumidityNew;
import com.normevik.greendaolib.bean.TempHumidityWiFi;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.Thermometer.TempHumidityBatteryBean;
import com.normevik.httplib.device.Thermometer.TempHumidityBean;
import com.normevik.httplib.device.Thermometer.TempHumidityDelBean;
import com.normevik.httplib.device.Thermometer.ThermometerHttp;
import com.normevik.modulebase.config.BroadcastConfig;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;
import com.normevik.modulebase.utils.TimeUtils;
import com.normevik.modulebase.utils.UnitUtils;
import com.normevik.modulehygrothermograph.Utils.SPHumiture;
import com.normevik.modulehygrothermograph.Utils.TempStatusUtils;
import com.normevik.modulehygrothermograph.View.GrapLineSildeUtils;
import com.normevik.modulehygrothermograph.View.GraphLineSlideBean;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HumituerServce extends Service {
    /**
     * The same binder is returned for every bind, and it hands out this service instance.
     */
    private HumitureBinder mBinder = new HumitureBinder();
    /**
     * Shared with GrapLineSildeUtils from onCreate, so the chart thread fills this map and
     * getLineHashMap exposes the same object.
     */
    private HashMap<Integer, List<GraphLineSlideBean>> lineHashMap;
    private List<TempHumidityBean.TempHumidity> tempHumidityListWiFiOffline;
    /**
     * Readings pushed by addDeviceOffLineRecord. It is created lazily and set to null when either
     * builder starts.
     */
    private List<TempHumidityNew> offLineRecordList;
    private ThermometerHttp thermometerHttp;
    private GrapLineSildeUtils grapLineSildeUtils;
    /**
     * Stamped on every record that createTempHumidity builds and used for chart queries. Store
     * lookups elsewhere use the id from SPHumiture instead.
     */
    private long deviceId;//当前设备的id
    /**
     * Reference record from getOffLineRecordMaxId. Its create time is the lower bound when reading
     * the sort store, and its maxId is checked when it is joined as the oldest point. Null means
     * read every row and join nothing.
     */
    private TempHumidityNew tempHumidityNewNetLocal;
    private Thread myThread;
    /**
     * Separator inside each network data string, laid out as seconds_temp_humidity with an
     * optional fourth unit field.
     */
    private String split1="_";
    /**
     * Must be set through setCurrentTempHumidity before toCreateDataLocal runs, because that
     * method writes into it without a null check.
     */
    private TempHumidityNew currentTempHumidity;//当前温湿度
    private AddDataListener addDataListener;
    /**
     * Echoed back in onFinish and onNoDataFinish.
     */
    private boolean isRefresh;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The saved language must be applied before the base context is attached, so that
        // resources read by this service use it.
        LanguageUtils.setDefaultLanguage(newBase, SP.getInstance().getLanguageId());
        super.attachBaseContext(newBase);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lineHashMap = new HashMap<>();
        tempHumidityListWiFiOffline = new ArrayList<>();
        thermometerHttp = new ThermometerHttp();
        grapLineSildeUtils = new GrapLineSildeUtils(this, lineHashMap, null);
        // Loaded once here. setRefresh(true) and syncDeviceOffLineRecordFinish reload it.
        tempHumidityNewNetLocal = DBHelper.getInstance().getDBTempHumidityHelper()
                .getOffLineRecordMaxId(SPHumiture.getInstance().getDeviceId());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class HumitureBinder extends Binder {
        public HumituerServce getService() {
            return HumituerServce.this;
        }
    }

    /**
     * When true, reloads the reference record so the next build reads only rows newer than it. The
     * flag is passed back in the completion callbacks.
     */
    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
        if (isRefresh){
            tempHumidityNewNetLocal = DBHelper.getInstance().getDBTempHumidityHelper()
                    .getOffLineRecordMaxId(SPHumiture.getInstance().getDeviceId());
        }
    }

    /**
     * 获取网络数据
     *
     * @param deviceId 设备id
     * @param timeMax  分页查询的起始id
     * @param maxIdmax Max ID 值
     */
    public void getWiFiTypeOffLineRecord(long deviceId, long timeMax, long maxIdmax) {
        // Kept so that records built from these pages carry this device id.
        this.deviceId = deviceId;
        //获取电量
        thermometerHttp.getBattery(SP.getInstance().getToken(), SP.getInstance().getAppUserId(), deviceId, new ThermometerHttp.OnHttpBatteryListener() {
            @Override
            public void success(TempHumidityBatteryBean.Data data) {
                try {
                    if ( !data.getList().isEmpty()){
                        if (null!=data.getList().get(0).getLastPower()){
                            addDataListener.onBattery(data.getList().get(0).getLastPower());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
            }
        });
        // timeMax is the paging cursor. The first call passes the caller's starting id.
        thermometerHttp.getNetworkData(SP.getInstance().getToken(), SP.getInstance().getAppUserId(), deviceId, timeMax, new ThermometerHttp.OnHttpListener() {
            @Override
            public void success(TempHumidityBean.Data data) {
                if (data.getList() != null && data.getList().size() > 0) {
                    // While the response total exceeds its page size, the page is stored and the
                    // id of the last item becomes the cursor for the next request. Paging ends on
                    // a response with a total no larger than its page size, or on an empty list.
                    // Only that final page starts the build.
                    if (data.getTotal() > data.getPageSize()) {
                        dealWiFiRecordNew(data.getList());
                        int size = data.getList().size();
                        long timeMax = data.getList().get(size - 1).getId();
                        getWiFiTypeOffLineRecord(deviceId, timeMax, maxIdmax);
                    } else {
                        dealWiFiRecordNew(data.getList());
                        toCreateDataNet();
                    }
                } else {
                    // An empty page, including a later page, reports no reading, no data and the
                    // end of the network step.
                    addDataListener.onGetWiFiNewData(null);
                    addDataListener.onNoDataFinish(isRefresh);
                    addDataListener.onFinishNet();
                }
            }

            @Override
            public void onFailure() {
                // On failure only the null reading and the end of the network step are reported.
                // onNoDataFinish is not called.
                addDataListener.onGetWiFiNewData(null);
                addDataListener.onFinishNet();
            }

            @Override
            public void delSuccess(TempHumidityDelBean tempHumidityDelBean) {

            }
        });
    }

    /**
     * 添加设备的离线数据
     *
     * @param createTime    时间戳
     * @param maxId         maxId
     * @param humidity      湿度
     * @param temp          温度
     * @param tempType      温度类型
     * @param flag          是否网络数据
     */
    public void addDeviceOffLineRecord(long createTime, long maxId, float humidity,
                                       float temp, int tempType, int flag) {
        if (offLineRecordList == null) {
            offLineRecordList = new ArrayList<>();
        }
        // The record is stamped with the current deviceId. The caller's flag is stored as given.
        offLineRecordList.add(createTempHumidity(createTime, maxId, humidity, temp, tempType, flag));
    }


    /**
     * 处理wifi离线数据
     */
    private void dealWiFiRecordNew(List<TempHumidityBean.TempHumidity> tempHumidityListWiFiOffline) {
        // Each server item yields one TempHumidityWiFi marker keyed by the item id, and each of
        // its data strings yields one reading.
        List<TempHumidityNew> tempHumidityNews = new ArrayList<>();
        List<TempHumidityWiFi> tempHumidityWiFis = new ArrayList<>();
        for (TempHumidityBean.TempHumidity tempHumidity : tempHumidityListWiFiOffline) {
            TempHumidityWiFi tempHumidityWiFi = new TempHumidityWiFi();
            tempHumidityWiFi.setDeviceId(tempHumidity.getDeviceId());
            tempHumidityWiFi.setMaxId(tempHumidity.getId());
            List<String> tempHumidityDatas = tempHumidity.getData();
            long timeAll = 0;
            for (String s : tempHumidityDatas) {
                String[] split = s.split(split1);
                // Example: "120_23.5_45.0" gives create time 120000 ms, maxId 120, temperature
                // 23.5 in Celsius and humidity 45.0. A fourth field overrides the unit. Fewer than
                // three fields, or non-numeric text, throws and ends the whole page.
                timeAll = Long.parseLong(split[0].trim());
                long time = timeAll * 1000;
                int unit = TempStatusUtils.TEMPUnit_C;
                if (split.length == 4) {
                    unit = Integer.parseInt(split[3].trim());
                }
                // Flag 1 marks network readings. Filler records use 0.
                TempHumidityNew tempHumidityNew = createTempHumidity(time, timeAll, Float.parseFloat(split[2].trim()), Float.parseFloat(split[1].trim()), unit, 1);
                tempHumidityNews.add(tempHumidityNew);
            }
            tempHumidityWiFis.add(tempHumidityWiFi);
        }

        // Markers are written only when at least one reading was parsed.
        if (!tempHumidityNews.isEmpty()) {
            DBHelper.getInstance().getDbTempHumidityWiFiHelper().addRecord(tempHumidityWiFis);
        }
        // The same readings go to the main store and to the sort store, which the following build
        // reads.
        DBHelper.getInstance().getDBTempHumidityHelper().addTempHumidityRecord(tempHumidityNews);
        DBHelper.getInstance().getDBTempHumidityHelperSort().addTempHumidityRecord(tempHumidityNews);
    }

    /**
     * 同步完成
     */
    public void syncDeviceOffLineRecordFinish() {
        if (offLineRecordList == null) {
            offLineRecordList = new ArrayList<>();
        }
        if (offLineRecordList != null) {
            try {
                // The reference is reloaded before the build, so filling starts from the newest
                // stored offline record.
                tempHumidityNewNetLocal = DBHelper.getInstance().getDBTempHumidityHelper()
                        .getOffLineRecordMaxId(SPHumiture.getInstance().getDeviceId());
                DBHelper.getInstance().getDBTempHumidityHelperSort().addTempHumidityRecord(offLineRecordList);
                // Any exception is printed, and the listener then gets no callback.
                toCreateDataLocal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            addDataListener.onNoDataFinish(isRefresh);
        }
    }

    /**
     * 本地获取数据创建曲线表
     */
    public void toCreateDataLocal() {
        // Cleared on the caller's thread, so readings pushed after this call start a new batch.
        offLineRecordList = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long offLineRecordMaxId = 0;
                if (tempHumidityNewNetLocal != null) {
                    offLineRecordMaxId = tempHumidityNewNetLocal.getCreateTime();
                }
                // Rows are for the SPHumiture device and newer than the reference time. The gap
                // loop treats index 0 as the newest row.
                List<TempHumidityNew> tempHumidityNewAllList = DBHelper.getInstance().getDBTempHumidityHelperSort()
                        .getAllList(SPHumiture.getInstance().getDeviceId(), offLineRecordMaxId);
                if (tempHumidityNewAllList.isEmpty()) {
                    // No new rows and no reference record means there is nothing to draw.
                    if (offLineRecordMaxId == 0) {
                        addDataListener.onNoDataFinish(isRefresh);
                        return;
                    }
                    // With no new rows, the reference is joined only if the current maxId exceeds
                    // it by at most 86400. Example: 90000 against 10000 gives 80000, so it is
                    // joined and becomes index 0.
                    long currentMaxId = currentTempHumidity.getMaxId();
                    long netLocalMaxId = tempHumidityNewNetLocal.getMaxId();
                    long temp = currentMaxId - netLocalMaxId;
                    if (currentMaxId > netLocalMaxId && temp <= 60 * 60 * 24) {
                        tempHumidityNewAllList.add(tempHumidityNewNetLocal);
                    } else {
                        addDataListener.onNoDataFinish(isRefresh);
                        return;
                    }
                } else {
                    if (offLineRecordMaxId != 0) {
                        // The oldest row (the last one) is compared with the reference under the
                        // same 86400 rule. Example: 5000 against 4000 gives a difference of 1000,
                        // so the reference is appended as the oldest point.
                        long currentMaxId1 = tempHumidityNewAllList.get(tempHumidityNewAllList.size() - 1).getMaxId();
                        long netLocalMaxId = tempHumidityNewNetLocal.getMaxId();
                        long temp1 = currentMaxId1 - netLocalMaxId;
                        if (currentMaxId1 > netLocalMaxId && temp1 <= 60 * 60 * 24) {
                            tempHumidityNewAllList.add(tempHumidityNewNetLocal);
                        }
                    }
                }
                // The current reading takes the newest row's values but keeps its own time and
                // maxId, then becomes index 0.
                currentTempHumidity.setTempC(tempHumidityNewAllList.get(0).getTempC());
                currentTempHumidity.setTempF(tempHumidityNewAllList.get(0).getTempF());
                currentTempHumidity.setHumidity(tempHumidityNewAllList.get(0).getHumidity());
                tempHumidityNewAllList.add(0,currentTempHumidity);
               if (tempHumidityNewAllList.isEmpty()){
                   addDataListener.onNoDataFinish(isRefresh);
                   return;
               }
                // The full list, including the current and reference records, goes to the main
                // store before the fillers.
                DBHelper.getInstance().getDBTempHumidityHelper().addTempHumidityRecord(tempHumidityNewAllList);
                List<TempHumidityNew> lines = new ArrayList<>();
                for (int i = 0; i < tempHumidityNewAllList.size(); i++) {
                    TempHumidityNew before = null;
                    TempHumidityNew after = tempHumidityNewAllList.get(i);
                    if (i < tempHumidityNewAllList.size() - 1) {
                        before = tempHumidityNewAllList.get(i + 1);
                    }
                    if ( before!=null) {
                        long timeAfter = after.getCreateTime();
                        long timeBefore = before.getCreateTime();
                        long timeCha = timeAfter - timeBefore;
                        // The gap is counted in whole minutes, and each missing minute gets a
                        // filler record with the older record's values, flag 0 and maxId counting
                        // down from the newer record. Example: records 300000 ms apart give 4
                        // fillers, at 1 to 4 minutes before the newer one. The older record's own
                        // minute is left to the older record.
                        timeCha = timeCha / (1000 * 60);
                        for (int j = 1; j < timeCha; j++) {
                            TempHumidityNew tempHumidityNew = createTempHumidity(timeAfter - (60 * 1000 * j), after.getMaxId() - j, before.getHumidity(), before.getTempC(), TempStatusUtils.TEMPUnit_C, 0);
                            lines.add(tempHumidityNew);
                        }
                    }
                }
                //添加空的自动补齐数据
               DBHelper.getInstance().getDBTempHumidityHelper().addTempHumidityRecord(lines);
                //删除未补齐数据
               DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(tempHumidityNewAllList.get(0).getDeviceId());
                // Called on the worker thread, as are the other callbacks from this method.
                addDataListener.onFinish(isRefresh);
                tempHumidityNewAllList.clear();
                lines.clear();
            }
        }).start();
    }

    /**
     * After this, the next build reads every sort-store row and joins no reference point.
     */
    public  void setTempHumidityNewNetLocalNull(){
tempHumidityNewNetLocal=null;
    }


    /**
     * 创建数据并补齐
     */
    public void toCreateDataNet() {
        // Same start as toCreateDataLocal, but the newest row is reported and there is no
        // current-reading step.
        offLineRecordList = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long offLineRecordMaxId = 0;
                if (tempHumidityNewNetLocal != null) {
                    offLineRecordMaxId = tempHumidityNewNetLocal.getCreateTime();
                }
                List<TempHumidityNew> tempHumidityNewAllList = DBHelper.getInstance().getDBTempHumidityHelperSort()
                        .getAllList(SPHumiture.getInstance().getDeviceId(), offLineRecordMaxId);

                // An empty sort store ends both the build and the network step.
                if ( tempHumidityNewAllList.isEmpty()){
                    addDataListener.onNoDataFinish(isRefresh);
                    addDataListener.onFinishNet();
                    return;
                }
                // The newest row is reported as the latest reading before the reference is
                // appended.
                addDataListener.onGetWiFiNewData(tempHumidityNewAllList.get(0));
                if (offLineRecordMaxId!=0){
                    // Unlike the local build, the reference is joined without the 86400 check.
                    tempHumidityNewAllList.add(tempHumidityNewNetLocal);
                }
                List<TempHumidityNew> lines = new ArrayList<>();
                for (int i = 0; i < tempHumidityNewAllList.size(); i++) {
                    TempHumidityNew before = null;
                    TempHumidityNew after = tempHumidityNewAllList.get(i);
                    if (i < tempHumidityNewAllList.size() - 1) {
                        before = tempHumidityNewAllList.get(i + 1);
                    }
                    if (before != null) {
                        long timeAfter = after.getCreateTime();
                        long timeBefore = before.getCreateTime();
                        long timeCha = timeAfter - timeBefore;
                        // Same minute gap filling as the local build: 180000 ms between neighbours
                        // gives 2 fillers that carry the older values.
                        timeCha = timeCha / (1000 * 60);
                        for (int j = 1; j < timeCha; j++) {
                            TempHumidityNew tempHumidityNew = createTempHumidity(timeAfter - (60 * 1000 * j), after.getMaxId() - j, before.getHumidity(), before.getTempC(), TempStatusUtils.TEMPUnit_C, 0);
                            lines.add(tempHumidityNew);
                        }
                    }
                }
                //添加空的自动补齐数据
                DBHelper.getInstance().getDBTempHumidityHelper().addTempHumidityRecord(lines);
                //删除未补齐数据
                DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(tempHumidityNewAllList.get(0).getDeviceId());
                addDataListener.onFinish(isRefresh);
                tempHumidityNewAllList.clear();
                lines.clear();
                addDataListener.onFinishNet();
                // A process-local broadcast that runs after the listener calls and asks receivers
                // to refresh device data lazily.
                Intent refreshDeviceData = new Intent(BroadcastConfig.REFRESH_DEVICE_DATA);
                refreshDeviceData.putExtra(BroadcastConfig.REFRESH_DEVICE_KEY,BroadcastConfig.LAZY_LOADING_REFRESH);
                LocalBroadcastManager.getInstance(HumituerServce.this).sendBroadcast(refreshDeviceData);
            }
        }).start();
    }

    /**
     * Windows are 31 days for minute records and 744 days (31 times 24) for hour records, each
     * counted back from now.
     */
    public void toCreateLineChartRecord() {
        long startTime = System.currentTimeMillis();
        long oneMonth = startTime - (3600L * 24 * 31 * 1000);
        long oneYear = System.currentTimeMillis() - (3600L * 24 * 31 * 24 * 1000);//最大只能加载2年
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    //加载1个月
                    List<TempHumidityNew> list = DBHelper.getInstance().getDBTempHumidityHelper().getMinRecordByMonth(deviceId,
                            startTime, oneMonth);
                    if (list == null || list.isEmpty()) {
                        addDataListener.onDataNoLine();
                        return;
                    }
                    // The four chart calls get millisecond values of 2 min, 20 min, 2 h and 12 h,
                    // and indexes 0 to 3.
                    grapLineSildeUtils.CreateDay(list, 120000, 0);
                    // Called after the day chart and before the slower charts are built.
                    addDataListener.toRefreshLine();
                    grapLineSildeUtils.CreateWeek(list, 1200000, 1);
                    //加载2年
                    List<TempHumidityNew> listHour = DBHelper.getInstance().getDBTempHumidityHelper().getHourRecord(deviceId, oneYear);
                    if (listHour != null && !listHour.isEmpty()) {
                        // The oldest-indexed hour record is replaced by the newest minute record,
                        // so the long charts end at the latest reading.
                        listHour.remove(listHour.get(0));
                        listHour.add(0, list.get(0));//最新一条数据
                        grapLineSildeUtils.CreateMonth(listHour, 2 * 3600 * 1000, 2);
                        grapLineSildeUtils.CreateYear(listHour, 12 * 3600 * 1000, 3);
                    }
                    listHour.clear();
                    list.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        new Thread(runnable).start();
    }

    /**
     * Fills the missing unit from the given one. The create time is formatted to the minute and
     * parsed back, which drops seconds, and myKey is deviceId plus that minute string, giving one
     * key per device per minute. If parsing fails, the raw time stays.
     */
    private TempHumidityNew createTempHumidity(long createTime, long maxId, float humidity, float temp,
                                               int tempType, int flag) {
        TempHumidityNew tempHumidityNew = new TempHumidityNew();
        tempHumidityNew.setMaxId(maxId);
        tempHumidityNew.setDeviceId(deviceId);
        tempHumidityNew.setCreateTime(createTime);
        tempHumidityNew.setHumidity(humidity);
        if (tempType == TempStatusUtils.TEMPUnit_C) {
            tempHumidityNew.setTempC(temp);
            tempHumidityNew.setTempF(UnitUtils.CToFOne(temp));
        } else {
            tempHumidityNew.setTempF(temp);
            tempHumidityNew.setTempC(UnitUtils.FToCOne(temp));
        }
        tempHumidityNew.setTimeHour(TimeUtils.getTimeHourAll(createTime));
        String strTime = TimeUtils.getTimeMinuteAll(createTime);
        tempHumidityNew.setMyKey(deviceId + strTime);
        try {
            tempHumidityNew.setCreateTime(TempStatusUtils.strdateTolong(strTime, "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tempHumidityNew;
    }

    /**
     * Returns the live map, which the chart thread fills.
     */
    public HashMap<Integer, List<GraphLineSlideBean>> getLineHashMap() {
        return lineHashMap;
    }


    /**
     * Must be set before any fetch, sync or build, because callbacks are invoked without null
     * checks.
     */
    public void setAddDataListener(AddDataListener addDataListener) {
        this.addDataListener = addDataListener;
    }

    public interface AddDataListener {
        void onFinish(boolean isRefresh);

        void onNoDataFinish(boolean isRefresh);

        void onDataNoLine();

        void toRefreshLine();

        default void onGetWiFiNewData(TempHumidityNew tempHumidityNew){}

        default void onBattery(int power){}

        default void onFinishNet() {
        }
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the sort store for the SPHumiture device when the service ends.
        DBHelper.getInstance().getDBTempHumidityHelperSort().deleteAllData(SPHumiture.getInstance().getDeviceId());
        if (lineHashMap != null) {
            lineHashMap.clear();
        }
    }

    /**
     * Needed before toCreateDataLocal, which reads and edits this object.
     */
    public void setCurrentTempHumidity(TempHumidityNew currentTempHumidity) {
        this.currentTempHumidity = currentTempHumidity;
    }
}
