// Stands in for ZJLog (com.eafy.zjlog, not served), the ZJLog.config variant over the served log4j:
// logs to logcat and, when saving is on, appends to a file through a log4j file appender.
package com.eafy.zjlog;

import android.util.Log;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import java.io.File;
import java.io.IOException;

public class ZJLog {

    private static final String TAG = "ZJLog";

    public static final ZJLogConfig config = new ZJLogConfig();

    public static void d(String msg) {
        Log.d(TAG, msg);
        config.write(Level.DEBUG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
        config.write(Level.INFO, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
        config.write(Level.WARN, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
        config.write(Level.ERROR, msg);
    }

    /**
     * Where and whether the log lines are saved.
     */
    public static class ZJLogConfig {

        private boolean saveEnable;
        private String savePathDic = "";
        private String fileName = "ZJLog.log";
        private Logger logger;

        public void setSaveEnable(boolean saveEnable) {
            this.saveEnable = saveEnable;
            logger = null;
        }

        public void setSavePathDic(String savePathDic) {
            this.savePathDic = savePathDic;
            logger = null;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
            logger = null;
        }

        public String getLogFilePath() {
            return new File(savePathDic, fileName).getAbsolutePath();
        }

        synchronized void write(Level level, String msg) {
            if (!saveEnable) return;
            if (logger == null) {
                String path = getLogFilePath();
                File dir = new File(path).getParentFile();
                if (dir != null && !dir.exists()) dir.mkdirs();
                logger = Logger.getLogger(TAG + ":" + path);
                logger.removeAllAppenders();
                logger.setAdditivity(false);
                try {
                    logger.addAppender(new FileAppender(new PatternLayout("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p %m%n"), path, true));
                } catch (IOException e) {
                    Log.e(TAG, "cannot open " + path, e);
                    return;
                }
            }
            logger.log(level, msg);
        }
    }
}
