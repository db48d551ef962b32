/*
 * Draws a filled line chart from a list of value strings and lets the user tap a point to see its
 * raw text in a bubble. setPointList strips a unit suffix from each value, parses it and rescales
 * it to a pixel height in mPointList, keeping the raw strings in mToastList and the x labels in
 * mXTextList. onMeasure fixes the view height and sets the top and bottom margins that onDraw and
 * clickCanvas add to every y coordinate. onTouchEvent sets mCurrentClick and redraws, and onDraw
 * then hands the x labels to clickCanvas instead of drawing only the start and end labels. The
 * paints are shared and recolored during a draw, so a color changed for one shape is set again
 * before that paint draws the next one.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Title: ReportPolylineView
 * @Package com.fennovel.app.views
 * @Description: 分段折现
 */
public class ReportPolylineView extends View {
    /**
     * Unit suffix removed from a value before parsing; e.g. "3Gal" parses as 3.
     */
    private static final String GAL="Gal";
    private Paint mPolylinePaint;
    private Paint mLinePaint;
    private Paint mXCoordinatePaint;
    /**
     * Point heights in pixels after scaling, measured up from the baseline, from 0 to
     * mDefaultHeigth; clickCanvas reads this list, mToastList and mXTextList with the same index.
     */
    private List<Float> mPointList = new ArrayList<>();
    private List<String> mXTextList;    //X轴文本
    private int mWidth;     //View宽度
    private Paint mDotsPaint;   //圆圈
    private List<String> mToastList = new ArrayList<>();    //文本显示列表
    /**
     * Plot height in pixels: the largest value is scaled to it, and the view height is this plus
     * the top and bottom margins.
     */
    private int mDefaultHeigth = 520;
    private int mRadius = 10;
    /**
     * Left and right inset of the plot, set to 16dp in initView; the plot runs from mMarginNum to
     * mWidth + mMarginNum.
     */
    private int mMarginNum = 0;
    /**
     * The starting 60 is replaced in onMeasure with enough room for the bubble over the highest
     * point.
     */
    private int mMarginTop = 60;
    /**
     * Padding between the bubble text and the bubble edge, applied on both sides.
     */
    private int mToastMargin = 15;
    //三角形画笔
    private Paint mTrianglePaint;
    //三角形路径
    private Path mPath;
    //三角形 边长
    private int mTriangleLength = 35;
    //三角形 高
    private float mRadix3 = 1.4F;
    //三角形离手指偏差
    private int mTriangleMargin = 20;
    //点击位置
    private int mCurrentClick = -1;
    /**
     * Text before the first space of the first x label; onDraw sets it and clickCanvas reuses it.
     */
    private String startText = "";
    private String endText = "";
    /**
     * Label band below the baseline; onMeasure sets it, and all x labels are drawn with their
     * baseline at the bottom of the view.
     */
    private int mMarginBottom;

    public ReportPolylineView(Context context) {
        this(context, null);
    }

