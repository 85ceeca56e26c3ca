/*
 * Battery reply: data holds a list of Battery entries, each with a nullable Integer lastPower.
 * data and list start as null, so callers must check them.
 */
package com.normevik.httplib.device.Thermometer;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class TempHumidityBatteryBean extends BaseHttpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Battery> list;

        public List<Battery> getList() {
            return list;
        }
    }

    public static class Battery {
        private Integer lastPower;

        public Integer getLastPower() {
            return lastPower;
        }
    }
}
