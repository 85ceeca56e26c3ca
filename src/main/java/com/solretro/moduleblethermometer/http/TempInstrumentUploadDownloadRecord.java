/*
 * Keeps thermometer records in step between the local database and the server, through one shared
 * instance that reads the user id and token from SP on each call. uploadRecord stores a new record
 * locally, then posts it one request per record; on the first call, or when no record is given, it
 * also posts every local record for the user. Each successful post writes the server's tempId back
 * onto the record and stores it again. downloadRecord asks for records using the user's local
 * maximum and saves the reply off the callback thread. deleteRecord sends the joined tempIds and
 * removes local rows only after the server returns 200.
 */
package com.solretro.moduleblethermometer.http;

import com.solretro.moduleblethermometer.db.TempInstrumentTableUtil;
import com.normevik.greendaolib.bean.TempInstrumentRecordTable;
import com.normevik.greendaolib.db.DBHelper;
import com.normevik.httplib.device.tempInstrument.TempInstrumentHttpUtils;
import com.normevik.httplib.device.tempInstrument.bean.AddTempInstrumentBean;
import com.normevik.httplib.device.tempInstrument.bean.DeleteTempInstrumentBean;
import com.normevik.httplib.device.tempInstrument.bean.ListTempInstrumentBean;
import com.normevik.modulebase.listener.HttpCodeIm;
import com.normevik.modulebase.listener.OnMainDownloadListener;
import com.normevik.modulebase.utils.L;
import com.normevik.modulebase.utils.SP;

import java.util.ArrayList;
import java.util.List;

public class TempInstrumentUploadDownloadRecord {

    /**
     * Created lazily by getInstance and kept in a static field, so the uploadAll flag is shared by
     * every caller.
     */
    private static TempInstrumentUploadDownloadRecord sTempInstrumentUploadDownloadRecord;
    private String TAG = TempInstrumentUploadDownloadRecord.class.getName();
    private TempInstrumentHttpUtils mTempInstrumentHttpUtils;
    /**
     * Starts true and is cleared by the first uploadRecord call; after that the full local set is
     * sent only when uploadRecord gets null.
     */
    private boolean uploadAll = true;//第一次上传所有数据，
    private TempInstrumentUploadDownloadRecord(){
        mTempInstrumentHttpUtils = new TempInstrumentHttpUtils();
    }

    public static TempInstrumentUploadDownloadRecord getInstance(){
        if(sTempInstrumentUploadDownloadRecord == null){
            sTempInstrumentUploadDownloadRecord = new TempInstrumentUploadDownloadRecord();
        }
        return sTempInstrumentUploadDownloadRecord;
    }

    /**
     * 上传数据
     * @param record
     */
    public void uploadRecord(TempInstrumentRecordTable record){
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();
        List<TempInstrumentRecordTable> dbData = new ArrayList<>();

        // The given record goes first in the list, ahead of any local rows added below.
        if(record != null){
            dbData.add(record);
        }

        //第一次上传所有数据，
        if(uploadAll || record == null){
            List<TempInstrumentRecordTable> data = DBHelper.getInstance().getDbTempInstrumentHelper().getLocalData(userId);
            if(data != null && data.size() > 0){
                dbData.addAll(data);
            }
            // Cleared even when the local query returns nothing, so the next call with a record
            // posts just that record.
            uploadAll = false;
        }

        if(mTempInstrumentHttpUtils == null){
            mTempInstrumentHttpUtils = new TempInstrumentHttpUtils();
        }
        //先保存到本地数据库，再上传
        if(record != null){
            // The current user id is set before the insert so the stored row belongs to this user.
            record.setAppUserId(userId);
            DBHelper.getInstance().getDbTempInstrumentHelper().addRecord(record);
        }
        // Example: a first call with one record and three local rows posts four requests; a later
        // call with one record posts one.
        postAddRecord(dbData, userId, token);
    }

