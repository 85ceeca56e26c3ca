package com.normevik.httplib;

/**
 * Description: 网络请求回调. onSuccess gets the reply bean whatever its code; onFailed means no reply.
 **/
public interface OnHttpNewListener {
    <T> void onSuccess(T t);

    <T> void onFailed(T t);
}
