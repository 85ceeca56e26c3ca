package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class FeedbackDataCountBean extends BaseHttpBean {
    /** how many of the user's feedback have a reply */
    private int data;

    public int getData() {
        return data;
    }
}
