package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.LanguageUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and a time. The confirm button hands year, month (1 to 12), day, hour and minute to
 * the listener as text, each part after the year in two digits as on a wheel ("00" to "59"); the
 * caller dismisses.
 */
public class DateSelectDialog extends Dialog {
    private OnBirthListener mBirthListener;
    /**
     * Starts at the current time; the constructor may move it before onCreate reads it.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    public interface OnBirthListener {
        void onClick(String year, String month, String day, String hour, String minute);
    }

    public DateSelectDialog(Context context) {
        super(context);
    }

    /**
     * Opens at the given time ("yyyy-MM-dd HH:mm"); text that does not parse leaves the current
     * time.
     */
    public DateSelectDialog(Context context, String time) {
        super(context);
        // A null time keeps the current time.
        if (time != null) {
            mCalendar.setTimeInMillis(DateToStringUtils.dateStr2LongNos(time));
        }
    }

    public void setBirthdayListener(OnBirthListener listener) {
        mBirthListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_select);
        final DatePicker datePicker = (DatePicker) findViewById(R.id.date_select_date);
        final TimePicker timePicker = (TimePicker) findViewById(R.id.date_select_time);
        TextView cancel = (TextView) findViewById(R.id.date_select_cancel);
        TextView confirm = (TextView) findViewById(R.id.date_select_confirm);
        cancel.setText(LanguageUtil.getInstance().getString("common_cancel_text"));
        confirm.setText(LanguageUtil.getInstance().getString("common_ok"));
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged.
        datePicker.updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
        // In 24-hour mode the hour is 0 to 23, the value that is handed to the listener.
        timePicker.setIs24HourView(true);
        // setHour and setMinute need API level 23.
        timePicker.setHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(mCalendar.get(Calendar.MINUTE));
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            if (mBirthListener != null) {
                // DatePicker months run 0 to 11, so 1 is added: March comes out as "03". The
                // dialog stays open.
                mBirthListener.onClick(String.valueOf(datePicker.getYear()), twoDigits(datePicker.getMonth() + 1),
                        twoDigits(datePicker.getDayOfMonth()), twoDigits(timePicker.getHour()),
                        twoDigits(timePicker.getMinute()));
            }
        });
    }

    /**
     * ENGLISH keeps ASCII digits whatever the device locale: 7 becomes "07".
     */
    private static String twoDigits(int value) {
        return String.format(Locale.ENGLISH, "%02d", value);
    }
}
