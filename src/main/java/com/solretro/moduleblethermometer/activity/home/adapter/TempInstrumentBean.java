/*
 * Extends a stored temperature record with two display-only values used by the record list:
 * whether the row shows a date header, and the header text. The copy constructor reads each field
 * of an existing record and passes it through the full constructor, so a database row can be
 * wrapped for display.
 */
package com.solretro.moduleblethermometer.activity.home.adapter;

import com.normevik.greendaolib.bean.TempInstrumentRecordTable;

public class TempInstrumentBean extends TempInstrumentRecordTable {

    /**
     * With these defaults, a bean made through the empty constructor shows no header and has empty
     * header text.
     */
    private boolean showTime = false;//是否显示时间
    private String mTime = "";//时间


    public TempInstrumentBean(){}



    public TempInstrumentBean(long createTime, Long appUserId, Long deviceId, String temp, String tempName, Integer tempUnit, Integer tempPoint, Integer tempType, Long tempId, Boolean tempStatus, String date, boolean showTime, String mTime){
        // The parent takes tempId before deviceId, unlike this constructor's own parameter order,
        // so any added field must be placed to match the parent's list.
        super(createTime, appUserId, tempId, deviceId, temp, tempName, tempUnit, tempPoint, tempType, tempStatus, date);
        this.showTime = showTime;
        this.mTime = mTime;
    }

    public TempInstrumentBean(TempInstrumentRecordTable tempInstrumentRecordTable, boolean showTime, String mTime){
        // Copies each stored field through its getter, so the new bean matches the record apart
        // from the two display values.
        this(tempInstrumentRecordTable.getCreateTime(),
                tempInstrumentRecordTable.getAppUserId(),
                tempInstrumentRecordTable.getDeviceId(),
                tempInstrumentRecordTable.getTemp(),
                tempInstrumentRecordTable.getTempName(),
                tempInstrumentRecordTable.getTempUnit(),
                tempInstrumentRecordTable.getTempPoint(),
                tempInstrumentRecordTable.getTempType(),
                tempInstrumentRecordTable.getTempId(),
                tempInstrumentRecordTable.getTempStatus(),
                tempInstrumentRecordTable.getDate(),
                showTime, mTime);
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }
}
