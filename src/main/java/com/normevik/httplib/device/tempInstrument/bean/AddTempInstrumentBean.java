package com.normevik.httplib.device.tempInstrument.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddTempInstrumentBean extends BaseHttpBean {
    /** the record as the server stored it, with its tempId */
    private HttpTempInstrumentBean data;

    public HttpTempInstrumentBean getData() {
        return data;
    }
}
