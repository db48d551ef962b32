// Stand-in for the JPush Android client (not served; a native push service on a device). There is no push
// service here: the app's calls are taken and the phone never gets a registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d("JPushInterface", "no push service on this host");
        }
    }

    /** "" while the phone is not registered with the push service, which here is always. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Keeps the alias the app gives this phone; there is no service to send it to. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
