/*
 * Reply bean of a member update; it carries only code and msg.
 */
package com.normevik.httplib.app.bean;

import com.normevik.httplib.BaseHttpBean;

public class UpdateSubUserBean extends BaseHttpBean {
}
