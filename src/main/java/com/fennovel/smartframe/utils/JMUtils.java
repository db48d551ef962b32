package com.fennovel.smartframe.utils;

import android.app.Application;

/**
 * Holds the application for the smartframe utilities; set by MyFileProvider before the app starts.
 */
public class JMUtils {

    /**
     * Kept for the life of the process; a later init replaces it.
     */
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    /**
     * Null until init has run.
     */
    public static Application getApp() {
        return sApp;
    }
}
