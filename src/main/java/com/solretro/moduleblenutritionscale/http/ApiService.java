/*
 * Declares the Retrofit endpoints for the food lookups; each posts a map as the JSON request body
 * and returns a Call that HttpUtil enqueues.
 */
package com.solretro.moduleblenutritionscale.http;

import com.solretro.moduleblenutritionscale.http.bean.HttpGetFoodsLanguagesByIdBean;
import com.solretro.moduleblenutritionscale.http.bean.HttpGetFoodsLanguagesPageBean;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit.create turns these annotations into a working proxy.
 */
public interface ApiService {

    /**
     * 分页查询接口
     */
    @POST("foodsLanguages/getFoodsLanguagesPage")
    Call<HttpGetFoodsLanguagesPageBean> getFoodsLanguagesPage(@Body Map<String, Object> map);

    /**
     * 根据ID查询接口
     */
    @POST("foodsLanguages/getFoodsLanguagesById")
    Call<HttpGetFoodsLanguagesByIdBean> getFoodsLanguagesById(@Body Map<String, Object> map);

}
