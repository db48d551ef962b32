/*
 * Builds one MonthView per month and holds the date selection that all of them share.
 * onBindViewHolder maps each position to a year and month, either counting back from the current
 * month or forward from a start month. It then hands the view a map with the mode and selection
 * lists. MonthView reports taps through OnDayClick, which edits mDayList by mode and rebinds every
 * item. When not counting back, getDatebyPosition reuses the calendar and firstMonth left by the
 * last bind, and it overwrites the shared month and year fields.
 */
package com.fennovel.app.views.dialog.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> implements MonthView.OnDayClickListener {
    private Context mContext;
    private static final int MONTHS_IN_YEAR = 12;
    private int startMonth;
    private int startYear;
    /**
     * Item count; setShowNum replaces this default of 120.
     */
    private int MONTH_NUMS = 120;
    /**
     * True shows position 0 as the current month and higher positions as earlier months. False
     * counts forward from startYear and startMonth.
     */
    private boolean isCountBack = true;
    private int month;
    private int year;
    private Calendar calendar;
    private int firstMonth;

    /**
     * 0 单日  1 多选  2范围选
     */
    private int model = 0;
    /**
     * 是否允许选择之前的日期
     */
    private int isSelectOldYear = 0;

    private boolean isClickNotDate = false;

    private ArrayList<CalendarDay> mDayList;
    private ArrayList<CalendarDay> selectNumCalendarDay;

    public void setShowNum(int showNum) {
        this.MONTH_NUMS = showNum;
    }

    public MonthAdapter(Context context) {
        mContext = context;
        mDayList = new ArrayList<>();
        selectNumCalendarDay = new ArrayList<>();
    }

    public void setDayList(ArrayList<CalendarDay> dayList) {
        mDayList = new ArrayList<>(dayList);
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MonthView v = new MonthView(mContext);
        MonthViewHolder viewHolder = new MonthViewHolder(v, this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        MonthView monthView = holder.monthView;
        calendar = Calendar.getInstance();
        // A start year below 2000, including an unset 0, is replaced by the current year and
        // stored back in the field.
        if (startYear < 2000) {
            startYear = calendar.get(Calendar.YEAR);
        }
        monthView.setPosition(position);
        if (isCountBack) {
            // Example: position 2 is the month two before the current one, and the year rolls back
            // across January.
            calendar.add(Calendar.MONTH, -position);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
        } else {
            calendar.set(Calendar.YEAR, startYear);
            calendar.set(Calendar.MONTH, startMonth);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            firstMonth = calendar.get(Calendar.MONTH);

            // position / 12 adds whole years and position % 12 adds months, with a carry when the
            // sum passes 11. Example: startMonth 10 and position 3 give month (10 + 3) % 12 = 1
            // and year start + 0 + 13 / 12 = start + 1.
            month = (firstMonth + (position % MONTHS_IN_YEAR)) % MONTHS_IN_YEAR;
            year = calendar.get(Calendar.YEAR) + (position / MONTHS_IN_YEAR) + ((firstMonth + (position % MONTHS_IN_YEAR)) / MONTHS_IN_YEAR);
        }

        final HashMap<String, Object> drawingParams = new HashMap<>();
        drawingParams.put("month", this.month);
        drawingParams.put("year", this.year);
        drawingParams.put("select_mode", model);
        drawingParams.put("select_old_year_mode", isSelectOldYear);
        drawingParams.put("is_click_not_date", isClickNotDate);
        // Both selection lists go into the map by reference, not as copies.
        drawingParams.put("select_day", mDayList);
        drawingParams.put("select_num_day", selectNumCalendarDay);
        monthView.setMonthParams(drawingParams);
    }


    public void setSelectNumCalendarDay(ArrayList<CalendarDay> selectNumCalendarDay) {
        if (selectNumCalendarDay == null) {
            return;
        }
        this.selectNumCalendarDay = new ArrayList<>(selectNumCalendarDay);
    }

    @Override
    public int getItemCount() {
        return MONTH_NUMS;
    }

    @Override
    public void OnDayClick(CalendarDay day) {
        // Mode 0 keeps exactly one selected day, the one tapped.
        if (model == 0) {
            mDayList.clear();
            mDayList.add(day);
        } else if (model == 1) {

            // Mode 1 toggles. A day already present, matched by its getDate string, is removed;
            // otherwise the tapped day is added.
            boolean were = false;

            for (int i = 0; i < mDayList.size(); i++) {
                if (mDayList.get(i).getDate().equalsIgnoreCase(day.getDate())) {
                    mDayList.remove(i);
                    were = true;
                    break;
                }
            }
            if (!were) {
                mDayList.add(day);
            }

        } else if (model == 2) {
            // In mode 2 the first tap sets the start. A second tap on the same or a later day
            // fills in the range, while an earlier tap moves the start. Any further tap restarts
            // with that day. Example: start on day 5, then tap day 8, gives days 5, 6, 7 and 8.
            // Tapping the start day again leaves one day, so the next tap still counts as the end.
            if (mDayList.size() == 0) {
                mDayList.add(day);
            } else if (mDayList.size() == 1) {
                Calendar c = Calendar.getInstance();
                c.set(mDayList.get(0).getYear(), mDayList.get(0).getMonth(), mDayList.get(0).getDay());
                long min = c.getTimeInMillis();

                Calendar c1 = Calendar.getInstance();
                c1.set(day.getYear(), day.getMonth(), day.getDay());
                long max = c1.getTimeInMillis();
                if (min <= max) {
                    // calculateIntervalDate returns a new list, so mDayList is no longer the
                    // object the MonthViews hold until the rebind below hands it out.
                    mDayList = calculateIntervalDate(mDayList.get(0).toString(), day.toString());
                } else {
                    mDayList.set(0, day);
                }

            } else {
                int size = mDayList.size();
                mDayList.clear();
                mDayList.add(day);
            }

        }

        // Rebinds every month, so each view gets the updated selection.
        notifyDataSetChanged();
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public void setIsSelectOldYear(int isSelectOldYear) {
        this.isSelectOldYear = isSelectOldYear;
    }

    public void setIsClickNotDate(boolean isClickNotDate) {
        this.isClickNotDate = isClickNotDate;
    }

    /**
     * 有几个月份创建几个item
     */
    class MonthViewHolder extends RecyclerView.ViewHolder {
        final MonthView monthView;

        public MonthViewHolder(View itemView, MonthView.OnDayClickListener onDayClickListener) {
            super(itemView);
            monthView = (MonthView) itemView;
            // Each month view fills its parent both ways and sends its taps back to this adapter.
            monthView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            monthView.setClickable(true);
            monthView.setOnDayClickListener(onDayClickListener);
        }
    }

    /**
     * 根据position得到当前月的日期
     */
    public CalendarDay getDatebyPosition(int position) {

        // Mirrors the mapping in onBindViewHolder, but the forward branch reads the calendar
        // field, which is only set once a bind has run. It writes the shared month and year fields
        // and returns day 1 of that month.
        if (isCountBack) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -position);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
        } else {
            month = (firstMonth + (position % MONTHS_IN_YEAR)) % MONTHS_IN_YEAR;
            year = calendar.get(Calendar.YEAR) + (position / MONTHS_IN_YEAR) + ((firstMonth + (position % MONTHS_IN_YEAR)) / MONTHS_IN_YEAR);
        }

        CalendarDay day = new CalendarDay(year, month, 1);
        return day;
    }

    /**
     * 是否倒叙显示月份
     */
    public void setCountBack(boolean countBack) {
        isCountBack = countBack;
    }

    /**
     * Both arguments must be in CalendarDay.toString form, "year--month--day" with a zero-based
     * month. The loop walks from start to end in 24-hour steps, both ends included. Each step is
     * formatted with a one-based month, so one is subtracted before building each CalendarDay. An
     * end before the start gives an empty list.
     */
    public static ArrayList<CalendarDay> calculateIntervalDate(String minDate, String maxDate) {
        ArrayList<CalendarDay> calendarDays = new ArrayList<>();

        String[] min = minDate.split("--");
        String[] max = maxDate.split("--");

        Calendar c = Calendar.getInstance();
        c.set(Integer.parseInt(min[0]), Integer.parseInt(min[1]), Integer.parseInt(min[2]));
        long s = c.getTimeInMillis();

        Calendar c1 = Calendar.getInstance();
        c1.set(Integer.parseInt(max[0]), Integer.parseInt(max[1]), Integer.parseInt(max[2]));
        long e = c1.getTimeInMillis();

        while (s <= e) {

            String dayStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date(s));
            String[] dayData = dayStr.split("-");
            calendarDays.add(new CalendarDay(Integer.parseInt(dayData[0]),Integer.parseInt(dayData[1])-1, Integer.parseInt(dayData[2])));
            long day = 24 * 1000 * 3600;// 一天的毫秒数
            s += day;
        }
        return calendarDays;
    }

    /**
     * Returns a copy of the selection, empty rather than null.
     */
    public List<CalendarDay> getDayList() {
        List<CalendarDay> dayList = new ArrayList<>();
        if (mDayList != null) {
            dayList.addAll(mDayList);
        }
        return dayList;
    }

    /**
     * Returns the live list; DayPickerView wraps it in a new list before handing it on.
     */
    public ArrayList<CalendarDay> getCalendarDayList() {
        return mDayList;
    }


}
