package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class FeedbackDataCountBean extends BaseHttpBean {
    /** the user's feedback with a reply not yet read */
    private int data;

    public int getData() {
        return data;
    }
}
