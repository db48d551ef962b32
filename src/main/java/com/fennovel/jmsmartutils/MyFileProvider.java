/*
 * Uses the content provider's startup to pass the Application to Utils.init, then lets
 * FileProvider set itself up.
 */
package com.fennovel.jmsmartutils;

import android.app.Application;

import androidx.core.content.FileProvider;

import java.util.Objects;

public class MyFileProvider extends FileProvider {

    @Override
    public boolean onCreate() {
            Utils.init((Application) Objects.requireNonNull(getContext()).getApplicationContext());
        return super.onCreate();
    }
    
}
