package com.normevik.httplib.device.tempInstrument.bean;

import com.normevik.httplib.BaseHttpBean;

public class AddTempInstrumentBean extends BaseHttpBean {
}
