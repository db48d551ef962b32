/*
 * Builds a paged date picker: every day from today back through the five previous months, newest
 * first, shown five per page as radio buttons in a ViewPager. The date list is built at
 * construction. The pager adapter, three RadioGroup pages and the buttons' screen positions are
 * set up only after the pager has been laid out. Picks from the pager, from the hosting activity's
 * calendar and from the recently checkbox all pass through this view. It keeps the title, year
 * label, checked button and indicator line in step and forwards results to an
 * OntimeRefreshCompletedListener.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennovel.app.R;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.Functions;
import com.fennovel.app.entitys.ScrollerCalendarAdapter;
import com.fennovel.app.modules.device.DeviceRouteActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceRouteView extends LinearLayout implements  ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, ScrollerCalendarAdapter.OnTimeSelectedListener {

    private FrameLayout calendarIcon;
    private TextView calendarTitle;
    private RadioButton calendarRecently;
    private ViewPager viewPager;
    private ScrollerCalendarAdapter scrollerCalendarAdapter;
    private DeviceRouteActivity mActivity;
    private TextView textYear;

    private int currentDay;  //当前天

    private int currentMonth;  //当前月

    private int currentYear;  //当前年

    private int daysOfMonth;  //当前月的天数

    /**
     * Dates as "year-month-day" strings without zero padding, newest first; page n shows entries
     * 5n to 5n + 4.
     */
    private List<String> dateList = new ArrayList<>();
    private List<RadioGroup> childViewList = new ArrayList<>();
    /**
     * Stays -1 until onTimeSelected stores the id of the button the user picked; onPageSelected
     * looks that id up on each newly selected page.
     */
    private int checkedId = -1;
    private int redundantCount = 0; //多余按钮数量
    private OntimeRefreshCompletedListener listener;
    private int childCount = 5; //子button的数量
    /**
     * Reused buffer for getLocationOnScreen; only its x value is copied into locationList.
     */
    private int[] location = new int[2];
    /**
     * Screen x of each of the five buttons on the first attached page, filled once by the global
     * layout listener and handed to the adapter.
     */
    private List<Integer> locationList = new ArrayList<>();
    private LineView lineView; //选择时间条view
    private ImageView image_recentlyIcon;
    private int[] checkBoxLocation; //checkBox的坐标
    private int lastYear;  //前一年
    /**
     * Starts at 12 so stepping back past January continues with December of lastYear.
     */
    private int lastMonth = 12; //前一月
    private boolean isRecentlyDateRequired = false; //是否点击过最近checkBox
    /**
     * Index of the final page, the only one whose dateless buttons are hidden.
     */
    private int pagerSize; //滚动view的长度index
    private ViewTreeObserver viewTreeObserver;
    private int radioChildWidth = 0;
    private boolean isEngLanguage = false;
    private LinearLayout.LayoutParams layoutParams;
    private String deviceImei;

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public DeviceRouteView(Context context) {
        super(context);
        // The context must be a DeviceRouteActivity or this cast throws ClassCastException; the
        // activity is needed to register the calendar selection callback.
        this.mActivity = (DeviceRouteActivity) context;
        isEngLanguage = Functions.isEngLanguageLocation(context);
        // addChildView has to run before initChildDate, which writes to the calendarTitle found
        // during the inflate.
        addChildView(context);
        initChildDate();
        // onFinishInflate is not called when the view is created in code.
        initChildView(context);
    }

    public DeviceRouteView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mActivity = (DeviceRouteActivity) context;
        isEngLanguage = Functions.isEngLanguageLocation(context);
        // When inflated from XML, initChildView runs later from onFinishInflate.
        addChildView(context);
        initChildDate();
    }

    /**
     * 生成从当前日期往前六个月的日期列表（年-月-日，倒序）
     */
    private void initChildDate() {
        currentDay = CalendarHelper.getCurrentDay();
        currentMonth = CalendarHelper.getCurrentMonth();
        currentYear = CalendarHelper.getCurrentYear();
        if (isEngLanguage) {
            calendarTitle.setText(currentMonth + "");
        } else {
            calendarTitle.setText(currentMonth + "");
        }

        // Pass 0 adds today down to day 1 of the current month; each later pass adds one whole
        // earlier month, last day first. Once currentMonth drops below 1, lastYear and lastMonth
        // take over. Example with currentMonth 2 and currentDay 10: month 2 days 10 to 1, all of
        // month 1, then months 12, 11, 10 and 9 of the previous year.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                addDate(currentYear, currentMonth, currentDay);
            } else {
                if (currentMonth > 0) {
                    daysOfMonth = CalendarHelper.getDaysofMonth(currentYear, currentMonth);
                    addDate(currentYear, currentMonth, daysOfMonth);
                } else if (currentMonth == 0) {
                    // Runs once, as the count passes January; the negative branch keeps using this
                    // lastYear.
                    lastYear = currentYear - 1;
                    daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                    addDate(lastYear, lastMonth, daysOfMonth);
                    lastMonth--;
                } else if (currentMonth < 0) {
                    daysOfMonth = CalendarHelper.getDaysofMonth(lastYear, lastMonth);
                    addDate(lastYear, lastMonth, daysOfMonth);
                    lastMonth--;
                }
            }
            currentMonth--;
        }
    }

    private void addDate(int year, int month, int days) {
        // Appends days down to 1; a days value of 0 or less adds nothing.
        while (days > 0) {
            String date = year + "-" + month + "-" + days;
            dateList.add(date);
            days--;
        }
    }

    private void initChildView(final Context context) {
        // Posted so it runs after the pager's first layout, when getMeasuredWidth returns a real
        // width.
        viewPager.post(new Runnable() {
            @Override
            public void run() {

                int measuredWidth = viewPager.getMeasuredWidth();
                layoutParams = new LinearLayout.LayoutParams(dip2px(context, 30), dip2px(context, 30));
                layoutParams.gravity = Gravity.CENTER_VERTICAL; //垂直居中
                // Gives each of the five 30dp buttons equal left and right margins, so the buttons
                // and ten margins span the pager. Example: width 1080px at density 3 makes 30dp
                // 90px, so (1080 - 450) / 10 = 63px per side.
                int leftMargin = (measuredWidth - dip2px(context, 30) * 5) / 10;
                layoutParams.rightMargin = leftMargin;
                layoutParams.leftMargin = leftMargin;

                for (int i = 0; i < 3; i++) {
                    //三个自定义的日期选择item
                    RadioGroup radioGroup = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.date_select_item, null);
                    for (int j = 0; j < radioGroup.getChildCount(); j++) {
                        ((RadioButton) radioGroup.getChildAt(j)).setLayoutParams(layoutParams);
                    }
                    childViewList.add(radioGroup);
                }
                checkBoxLocation = new int[2];
                calendarRecently.getLocationOnScreen(checkBoxLocation);
                // The indicator line starts a third of the way into the recently checkbox and is a
                // third of its width long.
                lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);
                calendarRecently.setOnCheckedChangeListener(DeviceRouteView.this);
                // The adapter gets the full date list and the three RadioGroups built above;
                // pagerSize is the index of its last page.
                scrollerCalendarAdapter = new ScrollerCalendarAdapter(context, dateList, childViewList);
                scrollerCalendarAdapter.setLineView(lineView);
                pagerSize = scrollerCalendarAdapter.getPagerSize() - 1;
                scrollerCalendarAdapter.setRecentlyCheckBox(calendarRecently);
                scrollerCalendarAdapter.setOnTimeSelectedListener(DeviceRouteView.this);
                viewPager.setAdapter(scrollerCalendarAdapter);
                viewPager.addOnPageChangeListener(DeviceRouteView.this);
            }
        });

        viewTreeObserver = viewPager.getViewTreeObserver();
        // Runs on each layout until a first page exists, then records the screen x of its five
        // buttons and the first button's width for the adapter. Once locationList is filled, the
        // next layout call unregisters this listener.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (locationList.size() != 0) {
                    viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    return;
                }

                // With no page attached yet nothing is recorded, and the next layout pass tries
                // again.
                RadioGroup group = (RadioGroup) viewPager.getChildAt(0);
                if (group != null) {
                    for (int j = 0; j < childCount; j++) {
                        RadioButton radioButton = (RadioButton) group.getChildAt(j);
                        if (radioChildWidth == 0) {
                            radioChildWidth = radioButton.getMeasuredWidth();
                        }
                        radioButton.getLocationOnScreen(location);
                        // location[0] is boxed into a new Integer, so reusing the array leaves
                        // earlier entries unchanged.
                        locationList.add(location[0]);
                    }
                    scrollerCalendarAdapter.distance = radioChildWidth;
                    scrollerCalendarAdapter.setLocationList(locationList);
                }
            }
        });
    }

    private void addChildView(Context context) {
        // Inflating with this view as parent and attach set to true returns this view, so every
        // lookup below searches its own children.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.device_route_view_layout, this, true);
        calendarIcon = linearLayout.findViewById(R.id.calendar_icon);
        calendarTitle = linearLayout.findViewById(R.id.calendar_title);
        calendarRecently = linearLayout.findViewById(R.id.calendar_recently);
        viewPager = linearLayout.findViewById(R.id.view_pager);
        lineView = linearLayout.findViewById(R.id.line_view);
        textYear = linearLayout.findViewById(R.id.calendar_year);
        textYear.setText(CalendarHelper.getCurrentYear() + "");
        image_recentlyIcon = linearLayout.findViewById(R.id.recently_icon);
        // Handles a date picked in the activity's calendar. It jumps to the page without
        // animation, clears every group and checks the button whose tag equals the date.
        // isCalendarSelected keeps onPageSelected from undoing that check, and
        // onPageScrollStateChanged resets it.
        mActivity.setonCalendarTimeSelectedListener(new DeviceRouteActivity.OnCalendarTimeSelectedListener() {
            @Override
            public void onCalendarTimeSelected(String date, int position) {
                scrollerCalendarAdapter.isCalendarSelected = true;
                viewPager.setCurrentItem(position, false);
                // Pages are found by an id equal to their position; if that page is not attached,
                // the selection is dropped.
                RadioGroup radioGroup = viewPager.findViewById(position);
                if (radioGroup == null) return;
                for (RadioGroup item : scrollerCalendarAdapter.getViewList()) {
                    item.clearCheck(); //去掉其他布局的所有选择
                }
                RadioButton radioButton = (RadioButton) radioGroup.findViewWithTag(date);
                radioButton.setChecked(true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the XML path reaches here, so initChildView runs once per view either way.
        initChildView(getContext());
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The title takes field 1, the month, of a button's "year-month-day" tag.
        RadioGroup radioGroup = viewPager.findViewById(i);
        if (radioGroup == null) return;
        RadioButton radioStartButton = (RadioButton) radioGroup.getChildAt(0);
        RadioButton radioEndButton = (RadioButton) radioGroup.getChildAt(childCount - 1);
        String startButtonTag = (String) radioStartButton.getTag();
        String endButtonTag = (String) radioEndButton.getTag();
        if (startButtonTag.equals(endButtonTag)) {
            String endDate = endButtonTag.split("-")[1];
            setCalendarTitle(isEngLanguage, endDate);
        } else {
            String startDate = startButtonTag.split("-")[1];
            setCalendarTitle(isEngLanguage, startDate);
        }
        //保证日历显示与布局中的checkBox显示相同
        //找到点击后选中的按钮
        RadioButton radioButton = radioGroup.findViewById(checkedId);
        // Every page except the last shows all five buttons. The earlier checked button stays
        // checked only if its text equals the adapter's selected value; otherwise all groups are
        // cleared. That check is skipped in recently mode or when the page change came from the
        // calendar.
        if (i != pagerSize) {
            redundantCount = 0;
            //所有button显示正常
            for (int j = 0; j < childCount; j++) {
                View childView = radioGroup.getChildAt(j);
                if (childView.getVisibility() == View.INVISIBLE) {
                    childView.setVisibility(VISIBLE);
                }
            }

            //判断beforeItem中是否有选择的位置
            if (listener != null && !isRecentlyDateRequired && radioButton != null && !scrollerCalendarAdapter.isCalendarSelected) {
                String tag = (String) radioButton.getTag();
                if (radioButton.getText().toString().equals(scrollerCalendarAdapter.selected)) {
                    radioButton.setChecked(true);
                } else {
                    for (RadioGroup item : scrollerCalendarAdapter.getViewList()) {
                        item.clearCheck(); //去掉其他布局的所有选择
                    }
                    radioButton.setChecked(false);
                }
            }
        } else {
            //最后一页：隐藏没有日期的button
            for (int j = 0; j < childCount; j++) {
                RadioButton childView = (RadioButton) radioGroup.getChildAt(j);
                if (childView.getTag() == null) {
                    childView.setVisibility(View.INVISIBLE);
                    redundantCount++; //统计空的button数量
                }
            }
            //当checkId有效，且有redundantCount,checkId对应的button不可见的时候
            if (checkedId != -1 && redundantCount != 0 && radioButton.getVisibility() != View.VISIBLE) {
                RadioButton lastButton = (RadioButton) radioGroup.getChildAt(childCount - redundantCount - 1);
                lastButton.setChecked(true);
                String tag = (String) lastButton.getTag();
                calendarTitle.setText(tag.split("-")[1]);
                redundantCount = 0; //对其清零
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Any scroll state change ends the calendar-driven page move flagged in
        // onCalendarTimeSelected.
        scrollerCalendarAdapter.isCalendarSelected = false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the recently checkbox is registered here. Checking it turns on recently mode, moves
        // the indicator line back under the checkbox, clears every date selection and notifies the
        // listener. Unchecking only turns the mode off and swaps the icon.
        if (isChecked) {
            image_recentlyIcon.setImageResource(R.drawable.recently_unselected);
            isRecentlyDateRequired = true;
            lineView.upLines(checkBoxLocation[0] + calendarRecently.getMeasuredWidth() / 3, calendarRecently.getMeasuredWidth() / 3);
            for (RadioGroup radioGroup : scrollerCalendarAdapter.getViewList()) {
                radioGroup.clearCheck();
            }
            if (listener != null) {
                listener.onRecentlyDateRequired(false);
            }
        } else {
            image_recentlyIcon.setImageResource(R.drawable.recently_selected);
            isRecentlyDateRequired = false;
        }
    }

    @Override
    public void onTimeSelected(String date, RadioGroup group, int checkedId) {
        // Kept so onPageSelected can find the same button id on the page it switches to.
        this.checkedId = checkedId;

        // date is "year-month-day": field 1 sets the title and field 0 the year label.
        String disMonth = date.split("-")[1];
        setCalendarTitle(isEngLanguage, disMonth);
        if (textYear != null) {
            textYear.setText(date.split("-")[0]);
        }
        if (listener != null) {
            // The listener receives the checked button's tag together with its id.
            RadioButton radioButton = group.findViewById(checkedId);
            String tag = (String) radioButton.getTag();
            listener.ontimeRefreshCompleted(tag, checkedId);
        }

    }

    /**
     * Callbacks for a chosen date, given as a button tag plus its id, and for a switch to recently
     * mode, which this view reports with false.
     */
    public interface OntimeRefreshCompletedListener {
        void ontimeRefreshCompleted(String date, int checkedId);

        void onRecentlyDateRequired(boolean iscalendarChecked);
    }

    public void setOntimeRefreshCompleted(OntimeRefreshCompletedListener listener) {
        this.listener = listener;
    }

    /**
     * Converts dp to pixels, adding 0.5 before truncating so the result rounds to nearest; 30dp at
     * density 2.75 is 82.5 + 0.5, giving 83.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Maps a date string to its page as index in dateList divided by five, so index 12 is page 2.
     * A date not in the list also yields 0, the first page.
     */
    public int getCurrentPosition(String selectedDate) {
        int position = 0;
        for (int i = 0; i < dateList.size(); i++) {
            String data = dateList.get(i);
            if (selectedDate.equals(data)) {
                position = i / 5;
                break;
            }
        }
        return position;
    }

    private void setCalendarTitle(boolean isEngLanguage, String selectedDate) {
        if (isEngLanguage) {
            calendarTitle.setText(selectedDate);
        } else {
            calendarTitle.setText(selectedDate);
        }

    }
}
