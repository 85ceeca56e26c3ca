package com.normevik.modulebase.listener;

import android.content.Context;
import android.widget.Toast;

import com.normevik.modulebase.R;
import com.normevik.modulebase.utils.L;

/**
 * Description: 服务器返回码统一处理. Every failed cloud call hands its code here; 400 stands for a
 * transport failure (no answer from the server).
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
        String msg = code == 400 ? mContext.getString(R.string.http_code_network_error)
                : mContext.getString(R.string.http_code_error, code);
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
