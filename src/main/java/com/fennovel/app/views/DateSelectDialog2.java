package com.fennovel.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

/**
 * Date and time choice dialog: the OK button hands the chosen year, month (1-12), day, hour and
 * minute to the listener as text; the caller dismisses the dialog.
 */
public class DateSelectDialog2 extends Dialog {

    public interface OnBirthListener {
        void onClick(String year, String month, String day, String hour, String minute);
    }

    private OnBirthListener mBirthListener;

    public DateSelectDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (mBirthListener != null) {
                mBirthListener.onClick(String.valueOf(datePicker.getYear()), String.valueOf(datePicker.getMonth() + 1),
                        String.valueOf(datePicker.getDayOfMonth()), String.valueOf(timePicker.getHour()),
                        String.valueOf(timePicker.getMinute()));
            }
        });
        root.addView(datePicker);
        root.addView(timePicker);
        root.addView(ok);
        setContentView(root);
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.mBirthListener = listener;
    }
}
