/*
 * Supplies the converter for response bodies, given the Gson instance, that type's adapter and the
 * target type; Api passes it to NetConverterFactory.create.
 */
package com.fennovel.smartframe.network.listener;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.fennovel.smartframe.network.utils.NetResponseBodyConverter;

import java.lang.reflect.Type;

public interface MyConverterAdapterListener {
    <T> NetResponseBodyConverter<T> getResponseBodyConverter(Gson gson, TypeAdapter<T> adapter, Type type);
}
