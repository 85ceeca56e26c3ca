/*
 * Turns HTTP response beans into database table rows by copying seven fields one-to-one. The list
 * overload runs each element through the single-item overload, so a new field only needs adding in
 * one place.
 */
package com.solretro.moduleblethermometer.db;

import com.normevik.greendaolib.bean.TempInstrumentRecordTable;
import com.normevik.httplib.device.tempInstrument.bean.HttpTempInstrumentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 体温计 模块用到的表转换工具类
 *
 */
public class TempInstrumentTableUtil {

    /**
     * 获取 体温计表格 和 http接口实体类 转[单个]
     */
    public static TempInstrumentRecordTable getTempInstrumentRecordTable(HttpTempInstrumentBean httpBean) {
        // Builds a fresh row on each call, so the bean is only read, never written; a null bean
        // throws NullPointerException at the first getter.
        TempInstrumentRecordTable table = new TempInstrumentRecordTable();
        table.setCreateTime(httpBean.getCreateTime());
        table.setAppUserId(httpBean.getAppUserId());
        table.setTempId(httpBean.getTempId());
        table.setDeviceId(httpBean.getDeviceId());
        table.setTemp(httpBean.getTemp());
        table.setTempUnit(httpBean.getTempUnit());
        table.setTempPoint(httpBean.getTempPoint());
        return table;
    }

    /**
     * 获取 体温计表格 和 http接口实体类 转[List]
     */
    public static List<TempInstrumentRecordTable> getTempInstrumentRecordTable(List<HttpTempInstrumentBean> list) {
        List<TempInstrumentRecordTable> newList = new ArrayList<>();
        // A null or empty input gives an empty list, never null, so callers can iterate without
        // checking.
        if (list != null && list.size() > 0) {
            for (HttpTempInstrumentBean httpBean : list) {
                // Keeps input order; a null element inside the list still throws.
                newList.add(getTempInstrumentRecordTable(httpBean));
            }
        }
        return newList;
    }

}
