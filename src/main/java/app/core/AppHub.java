package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide application context and main-thread handler of the camera SDK.
 */
public class AppHub {
    public static Context appContext;
    /**
     * Created when the class loads; anything posted here runs on the main thread.
     */
    public static Handler messageHandler = new Handler(Looper.getMainLooper());
}
