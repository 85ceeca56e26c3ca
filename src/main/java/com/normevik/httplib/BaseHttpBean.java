package com.normevik.httplib;

/**
 * Description: 服务器返回的公共部分. code 200 means success.
 **/
public class BaseHttpBean {
    /** the code a bean carries when no answer came from the server */
    public static final int CODE_NO_ANSWER = 400;
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }
}
