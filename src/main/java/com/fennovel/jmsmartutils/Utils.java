/*
 * Holds the Application statically for getApp; init also starts the lifecycle tracker, and getApp
 * returns null before init runs.
 */
package com.fennovel.jmsmartutils;

import android.app.Application;

import com.fennovel.jmsmartutils.system.JMActivityLifecycleImpl;

public class Utils {


    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
        JMActivityLifecycleImpl.INSTANCE.init();
    }

    public static Application getApp() {
        return sApp;
    }



}
