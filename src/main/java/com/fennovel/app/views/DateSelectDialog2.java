package com.fennovel.app.views;

import android.content.Context;

/**
 * The date and time picker as the device editing screens open it; the same dialog as
 * {@link DateSelectDialog}, with its OnBirthListener.
 */
public class DateSelectDialog2 extends DateSelectDialog {

    /**
     * Opens at the current time.
     */
    public DateSelectDialog2(Context context) {
        super(context);
    }
}
