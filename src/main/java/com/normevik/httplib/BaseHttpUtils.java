/*
 * Sends every cloud call as a JSON POST through one shared Retrofit instance and hands a parsed
 * reply bean to the main thread. service() builds the Retrofit client the first time, and again
 * whenever HttpConfig.HTTP_API differs from the address it was last built with. post logs the body
 * and enqueues the call. Any HTTP response, whatever its status, reaches onReply as a bean. A call
 * that gets no response reaches onNoAnswer with a bean made by noAnswer. Subclasses build bodies
 * with userMap, add their fields and call one of the two post forms.
 */
package com.normevik.httplib;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.normevik.httplib.utils.HttpLog;
import com.normevik.httplib.utils.JsonHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Description: 请求基类. Sends a request and hands the reply bean to the main thread.
 **/
public class BaseHttpUtils {
    /**
     * This handler is the Retrofit callback executor, so onResponse and onFailure run on the main
     * thread and may touch views.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Retrofit sRetrofit;
    /**
     * This is the address sRetrofit was built with, kept to notice a later change of
     * HttpConfig.HTTP_API.
     */
    private static String sBaseUrl;

    /**
     * Synchronized so that two threads cannot build or swap sRetrofit at the same time.
     */
    private static synchronized HttpService service() {
        if (sRetrofit == null || !HttpConfig.HTTP_API.equals(sBaseUrl)) {
            sBaseUrl = HttpConfig.HTTP_API;
            // A connect, read or write that stalls for more than 10 seconds ends the call in
            // onFailure.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
            // Gson turns the Map body into JSON and the reply into a JsonElement.
            sRetrofit = new Retrofit.Builder().client(client).baseUrl(sBaseUrl)
                    .callbackExecutor(sMainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create()).build();
        }
        return sRetrofit.create(HttpService.class);
    }

    /** a request body holding the user's id and token, as every call sends them */
    protected static Map<String, Object> userMap(long appUserId, String token) {
        // The map is mutable, so callers can put their own fields after these two.
        Map<String, Object> map = new HashMap<>();
        map.put("appUserId", appUserId);
        map.put("token", token);
        return map;
    }

    /**
     * @param onReply    the server answered; the bean carries its code
     * @param onNoAnswer no answer; the bean carries code 400
     */
    protected static <T extends BaseHttpBean> void post(String path, Map<String, Object> body, Class<T> tClass, Consumer<T> onReply,
                                                        Consumer<T> onNoAnswer) {
        HttpLog.i("-> " + path + " " + JsonHelper.toJsonString(body));
        service().post(path, body).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // bean stays null if reading or parsing throws below.
                T bean = null;
                try {
                    // A 2xx reply has a body and a non-2xx reply has an error body; if neither is
                    // present, json is null.
                    String json = response.body() != null ? response.body().toString()
                            : response.errorBody() != null ? response.errorBody().string() : null;
                    HttpLog.i("<- " + path + " " + response.code() + " " + json);
                    bean = JsonHelper.transToObject(json, tClass);
                } catch (Exception e) {
                    HttpLog.i("<- " + path + " " + e);
                }
                if (bean == null) {
                    // an answer that is not a reply bean carries the HTTP status
                    bean = noAnswer(tClass);
                    // For example, a 500 reply whose text does not parse gets code 500, and a 200
                    // reply that parses to nothing gets 400.
                    bean.setCode(response.isSuccessful() ? BaseHttpBean.CODE_NO_ANSWER : response.code());
                }
                // Error replies come here too, so listeners must check getCode().
                onReply.accept(bean);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                HttpLog.i("<- " + path + " " + t);
                // Reached on timeouts and connection failures, with no response at all.
                onNoAnswer.accept(noAnswer(tClass));
            }
        });
    }

    /**
     * tClass needs a no-argument constructor; if reflection fails, the IllegalStateException is
     * thrown inside the callback on the main thread.
     */
    private static <T extends BaseHttpBean> T noAnswer(Class<T> tClass) {
        try {
            T bean = tClass.getDeclaredConstructor().newInstance();
            bean.setCode(BaseHttpBean.CODE_NO_ANSWER);
            return bean;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the plain form used with OnHttpNewListener */
    protected static <T extends BaseHttpBean> void post(String path, Map<String, Object> body, Class<T> tClass, OnHttpNewListener listener) {
        // onSuccess gets every reply and onFailed gets only the no-answer bean.
        post(path, body, tClass, listener::onSuccess, listener::onFailed);
    }
}
