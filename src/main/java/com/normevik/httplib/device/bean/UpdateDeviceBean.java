/*
 * Reply to updating a device; no fields beyond BaseHttpBean.
 */
package com.normevik.httplib.device.bean;

import com.normevik.httplib.BaseHttpBean;

public class UpdateDeviceBean extends BaseHttpBean {
}
