package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * One month's days as a grid of seven columns (Sunday first, as the week header of
 * CalendarActivity), inside a row of the month list, so it shows all its rows instead of
 * scrolling (NoScrollGridView).
 */
public class DeviceCalendarView extends NoScrollGridView {

    public DeviceCalendarView(Context context) {
        super(context);
        // Set after super has read the XML attributes, so seven columns win over the layout.
        setNumColumns(7);
    }

    public DeviceCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
    }
}
