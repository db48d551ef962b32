/*
 * Static Gson helpers converting between JSON text and objects, each call building a new Gson with
 * default settings. The TypeToken argument carries the full generic type, e.g. new
 * TypeToken<List<Foo>>(){} yields a List of Foo.
 */
package com.fennovel.jmsmartutils.string;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JMJson<T> {

    public static <T> T jsonToBean(String jsonString, TypeToken<T> beanTypeToken) {
        // Null and empty input both reach Gson as an empty string, for which fromJson returns null
        // instead of throwing.
        if (TextUtils.isEmpty(jsonString)) {
            jsonString = "";
        }
        return (new Gson()).fromJson(jsonString, beanTypeToken.getType());
    }


    public static <T>  String beanToJson(T object)  {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    /**
     * json转成Bean
     */
    public static <T>  T getBean(String jsonStr, TypeToken<T> beanTypeToken) {
        // Delegates directly to paseJson, so the two are interchangeable.
        return paseJson(jsonStr, beanTypeToken);
    }




    /**
     * 解析json数据
     *
     * @param jsonStr json字符串
     * @return T
     */
    public static <T> T paseJson(String jsonStr, TypeToken<T> beanTypeToken) {
        Gson gson = new Gson();
        T t = gson.fromJson(jsonStr, beanTypeToken.getType());
        return t;
    }
}
