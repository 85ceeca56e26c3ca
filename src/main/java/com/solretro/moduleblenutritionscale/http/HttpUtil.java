/*
 * Sends signed food queries to a remote API and delivers the parsed result on the main thread.
 * getInstance lazily builds one shared Retrofit, so it must run before any query, and its
 * interceptor signs each request body. Each query builds a parameter map with a fresh nonce and
 * hands the ApiService call to http, which decodes the result on a worker thread and then calls
 * the listener's onSuccess or onFail.
 */
package com.solretro.moduleblenutritionscale.http;

import android.os.Handler;
import android.os.Looper;

import com.solretro.moduleblenutritionscale.http.bean.HttpBaseBean;
import com.solretro.moduleblenutritionscale.http.bean.HttpGetFoodsLanguagesByIdBean;
import com.solretro.moduleblenutritionscale.http.bean.HttpGetFoodsLanguagesPageBean;
import com.google.gson.Gson;
import com.google.gson.internal.Primitives;
import com.normevik.httplib.HttpConfig;
import com.normevik.modulebase.utils.LanguageUtils;
import com.normevik.modulebase.utils.SP;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtil {

    private static final String TAG = "Tag1";
    private static final android.os.Handler sThreadHandler = new android.os.Handler(Looper.getMainLooper());
    private static HttpUtil sHttpUtil;
    private static Retrofit sRetrofit;

    private HttpUtil() {
    }

    public static HttpUtil getInstance() {
        if (sRetrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // The body is copied into a buffer so the sign covers exactly the JSON
                        // being sent; each ApiService call is a POST with a @Body, so a body
                        // exists.
                        Request request = chain.request();
                        Buffer requestBuffer = new Buffer();
                        request.body().writeTo(requestBuffer);
                        String json = requestBuffer.readString(Charset.defaultCharset());
                        // OkHttp requests are immutable, so a rebuilt copy carrying the appKey and
                        // sign headers goes down the chain.
                        request = request.newBuilder().addHeader("appKey", HttpConfig.APP_KEY).addHeader("sign", getSign(HttpConfig.SECRET, json)).build();
                        return chain.proceed(request);
                    }).build();

            // When the elink.food.api system property is set, it replaces HttpConfig.HTTP_API as
            // the base URL.
            sRetrofit = new Retrofit.Builder().client(client).baseUrl(System.getProperty("elink.food.api", HttpConfig.HTTP_API)).addConverterFactory(GsonConverterFactory.create()).build();
        }
        if (sHttpUtil == null) {
            sHttpUtil = new HttpUtil();
        }
        return sHttpUtil;
    }

    /**
     * Returns a decimal string in 0 to Integer.MAX_VALUE - 1, so otherwise identical requests get
     * different signs.
     */
    private String getNonceStr() {
        Random random = new SecureRandom();// 定义随机类
        return random.nextInt(Integer.MAX_VALUE) + "";
    }

    /**
     * Joins the non-null top-level fields as key=value, sorts them as whole strings, follows each
     * with &, appends key=secret and returns the uppercase MD5. Gson reads JSON numbers into a Map
     * as Double, so {nonceStr:"42", id:7} gives id=7.0&nonceStr=42&key=secret.
     */
    private static String getSign(String secret, String json) {
        Map<String, Object> jsonToMap = new Gson().fromJson(json, Map.class);
        Set<String> keySet = jsonToMap.keySet();
        List<String> list = new ArrayList<>();
        for (Object o : keySet) {
            Object value = jsonToMap.get(o);
            if (value != null) {
                list.add(o + "=" + value);
            }
        }

        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s).append("&");
        }
        sb.append("key=").append(secret);
        return getMD5(sb.toString()).toUpperCase();
    }

    /**
     * Returns the MD5 of data's bytes in the default charset as 32 lowercase hex characters, or
     * null if hashing throws.
     */
    private static String getMD5(String data) {
        String result = null;
        try {
            // 创建一个提供信息摘要算法的对象，初始化为md5算法对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 计算后获得字节数组
            byte[] bs = md.digest(data.getBytes());
            // 把数组每一字节（一个字节占八位）换成16进制连成md5字符串
            StringBuilder sb = new StringBuilder(40);
            for (byte x : bs) {
                // A byte below 0x10 gives only one hex digit, so a 0 is prefixed: 0x0a becomes 0a.
                if ((x & 0xff) >> 4 == 0) {
                    sb.append("0").append(Integer.toHexString(x & 0xff));
                } else {
                    sb.append(Integer.toHexString(x & 0xff));
                }
            }
            result = sb.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Both callbacks default to no-ops, so callers override only what they need; onFail gets null
     * when no bean was obtained.
     */
    public interface OnResponseListenerBase {
        default <T> void onSuccess(T bean) {
        }

        default <T> void onFail(T bean) {
        }
    }


    /**
     * Maps the stored language index to languageSort: 0 gives zh_Hans, 1 gives zh_Hant and any
     * other value gives en.
     */
    private String getLanguageSort() {
        String lagId = "";
        switch (LanguageUtils.getCurrentLanguage(SP.getInstance().getLanguageId())) {
            case 0:
                lagId = "zh_Hans";
                break;
            case 1:
                lagId = "zh_Hant";
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            default:
                lagId = "en";
        }
        return lagId;
    }


    /**
     * A non-null body is cast to tClass, with Primitives.wrap boxing a primitive class token;
     * otherwise the error body JSON is parsed into tClass, and any failure there yields null.
     */
    public static <T> T getBean(Response response, Class<T> tClass) {
        if (response.body() != null) {
            return Primitives.wrap(tClass).cast(response.body());
        } else {
            try {
                return new Gson().fromJson(response.errorBody().string(), tClass);
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * 最后执行的接口
     */
    protected <T extends HttpBaseBean> void http(OnResponseListenerBase onResponseListener, Class<T> tClass, Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Decoding may read the error body stream, so it runs on a new thread; the outcome
                // is then switched back to the main thread for the listener.
                new Thread(() -> {
                    if (onResponseListener != null) {
                        T bean = getBean(response, tClass);
                        runOnMainThread(() -> {
                            if (bean != null) {
                                // Only status "1" counts as success; any other status passes the
                                // bean to onFail so the caller can inspect it.
                                if (bean.getStatus().equals("1")) {
                                    onResponseListener.onSuccess(bean);
                                } else {
                                    onResponseListener.onFail(bean);
                                }
                            } else {
                                onResponseListener.onFail(null);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailure(Call<T> call, Throwable e) {
                if (onResponseListener != null) {
                    onResponseListener.onFail(null);
                }
            }
        });
    }

    /**
     * Runs the task inline when already on the main thread; otherwise it is posted to the handler
     * bound to the main looper.
     */
    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sThreadHandler.post(runnable);
        }
    }


    /**
     * 分页查询
     *
     * @param searchKeyWord  	                            搜索关键字
     * @param start   	                              	    分页查询开始
     * @param pageSize 		                                分页查询每页数量
     * @param onResponseListener                            结果回调
     */
    public void getFoodsLanguagesPage( int start,int pageSize,String searchKeyWord, OnResponseListenerBase onResponseListener) {
        // The map becomes the JSON body that the interceptor signs; a null searchKeyWord is left
        // out of the sign by its null check.
        Map<String, Object> map = new HashMap<>();
        map.put("nonceStr", getNonceStr());
        map.put("languageSort", getLanguageSort());  //语言类型
        map.put("start",start);
        map.put("pageSize", pageSize);
        map.put("searchKeyWord", searchKeyWord);
        // A new ApiService proxy is built from the shared Retrofit on every call.
        http(onResponseListener, HttpGetFoodsLanguagesPageBean.class, sRetrofit.create(ApiService.class).getFoodsLanguagesPage(map));
    }

    /**
     * 根据食材ID查询食材
     */
    public void getFoodsLanguagesById( long foodsID, OnResponseListenerBase onResponseListener) {
        // Unlike the page query, this body carries no languageSort.
        Map<String, Object> map = new HashMap<>();
        map.put("nonceStr", getNonceStr());
        map.put("id", foodsID); //食材ID
        http(onResponseListener, HttpGetFoodsLanguagesByIdBean.class, sRetrofit.create(ApiService.class).getFoodsLanguagesById(map));
    }

}
