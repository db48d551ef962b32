/*
 * Registers one shared handler as the default for uncaught exceptions and keeps the handler it
 * replaces. On a crash it appends the thread name and stack trace to the app log through
 * FileUtil.writeFileStr, then passes the exception to that earlier handler.
 */
package com.fennovel.app.common;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception to the app's log file before the default handler ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // This check stops a second init from saving this handler as its own predecessor, which
        // would make a crash loop back into itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        FileUtil.writeFileStr("crash in " + thread.getName() + ": " + trace);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
