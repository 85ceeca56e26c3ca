/*
 * Reply listing shared devices; data starts null, so check it before iterating.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

import java.util.List;

public class ShareDeviceListBean extends BaseHttpBean {
    private List<ShareDevice> data;

    public List<ShareDevice> getData() {
        return data;
    }
}
