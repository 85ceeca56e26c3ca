/*
 * Reply listing DeviceConfigBean entries. data and its list start non-null and empty, so callers
 * can iterate without a null check unless either is later replaced by null.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.ArrayList;
import java.util.List;

public class GetDeviceConfigBean extends BaseHttpBean {
    private Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DeviceConfigBean> list = new ArrayList<>();

        public List<DeviceConfigBean> getList() {
            return list;
        }
    }
}
