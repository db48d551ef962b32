/*
 * Shows one month as a seven-column grid of day numbers, Sunday first, with empty cells before the
 * first day. setData installs a fresh DayAdapter, which maps each grid position to a CalendarDate
 * or to a blank. The adapter decides which positions can be tapped, so disabled cells also ignore
 * taps, and the grid keeps at most one checked cell.
 */
package com.prinero.auvilink.widget.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;

import app.calendar.view.model.CalendarDate;
import app.calendar.view.model.MonthData;

/**
 * One month page of CalendarDateView: a seven-column grid, Sunday first, with blank cells before
 * the first day. Its OnItemClickListener is the grid's, called with the cell position.
 */
public class CalendarView extends GridView {

    public final int calendarMode;

    public CalendarView(Context context, int calendarMode) {
        super(context);
        this.calendarMode = calendarMode;
        setNumColumns(7);
        // Single choice mode lets the grid keep the last tapped position checked, and it clears
        // the previous one.
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    /**
     * Shows the month's days; in the last month of the list (the current one) the days after
     * today can't be picked.
     */
    public void setData(MonthData data, boolean isLastMonth) {
        setAdapter(new DayAdapter(data, isLastMonth));
    }

    /**
     * Positions 0 to blanks-1 are empty cells, and position p after them is data.days[p - blanks].
     */
    private static class DayAdapter extends BaseAdapter {
        private final MonthData data;
        private final int blanks;
        private final boolean isLastMonth;
        /**
         * Taken once when the adapter is built; every isEnabled call compares against this moment.
         */
        private final Calendar today = Calendar.getInstance();

        DayAdapter(MonthData data, boolean isLastMonth) {
            this.data = data;
            // Calendar numbers days from SUNDAY=1, so a month starting on a Wednesday (4) gets 4 -
            // 1 = 3 blank cells.
            this.blanks = data.firstDayOfWeek - Calendar.SUNDAY;
            this.isLastMonth = isLastMonth;
        }

        @Override
        public int getCount() {
            return blanks + data.days.size();
        }

        @Override
        public CalendarDate getItem(int position) {
            // Returns null for blank cells, and isEnabled and getView both rely on that null.
            return position < blanks ? null : data.days.get(position - blanks);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the grid ask isEnabled for each position instead of treating
            // every cell as clickable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            CalendarDate date = getItem(position);
            if (date == null) {
                return false;
            }
            if (!isLastMonth) {
                return true;
            }
            // The clone keeps today's time of day, so today itself compares equal and stays
            // enabled, while any later date is after today.
            Calendar day = (Calendar) today.clone();
            // CalendarDate months start at 1, and Calendar months start at 0, hence the minus one.
            day.set(date.year, date.month - 1, date.day);
            return !day.after(today);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their old text and enabled state, so both are set again on every
            // call.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            CalendarDate date = getItem(position);
            cell.setText(date == null ? "" : String.valueOf(date.day));
            cell.setEnabled(isEnabled(position));
            return cell;
        }
    }
}
