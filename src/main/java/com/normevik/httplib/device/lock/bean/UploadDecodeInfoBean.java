/*
 * Reply to the decode-info upload; adds no fields to BaseHttpBean.
 */
package com.normevik.httplib.device.lock.bean;

import com.normevik.httplib.BaseHttpBean;

public class UploadDecodeInfoBean extends BaseHttpBean {
}
