/*
 * The outer LinearLayout claims every touch event before its children. The nested DeviceRouteView
 * lets the user pick a day from the last six months. It inflates its layout and builds a
 * newest-first list of date strings. Once the ViewPager can be measured, it hands RadioGroup pages
 * and the dates to a ScrollerCalendarAdapter and listens for page and checkbox changes. On page
 * selection it reports the chosen day, unless the "recently" checkbox is checked. Checking that
 * box clears every page's selection and is reported instead.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.fennovel.app.R;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.entitys.ScrollerCalendarAdapter;

import java.util.ArrayList;
import java.util.List;

public class ObserverHScrollViewIntercept extends LinearLayout {

    public ObserverHScrollViewIntercept(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ObserverHScrollViewIntercept(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.i("pdwy", "ScrollContainer onInterceptTouchEvent");
        //拦截所有触摸事件，子View收不到
        return true;
    }


    public static class DeviceRouteView extends LinearLayout implements ViewPager.OnPageChangeListener,
            CompoundButton.OnCheckedChangeListener {
        private LinearLayout calendarIcon;
        private TextView calendarTitle;
        private RadioButton calendarRecently;
        private ViewPager viewPager;
        private LineView lineView;


        private int currentYear, currentMonth, currentDay;
        private int daysOfMonth;
        private LinearLayout.LayoutParams layoutParams;

        /**
         * Year and month used once the walk in initChildDate passes month 1. lastMonth counts down
         * from 12 and is never reset.
         */
        private int lastYear;
        private int lastMonth = 12;

        private List<String> dateList = new ArrayList<>();
        private List<RadioGroup> childViewList = new ArrayList<>();


        private int[] checkBoxLocation;
        /**
         * Id of the last button picked through the adapter. -1 matches no view, so nothing is
         * reported before a pick.
         */
        private int checkedId = -1;
        /**
         * True while the recently checkbox is checked; it keeps onPageSelected from reporting a
         * day.
         */
        private boolean isRequired = false;


        private ScrollerCalendarAdapter scrollerCalendarAdapter;
        private OntimeRefreshCompletedListener listener;


        public DeviceRouteView(Context context) {
            super(context);

            addChildView(context);

            initChildDate();

            // onFinishInflate is not called when the view is created in code.
            initChildView(context);
        }


        public DeviceRouteView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);

            addChildView(context);

            initChildDate();

        }


        /**
         * Fills dateList with today back to day 1, then five whole earlier months, newest day
         * first. In month 2 on day 10 it adds 2/10 down to 2/1, then all of month 1. At month 0 it
         * switches to the previous year and adds months 12, 11, 10 and 9.
         */
        private void initChildDate() {
            currentDay = CalendarHelper.getCurrentDay();
            currentMonth = CalendarHelper.getCurrentMonth();
            currentYear = CalendarHelper.getCurrentYear();

            for (int i = 0; i < 6; i++) {
                if (i == 0) {
                    addDate(currentYear, currentMonth, currentDay);
                } else if (currentMonth > 0) {
                    daysOfMonth = CalendarHelper.getDaysofMonth(currentYear, currentMonth);
                    addDate(currentYear, currentMonth, daysOfMonth);

                } else if (currentMonth == 0) {
                    lastYear = currentYear - 1;
                    daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                    addDate(lastYear, lastMonth, daysOfMonth);
                    lastMonth--;


                } else if (currentMonth < 0) {
                    // lastYear was set by the currentMonth == 0 branch on an earlier pass, which
                    // must come first because currentMonth drops by one each pass.
                    daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                    addDate(lastYear, lastMonth, daysOfMonth);
                    lastMonth--;

                }
                currentMonth--;
            }
        }

        /**
         * Adds dayNum strings of the form year/month/day, from dayNum down to 1, with no zero
         * padding.
         */
        private void addDate(int year, int month, int dayNum) {
            for (int j = dayNum; j > 0; j--) {
                dateList.add(year + "/" + month + "/" + j);
            }
        }

        /**
         * The work is queued on the ViewPager so it runs later, once the pager has a measured
         * width. Until then checkBoxLocation and the adapter are null.
         */
        private void initChildView(final Context context) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {


                    int width = viewPager.getMeasuredWidth();

                    layoutParams = new LinearLayout.LayoutParams(dip2px(context, 30), dip2px(context, 30));
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    // Spacing is set for five 30 dp buttons across the width, each with equal left
                    // and right margins. 1080 px at density 3 gives (1080 - 450) / 10 = 63 px a
                    // side.
                    layoutParams.rightMargin = (width - dip2px(context, 30) * 5) / 10;
                    layoutParams.leftMargin = (width - dip2px(context, 30) * 5) / 10;

                    for (int k = 0; k < 3; k++) {
                        RadioGroup view = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.date_select_item, null);
                        for (int i = 0; i < view.getChildCount(); i++) {
                            RadioButton child = (RadioButton) view.getChildAt(i);
                            // One LayoutParams object is shared by every button on every page.
                            child.setLayoutParams(layoutParams);
                        }
                        childViewList.add(view);
                    }

                    checkBoxLocation = new int[2];

                    calendarRecently.getLocationOnScreen(checkBoxLocation);
                    // Passes the checkbox's screen x plus a third of its width, then that third of
                    // its width.
                    lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);
                    // onCheckedChanged uses checkBoxLocation and the adapter, both set within this
                    // runnable, so the registration stays inside it.
                    calendarRecently.setOnCheckedChangeListener(DeviceRouteView.this);

                    scrollerCalendarAdapter = new ScrollerCalendarAdapter(context, dateList, childViewList);
                    scrollerCalendarAdapter.setLineView(lineView);
                    scrollerCalendarAdapter.setRecentlyCheckBox(calendarRecently);//获取 recentlycheck
                    // The chosen button's id, which onPageSelected looks up on the page swiped to.
                    scrollerCalendarAdapter.setOnTimeSelectedListener((date, group, id) -> checkedId = id);

                    viewPager.setAdapter(scrollerCalendarAdapter);
                    viewPager.addOnPageChangeListener(DeviceRouteView.this);

                }
            });
        }


        private void addChildView(Context context) {
            // With this as the root, inflate attaches the layout here and returns this view, so
            // the lookups search its own children.
            LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.device_route_view_layout, this);

            calendarIcon = view.findViewById(R.id.calendar_icon);
            calendarTitle = view.findViewById(R.id.calendar_title);
            calendarRecently = view.findViewById(R.id.calendar_recently);
            viewPager = view.findViewById(R.id.view_pager);
            lineView = view.findViewById(R.id.line_view);

        }

        @Override
        protected void onFinishInflate() {

            // Views built from XML create their pager pages here instead of in a constructor.
            Context context = getContext();

            initChildView(context);
        }

        @Override
        public void onPageSelected(int page) {

            if (listener != null && !isRequired) {
                // The page index is used as a view id, so the group is found only if each page
                // carries its index as id.
                RadioGroup radioGroup = viewPager.findViewById(page);
                RadioButton radioButton = radioGroup.findViewById(this.checkedId);
                if (radioButton != null) {
                    String date = (String) (radioButton.getTag());
                    listener.ontimeRefreshCompleted(date, checkedId);
                }
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            // Checking clears every page's selection and redraws the line under the checkbox;
            // unchecking only clears isRequired and reports nothing.
            if (checked) {
                isRequired = true;
                lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);
                for (RadioGroup rg : scrollerCalendarAdapter.getViewList()) {
                    rg.clearCheck();
                }
                if (listener != null) {
                    listener.onRecentlyDateRequired(true);
                }


            } else isRequired = false;

        }

        public void setOntimeRefreshCompleted(OntimeRefreshCompletedListener listener) {
            this.listener = listener;
        }


        public static int px2dip(Context context, float pxValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 rounds to the nearest value: 100 px at density 2.75 gives 36.36 + 0.5, so
            // 36 dp.
            return (int) (pxValue / scale + 0.5f);
        }

        public static int dip2px(Context context, float dipValue) {
            float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dipValue * scale + 0.5f);
        }

        public interface OntimeRefreshCompletedListener {
            void ontimeRefreshCompleted(String dateString, int checkId);

            /**
             * Called only with true, when the checkbox becomes checked.
             */
            void onRecentlyDateRequired(boolean state);
        }


    }
}
