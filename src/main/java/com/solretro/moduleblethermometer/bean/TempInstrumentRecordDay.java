/*
 * Per-device, per-day tally of readings: the date as text plus counts of normal, error and total
 * readings. Every field is set independently, with a full constructor for building one in a single
 * call and an empty one for setter-based filling.
 */
package com.solretro.moduleblethermometer.bean;

/**
 * 体温记录日
 */
public class TempInstrumentRecordDay {
    private long mDeviceId;
    /**
     * A plain String, so its format is whatever the caller passes in; no parsing happens here.
     */
    private String mDate;
    private int mNormalNumber;
    private int mErrorNumber;
    /**
     * Stored, not derived: the class does not compute it from mNormalNumber plus mErrorNumber.
     */
    private int mAllNumber;

    /**
     * Leaves the counts at 0, the id at 0 and the date at null until setters run.
     */
    public TempInstrumentRecordDay() {
    }

    public TempInstrumentRecordDay(long deviceId, String date, int normalNumber, int errorNumber, int allNumber) {
        mDeviceId = deviceId;
        mDate = date;
        mNormalNumber = normalNumber;
        mErrorNumber = errorNumber;
        mAllNumber = allNumber;
    }

    public long getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(long deviceId) {
        mDeviceId = deviceId;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public int getNormalNumber() {
        return mNormalNumber;
    }

    public void setNormalNumber(int normalNumber) {
        mNormalNumber = normalNumber;
    }

    public int getErrorNumber() {
        return mErrorNumber;
    }

    public void setErrorNumber(int errorNumber) {
        mErrorNumber = errorNumber;
    }

    public int getAllNumber() {
        return mAllNumber;
    }

    public void setAllNumber(int allNumber) {
        mAllNumber = allNumber;
    }

    @Override
    public String toString() {
        return "TempInstrumentRecord{" +
                "mDeviceId=" + mDeviceId +
                ", mDate=" + mDate +
                ", mNormalNumber=" + mNormalNumber +
                ", mErrorNumber=" + mErrorNumber +
                ", mAllNumber=" + mAllNumber +
                '}';
    }
}
