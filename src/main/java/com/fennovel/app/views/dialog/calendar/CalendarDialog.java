/*
 * Bottom-anchored dialog for picking dates from a scrolling list of months. Callers chain the
 * setters, which store options and the current selection in fields. initView then pushes all of
 * them into the DayPickerView, so settings made after the view is built do not reach the picker.
 * Confirming copies the picker's selection back into mDayList and saves its first day's position,
 * so a later showing of the same dialog reopens at that month; closing dismisses without saving. A
 * scroll listener keeps the month title in step with the topmost visible month.
 */
package com.fennovel.app.views.dialog.calendar;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.views.dialog.JMBaseDialogFragment;
import com.fennovel.jmsmartutils.system.JMThread;

import java.util.ArrayList;
import java.util.List;

public class CalendarDialog extends JMBaseDialogFragment {

    private OnDayClickListener mListener;
    private DayPickerView mDayPickerView;
    private ImageView mClose;
    private TextView mMonthTitle;
    private Button mSure;

    /**
     * Selection mode handed on to MonthAdapter: 0 single, 1 multiple, 2 range.
     */
    private int mModel = 0;
    private boolean isScrollToLast = false;
    private int startYear;
    private int startMonth;
    /**
     * Stays 0 unless setShowNum is called, and is always forwarded, so it replaces the adapter's
     * default month count.
     */
    private int showNum;
    private int isSelectOldYear = 0;
    private boolean isCountBack = false;
    private boolean isClickNotDate = false;
    private ArrayList<CalendarDay> selectNumCalendarDay;
    /**
     * -1 means no saved scroll target. scrollToLast and setCurrentPosition each clear the other's
     * setting, so only one scroll request is applied.
     */
    private int currentPosition = -1;

    private ArrayList<CalendarDay> mDayList = new ArrayList<>();

    public CalendarDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int bindLayout() {
        return R.layout.view_dialog_calendar;
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDialogStyle;
    }

    @Override
    protected void setLayout(Window window) {
    }

