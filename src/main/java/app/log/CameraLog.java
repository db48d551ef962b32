/*
 * Wraps android.util.Log with one fixed tag and a global threshold. A message is written only when
 * level is at least the message's level, with ERROR 1 the most severe and VERBOSE 5 the most
 * detailed.
 */
package app.log;

import android.util.Log;

public class CameraLog {
    private static final String TAG = "JJCarCameraSDK";
    public static final int WARM = 2;
    public static final int ERROR = 1;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    public static final int VERBOSE = 5;

    /**
     * The default, DEBUG (4), lets DEBUG, INFO, WARM and ERROR through but drops VERBOSE. Setting
     * 0 silences everything.
     */
    public static int level = DEBUG;

    /**
     * Each message is written as msgType, a full-width colon, then msg. A level outside 1 to 5
     * falls to the default branch and is dropped.
     */
    public static void log(String msgType,String msg, int level) {
        switch (level) {
            case VERBOSE:
                if (CameraLog.level >= VERBOSE) {
                    Log.v(TAG, msgType+"："+msg);
                }
                break;
            case DEBUG:
                if (CameraLog.level >= DEBUG) {
                    Log.d(TAG, msgType+"："+msg);
                }
                break;
            case INFO:
                if (CameraLog.level >= INFO) {
                    Log.i(TAG, msgType+"："+msg);
                }
                break;
            case WARM:
                if (CameraLog.level >= WARM) {
                    Log.w(TAG, msgType+"："+msg);
                }
                break;
            case ERROR:
                if (CameraLog.level >= ERROR) {
                    Log.e(TAG, msgType+"："+msg);
                }
                break;
            default:
                break;
        }
    }

    public static void verbose(String msgType,String msg) {
        log(msgType,msg, VERBOSE);
    }

    public static void debug(String msgType,String msg) {
        log(msgType,msg, DEBUG);
    }

    public static void info(String msgType,String msg) {
        log(msgType,msg, INFO);
    }

    public static void error(String msgType,String msg) {
        log(msgType,msg, ERROR);
    }
}
