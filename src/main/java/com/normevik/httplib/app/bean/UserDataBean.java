package com.normevik.httplib.app.bean;

import com.google.gson.JsonObject;
import com.normevik.httplib.BaseHttpBean;

import java.util.List;

/**
 * Description: 一页成员的测量记录. Each record has its kind ("weight", "height", "temp", "bodyindex",
 * "heartRate", "bpm", "glu", "bloodOxygen", "step", "sleep"), id, appUserId, subUserId, its time and its values.
 **/
public class UserDataBean extends BaseHttpBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<JsonObject> list;
        private int total;

        public List<JsonObject> getList() {
            return list;
        }

        public int getTotal() {
            return total;
        }
    }
}
