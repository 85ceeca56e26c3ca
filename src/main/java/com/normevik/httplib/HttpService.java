package com.normevik.httplib;

import com.google.gson.JsonElement;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Description: Retrofit 接口. Every cloud call is a JSON POST to a path under HttpConfig.HTTP_API.
 **/
public interface HttpService {
    @POST
    Call<JsonElement> post(@Url String path, @Body Map<String, Object> body);
}
