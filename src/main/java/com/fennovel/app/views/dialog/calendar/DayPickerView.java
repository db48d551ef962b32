/*
 * Vertical RecyclerView of months that owns one MonthAdapter, created in init, and forwards each
 * setting to it. Only setModel asks for a redraw; the other settings are picked up at the next
 * bind. The selection getters hand out copies, while getDatebyPosition returns a new day 1 of the
 * month at that position.
 */
package com.fennovel.app.views.dialog.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DayPickerView extends RecyclerView {
    private MonthAdapter mAdapter;

    private TextView mMonthTitle;

    public DayPickerView(Context context) {
        super(context);
        this.init(context);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        this.setLayoutManager(layoutManager);
        mAdapter = new MonthAdapter(context);

        mAdapter.notifyDataSetChanged();
        this.setAdapter(mAdapter);

        if (mMonthTitle != null) {
            mMonthTitle.setText(getCurrentDay(0));
        }
    }

    /**
     * The month is shown one-based, so a position that maps to month index 0 gives "year-1".
     */
    protected String getCurrentDay(int position) {
        CalendarDay calendarDay = getDatebyPosition(position);
        return calendarDay.getYear() + "-" + String.valueOf(calendarDay.getMonth() + 1);
    }

    public void setMonthTitle(TextView title) {
        mMonthTitle = title;
    }

    /**
     * The only setter here that calls notifyDataSetChanged; the others take effect when items are
     * next bound.
     */
    public void setModel(int model) {
        mAdapter.setModel(model);
        mAdapter.notifyDataSetChanged();
    }

    public void setStartYear(int year) {
        mAdapter.setStartYear(year);
    }

    public void setStartMonth(int month) {
        mAdapter.setStartMonth(month);
    }

    public void setShowNum(int showNum) {
        mAdapter.setShowNum(showNum);
    }

    public void setCountBack(boolean isCountBack) {
        mAdapter.setCountBack(isCountBack);
    }

    /**
     * The target is getItemCount() - 1, so the month count from setShowNum has to be set before
     * this call.
     */
    public void scrollToLast() {
        scrollToPosition(mAdapter.getItemCount() - 1);
    }

    public void setIsSelectOldYear(int isSelectOldYear) {
        mAdapter.setIsSelectOldYear(isSelectOldYear);
    }

    public void setIsClickNotDate(boolean isClickNotDate) {
        mAdapter.setIsClickNotDate(isClickNotDate);
    }

    public List<CalendarDay> getDayList() {
        return mAdapter.getDayList();
    }


    public void setSelectNumCalendarDay(ArrayList<CalendarDay> selectNumCalendarDay) {
        if (selectNumCalendarDay == null) {
            return;
        }
        mAdapter.setSelectNumCalendarDay(selectNumCalendarDay);
    }

    /**
     * Null is ignored. The adapter copies the list, so later edits to the caller's list do not
     * change the selection.
     */
    public void setCalendarDayList(ArrayList<CalendarDay> calendarDayList) {
        if (calendarDayList == null) {
            return;
        }
        mAdapter.setDayList(calendarDayList);
    }

    /**
     * Wraps the adapter's live selection in a new list, so the dialog's copy does not change when
     * the adapter later edits its own.
     */
    public ArrayList<CalendarDay> getCalendarDayList() {
        return new ArrayList<>(mAdapter.getCalendarDayList());
    }


    public CalendarDay getDatebyPosition(int position) {
        return mAdapter.getDatebyPosition(position);
    }

}
