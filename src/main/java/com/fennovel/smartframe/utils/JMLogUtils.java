/*
 * Each d and e call writes to logcat, then goes through save, which appends one timestamped "time
 * level/tag: message" line to a file under the app's files folder. No method here trims that file.
 */
package com.fennovel.smartframe.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and appends each line to the log file that the feedback screen uploads.
 */
public class JMLogUtils {

    private static final String TAG = "JMLogUtils";

    public static void d(String msg) {
        Log.d(TAG, msg);
        save("D", TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        save("E", tag, msg);
    }

    /**
     * files/log/jm_log.txt of the app.
     */
    public static String getLogFilePath() {
        return new File(new File(JMUtils.getApp().getFilesDir(), "log"), "jm_log.txt").getAbsolutePath();
    }

    private static synchronized void save(String level, String tag, String msg) {
        // Before the app object is set, getLogFilePath could not reach the files folder, so such
        // lines go to logcat only.
        if (JMUtils.getApp() == null) return;
        File file = new File(getLogFilePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            // Uses Log.e rather than e(), which would call save again.
            Log.e(TAG, "save log failed", e);
        }
    }
}
