/*
 * Lazily creates one Volley RequestQueue on the application context and hands the same queue to
 * every caller. getInstance is synchronized so two first calls cannot build two queues; the
 * context passed after the first call is ignored.
 */
package com.fennovel.version.update;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the update check.
 */
public class RequestHelper {

    private static RequestHelper mInstance;
    private final RequestQueue mRequestQueue;

    private RequestHelper(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestHelper(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
