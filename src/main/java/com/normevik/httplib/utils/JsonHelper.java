package com.normevik.httplib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Gson 工具
 **/
public class JsonHelper {
    private static final Gson sGson = new Gson();

    public static String toJsonString(Object object) {
        return sGson.toJson(object);
    }

    /** null for null or empty text */
    public static <T> T transToObject(String json, Class<T> tClass) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return sGson.fromJson(json, tClass);
    }

    /** the elements of a JSON array; an empty list for null or empty text */
    public static <T> List<T> jsonToArrayList(String json, Class<T> tClass) {
        List<T> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(sGson.fromJson(element, tClass));
        }
        return list;
    }
}
