/*
 * onCreate builds the views from R.layout.dialog_date_select_no_hour, labels the buttons through
 * LanguageUtil and starts the DatePicker at the date held in mCalendar. Cancel dismisses the
 * dialog. Confirm only calls the listener set by setBirthdayListener, and the dialog stays open.
 */
package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a day, without the time of DateSelectDialog. The confirm button hands year, month (1 to
 * 12) and day to the listener as text, month and day in two digits; the caller dismisses.
 */
public class DateSelectNoHourDialog extends Dialog {
    private OnBirthListener mBirthListener;
    /**
     * Taken when the dialog object is constructed, not when it is shown, so the picker starts at
     * the date of construction.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }

    public DateSelectNoHourDialog(Context context) {
        super(context);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        mBirthListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_select_no_hour);
        final DatePicker datePicker = (DatePicker) findViewById(R.id.date_select_date);
        TextView cancel = (TextView) findViewById(R.id.date_select_cancel);
        TextView confirm = (TextView) findViewById(R.id.date_select_confirm);
        cancel.setText(LanguageUtil.getInstance().getString("common_cancel_text"));
        confirm.setText(LanguageUtil.getInstance().getString("common_ok"));
        // Calendar.MONTH is zero-based, like DatePicker's month, so it passes straight through;
        // only the output adds one.
        datePicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            if (mBirthListener != null) {
                // Example: a picked month index of 2 and day 5 give "03" and "05".
                mBirthListener.onClick(String.valueOf(datePicker.getYear()), twoDigits(datePicker.getMonth() + 1),
                        twoDigits(datePicker.getDayOfMonth()));
            }
        });
    }

    private static String twoDigits(int value) {
        // Locale.ENGLISH keeps ASCII digits whatever the device locale is. "%02d" pads 7 to "07"
        // and leaves 12 as "12".
        return String.format(Locale.ENGLISH, "%02d", value);
    }
}
