/*
 * Reply listing thermometer readings; data starts null, so check it before iterating.
 */
package com.normevik.httplib.device.tempInstrument.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ListTempInstrumentBean extends BaseHttpBean {
    private List<HttpTempInstrumentBean> data;

    public List<HttpTempInstrumentBean> getData() {
        return data;
    }
}
