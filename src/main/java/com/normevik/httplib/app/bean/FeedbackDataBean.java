/*
 * Reply bean of a feedback post; it carries only the code and msg of BaseHttpBean.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class FeedbackDataBean extends BaseHttpBean {
}
