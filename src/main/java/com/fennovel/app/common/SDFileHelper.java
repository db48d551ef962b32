package com.fennovel.app.common;

import android.content.Context;

/**
 * Files of the media screens on the phone's storage, for the context that shows them.
 */
public class SDFileHelper {

    private Context mContext;

    public SDFileHelper(Context context) {
        // Holds the given context for as long as this helper lives.
        this.mContext = context;
    }
}
