/*
 * Retrofit converter factory that shares one Gson instance in both directions. Response bodies go
 * through NetResponseBodyConverter, or through the converter a MyConverterAdapterListener
 * supplies, and request bodies go through NetRequestBodyConverter. Neither factory method returns
 * null, so this factory accepts every type Retrofit asks it about.
 */
package com.fennovel.smartframe.network.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.smartframe.network.listener.MyConverterAdapterListener;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NetConverterFactory extends Converter.Factory {

    private final Gson gson;
    /**
     * 自定义的ResponseBodyConverter
     */
    private MyConverterAdapterListener myConverterAdapterListener;

    public static NetConverterFactory create() {
        return create(new Gson(), null);
    }

    public static NetConverterFactory create(MyConverterAdapterListener myConverterAdapterListener) {
        return create(new Gson(), myConverterAdapterListener);
    }

    public static NetConverterFactory create(Gson gson, MyConverterAdapterListener myConverterAdapterListener) {

        // The overloads without a Gson argument always pass a new one, so only a direct call here
        // can pass null, and it is rejected at once.
        if (gson == null) throw new NullPointerException("gson == null");

        return new NetConverterFactory(gson, myConverterAdapterListener);
    }

    private NetConverterFactory(Gson gson, MyConverterAdapterListener myConverterAdapterListener) {
        this.gson = gson;
        this.myConverterAdapterListener = myConverterAdapterListener;
    }

    //retrofit通过Converter.Factory来创建Converter
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        //一切都是type,因为返回的泛型参数可以不同
        return getAdapter(TypeToken.get(type), type);

    }

    /**
     * Both paths receive the Gson TypeAdapter for the type plus the raw Type, so a custom
     * converter can use either one.
     */
    protected <T> NetResponseBodyConverter<T> getAdapter(TypeToken<T> typeToken, Type type) {
        if (myConverterAdapterListener != null) {
            return myConverterAdapterListener.getResponseBodyConverter(gson, gson.getAdapter(typeToken), type);
        } else {
            return new NetResponseBodyConverter<>(gson, gson.getAdapter(typeToken), type);
        }
    }

    /**
     * Returns a {@code Converter} for converting an object of the specified type
     * to a {@code RequestBody}.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Every parameter type is converted with Gson, and the annotations are ignored.
        return new NetRequestBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
