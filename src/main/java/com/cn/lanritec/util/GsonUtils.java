/*
 * Uses one shared Gson instance to turn objects into JSON strings and JSON strings back into a
 * given class.
 */
package com.cn.lanritec.util;

import com.google.gson.Gson;

/**
 * 对象与json字符串互转
 */
public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
