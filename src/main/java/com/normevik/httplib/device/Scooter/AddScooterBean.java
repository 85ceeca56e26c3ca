/*
 * Reply bean whose data is one ScooterDataBean.
 */
package com.normevik.httplib.device.Scooter;

import com.normevik.httplib.BaseHttpBean;

public class AddScooterBean extends BaseHttpBean {
    private ScooterDataBean data;

    public ScooterDataBean getData() {
        return data;
    }
}
