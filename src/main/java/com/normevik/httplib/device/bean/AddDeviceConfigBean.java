/*
 * Reply whose data is one DeviceConfigBean, null until set.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddDeviceConfigBean extends BaseHttpBean {
    private DeviceConfigBean data;

    public DeviceConfigBean getData() {
        return data;
    }
}
