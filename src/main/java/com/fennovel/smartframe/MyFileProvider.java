/*
 * In onCreate, initializes JMUtils with the application context before FileProvider's own setup
 * runs; if getContext() is null, requireNonNull throws NullPointerException.
 */
package com.fennovel.smartframe;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.fennovel.smartframe.utils.JMUtils;

import java.util.Objects;

/**
 * description： ContentProvider的onCreate早于Application的onCreate执行，
 * 在此提前用ApplicationContext初始化JMUtils
 */
public class MyFileProvider extends FileProvider {
    @Override
    public boolean onCreate() {
        JMUtils.init((Application) Objects.requireNonNull(getContext()).getApplicationContext());
        return super.onCreate();
    }
}
