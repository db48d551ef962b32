/*
 * Turns a Retrofit response body into the declared type with the supplied adapter, and closes the
 * body whether reading succeeds or throws.
 */
package com.fennovel.smartframe.network.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Reads a response body into the declared type with Gson; a String type gets the raw body.
 */
public class NetResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    protected final Gson gson;
    protected final TypeAdapter<T> adapter;
    protected final Type type;

    public NetResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convert(ResponseBody value) throws IOException {
        try {
            // Compares the exact Type object, so only a plain String return type matches; the
            // whole body is then returned as text, with no JSON parsing.
            if (type == String.class) {
                return (T) value.string();
            }
            JsonReader jsonReader = gson.newJsonReader(value.charStream());
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
