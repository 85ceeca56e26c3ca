package zalvotia.net.modulebroadcastscale.Model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.normevik.greendaolib.bean.BodyFatRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.OnHttpNewListener;
import com.normevik.httplib.app.bean.UserDataBean;
import com.normevik.httplib.app.user.UserDataHttpUtils;
import com.normevik.modulebase.LineChart.Axis;
import com.normevik.modulebase.LineChart.AxisValue;
import com.normevik.modulebase.utils.SP;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import zalvotia.net.modulebroadcastscale.Bean.HistoryTypeBean;
import zalvotia.net.modulebroadcastscale.R;
import zalvotia.net.modulebroadcastscale.Util.SPBroadCastBodyFat;
import zalvotia.net.modulebroadcastscale.Util.UnitUtil;

/**
 * Reads the stored scale records of the current device and user. Results go to showData: 5 when
 * there are none, 3 the last record's time, 2 the type cards of a record, 1 the chart's X axis; downDataSuccess
 * when the server's records are stored.
 */
public class HistoryModel {
    /** points on the chart, up to the chosen time */
    private static final int POINTS = 7;
    private final Context mContext;
    private final BaseModel mBaseModel;

    public HistoryModel(Context context, BaseModel baseModel) {
        mContext = context;
        mBaseModel = baseModel;
    }

    private List<BodyFatRecord> records() {
        SPBroadCastBodyFat sp = SPBroadCastBodyFat.getInstance();
        return DBHelper.getInstance().getBodyFat().getAllData(sp.getDeviceId(), sp.getDataSubUserId());
    }

    public void getAllData(String type) {
        List<BodyFatRecord> list = records();
        if (list.isEmpty()) {
            mBaseModel.showData(5, null);
            return;
        }
        long lastTime = list.get(list.size() - 1).getCreateTime();
        mBaseModel.showData(3, lastTime);
        getItemData(type, lastTime);
    }

    /**
     * Downloads this scale's weighings of the user from the server and stores them; then the last record's time (3)
     * and downDataSuccess.
     */
    public void downData() {
        SPBroadCastBodyFat sp = SPBroadCastBodyFat.getInstance();
        new UserDataHttpUtils().getBodyFatData(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), sp.getDeviceId(),
                sp.getDataSubUserId(), 1, 1000, new OnHttpNewListener() {
                    @Override
                    public <T> void onSuccess(T t) {
                        UserDataBean bean = (UserDataBean) t;
                        if (bean.getCode() != 200 || bean.getData() == null) {
                            return;
                        }
                        for (JsonObject record : bean.getData().getList()) {
                            DBHelper.getInstance().getBodyFat().addData(new Gson().fromJson(record, BodyFatRecord.class));
                        }
                        List<BodyFatRecord> list = records();
                        if (!list.isEmpty()) {
                            mBaseModel.showData(3, list.get(list.size() - 1).getCreateTime());
                        }
                        mBaseModel.downDataSuccess();
                    }

                    @Override
                    public <T> void onFailed(T t) {
                    }
                });
    }

    /**
     * The type's chart up to the date, and the cards of the record at the date.
     */
    public void getItemData(String type, long date) {
        List<BodyFatRecord> list = records();
        List<AxisValue> values = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
        for (BodyFatRecord record : list) {
            if (record.getCreateTime() > date) {
                break;
            }
            values.add(new AxisValue().setLabel(format.format(new Date(record.getCreateTime())))
                    .setValue(weight(record)).setDate(record.getCreateTime()));
        }
        if (values.isEmpty()) {
            mBaseModel.showData(5, null);
            return;
        }
        getTodayDetailsData(date);
        mBaseModel.showData(1, new Axis(new ArrayList<>(values.subList(Math.max(0, values.size() - POINTS), values.size()))));
    }

    /**
     * The type cards of the last record at or before the date.
     */
    public void getTodayDetailsData(long date) {
        BodyFatRecord found = null;
        for (BodyFatRecord record : records()) {
            if (record.getCreateTime() <= date) {
                found = record;
            }
        }
        if (found == null) {
            return;
        }
        List<HistoryTypeBean> cards = new ArrayList<>();
        cards.add(new HistoryTypeBean(mContext.getString(R.string.broad_body_fat_scale_weight), found.getWeight(),
                UnitUtil.weightUnitToString(found.getWeightUnit()), "", found.getCreateTime()));
        mBaseModel.showData(2, cards);
    }

    private float weight(BodyFatRecord record) {
        try {
            // st:lb and lb:oz weights chart by their first part.
            return Float.parseFloat(record.getWeight().split(":")[0]);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
