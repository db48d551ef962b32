/*
 * Draws a horizontally scrollable 24-hour time ruler with minor and hourly ticks, hour labels,
 * coloured bars for recorded file intervals and a fixed indicator at the horizontal centre. All
 * geometry hangs off offsetX, the on-screen x of hour 0. Each hour spans scaleSpan * minuteCount
 * pixels; timeToX maps a time to screen x, and timeToCenterX and hourToX give the offsetX that
 * puts a time under the indicator. onSizeChanged picks the starting offsetX and onTouchEvent
 * shifts and clamps it while dragging. Each onDraw derives hourText, minuteText and secondText
 * from offsetX, and getCurrTimes and later resizes read them back.
 */
package com.prinero.auvilink.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bririrel.common.R;
import com.prinero.auvilink.bean.FileItem;
import com.prinero.auvilink.bean.FileTime;
import app.log.CameraLog;

import java.util.Calendar;
import java.util.List;

public class TimeRulerView extends View {

    public float rulerHeight = 150;//时间轴的高度
    /**
     * An hour spans scaleSpan * minuteCount pixels, e.g. 60 * 6 = 360 with the defaults.
     */
    public float scaleSpan = 60f;//相邻小刻度之间的距离
    /**
     * Also the divisor that turns a global tick index into the hour printed on a label.
     */
    public int minuteCount = 6;//一个大刻度间隔几个小刻度
    public int maxScale = 24;//最大刻度
    public int minScale = 0;//最小刻度
    public float boundWidth = 6f;//时间轴边界线的宽度

    /**
     * Hour label pattern, fed the integer hour, so tick index 42 with minuteCount 6 prints
     * "07:00".
     */
    public String scaleFormat = "%1$02d:00";
    public float scaleTextSize;//刻度值的文字大小

    public Paint backgroundPaint;//背景画笔
    public Paint boundPaint;//边界线画笔
    public Paint baselinePaint;//基线画笔
    public Paint tickPaint;//刻度画笔
    public Paint textPaint;//文本画笔

    public Paint indicatorPaint;
    public Paint ringPaint;
    public Paint contentPaint;

    public Rect textBounds;//文本边界
    public float viewWidth;//view的宽度
    public float viewHeight;//view的高度
    public List<FileItem> files;//传过来的有视频的时间列表
    /**
     * Screen x of hour 0; dragging keeps it between hourToX(maxScale) and viewWidth / 2, so the
     * indicator never leaves the ruler's range.
     */
    public float offsetX;//时间轴当前的X轴偏移量
    public float downX;//按下时的X坐标
    /**
     * Base for the next drag: ACTION_MOVE adds the finger delta to it and ACTION_UP stores the
     * final offsetX here.
     */
    public float lastMoveX;//用于手动移动后保存的坐标值
    public boolean dragging = false;

    /**
     * Time under the indicator as decimal strings, rewritten by each onDraw and parsed by
     * getCurrTimes and onSizeChanged; null until the first draw.
     */
    public String hourText;
    public String minuteText;
    public String secondText;

    /**
     * Bounds of the indicator ring, reset and reused by each onDraw.
     */
    public RectF arcBounds;

    public TimeRulerView(Context context) {
        this(context, null);
    }