    public ReportPolylineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportPolylineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        initPaint();
    }

    private void initView(Context context, AttributeSet attrs) {
        mMarginNum = ScreenUtils.dp2px(16);
    }

    private void initPaint() {
        mPolylinePaint = new Paint();
        mPolylinePaint.setAntiAlias(true);
        mPolylinePaint.setColor(getResources().getColor(R.color.blue_new));
        mPolylinePaint.setStyle(Paint.Style.FILL);
        mPolylinePaint.setStrokeWidth(3);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(getResources().getColor(R.color.color_d9d9d9));
        mLinePaint.setStyle(Paint.Style.FILL);
        mXCoordinatePaint = new Paint();
        mXCoordinatePaint.setAntiAlias(true);
        mXCoordinatePaint.setColor(getResources().getColor(R.color.common_button_text_color));
        mXCoordinatePaint.setTextSize(ScreenUtils.sp2px(12));
        mXCoordinatePaint.setStyle(Paint.Style.FILL);
        mDotsPaint = new Paint();
        mDotsPaint.setAntiAlias(true);
        mDotsPaint.setColor(getResources().getColor(R.color.common_white));
        mDotsPaint.setStyle(Paint.Style.FILL);
        mTrianglePaint = new Paint();
        mTrianglePaint.setAntiAlias(true);
        mTrianglePaint.setColor(getResources().getColor(R.color.color_2e2e2e));
        mTrianglePaint.setStyle(Paint.Style.FILL);
        mPath = new Path();
    }

    /**
     * Replaces the data and clears any selection, since an old index could fall outside the new
     * lists. Each string is kept as given for the bubble and also parsed after its unit is
     * removed; e.g. "12.5L" becomes 12.5. A string that still fails to parse is logged and not
     * added to mPointList. xTextList is stored by reference.
     */
    public void setPointList(List<String> list, List<String> xTextList) {
        mToastList.clear();
        mPointList.clear();
        mCurrentClick = -1;
        for (int i = 0; i < list.size(); i++) {
            mToastList.add(list.get(i));
            String num;
            // The "L" check runs first, so a string holding both suffixes only loses the "L";
            // "Gal" has a lowercase l and does not match it.
            if (list.get(i).contains("L")) {
                num = list.get(i).replace("L", "");
            } else if (list.get(i).contains(GAL)) {
                num = list.get(i).replace(GAL, "");
            } else {
                num = list.get(i);
            }
            try {
                mPointList.add(Float.parseFloat(num));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //换高度
        if (mPointList != null && mPointList.size() > 0) {
            // Collections.max needs at least one element, which the size check above guarantees.
            float max = Collections.max(mPointList);
            for (int i = 0; i < mPointList.size(); i++) {
                // Rescales every value so the largest maps to mDefaultHeigth pixels; e.g. values
                // 2, 5, 10 with height 520 become 104, 260, 520. If the maximum is 0, the division
                // leaves the values unscaled.
                if (max != 0) {
                    mPointList.set(i, mDefaultHeigth / max * mPointList.get(i));
                }
            }
        }
        mXTextList = xTextList;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int stringHeight = getStringHeight("2021-03-22", mXCoordinatePaint);
        mWidth = getMeasuredWidth() - mMarginNum * 2;
        // Leaves room above the top point for the bubble: triangle side 35, text height, a 20 px
        // gap and 15 px padding on both sides; with text 30 px high this gives 115.
        mMarginTop = mTriangleLength + stringHeight + mTriangleMargin + mToastMargin * 2;
        mMarginBottom = stringHeight + 15;
        setMeasuredDimension(sizeWidth, mDefaultHeigth + mMarginBottom + mMarginTop);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both the points and the x labels hold data.
        if (mPointList == null || mPointList.size() == 0)
            return;
        if (mXTextList == null || mXTextList.size() == 0)
            return;
        // Recomputed from the measured width in case it changed since onMeasure.
        mWidth = getMeasuredWidth() - mMarginNum * 2;

        if (mPointList.size() > 0) {
            // The path is reused across draws, so reset clears the previous outline.
            mPath.reset();
            for (int i = 0; i < mPointList.size(); i++) {
                // The x step is integer division of mWidth by (count - 1), so leftover pixels are
                // dropped and the last point can sit short of the right edge; e.g. a width of 1000
                // with 7 points gives a step of 166, ending at 996. With a single point the
                // step is 0.
                mPath.lineTo(i * getStepX() + mMarginNum, mDefaultHeigth - mPointList.get(i) + mMarginTop);
            }
            // After the last point the outline drops to the baseline at the plot's right edge,
            // runs back left along it and up to the first point, so close() yields the region
            // under the curve for the fill.
            mPath.lineTo(mWidth + mMarginNum, mDefaultHeigth + mMarginTop);
            mPath.lineTo(mMarginNum, mDefaultHeigth + mMarginTop);
            mPath.lineTo(mMarginNum, mDefaultHeigth - mPointList.get(0) + mMarginTop);
            mPath.close();
            // The area is filled in a light color first and the paint is set back to blue, so the
            // segments and dots drawn next sit on top of it.
            mPolylinePaint.setColor(getResources().getColor(R.color.theme_color_1A));
            canvas.drawPath(mPath, mPolylinePaint);
            mPolylinePaint.setColor(getResources().getColor(R.color.blue_new));
            canvas.drawLine(mMarginNum, mDefaultHeigth + mMarginTop, mWidth + mMarginNum, mDefaultHeigth + mMarginTop, mLinePaint);
            // Only the part before the first space is kept; e.g. "Mon 10:00" becomes "Mon".
            startText = mXTextList.get(0);
            if (startText.contains(" ")) {
                startText = startText.split(" ")[0];
            }
            endText = mXTextList.get(mXTextList.size() - 1);
            if (endText.contains(" ")) {
                endText = endText.split(" ")[0];
            }
            // Segments use the same integer step as getStepX, written inline, so they meet the
            // dots exactly; with a single point the loop body never runs and no division by zero
            // happens.
            for (int i = 0; i < mPointList.size() - 1; i++) {
                canvas.drawLine(i * (mWidth / (mPointList.size() - 1)) + mMarginNum, mDefaultHeigth - mPointList.get(i) + mMarginTop
                        , (i + 1) * (mWidth / (mPointList.size() - 1)) + mMarginNum, mDefaultHeigth - mPointList.get(i + 1) + mMarginTop,
                        mPolylinePaint);
            }
        }

        // Each dot is a white filled circle with a blue 2 px ring over it; color and style are set
        // on every pass because clickCanvas leaves this paint dark and filled.
        for (int i = 0; i < mPointList.size(); i++) {
            mDotsPaint.setColor(getResources().getColor(R.color.common_white));
            mDotsPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(i * getStepX() + mMarginNum, mDefaultHeigth - mPointList.get(i) + mMarginTop, mRadius, mDotsPaint);
            mDotsPaint.setColor(getResources().getColor(R.color.blue_new));
            mDotsPaint.setStyle(Paint.Style.STROKE);
            mDotsPaint.setStrokeWidth(2);
            canvas.drawCircle(i * getStepX() + mMarginNum, mDefaultHeigth - mPointList.get(i) + mMarginTop, mRadius, mDotsPaint);
        }
        // With a point selected, clickCanvas draws the x labels itself, so the plain start and end
        // labels appear only when nothing is selected.
        if (mCurrentClick > -1) {
            clickCanvas(canvas);
        } else {
            mXCoordinatePaint.setTextAlign(Paint.Align.LEFT);
            // Start label left-aligned at the left inset and end label right-aligned at the right
            // edge, both on the view's bottom line.
            canvas.drawText(startText, mMarginNum, mDefaultHeigth + mMarginBottom + mMarginTop, mXCoordinatePaint);
            mXCoordinatePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(endText, mWidth + mMarginNum, mDefaultHeigth + mMarginBottom + mMarginTop, mXCoordinatePaint);
        }
    }

    /**
     * Draws the bubble for mCurrentClick, a vertical guide to the baseline, a dark dot over the
     * point and the bold x label under it. The bubble goes above the point unless centering it
     * there would cross the left edge or the view's right edge; then it sits beside the point with
     * the triangle pointing at it.
     */
    private void clickCanvas(Canvas canvas) {
        //提示
        String text = mToastList.get(mCurrentClick);
        int mTextWidth = (int) mXCoordinatePaint.measureText(text);
        int stringHeight = getStringHeight(text, mXCoordinatePaint);
        // Same position formula as onDraw, so the bubble and guide line up with the chosen dot.
        float x = mCurrentClick * getStepX() + mMarginNum;
        float y = mDefaultHeigth - mPointList.get(mCurrentClick) + mMarginTop;
        // Left edge case, bubble to the right: half of 35 is the integer 17, so the triangle tip
        // is at x + 20 and its base at x + 43.8 (17 * 1.4 + 20), spanning y ± 17; the rectangle
        // starts at that base and is the text width plus 30 wide.
        if (x - mTextWidth / 2 - mToastMargin < 0) {
            Path path = new Path();
            path.lineTo(x + mTriangleMargin, y);
            path.lineTo(x + mTriangleLength / 2 * mRadix3 + mTriangleMargin, y - mTriangleLength / 2);
            path.lineTo(x + mTriangleLength / 2 * mRadix3 + mTriangleMargin, y + mTriangleLength / 2);
            path.lineTo(x + mTriangleMargin, y);
            canvas.drawPath(path, mTrianglePaint);
            // mLinePaint is darkened only for the bubble and set back afterwards, since onDraw
            // draws the baseline with it.
            mLinePaint.setColor(getResources().getColor(R.color.color_2e2e2e));
            canvas.drawRoundRect(x + mTriangleLength / 2 * mRadix3 + mTriangleMargin, y - stringHeight / 2 - mToastMargin, x + mTriangleLength / 2 * mRadix3 + mTextWidth + mToastMargin*2 + mTriangleMargin,
                    y + stringHeight / 2 + mToastMargin, 10, 10, mLinePaint);
            mLinePaint.setColor(getResources().getColor(R.color.color_d9d9d9));
            mXCoordinatePaint.setColor(getResources().getColor(R.color.common_white));
            mXCoordinatePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, x + mTriangleLength / 2 * mRadix3 + mTextWidth / 2 + mToastMargin + mToastMargin, y + mToastMargin, mXCoordinatePaint);
            mXCoordinatePaint.setColor(getResources().getColor(R.color.common_button_text_color));
        } else if (x + mTextWidth / 2 + mToastMargin > getMeasuredWidth()) {
            Path path = new Path();
            path.lineTo(x - mTriangleMargin, y);
            path.lineTo(x - mTriangleLength / 2 * mRadix3 - mTriangleMargin, y - mTriangleLength / 2);
            path.lineTo(x - mTriangleLength / 2 * mRadix3 - mTriangleMargin, y + mTriangleLength / 2);
            path.lineTo(x - mTriangleMargin, y);
            canvas.drawPath(path, mTrianglePaint);
            mLinePaint.setColor(getResources().getColor(R.color.color_2e2e2e));
            canvas.drawRoundRect(x - mTriangleLength / 2 * mRadix3 - mTextWidth - mToastMargin * 2 - mTriangleMargin, y - stringHeight / 2 - mToastMargin, x - mTriangleLength / 2 * mRadix3 - mTriangleMargin,
                    y + stringHeight / 2 + mToastMargin, 8, 8, mLinePaint);
            mLinePaint.setColor(getResources().getColor(R.color.color_d9d9d9));
            mXCoordinatePaint.setColor(getResources().getColor(R.color.common_white));
            mXCoordinatePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, x - mTriangleMargin - mTextWidth / 2 - mToastMargin - mTriangleLength / 2 * mRadix3, y + stringHeight / 2, mXCoordinatePaint);
            mXCoordinatePaint.setColor(getResources().getColor(R.color.common_button_text_color));
        } else {
            // Default case: the triangle points down with its tip 20 px above the dot and its base
            // 43.8 px above; the bubble rests on that base and is the text height plus 30 tall.
            Path path = new Path();
            path.lineTo(x - mTriangleLength / 2, y - mTriangleLength / 2 * mRadix3 - mTriangleMargin);
            path.lineTo(x + mTriangleLength / 2, y - mTriangleLength / 2 * mRadix3 - mTriangleMargin);
            path.lineTo(x, y - mTriangleMargin);
            path.lineTo(x - mTriangleLength / 2, y - mTriangleLength / 2 * mRadix3 - mTriangleMargin);
            canvas.drawPath(path, mTrianglePaint);
            mLinePaint.setColor(getResources().getColor(R.color.color_2e2e2e));
            canvas.drawRoundRect(x - mTextWidth / 2 - mToastMargin, y - stringHeight - mToastMargin * 2 - mTriangleMargin - mTriangleLength / 2 * mRadix3, x +
                    mTextWidth / 2 + mToastMargin, y - mTriangleMargin - mTriangleLength / 2 * mRadix3, 10, 10, mLinePaint);
            mLinePaint.setColor(getResources().getColor(R.color.color_d9d9d9));
            mXCoordinatePaint.setColor(getResources().getColor(R.color.common_white));
            mXCoordinatePaint.setTextAlign(Paint.Align.CENTER);
            // Text baseline is 15 px above the bubble's bottom edge (y - 43.8).
            canvas.drawText(text, x, y - mTriangleMargin - mToastMargin - mTriangleLength / 2 * mRadix3, mXCoordinatePaint);
            mXCoordinatePaint.setColor(getResources().getColor(R.color.common_button_text_color));
        }
        //标记点
        mLinePaint.setColor(getResources().getColor(R.color.common_hint_color));
        // Guide line drawn 2dp wide, then the width is set back to 1dp.
        mLinePaint.setStrokeWidth(ScreenUtils.dp2px(2));
        canvas.drawLine(x, y, x, mDefaultHeigth + mMarginTop, mLinePaint);
        mLinePaint.setColor(getResources().getColor(R.color.color_d9d9d9));
        mLinePaint.setStrokeWidth(ScreenUtils.dp2px(1));
        mDotsPaint.setColor(getResources().getColor(R.color.color_2e2e2e));
        mDotsPaint.setStyle(Paint.Style.FILL);
        // The dark filled dot covers the white-and-blue dot that onDraw drew at the same spot.
        canvas.drawCircle(x, y, mRadius, mDotsPaint);
        mDotsPaint.setColor(getResources().getColor(R.color.color_2e2e2e));

        //绘制开始与结束的文本
        float startTextWidth = mXCoordinatePaint.measureText(startText);
        boolean startVisible = false;
        boolean endVisible = false;

        //判断x号
        mXCoordinatePaint.setColor(getResources().getColor(R.color.color_2e2e2e));
        mXCoordinatePaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Alignment follows the same rule as the bubble: left-aligned at x when half the label
        // would cross the left edge, right-aligned when it would pass the right edge, otherwise
        // centered. In the left case the start label shows only if it ends before x.
        if (x - mXCoordinatePaint.measureText(mXTextList.get(mCurrentClick)) / 2 < 0) {
            mXCoordinatePaint.setTextAlign(Paint.Align.LEFT);
            startVisible = mMarginNum + startTextWidth > x ? false : true;
            endVisible = true;
        } else if (x + mXCoordinatePaint.measureText(mXTextList.get(mCurrentClick)) / 2 > getMeasuredWidth()) {
            mXCoordinatePaint.setTextAlign(Paint.Align.RIGHT);
            startVisible = true;
            endVisible = mMarginNum + startTextWidth + x > getMeasuredWidth() ? false : true;

        } else {
            mXCoordinatePaint.setTextAlign(Paint.Align.CENTER);
            // Centered case: the start label is hidden when its right end plus half the selected
            // label passes x; e.g. inset 48, start width 100 and half label 60 need x of at least
            // 208.
            startVisible = mMarginNum + startTextWidth + mXCoordinatePaint.measureText(mXTextList.get(mCurrentClick)) / 2 > x ? false : true;
            endVisible = mMarginNum + startTextWidth + x + mXCoordinatePaint.measureText(mXTextList.get(mCurrentClick)) / 2 > getMeasuredWidth() ? false : true;
        }
        canvas.drawText(mXTextList.get(mCurrentClick), x, mDefaultHeigth + mMarginBottom + mMarginTop, mXCoordinatePaint);
        // Bold and dark are set back so the start and end labels and the next onDraw use the
        // regular style.
        mXCoordinatePaint.setTypeface(Typeface.DEFAULT);
        mXCoordinatePaint.setColor(getResources().getColor(R.color.common_button_text_color));
        if (startVisible) {
            mXCoordinatePaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(startText, mMarginNum, mDefaultHeigth + mMarginBottom + mMarginTop, mXCoordinatePaint);
        }
        if (endVisible) {
            mXCoordinatePaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(endText, mWidth + mMarginNum, mDefaultHeigth + mMarginBottom + mMarginTop, mXCoordinatePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float coordinateX = event.getX();
            float coordinateY = event.getY();
            for (int i = 0; i < mPointList.size(); i++) {
                if (i * getStepX() + mMarginNum - 20 < coordinateX && coordinateX < i * getStepX() + mMarginNum + 20) {
                    if (mDefaultHeigth - mPointList.get(i) + mMarginTop - 20 < coordinateY && coordinateY < mDefaultHeigth - mPointList.get(i) + mMarginTop + 20) {
                        mCurrentClick = i;
                        invalidate();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Integer spacing between points, 0 for one or no point, so a single point sits at the left
     * inset and nothing is divided by zero.
     */
    private int getStepX() {
        return mPointList.size() > 1 ? mWidth / (mPointList.size() - 1) : 0;
    }

    /**
     * Height of the glyph bounds of this exact string, so it changes with the characters it holds.
     */
    private int getStringHeight(String string, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(string, 0, string.length(), rect);
        return rect.height();
    }
}
