/*
 * Abstract horizontal scale view. It reads the minimum, maximum, tick spacing and tick height from
 * attributes, picks the default tick height and stroke width from the screen width, then calls
 * initVar. Each onDraw creates a white paint and passes it to four abstract drawing steps in a
 * fixed order. Scrolling runs through a Scroller: setCurScale checks the range and defers to the
 * subclass's scrollToScale, and computeScroll applies the scroller's position each frame.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import java.util.Arrays;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;

/**横向循环刻度显示
 */
public abstract class BaseScaleView2 extends View{
    /**
     * The order must match the LF_SCALE_* indices; a sorted copy is passed to obtainStyledAttributes.
     * LF_SCALE_CURRENT (4) has no entry here.
     */
    public static final int[] ATTR= {
            R.attr.lf_scale_view_min,
            R.attr.lf_scale_view_max,
            R.attr.lf_scale_view_margin,
            R.attr.lf_scale_view_height,
    };
    public static final int LF_SCALE_MIN = 0;
    public static final int LF_SCALE_MAX = 1;
    public static final int LF_SCALE_MARGIN = 2;
    public static final int LF_SCALE_HEIGHT = 3;
    public static final int LF_SCALE_CURRENT = 4;
    //最小、大刻度
    protected int mMin,mMax;
    //小刻度间隔
    protected int mScaleMargin;
    //刻度高度及绘制尺寸
    protected int mScaleHeight,mScaleMaxHeight,mRectHeight,mRectWidth,mDefScaleHeight,mDefStrokeWidth;
    protected int mMidCountScale,mTempScale;
    //刻度可滚动的区域,当前滚动位置
    protected int mScaleScrollViewRange,mScrollLastX;
    //当前刻度
    protected float mCountScale;
    protected Scroller mScroller;
    protected OnScrollListener mScrollListener;

    public BaseScaleView2(Context context) {
        super(context);
        init(null);
    }

    public BaseScaleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BaseScaleView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BaseScaleView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }
    protected void init(AttributeSet attrs) {
        // Screens wider than 720 px get 20 and 5; exactly 720 px or less get 12 and 3.
        if(Functions.getScreenWidth(getContext())>720){
            mDefScaleHeight = 20;
            mDefStrokeWidth = 5;
        }else{
            mDefScaleHeight = 12;
            mDefStrokeWidth = 3;
        }
        // obtainStyledAttributes expects ids in ascending order, so results are indexed by
        // position in sorted, and binarySearch maps each ATTR entry back to its slot.
        int[] sorted = ATTR.clone();
        Arrays.sort(sorted);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, sorted);
        mMin = ta.getInteger(Arrays.binarySearch(sorted, ATTR[LF_SCALE_MIN]), 0);
        // The defaults are 0 to 24 × 60 = 1440, an 8 px tick spacing and a tick height that
        // depends on the screen.
        mMax = ta.getInteger(Arrays.binarySearch(sorted, ATTR[LF_SCALE_MAX]), 24 * 60);
        mScaleMargin = ta.getDimensionPixelOffset(Arrays.binarySearch(sorted, ATTR[LF_SCALE_MARGIN]),8);
        mScaleHeight = ta.getDimensionPixelOffset(Arrays.binarySearch(sorted, ATTR[LF_SCALE_HEIGHT]), mDefScaleHeight);
        ta.recycle();
        mScroller = new Scroller(getContext());
        // Runs from the base constructor, so field initializers in a subclass have not run yet
        // when initVar is called.
        initVar();
    }
    protected abstract void initVar();
    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(mDefStrokeWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Later steps draw over earlier ones: the scale, then the line, then the pointer, then the
        // centre.
        onDrawScale(canvas,paint);
        onDrawLine(canvas,paint);
        onDrawPointer(canvas,paint);
        onDrawCentre(canvas,paint);
        super.onDraw(canvas);
    }
    protected abstract void onDrawScale(Canvas canvas, Paint paint);
    protected abstract void onDrawLine(Canvas canvas, Paint paint);
    protected abstract void onDrawPointer(Canvas canvas, Paint paint);
    protected abstract void onDrawCentre(Canvas canvas, Paint paint);
    public void setCurScale(int c){
        // Both bounds are inclusive; values outside them are ignored without any feedback.
        if(c>=mMin&&c<=mMax){
            scrollToScale(c);
            postInvalidate();
        }
    }
    public abstract void scrollToScale(float scale);
    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset stays true while the animation runs. invalidate triggers another
        // draw, which calls computeScroll again until the scroll finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }
    public void smoothScrollBy(int x, int y) {
        // Starts from the scroller's final position, so calls add up: with a final x of 100,
        // smoothScrollBy(50, 0) animates from 100 to 150.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), x, y);
    }
    public void smoothScrollTo(int x, int y) {
        // Converts the target to a delta from the final position: with a final x of 100,
        // smoothScrollTo(300, 0) scrolls by 200.
        smoothScrollBy(x - mScroller.getFinalX(), y - mScroller.getFinalY());
    }
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }
    public interface OnScrollListener {
        void onScaleScroll(float scale, boolean fromUser, boolean finish);
    }
}
