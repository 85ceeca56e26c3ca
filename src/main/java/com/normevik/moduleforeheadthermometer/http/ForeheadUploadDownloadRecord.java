/*
 * Deletes forehead thermometer records on the server and then, only once the server answers code
 * 200, from the local database, reporting the outcome through onDeleteRecord. getInstance creates
 * one shared instance on first call, and it holds one TempInstrumentHttpUtils for every request.
 * All ids go in one comma-separated string, so a batch of records is a single request.
 */
package com.normevik.moduleforeheadthermometer.http;

import com.normevik.greendaolib.bean.ForeHeadRecord;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.tempInstrument.TempInstrumentHttpUtils;
import com.normevik.httplib.device.tempInstrument.bean.DeleteTempInstrumentBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.utils.SP;

import java.util.List;

/**
 * Forehead thermometer records on the server (its temperature records, by record id). A record is
 * deleted from the server first, then from the local database.
 */
public class ForeheadUploadDownloadRecord {
    private static ForeheadUploadDownloadRecord sForeheadUploadDownloadRecord;
    private final TempInstrumentHttpUtils mHttpUtils = new TempInstrumentHttpUtils();

    public static ForeheadUploadDownloadRecord getInstance() {
        if (sForeheadUploadDownloadRecord == null) {
            sForeheadUploadDownloadRecord = new ForeheadUploadDownloadRecord();
        }
        return sForeheadUploadDownloadRecord;
    }

    public interface onDeleteRecord {
        void deleteSuccess();

        void deleteFailure();
    }

    /**
     * 删除服务器上的记录，成功后再删除本地记录
     */
    public void deleteRecord(List<ForeHeadRecord> records, onDeleteRecord onDeleteRecord) {
        // A null or empty list reports success at once and sends nothing; the callback is still
        // called, so it must not be null.
        if (records == null || records.isEmpty()) {
            onDeleteRecord.deleteSuccess();
            return;
        }
        // The comma goes before every id but the first, e.g. records with ids 5, 8 and 13 give
        // "5,8,13".
        StringBuilder ids = new StringBuilder();
        for (ForeHeadRecord record : records) {
            ids.append(ids.length() > 0 ? "," : "").append(record.getId());
        }
        // User id and token are read from SP at call time, not when the instance was created.
        mHttpUtils.postDeleteData(SP.getInstance().getAppUserId(), SP.getInstance().getToken(), ids.toString(),
                new TempInstrumentHttpUtils.OnDeleteDataListener() {
                    @Override
                    public void onSuccess(DeleteTempInstrumentBean bean) {
                        // A delivered reply is not enough: any code other than 200 leaves the
                        // local records in place and is passed to HttpCodeIm.
                        if (bean.getCode() == 200) {
                            DBHelper.getInstance().getForehead().deleteRecord(records);
                            onDeleteRecord.deleteSuccess();
                        } else {
                            HttpCodeIm.getInstance().onCode(bean.getCode());
                            onDeleteRecord.deleteFailure();
                        }
                    }

                    @Override
                    public void onFailed(DeleteTempInstrumentBean bean) {
                        // A request that fails is reported to HttpCodeIm as code 400, and the
                        // local records stay.
                        HttpCodeIm.getInstance().onCode(400);
                        onDeleteRecord.deleteFailure();
                    }
                });
    }
}