    public TimeRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads sizes and the scale range from the TimeRulerView styleable, falling back to the listed
     * defaults, and recycles the TypedArray before building the paints; ticks, baseline and
     * indicator stroke at half of boundWidth.
     */
    public TimeRulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TimeRulerView);
        minScale = typedArray.getInteger(R.styleable.TimeRulerView_min_scale, 0);
        maxScale = typedArray.getInteger(R.styleable.TimeRulerView_max_scale, 24);
        scaleSpan = typedArray.getDimension(R.styleable.TimeRulerView_scale_span, 60f);
        boundWidth = typedArray.getDimension(R.styleable.TimeRulerView_bound_width, 6f);
        minuteCount = typedArray.getInteger(R.styleable.TimeRulerView_minute_count, 6);
        rulerHeight = typedArray.getDimension(R.styleable.TimeRulerView_ruler_height, 150f);
        scaleTextSize = typedArray.getDimension(R.styleable.TimeRulerView_scale_text_size, 30f);
        typedArray.recycle();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.alpha(0));
        boundPaint = new Paint();
        boundPaint.setAntiAlias(true);
        boundPaint.setStrokeWidth(boundWidth);
        boundPaint.setColor(Color.WHITE);
        boundPaint.setStyle(Paint.Style.FILL);
        boundPaint.setStrokeCap(Paint.Cap.ROUND);
        baselinePaint = new Paint();
        baselinePaint.setAntiAlias(true);
        baselinePaint.setStrokeWidth(boundWidth / 2);
        baselinePaint.setColor(Color.WHITE);
        baselinePaint.setStyle(Paint.Style.FILL);
        baselinePaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(boundWidth / 2);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(scaleTextSize);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(boundWidth / 2);
        indicatorPaint.setColor(getResources().getColor(R.color.ruler_indicator_color));
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(getResources().getColor(R.color.ruler_indicator_color_alpha));
        contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setStyle(Paint.Style.FILL);
        contentPaint.setColor(getResources().getColor(R.color.ruler_content_color));
        Rect lineRects = new Rect();
        textBounds = new Rect();
        arcBounds = new RectF();
    }

    public void setOnRulerSelectListener(OnRulerSelectListener l){}

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制时间线
        canvas.drawLine(0, viewHeight / 2, viewWidth, viewHeight / 2, baselinePaint);
        // 循环区间时间内时间数字
        canvas.save(); // 保存canvas状态，方便后面进行恢复
        // Shifting by the remainder of offsetX over one step lines the loop's first position up
        // with a tick, and index is that tick's number counted from hour 0.
        canvas.translate(offsetX % scaleSpan, 0);  //offsetX  当前X轴的大小
        int index = -(int) (offsetX / scaleSpan);
        // Pixels from hour 0 to the centre line, i.e. the time elapsed under the indicator.
        float offset = viewWidth / 2 - offsetX;  //滑动后位置
        // 根据中心线位置计算当前时、分、秒
        float offsetTotal = scaleSpan * minuteCount;
        // The minute is the integer part of the remainder within the hour divided by pixels per
        // minute, and its fraction times 60 gives the second; with 360 px per hour an offset of
        // 915 gives hour 2, remainder 195, 195 / 6 = 32.5, so 02:32:30.
        String[] times = String.valueOf(offset % offsetTotal / (offsetTotal / 60)).split("\\.");
        String strMinute = times[0];
        int second = (int) (Float.parseFloat("0." + times[1]) * 60);
        hourText = String.valueOf((int) (offset / offsetTotal));
        minuteText = strMinute;
        secondText = String.valueOf(second);
        CameraLog.info("VkTimeRulerView", "drawScale--> mStrHour:" + hourText + " mStrMinute:" + minuteText + " mStrSecond:" + secondText);
        // Walks one step at a time across the width; every minuteCount-th tick is an hour mark
        // with a longer line and, unless one of the end checks below suppresses it, a label under
        // the bars.
        for (int i = 0; i <= viewWidth; i += scaleSpan, index++) {
            // 每minuteCount格绘制更大的时间数字
            if (index % minuteCount == 0) {
                // 绘制时间格式 00:00 格式
                if (offsetX >= 0 && i < offsetX - scaleSpan) {
                    // 开始位置-1小时
                } else if (viewWidth / 2 + offsetX - i <= hourToX(maxScale) - scaleSpan) {
                    // 结束位置1小时
                } else {
                    // index / minuteCount is the hour of this mark, and the text is shifted left
                    // by half its width so it centres on the tick.
                    String text = String.format(scaleFormat, index / minuteCount);// 整点
                    textPaint.getTextBounds(text, 0, text.length(), textBounds);
                    canvas.drawText(text, -textBounds.width() / 2f,
                            viewHeight * 4 / 5 + textBounds.height(), textPaint);
                }

                // Hour marks span the middle half of the height, minor marks the middle quarter.
                canvas.drawLine(0, viewHeight / 4, 0, viewHeight * 3 / 4, tickPaint);
            } else {
                canvas.drawLine(0, viewHeight * 3 / 8, 0, viewHeight * 5 / 8, tickPaint);
            }
            // Moving the canvas one step keeps every tick at local x 0; the restore below undoes
            // all these shifts.
            canvas.translate(scaleSpan, 0);
        }
        canvas.restore();
        // 循环绘制时间段
        if (files != null && files.size() > 0) {
            for (FileItem item : files) {
                FileTime startTime = item.fileBeginTime;
                FileTime endTime = item.fileEndTime;

                // contentPaint is shared by all items, so its colour is set for each one: type 16
                // is drawn red, any other type in the content colour.
                if (item.nFileType == 16) {
                    contentPaint.setColor(getResources().getColor(R.color.red));
                } else {
                    contentPaint.setColor(getResources().getColor(R.color.ruler_content_color));
                }
                float startX = timeToX(startTime.hour, startTime.minute, startTime.second);
                float endX;
                // An interval starting in hour 23 and ending in hour 0 crosses midnight, so its
                // end is placed at 24:00 rather than at the start of the ruler.
                if (startTime.hour == 23 &&  endTime.hour == 0) {
                    endX = timeToX(24, 0, 0);
                } else {
                    endX = timeToX(endTime.hour, endTime.minute, endTime.second);
                }
                // Bars are clipped to 0..viewWidth: these cases cover an end inside the view with
                // the start inside or left of it, a start inside with the end past the right edge,
                // and an interval covering the whole width.
                if (startX >= 0 && endX > 0 && endX <= viewWidth) {
                    canvas.drawRect(startX, viewHeight * 5 / 16, endX, viewHeight * 11 / 16, contentPaint);
                } else if (startX < 0 && endX > 0 && endX <= viewWidth) {
                    canvas.drawRect(0, viewHeight * 5 / 16, endX, viewHeight * 11 / 16, contentPaint);
                } else if (startX >= 0 && endX > viewWidth) {
                    canvas.drawRect(startX, viewHeight * 5 / 16, viewWidth, viewHeight * 11 / 16, contentPaint);
                } else if (startX <= 0 && endX >= viewWidth) {
                    canvas.drawRect(0, viewHeight * 5 / 16, viewWidth, viewHeight * 11 / 16, contentPaint);
                } else {
                    // Intervals none of the cases above caught are drawn only when start and end
                    // days differ; either branch fills to the right edge and then stops drawing
                    // the remaining items.
                    if (startTime.day != endTime.day) {
                        if (startX >= 0 && startX <= viewWidth && Math.abs(endX) >= viewWidth) {
                            canvas.drawRect(startX, viewHeight * 5 / 16, viewWidth, viewHeight * 11 / 16, contentPaint);
                            break;
                        } else if (startX <= 0 && Math.abs(endX) >= viewWidth) {
                            canvas.drawRect(0, viewHeight * 5 / 16, viewWidth, viewHeight * 11 / 16, contentPaint);
                            break;
                        }
                    }
                }
            }
        }
        // 绘制中心线
        canvas.drawLine(viewWidth / 2, viewHeight / 4, viewWidth / 2, viewHeight * 3 / 4, indicatorPaint);
        // Short horizontal caps at both ends of the indicator line, each viewHeight / 8 wide.
        canvas.drawLine(viewWidth / 2 - viewHeight / 16, viewHeight / 4, viewWidth / 2 + viewHeight / 16, viewHeight / 4, indicatorPaint);
        canvas.drawLine(viewWidth / 2 - viewHeight / 16, viewHeight * 3 / 4, viewWidth / 2 + viewHeight / 16, viewHeight * 3 / 4, indicatorPaint);
        // A filled dot of radius viewHeight / 18 at the centre, then a ring in ringPaint's colour
        // stroked at viewHeight / 12 along the same radius.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewHeight / 18, indicatorPaint);
        ringPaint.setStrokeWidth(viewHeight / 12);
        arcBounds.set(viewWidth / 2 - viewHeight / 18, viewHeight / 2 - viewHeight / 18, viewWidth / 2 + viewHeight / 18, viewHeight / 2 + viewHeight / 18);
        canvas.drawArc(arcBounds, 0, 360, false, ringPaint);
        // 绘制边界线
        canvas.drawLine(boundWidth / 2, viewHeight / 8, boundWidth / 2, viewHeight * 7 / 8, boundPaint);
        canvas.drawLine(viewWidth - boundWidth / 2, viewHeight / 8, viewWidth - boundWidth / 2, viewHeight * 7 / 8, boundPaint);

    }

    /**
     * Returns the offsetX that puts the given hour under the centre line, so hourToX(minScale) is
     * viewWidth / 2; with width 1080, 360 px per hour and minScale 0, hourToX(24) is 540 - 8640 =
     * -8100, the drag limit.
     */
    public final float hourToX(float hour) {
        return viewWidth / 2 - scaleSpan * minuteCount * (hour - minScale);
    }

    /**
     * Screen x of a time for the current offsetX, adding the hour, minute and second shares of the
     * pixels per hour; offsetX -180 with 360 px per hour puts 01:30:00 at -180 + 360 + 180 = 360.
     */
    public float timeToX(float hour, float minute, float second) {
        return offsetX + scaleSpan * minuteCount * hour + scaleSpan * minuteCount / 60 * minute + scaleSpan * minuteCount / 60 * (second / 60);
    }

    /**
     * The offsetX that brings a time under the indicator, without minScale; with width 1080 and
     * 360 px per hour, 02:30:00 gives 540 - 720 - 180 = -360.
     */
    public float timeToCenterX(int hour, int minute, int second) {
        return viewWidth / 2 - scaleSpan * minuteCount * hour - scaleSpan * minuteCount / 60 * minute - scaleSpan * minuteCount / 60 * ((float) second / 60);
    }

    /**
     * Returns {hour, minute, second} as computed by the last onDraw, using 0 for any field not yet
     * drawn.
     */
    public int[] getCurrTimes() {
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hourText == null) {
            hour = 0;
        } else{
            hour = Integer.valueOf(hourText);
        }
        if (minuteText == null) {
            minute = 0;
        } else{
            minute = Integer.valueOf(minuteText);
        }
        if (secondText == null) {
            second = 0;
        } else{
            second = Integer.valueOf(secondText);
        }
        int currTimes[] = new int[] {hour, minute, second};
        return currTimes;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height mode is checked; the width is always the spec size plus start and end
        // padding.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // With AT_MOST or UNSPECIFIED the height comes from rulerHeight plus padding
                // instead of the parent's size.
                viewHeight = rulerHeight + getPaddingBottom() + getPaddingTop();
                break;
            case MeasureSpec.EXACTLY:
                viewHeight = height;
                break;
        }
        int widthMeasuredSpec = widthSize + getPaddingStart() + getPaddingEnd();
        viewWidth = widthMeasuredSpec;
        // viewWidth and viewHeight set here are the sizes onDraw and the coordinate helpers work
        // from.
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    /**
     * Re-centres the ruler on the time last shown, taking any field still null before the first
     * draw from the current clock, and makes that position the base for the next drag.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (hourText == null) {
            hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        } else{
            hour = Integer.valueOf(hourText);
        }
        if (minuteText == null) {
            minute = Calendar.getInstance().get(Calendar.MINUTE);
        } else{
            minute = Integer.valueOf(minuteText);
        }
        if (secondText == null) {
            second = Calendar.getInstance().get(Calendar.SECOND);
        } else{
            second = Integer.valueOf(secondText);
        }
        offsetX = timeToCenterX(hour, minute, second);
        lastMoveX = offsetX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the move and up events of the gesture keep arriving.
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                performClick();
                break;
            case MotionEvent.ACTION_MOVE:
                // The new position is the drag distance since ACTION_DOWN added to where the
                // previous drag ended.
                offsetX = currentX - downX + lastMoveX;
                CameraLog.debug("VkTimeRulerView", "ACTION_MOVE: currentX " + currentX + "  mDownX " + downX + " mLastMoveX " + lastMoveX + " mMoveDx " + offsetX);
                // viewWidth / 2 is the offsetX that centres hour 0 and hourToX(maxScale) the one
                // that centres maxScale, so clamping between them keeps the indicator on the
                // ruler.
                if (offsetX >= viewWidth / 2) {
                    // 时间 00:00 位置不进行滑动
                    offsetX = viewWidth / 2;
                } else if (offsetX <= hourToX(maxScale)) {
                    // 时间 24:00 位置不进行滑动
                    offsetX = hourToX(maxScale);
                }
                if (!dragging) {
                    dragging = true;
                }
                float offset = viewWidth / 2 - offsetX;  //滑动后位置
                float offsetTotal = scaleSpan * minuteCount;
                String[] times = String.valueOf(offset % offsetTotal / (offsetTotal / 60)).split("\\.");
                String strMinute = times[0];
                Float.parseFloat("0." + times[1]);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Committing offsetX here makes the next drag continue from this position instead
                // of jumping back.
                lastMoveX = offsetX;
                invalidate();
                dragging = false;
                break;
        }
        return true;
    }

    public interface OnRulerSelectListener {
    }
}
