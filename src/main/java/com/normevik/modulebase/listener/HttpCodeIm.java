package com.normevik.modulebase.listener;

import android.content.Context;
import android.widget.Toast;

import com.normevik.httplib.BaseHttpBean;
import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.L;

/**
 * Description: 服务器返回码统一处理. Every failed cloud call hands its code here; 400 stands for a
 * transport failure (no answer from the server), 401 for a token the server no longer accepts.
 **/
public class HttpCodeIm {
    private static HttpCodeIm instance;
    private Context mContext;

    public static void init(Context context) {
        getInstance().mContext = context.getApplicationContext();
    }

    public static HttpCodeIm getInstance() {
        if (instance == null) {
            instance = new HttpCodeIm();
        }
        return instance;
    }

    public void onCode(Integer code) {
        L.e("HttpCode:" + code);
        if (mContext == null || code == null || code == 200) {
            return;
        }
        Toast.makeText(mContext, getMessage(code), Toast.LENGTH_SHORT).show();
    }

    /** what a code means for the user */
    private String getMessage(int code) {
        switch (code) {
            case BaseHttpBean.CODE_NO_ANSWER:
                return mContext.getString(R.string.http_code_network_error);
            case 401:
                return mContext.getString(R.string.http_code_token_invalid);
            case 403:
                return mContext.getString(R.string.http_code_forbidden);
            case 404:
                return mContext.getString(R.string.http_code_not_found);
            case 1001:
                return mContext.getString(R.string.http_code_bad_request);
            default:
                return mContext.getString(R.string.http_code_error, code);
        }
    }
}
