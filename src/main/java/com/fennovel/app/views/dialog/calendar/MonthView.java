/*
 * A custom Android view that draws one calendar month as a seven-column grid and reports taps on
 * day cells. setMonthParams must run before measuring or drawing. It reads the month, year,
 * selection mode and selection lists from a map, then works out how many days the month has and
 * which weekday column the 1st falls in. onMeasure sizes the view in whole rows from those values.
 * onDraw paints an optional year-month title row and then each day with its color, selection
 * background and marker. onTouchEvent maps a tap back to a day and passes it to the listener,
 * following rules that compare each day with a "today" captured once at construction.
 */
package com.fennovel.app.views.dialog.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.jmsmartutils.widget.JMBaseView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class MonthView extends JMBaseView {
    private OnDayClickListener mListener;

    /**
     * Height in pixels of every grid row and of the optional title row (56dp); measuring, drawing
     * and touch mapping all step by this value.
     */
    protected int ROW_HEIGHT;
    /**
     * Column count. It is the divisor for row wrapping in onMeasure, drawMonthNums and
     * onTouchEvent.
     */
    protected int mNumDays = 7;

    private Paint mMonthTitlePaint;
    private Paint mMonthNumPaint;
    private Paint mSelectedCirclePaint;
    private Paint mIntervalCirclePaint; //间隔区间

    /**
     * View width captured in onSizeChanged; cell width and the touch column are both derived from
     * it.
     */
    private int mWidth;
    /**
     * Corner radius of the rounded box drawn behind a selected day.
     */
    private int radius = 0;
    /**
     * Fixed width (42dp) of the selected-day box, centered inside its cell.
     */
    private int viewWidthBg;

    /**
     * 0 greys days before today and lets taps through only for today or later; 1 greys days after
     * today and allows past days under the isClickNotDate rules; any other value colors and allows
     * every day.
     */
    private int isSelectOldYear = 0;  //0.默认规则(以今天为边界)  1.以老年机规则(以今天为边界，边界两边的不同样选择)
    /**
     * When false and isDrawLine is false, every day except today is greyed unless it appears in
     * selectNumCalendarDay. In rule 1 it also decides whether any past day may be tapped.
     */
    private boolean isClickNotDate = false;
    /**
     * 是否画下标
     */
    private boolean isDrawLine = false;

    /**
     * 标准日历年
     */
    private Calendar mCalendar;
    /**
     * 当前时期 年月日
     */
    private CalendarDay mToday;

    /**
     * 月
     */
    private int mMonth;
    /**
     * 年
     */
    private int mYear;
    /**
     * 用于绘图
     */
    private int mDayOfWeekStart = 0;
    /**
     * Text sizes converted from dp in init; DAY_HEADER_SIZE only positions the day-number
     * baseline.
     */
    private int DAY_TEXT_SIZE;
    private int DAY_HEADER_SIZE;
    private int MONTH_TITLE_SIZE;

    /**
     * Vertical inset of selection boxes from the row's top and bottom edges, and part of the text
     * baseline offset.
     */
    protected int TEXT_WIDTH_PADDING;  //填充

    private Paint mPaintBitmap;
    /**
     * Marker image rendered once from a drawable in init; it stays null if the drawable cannot be
     * loaded.
     */
    private Bitmap bitmap;
    private int bitmapPadding;

    /**
     * 当月总天数
     */
    private int mDayCells;
    /**
     * 0 means no title row. Any other value reserves one extra ROW_HEIGHT at the top for the
     * year-month title and is copied onto tapped days.
     */
    private int position = 0;
    /**
     * 2.选择区间 其余为单选
     */
    private int mModel;

    /**
     *  选择天数
     */
    private ArrayList<CalendarDay> mFirstSelectDay;
    /**
     * Days drawn in the normal color (or given a marker) and, under rule 1, past days that may
     * still be tapped.
     */
    private ArrayList<CalendarDay> selectNumCalendarDay;

    /**
     * Keys read by setMonthParams. Every key except the two list keys must be present, because
     * casting a missing value to int or boolean throws.
     */
    public static final String VIEW_PARAMS_MONTH = "month";
    public static final String VIEW_PARAMS_YEAR = "year";
    public static final String VIEW_SELECT_MODE = "select_mode";
    public static final String VIEW_FIRST_DAY = "select_day";
    public static final String VIEW_SELECT_NUM_DAY = "select_num_day";  //选择天数
    public static final String IS_SELECT_OLD_YEAR = "select_old_year_mode";  //老年机规则
    public static final String IS_CLICK_NOT_DATE = "is_click_not_date";  //老年机规则

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Converts all dp sizes to pixels, records today's date and prepares the paints and the marker
     * bitmap.
     */
    private void init(Context context, AttributeSet attrs) {
        mCalendar = Calendar.getInstance();
        DAY_TEXT_SIZE = Functions.dip2px(context, 14);
        MONTH_TITLE_SIZE = Functions.dip2px(context, 16);

        ROW_HEIGHT = Functions.dip2px(context, 56);
        DAY_HEADER_SIZE = Functions.dip2px(context, 48);
        TEXT_WIDTH_PADDING = Functions.dip2px(context, 4);
        radius = Functions.dip2px(context, 8);
        viewWidthBg = Functions.dip2px(context, 42);

        // Today is fixed here, so a view that stays alive past midnight keeps comparing against
        // the earlier date.
        Calendar calendar = Calendar.getInstance();
        mToday = new CalendarDay(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        mMonthNumPaint = new Paint();
        mMonthNumPaint.setAntiAlias(true);
        mMonthNumPaint.setTextSize(DAY_TEXT_SIZE);
        mMonthNumPaint.setStyle(Paint.Style.FILL);
        mMonthNumPaint.setTextAlign(Paint.Align.CENTER);
        mMonthNumPaint.setFakeBoldText(false);

        mSelectedCirclePaint = new Paint();
        mSelectedCirclePaint.setFakeBoldText(true);
        mSelectedCirclePaint.setAntiAlias(true);
        mSelectedCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.theme_color));
        mSelectedCirclePaint.setStyle(Paint.Style.FILL);

        mIntervalCirclePaint = new Paint();
        mIntervalCirclePaint.setFakeBoldText(true);
        mIntervalCirclePaint.setAntiAlias(true);
        mIntervalCirclePaint.setColor(ContextCompat.getColor(getContext(), R.color.blue_disabled));
        mIntervalCirclePaint.setStyle(Paint.Style.FILL);

        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.color_3d7dff_1_width_4_bg);
        if(drawable != null){
            // The bitmap takes the drawable's intrinsic size, and the drawable is drawn filling
            // it.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
            drawable.draw(bitmapCanvas);
        }
    }

    /**
     * Set this before layout: onMeasure, onDraw and onTouchEvent all branch on whether it is 0.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 接收外部传参
     */
    public void setMonthParams(HashMap<String, Object> params) {
        // A null map leaves the previous month state untouched.
        if (params == null) {
            return;
        }
        mMonth = (int) params.get(VIEW_PARAMS_MONTH);
        mYear = (int) params.get(VIEW_PARAMS_YEAR);
        mModel = (int) params.get(VIEW_SELECT_MODE); //判断是单点还是区间
        isSelectOldYear = (int) params.get(IS_SELECT_OLD_YEAR);
        isClickNotDate = (boolean) params.get(IS_CLICK_NOT_DATE);
        mFirstSelectDay = (ArrayList<CalendarDay>) params.get(VIEW_FIRST_DAY);
        selectNumCalendarDay = (ArrayList<CalendarDay>) params.get(VIEW_SELECT_NUM_DAY);
        // mMonth is 0-based like Calendar.MONTH, which is why the title adds 1.
        mDayCells = CalendarUtils.getDaysInMonth(mMonth, mYear); //总天数
        // clear() wipes every field so nothing is left from an earlier call. Setting the day to 1
        // makes DAY_OF_WEEK describe the 1st of the month.
        mCalendar.clear();
        mCalendar.set(Calendar.MONTH, mMonth);
        mCalendar.set(Calendar.YEAR, mYear);
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Gives the Sunday-based column of day 1. If the 1st is a Wednesday, DAY_OF_WEEK is 4, so
        // day 1 is drawn in column 3 and columns 0–2 stay empty.
        mDayOfWeekStart = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;  //-1 ，从周日开始【1】- 【7】
    }

    @Override
    protected void initView() {

    }

    // 月日历的高度，根据天数计算会出现4行，5行 或 6行的情况
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row count is the ceiling of (offset + days) / 7. With offset 3 and 31 days: 34 / 7 = 4,
        // remainder 6, so 5 rows. The height adds one row for the title when position is non-zero;
        // the width is taken straight from the spec.
        int day = (mDayOfWeekStart + mDayCells) / mNumDays + ((mDayOfWeekStart + mDayCells) % mNumDays > 0 ? 1 : 0);
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), ROW_HEIGHT * (day + (position == 0 ? 0 : 1)));
    }

    @Override
    protected void setListener() {
    }

    public int getCurrentPosition() {
        return position;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The title is drawn only when position is non-zero, matching the extra row reserved in
        // onMeasure.
        if(position != 0) {
            drawMonthTitle(canvas);
        }
        drawMonthNums(canvas);
    }

    // 顶部的年月标题，格式为"年-月"
    private void drawMonthTitle(Canvas canvas) {
        // The title paint is rebuilt on every draw call.
        mMonthTitlePaint = new Paint();
        mMonthTitlePaint.setFakeBoldText(true);
        mMonthTitlePaint.setAntiAlias(true);
        mMonthTitlePaint.setTextSize(MONTH_TITLE_SIZE);
        mMonthTitlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        mMonthTitlePaint.setColor(ContextCompat.getColor(getContext(), R.color.title_1));
        mMonthTitlePaint.setTextAlign(Paint.Align.CENTER);
        mMonthTitlePaint.setStyle(Paint.Style.FILL);

        Paint.FontMetrics fm = mMonthTitlePaint.getFontMetrics();
        // The baseline sits half the font's full height below the middle of the title row.
        float monthTitleBaseLineY = (fm.bottom - fm.top) / 2 + ROW_HEIGHT / 2;
        //draw month
        canvas.drawText(mYear + "-" + (mMonth + 1), mWidth / 2, monthTitleBaseLineY, mMonthTitlePaint);
    }

    // 每一天的内容，根据mDayOfWeekStart整体右移X个单元格
    private void drawMonthNums(Canvas canvas) {
        // textHeight is used only to nudge the day-number baseline down by a quarter of the font
        // height.
        Paint.FontMetrics fm = mMonthNumPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Rows start below the title row when one is shown.
        float y = position == 0 ? 0 : ROW_HEIGHT;
        // j is the column of the current day; it starts at the weekday offset and wraps at
        // mNumDays.
        int j = mDayOfWeekStart;
        float cellWidth = mWidth * 1.0f / mNumDays;  // 一个天占的宽
        // Horizontal margin that centers the fixed-width box in the cell. For example, a 50 px
        // cell with a 42 px box leaves 4 px on each side.
        float startMar = (cellWidth - viewWidthBg) / 2;
        for (int day = 1; day <= mDayCells; day++) {
            float startX = j * cellWidth;
            float centerX = startX + cellWidth / 2;
            //根据规则画不同颜色
            if(isSelectOldYear == 0) {
                if(compareToday(day)) {
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.common_hint_color));
                }else if(isToday(day)){
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue_normal));
                } else {
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.title_1));
                }

            }else if (isSelectOldYear == 1){
                if(isToday(day)){
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue_normal));
                }else if(!compareToday(day)) {
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.common_hint_color));
                } else {
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.title_1));
                }
            }else {
                if(isToday(day)){
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue_normal));
                }else {
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.title_1));
                }
            }

            // Second pass. While isDrawLine is false it overrides the first: today becomes blue,
            // and if isClickNotDate is false every other day is greyed except days listed in
            // selectNumCalendarDay.
            if(!isDrawLine) {
                if (isToday(day)) {
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue_normal));
                } else if(!isClickNotDate) {
                    mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.common_hint_color));
                    if(selectNumCalendarDay != null && selectNumCalendarDay.size() >0) {
                        for(int i=0; i<selectNumCalendarDay.size(); i++) {
                            if(mYear == selectNumCalendarDay.get(i).getYear() && mMonth == selectNumCalendarDay.get(i).getMonth() && day == selectNumCalendarDay.get(i).getDay()) {
                                mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.title_1));
                            }
                        }
                    }
                }
            }

            // Each list entry matching this day paints a background. In range mode the entry's
            // index decides the shape, so the list is read in order from start to end.
            if(mFirstSelectDay != null && mFirstSelectDay.size() > 0) {
                for(int i=0; i<mFirstSelectDay.size(); i++) {
                    if(mYear == mFirstSelectDay.get(i).getYear() && mMonth == mFirstSelectDay.get(i).getMonth() && day == mFirstSelectDay.get(i).getDay()){
                        float leftPadding = startX + startMar;
                        float topPadding = y + TEXT_WIDTH_PADDING;
                        // Despite its name this is the box's bottom edge, TEXT_WIDTH_PADDING above
                        // the row's bottom.
                        float righPadding = y + ROW_HEIGHT - TEXT_WIDTH_PADDING;
                        float lineRightPadding = startX + cellWidth;  //线条总宽
                        // Range mode: the first and last entries get the rounded box with white
                        // text. When the list holds more than one entry they also get a half-cell
                        // fill toward the inside (right half for the first, left half for the
                        // last). Entries in between get a full-cell square fill.
                        if(mModel == 2) {  //选择区间
                            if(i == 0 || i == mFirstSelectDay.size()-1) {
                                if(i == 0 && mFirstSelectDay.size() > 1) {
                                    canvas.drawRoundRect(new RectF(centerX, topPadding, lineRightPadding, righPadding), 0, 0, mIntervalCirclePaint);
                                }
                                if(i == mFirstSelectDay.size()-1 && mFirstSelectDay.size() > 1) {
                                    canvas.drawRoundRect(new RectF(startX, topPadding, centerX, righPadding), 0, 0, mIntervalCirclePaint);
                                }
                                mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_8));
                                float right = leftPadding + viewWidthBg;
                                canvas.drawRoundRect(new RectF(leftPadding, topPadding, right, righPadding), radius, radius, mSelectedCirclePaint);
                            }else {
                                canvas.drawRoundRect(new RectF(startX, topPadding, lineRightPadding, righPadding), 0, 0, mIntervalCirclePaint);
                            }

                        }else {
                            float right = leftPadding + viewWidthBg;
                            mMonthNumPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_8));
                            canvas.drawRoundRect(new RectF(leftPadding, topPadding, right, righPadding), radius, radius, mSelectedCirclePaint);
                        }
                    }
                }
            }

            // 绘制每一天的天数
            canvas.drawText((day) + "", centerX, y + TEXT_WIDTH_PADDING + (DAY_HEADER_SIZE / 2) + textHeight / 4, mMonthNumPaint);

            // Places the marker bitmap so its bottom lines up with the selection box's bottom, for
            // each day found in selectNumCalendarDay.
            if(isDrawLine) {
                // 绘制所选中日历下标
                if(selectNumCalendarDay != null && selectNumCalendarDay.size() > 0) {
                    for(int i=0; i<selectNumCalendarDay.size(); i++) {
                        if(mYear == selectNumCalendarDay.get(i).getYear() && mMonth == selectNumCalendarDay.get(i).getMonth() && day == selectNumCalendarDay.get(i).getDay()) {
                            canvas.drawBitmap(bitmap, centerX - bitmap.getHeight(), (y + ROW_HEIGHT - TEXT_WIDTH_PADDING) - bitmap.getHeight(), mPaintBitmap);
                        }
                    }
                }
            }

            // After the last column, wrap to column 0 and move down one row.
            j++;
            if (j == mNumDays) {
                j = 0;
                y += ROW_HEIGHT;
            }
        }
    }

    /**
     * 判断当前选中天数是否在历史选中
     */
    private boolean isSelectNumCalendarDay(CalendarDay calendarDay) {
        // The today check uses only the day number against this view's year and month, not the
        // year and month of calendarDay.
        if(isToday(calendarDay.getDay())) {
            return true;
        }
        if(selectNumCalendarDay != null && selectNumCalendarDay.size() != 0) {
            for(int i=0; i<selectNumCalendarDay.size(); i++) {
                if(selectNumCalendarDay.get(i).getYear() == calendarDay.getYear() && selectNumCalendarDay.get(i).getMonth() == calendarDay.getMonth() && selectNumCalendarDay.get(i).getDay() == calendarDay.getDay()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 处理点击day的逻辑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is acted on. Returning true for every event keeps the whole gesture
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 相对于出去头部多余的高度，这样下方的日期做除法才能点击准确
            float yy = event.getY() - (position == 0 ? 0 : ROW_HEIGHT);
            int row = (int) (yy / ROW_HEIGHT);
            float xx = event.getX();
            // Column = x * 7 / width. For example, x = 120 on a 350 px view gives column 2.
            int column = (int) (xx * mNumDays / mWidth);
            // 点选的日历当前月第几天
            int day = column - mDayOfWeekStart + row * mNumDays + 1;
            if (day < 1 || day > mDayCells) {
                return true;
            }
            CalendarDay calendarDay = new CalendarDay(mYear, mMonth, day);
            // Tags the day with this view's position so the receiver knows which month view it
            // came from.
            calendarDay.setPosition(position); //每次点选限定范围
            // Rule 0: only today and later days reach the listener.
            if(isSelectOldYear == 0) {
                if (!compareToday(day)) {
                    if (mListener != null) {
                        mListener.OnDayClick(calendarDay);
                    }
                }
            }else if(isSelectOldYear == 1) {
                // Rule 1 with isClickNotDate: any past day or today fires. Future days never do.
                if(isClickNotDate) {
                    if(compareToday(day)) {
                        if (mListener != null) {
                            mListener.OnDayClick(calendarDay);
                            return true;
                        }
                    }
                    if(isToday(day)) {
                        if(mListener != null) {
                            mListener.OnDayClick(calendarDay);
                        }
                    }
                }else {
                    // Rule 1 without isClickNotDate: a past day fires only if it is in
                    // selectNumCalendarDay, and today always fires. Future days never do.
                    if (compareToday(day) && mListener != null && isSelectNumCalendarDay(calendarDay)) {  //判断今天之前的日期是否在选中天数里面
                        mListener.OnDayClick(calendarDay);
                    }else if(isToday(day)) {
                        if(mListener != null) {
                            mListener.OnDayClick(calendarDay);
                        }
                    }
                }
            }else {
                // Any other rule value: every valid day fires.
                if(mListener != null) {
                    mListener.OnDayClick(calendarDay);
                }
            }

        }
        return true;
    }

    /**
     * True only when the day is strictly before today, comparing year, then month, then day. With
     * today on day 10 of this view's month, days 1–9 return true, while every day of an earlier
     * month or year returns true.
     */
    private boolean compareToday(int day) {
        return (mToday.getYear() > mYear) || (mToday.getYear() == mYear && mToday.getMonth() > mMonth)
                || (mToday.getYear() == mYear && mToday.getMonth() == mMonth && mToday.getDay() > day);
    }

    /**
     * Exact match of today's year, month and day with this view's month and the given day.
     */
    private boolean isToday(int day) {
        return mToday.getYear() == mYear && mToday.getMonth() == mMonth && mToday.getDay() == day;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Callback receiving the tapped day, already tagged with this view's position.
     */
    interface OnDayClickListener {
        void OnDayClick(CalendarDay calendarDay);
    }
}
