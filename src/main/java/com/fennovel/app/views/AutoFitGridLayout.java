/*
 * Lays out visible children in a fixed number of columns, filling each row from left to right and
 * moving down row by row. The child width is computed once from the measured width, the column
 * count and the horizontal spacing. Each row is as tall as its tallest child plus that child's top
 * margin. onMeasure rebuilds the list of non-GONE children and onLayout reuses it, so layout
 * depends on a prior measure. Children get MarginLayoutParams-based params, but only the top and
 * right margins affect placement.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;

import java.util.ArrayList;

public class AutoFitGridLayout extends ViewGroup {
    private int columnCount;
    private int horizontalSpace;
    private int verticalSpace;
    private ArrayList<View> notGoneViewList;
    private int childWidth;

    /**
     * Skips init, so columnCount stays 0 and onMeasure divides by it unless setColumnCount is
     * called first.
     */
    public AutoFitGridLayout(Context context) {
        super(context);

    }

    public AutoFitGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoFitGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    Paint mPaint;
    int mainColor;

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);


        // Attributes are read by raw index into the styleable array, so the indices must follow
        // its entry order. The defaults are one column, zero spacing and the common_background
        // color.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFitGridLayout);
        columnCount = a.getInt(0, 1);
        horizontalSpace = a.getDimensionPixelSize(1, 0);
        verticalSpace = a.getDimensionPixelSize(3, 0);
        mainColor = a.getColor(2, getResources().getColor(R.color.common_background));
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(mainColor);

    }

    /**
     * GONE children are left out and take no cell; INVISIBLE children still occupy one.
     */
    private void refreshNotGoneChildList() {
        if (this.notGoneViewList == null) {
            this.notGoneViewList = new ArrayList();
        }

        this.notGoneViewList.clear();
        int childCount = this.getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View childAt = this.getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                notGoneViewList.add(childAt);
            }
        }

    }

    public int getVerticalSpace() {
        return this.verticalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
        requestLayout();
    }

    public int getHorizontalSpace() {
        return this.horizontalSpace;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        requestLayout();

    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        requestLayout();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.refreshNotGoneChildList();
        // childWidth is computed only while it is 0 or less, so later changes to columns or
        // spacing keep the first computed width. For example, 1000 px wide, 3 columns and 20 px
        // spacing give (1000 − 40) / 3 + 0.5 = 320 after truncation. Padding is not subtracted
        // here.
        if (this.childWidth <= 0) {
            this.childWidth = (int) ((float) ((float) MeasureSpec.getSize(widthMeasureSpec) - 1.0F * (float) (this.horizontalSpace * (this.columnCount - 1))) / (float) this.columnCount + 0.5F);
        }

        int notGoneChildCount = this.notGoneViewList.size();
        // Ceiling division: 7 children in 3 columns give 3 rows.
        int rowCount = notGoneChildCount % this.columnCount == 0 ? notGoneChildCount / this.columnCount : notGoneChildCount / this.columnCount + 1;

        int totalHeight = 0;
        for (int row = 0; row < rowCount; ++row) {
            int rowMaxHeight = 0;

            for (int column = 0; column < this.columnCount; ++column) {
                int childIndexInList = column + row * this.columnCount;
                if (childIndexInList < notGoneChildCount) {
                    View childView = (View) this.notGoneViewList.get(childIndexInList);
                    LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
                    int childFixedWidth = this.childWidth;
                    // The first column adds paddingEnd and the last column adds paddingStart. With
                    // one column, only the first branch runs.
                    if (column == 0) {
                        childFixedWidth += this.getPaddingEnd();
                    } else if (column == this.columnCount - 1) {
                        childFixedWidth += this.getPaddingStart();
                    }

                    // measureChild treats these specs as the parent's: it subtracts this layout's
                    // left and right padding and then applies the child's own layout width. The
                    // height is UNSPECIFIED, so each child takes its natural height.
                    this.measureChild(childView, MeasureSpec.makeMeasureSpec(childFixedWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    int childViewTotalHeight = childView.getMeasuredHeight() + layoutParams.topMargin;
                    if (childViewTotalHeight > rowMaxHeight) {
                        rowMaxHeight = childViewTotalHeight;
                    }
                }
            }

            // Spacing is added after every row and the last one is removed below. Rows of 100 and
            // 80 px with 10 px spacing give 190 px plus padding. With no visible children, the
            // total becomes padding minus one spacing.
            totalHeight += rowMaxHeight + this.verticalSpace;
        }

        totalHeight = totalHeight - this.verticalSpace;
        totalHeight += this.getPaddingTop() + this.getPaddingBottom();
        // getDefaultSize takes the spec size for EXACTLY and AT_MOST, and the suggested minimum
        // only for UNSPECIFIED.
        this.setMeasuredDimension(this.getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), totalHeight);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the list built by the last onMeasure rather than re-reading the children.
        int notGoneChildCount = this.notGoneViewList.size();
        int rowCount = notGoneChildCount % this.columnCount == 0 ? notGoneChildCount / this.columnCount : notGoneChildCount / this.columnCount + 1;
        int paddingStart = this.getPaddingStart();
        int paddingTop = this.getPaddingTop();

        for (int row = 0; row < rowCount; ++row) {
            int rowHeight = 0;

            for (int column = 0; column < this.columnCount; ++column) {
                int childIndexInList = this.columnCount * row + column;
                if (childIndexInList < notGoneChildCount) {
                    View childView = (View) this.notGoneViewList.get(childIndexInList);
                    LayoutParams lp = (LayoutParams) childView.getLayoutParams();
                    int childMeasuredWidth = childView.getMeasuredWidth();
                    int childMeasuredHeight = childView.getMeasuredHeight();
                    // The left edge is the running x cursor, the right edge is reduced by
                    // rightMargin, and the top is shifted by topMargin. Widths come from each
                    // child's measurement, not from childWidth.
                    childView.layout(paddingStart, paddingTop + lp.topMargin, paddingStart + childMeasuredWidth - lp.rightMargin, paddingTop + childMeasuredHeight + lp.topMargin);
                    // The cursor advances by the actual measured width, so one wider child shifts
                    // every later cell in its row.
                    paddingStart += childMeasuredWidth + this.horizontalSpace;
                    int childViewTotalHeight = childView.getMeasuredHeight() + lp.topMargin;
                    if (childViewTotalHeight > rowHeight) {
                        rowHeight = childViewTotalHeight;
                    }
                }
            }

            paddingStart = this.getPaddingStart();
            paddingTop += rowHeight + this.verticalSpace;
        }

    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    protected LayoutParams generateDefaultLayoutParams() {
        // MATCH_PARENT width and WRAP_CONTENT height.
        return new LayoutParams(-1, -2);
    }

    public AutoFitGridLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new AutoFitGridLayout.LayoutParams(this.getContext(), attrs);
    }

    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet s) {
            super(c, s);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(AutoFitGridLayout.LayoutParams source) {
            super(source);
        }
    }
}
