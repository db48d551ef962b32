/*
 * Base activity for report screens that choose a time range and leave fetching to the subclass's
 * getReportData. onCreate sets the subclass layout, reads the "imei" extra, wires the shared date
 * controls and only then calls initView. The Today, Yesterday, This month and Last month shortcuts
 * write a start and an end text into the two time fields and fetch at once. Tapping a time field
 * opens a DateSelectDialog and fetches only if isOneMonth accepts the new range. The range exists
 * only as the text of mStartTime and mEndTime, and setTimeTextColor highlights the chosen shortcut
 * or, after a manual pick, none of them.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.DataString;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.DateSelectDialog;

import java.util.Calendar;

abstract public class BaseReportActivity extends BaseActivity {
    @Override
    public void initNavigationBar() {

        getNavigation().setNavTitle(getNavTitle());
    }

    private DataString mDataString;
    private Calendar mCalendar;

    TextView mToday;
    TextView myesterday;
    TextView mThisMonth;
    TextView mLastMonth;
    TextView mStartTime;
    TextView mEndTime;
    TextView mStartTimeTitle;
    TextView mEndTimeTitle;
    String mImei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first so that the report views exist when baseView looks them up.
        setContentView(getReportLayout());
        super.onCreate(savedInstanceState);
        de.greenrobot.event.EventBus.getDefault().register(this);
        // initData runs before baseView so mImei is already set when baseView's default range
        // triggers the first getReportData.
        initData();
        baseView();
        // initView runs after baseView has already called getReportData for the default Today
        // range, so getReportData must not depend on anything that initView sets up.
        initView();
    }

    private void baseView() {
        mStartTimeTitle = (TextView) findViewById(R.id.start_time_title);
        mStartTime = (TextView) findViewById(R.id.start_time);
        mEndTimeTitle = (TextView) findViewById(R.id.end_time_title);
        mEndTime = (TextView) findViewById(R.id.end_time);
        mToday = (TextView) findViewById(R.id.today);
        myesterday = (TextView) findViewById(R.id.yesterday);
        mThisMonth = (TextView) findViewById(R.id.this_month);
        mLastMonth = (TextView) findViewById(R.id.last_month);
        mStartTimeTitle.setText(mLanguageUtil.getString("message_center_start_time"));
        mEndTimeTitle.setText(mLanguageUtil.getString("message_center_end_time"));
        mToday.setText(mLanguageUtil.getString("common_today"));
        myesterday.setText(mLanguageUtil.getString("common_yesterday"));
        mThisMonth.setText(mLanguageUtil.getString("this_month"));
        mLastMonth.setText(mLanguageUtil.getString("last_month"));

        mDataString = new DataString(this);
        // The default range runs from 00:00 today (offset 0) to getTodayData(), with Today
        // highlighted.
        setTime(mDataString.getYesDate(0) + " 00:00", mDataString.getTodayData());
        setTimeTextColor(1);

        // The Calendar is captured once, so the This month and Last month buttons use this
        // moment's date even if the screen stays open past midnight.
        mCalendar = Calendar.getInstance();
        mStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final DateSelectDialog dateSelectDialog = new DateSelectDialog(BaseReportActivity.this);
                dateSelectDialog.setBirthdayListener(new DateSelectDialog.OnBirthListener() {

                    @Override
                    public void onClick(String year, String month, String day, String hour, String minute) {
                        dateSelectDialog.dismiss();
                        // Dialog values are zero-padded: month 3, day 5, hour 9 and minute 7
                        // become 03, 05, 09 and 07.
                        mStartTime.setText(String.format("%s-%s-%s %s:%s", year, addZero(month), addZero(day), addZero(hour), addZero(minute)));
                        // The chosen start is displayed even when the range is rejected; only the
                        // fetch is skipped. Flag 0 then clears every shortcut highlight.
                        if (isOneMonth(mStartTime.getText().toString(), mEndTime.getText().toString())) {
                            getReportData();
                        }
                        setTimeTextColor(0);
                    }
                });
                dateSelectDialog.show();
            }
        });

        mEndTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                final DateSelectDialog dateSelectDialog = new DateSelectDialog(BaseReportActivity.this);
                dateSelectDialog.setBirthdayListener(new DateSelectDialog.OnBirthListener() {

                    @Override
                    public void onClick(String year, String month, String day, String hour, String minute) {
                        dateSelectDialog.dismiss();
                        mEndTime.setText(String.format("%s-%s-%s %s:%s", year, addZero(month), addZero(day), addZero(hour), addZero(minute)));
                        if (isOneMonth(mStartTime.getText().toString(), mEndTime.getText().toString())) {
                            getReportData();
                        }
                        setTimeTextColor(0);
                    }
                });
                dateSelectDialog.show();
            }
        });

        mToday.setOnClickListener(view -> {
            setTime(mDataString.getYesDate(0) + " 00:00", mDataString.getTodayData());
            setTimeTextColor(1);
        });

        myesterday.setOnClickListener(view -> {
            setTime(mDataString.getYesDate(1) + " 00:00", mDataString.getYesDate(1) + " 23:59");
            setTimeTextColor(2);
        });

        mThisMonth.setOnClickListener(view -> {
            // The offset is the day of the month minus one, which is 14 on the 15th and 0 on the
            // 1st, the same offset the Today button passes.
            setTime(mDataString.getYesDate(mCalendar.get(Calendar.DAY_OF_MONTH) - 1) + " 00:00", mDataString.getTodayData());
            setTimeTextColor(3);
        });

        mLastMonth.setOnClickListener(view -> {
            // Calendar.MONTH is zero-based, so its value already equals last month's 1-based
            // number: a MONTH value of 3 means the fourth month, and 3 is then used as last month.
            // A value of 0 becomes 12 of the previous year. The month is not zero-padded here, so
            // the text reads year-3-01 00:00.
            int year = mCalendar.get(Calendar.YEAR);
            int month = mCalendar.get(Calendar.MONTH);
            if (month == 0) {
                month = 12;
                year--;
            }
            int days = mDataString.getMDays(month, year);
            setTime(year + "-" + month + "-" + "01 00:00", year + "-" + month + "-" + days + " 23:59");
            setTimeTextColor(4);
        });

    }

    /**
     * Always fetches and never calls isOneMonth; only manual picks are validated.
     */
    private void setTime(String startTime, String endTime) {
        mStartTime.setText(startTime);
        mEndTime.setText(endTime);
        getReportData();
    }

    /**
     * Flags 1 to 4 highlight Today, Yesterday, This month and Last month in that order; any other
     * value, such as the 0 used after a manual pick, resets all four to the normal colour.
     */
    private void setTimeTextColor(int flag) {
        switch (flag) {
            case 1:
                mToday.setTextColor(getResources().getColor(R.color.blue_new));
                myesterday.setTextColor(getResources().getColor(R.color.common_button_text_color));
                mThisMonth.setTextColor(getResources().getColor(R.color.common_button_text_color));
                mLastMonth.setTextColor(getResources().getColor(R.color.common_button_text_color));
                break;
            case 2:
                mToday.setTextColor(getResources().getColor(R.color.common_button_text_color));
                myesterday.setTextColor(getResources().getColor(R.color.blue_new));
                mThisMonth.setTextColor(getResources().getColor(R.color.common_button_text_color));
                mLastMonth.setTextColor(getResources().getColor(R.color.common_button_text_color));
                break;
            case 3:
                mToday.setTextColor(getResources().getColor(R.color.common_button_text_color));
                myesterday.setTextColor(getResources().getColor(R.color.common_button_text_color));
                mThisMonth.setTextColor(getResources().getColor(R.color.blue_new));
                mLastMonth.setTextColor(getResources().getColor(R.color.common_button_text_color));
                break;
            case 4:
                mToday.setTextColor(getResources().getColor(R.color.common_button_text_color));
                myesterday.setTextColor(getResources().getColor(R.color.common_button_text_color));
                mThisMonth.setTextColor(getResources().getColor(R.color.common_button_text_color));
                mLastMonth.setTextColor(getResources().getColor(R.color.blue_new));
                break;
            default:
                mToday.setTextColor(getResources().getColor(R.color.common_button_text_color));
                myesterday.setTextColor(getResources().getColor(R.color.common_button_text_color));
                mThisMonth.setTextColor(getResources().getColor(R.color.common_button_text_color));
                mLastMonth.setTextColor(getResources().getColor(R.color.common_button_text_color));
                break;
        }

    }

    public abstract void initView();

    /**
     * Pads one-digit values that lack a leading zero: "7" becomes "07", while "07" and "12" are
     * returned unchanged. A non-numeric input throws NumberFormatException.
     */
    public String addZero(String num) {
        int val = Integer.parseInt(num);
        if (val < 10 && !num.startsWith("0")) {
            num = "0" + num;
        }
        return num;
    }

    private boolean isOneMonth(String startTime, String endTime) {
        long atTime = DateToStringUtils.dateStr2LongNos(startTime);
        long atTimeEnd = DateToStringUtils.dateStr2LongNos(endTime);
        // Integer division truncates to whole days, so 31 days and 23 hours counts as 31 and
        // passes, while 32 full days is rejected; equal start and end times are accepted.
        long day = (atTimeEnd - atTime) / (1000 * 24 * 60 * 60);
        if (atTime > atTimeEnd) {
            showToast(LanguageUtil.getInstance().getString("date_start_cant_after_end"));
            return false;
        } else if (day > 31) {
            String date_days_too_much = LanguageUtil.getInstance().getString("date_days_too_much");
            showToast(String.format(date_days_too_much, 31));
            return false;
        }
        return true;
    }

    public abstract int getReportLayout();

    public abstract void getReportData();

    public abstract String getNavTitle();

    @Override
    protected void onDestroy() {

        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Gives the EventBus registration in onCreate a subscriber method to bind to; it does nothing
     * here.
     */
    public void onEventMainThread(EventBusModel event) {

    }

    public void initData() {
        // mImei is null when the intent has no "imei" extra.
        mImei = getIntent().getStringExtra("imei");
    }
}