    /**
     * 下载数据
     * @param onLoadDataListener
     */
    public void downloadRecord(OnMainDownloadListener onLoadDataListener){
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();

        // The value from getMaxByUser is passed to getListData as the only non-null filter besides
        // user id and token.
        long maxData = DBHelper.getInstance().getDbTempInstrumentHelper().getMaxByUser(userId);
        mTempInstrumentHttpUtils.getListData(userId, token, null, null, maxData, null, null, new TempInstrumentHttpUtils.OnListDataListener() {
            @Override
            public void onSuccess(ListTempInstrumentBean data) {
                int code = data.getCode();
                if(code == 200){
                    // Conversion and insert run on a new thread, so onSuccess(2) reaches the
                    // listener from that thread, not the thread that delivered the reply.
                    new Thread(()->{
                        List<TempInstrumentRecordTable> tableBean = TempInstrumentTableUtil.getTempInstrumentRecordTable(data.getData());
                        DBHelper.getInstance().getDbTempInstrumentHelper().addRecord(tableBean);
                        if(onLoadDataListener != null){
                            onLoadDataListener.onSuccess(2);
                        }
                    }).start();
                }else{
                    // A non-200 reply leaves the database unchanged and reports failure with the
                    // same value 2 as success.
                    L.e(TAG,"下传数据网络异常:"+code);
                    if(onLoadDataListener != null){
                        onLoadDataListener.onFailed(2);
                    }
                }
            }

            @Override
            public void onFailed(ListTempInstrumentBean data) {
                L.e(TAG,"下传数据网络异常:"+null);
                if(onLoadDataListener != null){
                    onLoadDataListener.onFailed(2);
                }
            }
        });
    }

    /**
     * Sends one request per non-null entry with no order among the replies; a failed post is only
     * logged.
     */
    private void postAddRecord(List<TempInstrumentRecordTable> tableBeanList,long userId,String token){
        if(tableBeanList == null || tableBeanList.size() <= 0){
            return;
        }
        for (TempInstrumentRecordTable recordTable : tableBeanList) {
            if(recordTable == null){
                continue;
            }
            mTempInstrumentHttpUtils.postAddData(userId, token, recordTable.getDeviceId()
                    , null, recordTable.getTemp(), recordTable.getTempUnit(), recordTable.getTempPoint(), recordTable.getCreateTime(), new TempInstrumentHttpUtils.OnAddDataListener() {
                        @Override
                        public void onSuccess(AddTempInstrumentBean data) {
                            int code = data.getCode();
                            if(code != 200){
                                L.e(TAG,"上传数据异常:"+code);
                            }else if(data.getData() != null){
                                // The server's id is what a later delete names.
                                recordTable.setTempId(data.getData().getTempId());
                                DBHelper.getInstance().getDbTempInstrumentHelper().addRecord(recordTable);
                            }
                        }

                        @Override
                        public void onFailed(AddTempInstrumentBean data) {
                            L.e(TAG,"上传数据网络异常");
                        }
                    });
        }
    }



    /**
     * Callback for deleteRecord; exactly one of these is called for each call that has a non-null
     * listener.
     */
    public interface onDeleteRecord{
        void deleteSuccess();
        void deleteFailure();
    }

    /**
     * 删除服务器上的记录，成功后再删除本地记录
     */
    public void deleteRecord(List<TempInstrumentRecordTable> tableBeanList, onDeleteRecord onDeleteRecord){
        // A null or empty list counts as success without any request.
        if(tableBeanList == null || tableBeanList.size() <= 0){
            if(onDeleteRecord != null){
                onDeleteRecord.deleteSuccess();
            }
            return;
        }
        long userId = SP.getInstance().getAppUserId();
        String token = SP.getInstance().getToken();

        StringBuilder stringBuilder = new StringBuilder();
        // Example: records with tempIds 5 and 9 give "5,9" once the trailing comma is removed
        // below.
        for (TempInstrumentRecordTable recordTable : tableBeanList) {
            stringBuilder.append(recordTable.getTempId()).append(",");
        }
        if(stringBuilder.length() > 0){
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        // If the user id is 0 or the token is empty, no request is made and deleteFailure is
        // called. A null token passes this check.
        if(userId != 0 && !"".equals(token)){
            mTempInstrumentHttpUtils.postDeleteData(userId, token, stringBuilder.toString(), new TempInstrumentHttpUtils.OnDeleteDataListener() {
                @Override
                public void onSuccess(DeleteTempInstrumentBean data) {
                    int code = data.getCode();
                    if (code == 200) {
                        //删除记录
                        DBHelper.getInstance().getDbTempInstrumentHelper().deleteRecord(tableBeanList);
                        if(onDeleteRecord != null){
                            onDeleteRecord.deleteSuccess();
                        }
                    }else{
                        // The server's code is handed to HttpCodeIm before the caller is told of
                        // the failure.
                        HttpCodeIm.getInstance().onCode(code);
                        if(onDeleteRecord != null){
                            onDeleteRecord.deleteFailure();
                        }
                    }

                }

                @Override
                public void onFailed(DeleteTempInstrumentBean data) {
                    // A failed request is reported to HttpCodeIm as code 400.
                    HttpCodeIm.getInstance().onCode(400);
                    if(onDeleteRecord != null){
                        onDeleteRecord.deleteFailure();
                    }
                }
            });
        }else if(onDeleteRecord != null){
            onDeleteRecord.deleteFailure();
        }
    }

}
