/*
 * Reply type for clearing history; adds nothing to BaseHttpBean.
 */
package com.normevik.httplib.device.Thermometer;

import com.normevik.httplib.BaseHttpBean;

public class TempHumidityDelBean extends BaseHttpBean {
}
