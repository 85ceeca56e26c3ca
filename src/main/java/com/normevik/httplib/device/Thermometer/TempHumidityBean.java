/*
 * One page of hygrometer history. data carries the records plus total and pageSize, and each
 * record holds a list of packed strings. data and list start as null, and total and pageSize stay
 * 0 until set. A caller should therefore check both references before reading a page.
 */
package com.normevik.httplib.device.Thermometer;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * Description: Wi-Fi 温湿度计的历史记录, one page
 **/
public class TempHumidityBean extends BaseHttpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<TempHumidity> list;
        /** records from the asked id on, this page included */
        private int total;
        private int pageSize;

        public List<TempHumidity> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    public static class TempHumidity {
        private long id;
        private long deviceId;
        /** each "seconds_temperature_humidity[_unit]" */
        private List<String> data;

        public long getId() {
            return id;
        }

        public long getDeviceId() {
            return deviceId;
        }

        public List<String> getData() {
            return data;
        }
    }
}