    @Override
    public void initView(JMBaseDialogFragment dialogFragment, View rootView) {
        mDayPickerView = rootView.findViewById(R.id.day_picker);
        mClose = rootView.findViewById(R.id.close);
        mMonthTitle = rootView.findViewById(R.id.month_title);
        mSure = rootView.findViewById(R.id.sure);
        mSure.setText(LanguageUtil.getInstance().getString("common_text_OK"));
        TextView title = rootView.findViewById(R.id.title);
        title.setText(LanguageUtil.getInstance().getString("text_select_time"));

        // Every setting is pushed before any scrolling, so the adapter already has its month count
        // and mode when the scroll below is applied.
        mDayPickerView.setModel(mModel);
        mDayPickerView.setStartYear(startYear);
        mDayPickerView.setStartMonth(startMonth);
        mDayPickerView.setShowNum(showNum);
        mDayPickerView.setIsSelectOldYear(isSelectOldYear);
        mDayPickerView.setCountBack(isCountBack);
        mDayPickerView.setCalendarDayList(mDayList);
        mDayPickerView.setSelectNumCalendarDay(selectNumCalendarDay);
        mDayPickerView.setMonthTitle(mMonthTitle);
        mDayPickerView.setIsClickNotDate(isClickNotDate);
        // scrollToLast uses the adapter's item count, which setShowNum just above has fixed.
        if (isScrollToLast) {
            mDayPickerView.scrollToLast();
        }

        // The jump to the saved month is deferred 300 ms on the UI thread rather than made inside
        // initView.
        if (currentPosition != -1) {
            JMThread.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    mDayPickerView.scrollToPosition(currentPosition);
                }
            },300);
        }

        mDayPickerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The first attached child is the topmost visible month, and its adapter position
                // maps to a "year-month" title. Any exception while reading it is swallowed, and
                // the old title stays.
                if (recyclerView.getChildCount() > 0) {
                    try {
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recyclerView.getChildAt(0).getLayoutParams();
                        int position = layoutParams.getViewAdapterPosition();
                        mMonthTitle.setText(mDayPickerView.getCurrentDay(position));
                    } catch (Exception e) {
                    }
                }
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the picker's copy of the selection before dismissing. The first selected
                // day's position becomes the month to reopen at next time.
                isScrollToLast = false;
                mDayList = mDayPickerView.getCalendarDayList();
                if (mDayList != null && mDayList.size() != 0)
                    currentPosition = mDayList.get(0).getPosition();
                if (mListener != null && mDayPickerView != null) {
                    // The listener gets its own copy from getDayList, not the list kept in
                    // mDayList.
                    mListener.OnDayClick(mDayPickerView.getDayList());
                }
                dismiss();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * A null list is ignored and the current selection is kept. Otherwise the list is stored by
     * reference, and the adapter copies it when initView runs.
     */
    public CalendarDialog setDayList(ArrayList<CalendarDay> mDayList) {
        if (mDayList == null) {
            return this;
        }
        this.mDayList = mDayList;
        return this;
    }

    /**
     * Appends to the current selection rather than replacing it.
     */
    public CalendarDialog setDayList(CalendarDay calendarDay) {
        mDayList.add(calendarDay);
        return this;
    }

    public CalendarDialog setCurrentPosition(int position) {
        isScrollToLast = false;
        currentPosition = position;
        return this;
    }

    public CalendarDialog setIsClickNotDate(boolean isClickNotDate) {
        this.isClickNotDate = isClickNotDate;
        return this;
    }

    /**
     * With isDayList true, the selection is replaced by this one day. The saved position also
     * moves one step when the new day is in a different month from the old first day. Years are
     * compared first, so months are only compared within the same year. Example: old first day in
     * month 11 of year Y and new day in month 0 of Y+1 gives currentPosition + 1. The step is one
     * whatever the gap.
     */
    public CalendarDialog setDayList(CalendarDay calendarDay, boolean isDayList) {
        if (isDayList) {
            if (mDayList.size() != 0) {
                CalendarDay oldCalendarDay = mDayList.get(0);
                if (calendarDay.getYear() != oldCalendarDay.getYear()) {
                    if (calendarDay.getYear() > oldCalendarDay.getYear()) {
                        currentPosition++;
                    } else if (calendarDay.getYear() < oldCalendarDay.getYear()) {
                        currentPosition--;
                    }
                } else if (calendarDay.getMonth() != oldCalendarDay.getMonth()) {
                    if (calendarDay.getMonth() > oldCalendarDay.getMonth()) {
                        currentPosition++;
                    } else if (calendarDay.getMonth() < oldCalendarDay.getMonth()) {
                        currentPosition--;
                    }
                }

            }
            mDayList.clear();
        }

        mDayList.add(calendarDay);
        return this;
    }

    @Override
    public void setWindowStyle(Window window) {
        window.setGravity(Gravity.BOTTOM);
    }

    public CalendarDialog setSelectModel(int model) {
        mModel = model;
        return this;
    }

    public CalendarDialog setCountBack(boolean isCountBack) {
        this.isCountBack = isCountBack;
        return this;
    }

    /**
     * Also drops any saved position, so the list opens on its last item instead.
     */
    public CalendarDialog scrollToLast() {
        isScrollToLast = true;
        currentPosition = -1;
        return this;
    }

    public CalendarDialog setStartYear(int startYear) {
        this.startYear = startYear;
        return this;
    }

    public CalendarDialog setShowNum(int showNum) {
        this.showNum = showNum;
        return this;
    }

    public CalendarDialog setStartMonth(int startMonth) {
        this.startMonth = startMonth;
        return this;
    }

    public CalendarDialog setIsSelectOldYear(int isSelectOldYear) {
        this.isSelectOldYear = isSelectOldYear;
        return this;
    }

    /**
     * Null is ignored, so a list set earlier is kept.
     */
    public CalendarDialog setSelectNumCalendarDay(ArrayList<CalendarDay> selectNumCalendarDay) {
        if (selectNumCalendarDay == null) {
            return this;
        }
        this.selectNumCalendarDay = selectNumCalendarDay;
        return this;
    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialogFragment) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment dialogFragment) {

    }

    public CalendarDialog setOnDayClickListener(OnDayClickListener listener) {
        this.mListener = listener;
        return this;
    }

    public interface OnDayClickListener {
        void OnDayClick(List<CalendarDay> dayList);
    }

}
