/*
 * Shows calendar grids for the last six months, oldest at the top, and marks the days that have
 * recorded route mileage. initDate builds one DateBean per month, counting back from the current
 * month. As addDate adds each month, it sends a "getMailageFlagByMonth" request for that month and
 * the device IMEI. The list is then reversed and scrolled to the current month at the bottom, and
 * the Today button scrolls back there. onEventMainThread files each success reply's dates into
 * routeDateMap by list position, and after the sixth reply it hands the map to the adapter and
 * closes the progress dialog; a failure reply closes the dialog at once.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.DateBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.CalendarBaseAdapter;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("route_list_title"));
        getNavigation().setShowRightImage(true);
        getNavigation().setShowRightButton(false);
        getNavigation().setShowRightButton(true);
        getNavigation().getRightButton().setText(mLanguageUtil.getString("common_today"));
        getNavigation().getRightButton().setOnClickListener(this);
    }

    @ViewInject(R.id.text_sunday)
    private TextView mTextSunday;
    @ViewInject(R.id.text_monday)
    private TextView mTextMonday;
    @ViewInject(R.id.text_tuesday)
    private TextView mTextTuesday;
    @ViewInject(R.id.text_wednesday)
    private TextView mTextWednesday;
    @ViewInject(R.id.text_thursday)
    private TextView mTextThursday;
    @ViewInject(R.id.text_friday)
    private TextView mTextFriday;
    @ViewInject(R.id.text_saturday)
    private TextView mTextSaturday;

    private ListView calendarList;
    private CalendarBaseAdapter calendarBaseAdapter;

    private List<DateBean> beanList = new ArrayList<>();
    private List<String> dateList;

    private int currentYear;
    private int currentMonth;
    /**
     * Month number used once the walk back crosses into the previous year; it starts at 12 and
     * counts down.
     */
    private int lastMonth = 12;
    private String mDeviceImei;
    /**
     * Keys are positions in beanList after the reversal, and values are the normalized route dates
     * of that month.
     */
    private Map<Integer, List<String>> routeDateMap = new HashMap<>();
    // 已返回的月份请求数
    private int index = 0;

    private List<String> routeList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_calandar);
        super.onCreate(savedInstanceState);
        initViews();
        // Must be read before initDate, because addDate sends it with each month's request.
        mDeviceImei = getIntent().getStringExtra("device_imei");
        // Registered before initDate sends its requests, so that their replies are received here.
        de.greenrobot.event.EventBus.getDefault().register(this);
        currentYear = CalendarHelper.getCurrentYear();
        currentMonth = CalendarHelper.getCurrentMonth();
        calendarList = (ListView) findViewById(R.id.calendar_list);

        initDate();
        // initDate adds the newest month first; reversing puts the oldest at index 0, so the last
        // row, selected next, is the current month.
        Collections.reverse(beanList);
        calendarBaseAdapter = new CalendarBaseAdapter(this, beanList);
        calendarList.setAdapter(calendarBaseAdapter);

        calendarList.setSelection(beanList.size() - 1);
        // The dialog stays up until six success replies have arrived or a failure reply closes it.
        showProgressDialog(mLanguageUtil.getString("calendar_prograss"), true);
    }

    private void initViews() {
        mTextSunday.setText(mLanguageUtil.getString("sunday"));
        mTextMonday.setText(mLanguageUtil.getString("monday"));
        mTextTuesday.setText(mLanguageUtil.getString("tuesday"));
        mTextWednesday.setText(mLanguageUtil.getString("wednesday"));
        mTextThursday.setText(mLanguageUtil.getString("thursday"));
        mTextFriday.setText(mLanguageUtil.getString("friday"));
        mTextSaturday.setText(mLanguageUtil.getString("saturday"));
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("getMailageFlagByMonth"))) {
            // A new list for each reply, because routeDateMap stores the list object itself;
            // reusing one list would make all months share the same entries.
            routeList = new ArrayList<>();
            // Counts every success reply, including those with a nonzero code or no records, so
            // the sixth reply always finishes loading.
            index++;
            if (0 == event.getCode()) {

                PackageModel model = event.getData();

                if (!model.isNullRecord) {
                    List<DateBean> routeDateList = (List<DateBean>) model.getData();
                    for (int i = 0; i < routeDateList.size(); i++) {
                        String[] routedDates = routeDateList.get(i).atDay.split(" ");
                        // Keeps only the part of atDay before the first space, converted by
                        // getDateString.
                        routeList.add(CalendarHelper.getDateString(routedDates[0]));
                    }
                    // A reply is matched to a month by comparing the year and month of its first
                    // route date with the last grid cell of each month. That cell is always a real
                    // date, because addDate puts blank cells only before day 1.
                    for (int i = 0; i < beanList.size(); i++) {
                        // 取每月最后一天
                        DateBean dateBean = beanList.get(i);
                        String[] atDays = dateBean.dayList.get(dateBean.dayList.size() - 1).split(
                                "-");
                        String[] routeDates = routeList.get(0).split("-");
                        if (routeDates[0].equals(atDays[0]) && routeDates[1].equals(atDays[1])) {
                            routeDateMap.put(i, routeList);
                            break;
                        }
                    }
                }
            }

            // 6 matches the number of months that initDate requests.
            if (index == 6) {
                if (routeDateMap.size() > 0) {
                    calendarBaseAdapter.setRouteDate(routeDateMap);
                }
                closeProgressDialog();
            }
        }

        // Closes the dialog without waiting for the other replies; routeDateMap is still handed to
        // the adapter only when index reaches 6.
        if (event.flag.equals(C.message.getFailureFlag("getMailageFlagByMonth"))){
            closeProgressDialog();
        }
    }

    private void initDate() {
        // Steps back six months. Example: if the current month is 3, the months are 3, 2 and 1 of
        // this year. When the counter reaches 0, the year is decremented once and lastMonth
        // supplies 12, 11 and 10 as the counter goes negative.
        for (int i = 0; i < 6; i++) {
            if (currentMonth > 0) {
                addDate(currentYear, currentMonth, CalendarHelper.getDaysofMonth(currentYear, currentMonth),
                        CalendarHelper.getDayofWeek(currentYear, currentMonth, 1));
            } else if (currentMonth == 0) {
                currentYear = currentYear - 1;
                addDate(currentYear, lastMonth, CalendarHelper.getDaysofMonth(currentYear, lastMonth),
                        CalendarHelper.getDayofWeek(currentYear, lastMonth, 1));
                lastMonth--;
            } else {
                addDate(currentYear, lastMonth, CalendarHelper.getDaysofMonth(currentYear, lastMonth),
                        CalendarHelper.getDayofWeek(currentYear, lastMonth, 1));
                lastMonth--;
            }
            currentMonth--;
        }

    }

    private void addDate(int year, int month, int days, int dayofWeek) {
        dateList = new ArrayList<String>();

        int day = 1;
        // Cells are dayofWeek blanks followed by one "year-month-day" string per day: a 30-day
        // month with dayofWeek 2 gives 32 cells, the first 2 of them blank.
        for (int i = 0; i < days + dayofWeek; i++) {
            if (i < dayofWeek || day > days) {
                dateList.add("");
            } else {
                dateList.add(year + "-" + month + "-" + day);
                day++;
            }
        }

        DateBean dateBean = new DateBean();
        // The year-month title in Chinese form is used only when the stored FLAG is "zh" and the
        // English-location check is false; otherwise the title reads month/year.
        if (new SPUtil(this).getString("FLAG", "").equals("zh") && !Functions.isEngLanguageLocation(this))
        {
            dateBean.dateYear = year + "年" + month + "月";
        } else
        {
            dateBean.dateYear =month+"/"+year;
        }
        dateBean.dayList = dateList;
        beanList.add(dateBean);

        // The request pads the month to two digits (3 gives "-03", 11 gives "-11"), while the grid
        // strings keep unpadded months.
        if (month > 9) {
            mSProxy.Method("getMailageFlagByMonth", mDeviceImei, year + "-" + month);
        } else {
            mSProxy.Method("getMailageFlagByMonth", mDeviceImei, year + "-0" + month);
        }

    }

    @Override
    protected void onDestroy() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Scrolls to the last row, which holds the current month after the reversal.
        calendarList.setSelection(beanList.size() - 1);
    }
}
