/*
 * Draws a horizontally scrollable time ruler in which each scale step is one minute: a tall tick
 * and an HH:00 label each hour, a short tick each ten minutes, a colored full-height mark at each
 * scale given to setContants, and a red center line. onDrawPointer turns mScroller's final X into
 * mCountScale, the scale under the center line. Drags and the hour jumps move the ruler through
 * smoothScrollBy. The flag field decides whether each redraw reports the center scale to
 * mScrollListener, and the move flag decides whether that report can count as landing on a file
 * mark.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.entitys.PlaybackFileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 水平方向的刻度scrollview控件
 */
public class HorizontalScaleScrollView2 extends BaseScaleView2 {
    /**
     * Scale numbers that have a recorded file; onDrawScale marks them with the file color and
     * onDrawPointer checks them when a move or jump comes to rest.
     */
    List<Integer> mContants = new ArrayList<>();
    /**
     * 每小时对应的刻度数，每个刻度表示1分钟
     */
    private static final int mScaleNumber = 60;
    /**
     * When true, onDrawPointer passes the center scale to the scroll listener; toThisScale sets it
     * to its argument and every drag move sets it to true.
     */
    boolean flag;
    private boolean mIsSelected = false;
    private boolean mIsHaveFile = false;
    /**
     * Marks that the next onDrawPointer pass follows a finger lift or toThisScale(…, true);
     * onDrawPointer resets it after a pass that has a listener attached.
     */
    private boolean mIsSrollMove = false;
    /**
     * Center scale from the previous move pass, so a file mark only counts as selected when the
     * center has changed onto it.
     */
    private int mLastCount = -1;
    int mScaleScrollViewRangex = 0;

    public HorizontalScaleScrollView2(Context context) {
        super(context);
    }

    @Override
    protected void initVar() {
        // The content width covers every minute between mMin and mMax; 120 steps at a 10px margin
        // give 1200px.
        mRectWidth = (mMax - mMin) * mScaleMargin;//mMax 最大刻度，mMin 最小刻度，mScaleMargin 刻度间距
        mRectHeight = (int) (mScaleHeight * 10.5f);//mScaleHeigh 刻度的高度
        mScaleMaxHeight = mScaleHeight * 2;//大刻度高度
        // Layout params ask for the full ruler width and the 10.5-tick height.
        setLayoutParams(new ViewGroup.MarginLayoutParams(mRectWidth, mRectHeight));
    }

    public HorizontalScaleScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScaleScrollView2(android.content.Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalScaleScrollView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mRectHeight, MeasureSpec.AT_MOST));

        mScaleScrollViewRange = getMeasuredWidth();
        // Half the measured width in whole scale steps, plus mMin, is the scale under the center
        // line at scroll 0: 1080px at a 10px margin gives 54 + mMin, and integer division drops
        // any remainder; mMidCountScale keeps this as a fixed reference for the finger-lift clamp.
        mTempScale = mScaleScrollViewRange / mScaleMargin / 2 + mMin;
        mMidCountScale = mScaleScrollViewRange / mScaleMargin / 2 + mMin;
    }

    //设置有视频录制的刻度
    public void setContants(List<PlaybackFileModel> mFileList) {
        // Old marks are dropped first, so an empty list clears every file mark before the redraw.
        mContants.clear();
        if (mFileList.size() > 0) {
            for (PlaybackFileModel model : mFileList) {
                // Each model adds its scale number; duplicates are kept but only matter to
                // contains().
                int i = model.getScaleNo();
                mContants.add(i);
            }
        }
        invalidate();
    }

    /**
     * 跳转一个小时以前位置+back
     */
    public void toLastHour() {
        // Moves the center back 60 scales, one hour; if that lands below mMin, scrollToScale
        // ignores it, though toThisScale still sets the report flags.
        toThisScale((int) (mCountScale - mScaleNumber)
                , true);
        invalidate();
    }

    /**
     * 跳转一个小时以后位置+next
     */
    public void toNextHour() {
        // Moves forward 60 scales; a target above mMax is ignored the same way.
        toThisScale((int) (mCountScale + mScaleNumber)
                , true);
        invalidate();
    }

    @Override
    protected void onDrawLine(Canvas canvas, Paint paint) {

    }

    /**
     * 画刻度和时间，每小时画一个大刻度，每10分钟画一个小刻度
     */
    @Override
    protected void onDrawScale(Canvas canvas, Paint paint) {
        // Label size follows the view: one sixth of mRectHeight.
        paint.setTextSize(mRectHeight / 6);

        int tempCount = 0;
        int count = tempCount + mMin;
        float x = 0;


        //画刻度和时间
        for (int i = 0; i <= mMax - mMin; i++) {
            // i is the offset from mMin in minutes and x its position in content pixels; the loop
            // is inclusive, so the scale at mMax gets a tick too.
            x = i * mScaleMargin;
            // Every 60th offset is an hour: a tick from the top line down to mScaleMaxHeight above
            // the label, then the label for count, which starts at mMin and grows by 60, so offset
            // 120 with mMin 0 reads 02:00.
            if (i % mScaleNumber == 0) {//一大格
                // 画大刻度
                paint.setStrokeWidth(2);
                canvas.drawLine(x, mRectHeight - 12 - mScaleMaxHeight * 3, x, mRectHeight - 15 - mScaleMaxHeight, paint);
                paint.setColor(Color.WHITE);
                //时间字体
                canvas.drawText(getTimeHour(count, false
                        , false), x, mRectHeight - 15, paint);
                count += mScaleNumber;
            } else {// 画小刻度
                paint.setStrokeWidth(1);
                // Ten-minute ticks share the same top but stop mScaleMaxHeight higher, so they are
                // shorter than hour ticks; other minutes draw nothing.
                if (i % 10 == 0) {

                    canvas.drawLine(x, mRectHeight - 12 - mScaleMaxHeight * 3
                            , x, mRectHeight - 15 - mScaleMaxHeight * 2,
                            paint);
                }
                paint.setColor(Color.WHITE);

            }
        }

        //画文件记录时间的大刻度
        count = tempCount + mMin;
        // This second pass runs after all ticks, so file marks sit on top; each offset i found in
        // mContants gets a line from the tick top to the bottom edge.
        for (int i = 0; i <= mMax - mMin; i++) {
            x = i * mScaleMargin;
            paint.setStrokeWidth(1.5f);
            if (mContants != null && mContants.contains(i)) {
                paint.setColor(getResources().getColor(R.color.color_scale_file));
                canvas.drawLine(x, mRectHeight - 12 - mScaleMaxHeight * 3, x, mRectHeight, paint);
            }

        }

    }

    /**
     * @param allSeconds    传入哪个时间（单位分）
     * @param isHasMinSec   是否显示分钟
     * @param isHasScondSec 是否显示秒
     * @return
     */
    public static String getTimeHour(float allSeconds, boolean isHasMinSec,
                                     boolean isHasScondSec) {
        StringBuilder sb = new StringBuilder();
        // Input is in minutes: the whole part divided by 60 gives hours, the remainder the minute,
        // and the fraction times 60 the seconds; 125.5 gives 2, 5 and 30, shown as 02:05:30 with
        // both flags and as 02:00 with neither, which is what onDrawScale uses.
        int hour = (int) (allSeconds / 60);
        int minute = (int) (allSeconds % 60);
        int second = (int) ((allSeconds - (int)allSeconds) * 60);
        // Hours, minutes and seconds below 10 get a leading zero; negative values take the plain
        // branch without padding.
        if (hour >= 0 && hour < 10) {
            sb.append("0").append("" + hour);

        } else {
            sb.append("" + hour);
        }
        sb.append(":");
        if (isHasMinSec) {
            if (minute >= 0 && minute < 10) {
                sb.append("0").append("" + minute);
            } else {
                sb.append("" + minute);
            }
        } else {
            sb.append("00");
        }
        if (isHasScondSec) {
            sb.append(":");
            if (second >= 0 && second < 10) {
                sb.append("0").append("" + second);
            } else {
                sb.append("" + second);
            }
        }
        return sb.toString();
    }

    /**
     * 计算中间指针所在刻度并回调滚动监听
     */
    @Override
    protected void onDrawPointer(Canvas canvas, Paint paint) {
        int countNunber;
        countNunber = mScaleScrollViewRange / mScaleMargin / 2;//countNunber 为可见刻度数的一半，mCountScale 为中间刻度
        // The final X is where the scroller will stop, so during an animation the reported scale
        // is the destination: width 1080, margin 10, final X 300 and mMin 0 give 54 + 30 = 84.
        mCountScale = countNunber + (float) (mScroller.getFinalX() / ((double) mScaleMargin)) + mMin;
        if (mScrollListener != null) {

            //手指滑动
            if (mIsSrollMove) {
                // A lift or a programmatic jump counts as selected only when the center has
                // changed since the last such pass and lands on a file scale.
                if (mLastCount != mCountScale) {
                    if (mContants != null && mContants.contains((int) mCountScale)) {
                        mIsSelected = true;

                    }
                }
                mLastCount = (int) mCountScale;
            }
            // Reports only while flag is set, so toThisScale(…, false) scrolls without a callback.
            if(flag){
                mScrollListener.onScaleScroll(mCountScale, mIsSelected, mIsSrollMove);
            }

            // Both flags last for one pass; later redraws report false unless another move or jump
            // sets them again.
            mIsSelected = false;
            mIsSrollMove = false;
        }
    }

    @Override
    protected void onDrawCentre(Canvas canvas, Paint paint) {
        int countNunber;
        countNunber = mScaleScrollViewRange / mScaleMargin / 2;
        // The line is drawn at content x, half the visible width past the scroller's final X,
        // which is the same center position used for mCountScale.
        int scrollX = mScroller.getFinalX();
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
        // 画中间定位线
        canvas.drawLine(scrollX + countNunber * mScaleMargin, mRectHeight - 12 - mScaleMaxHeight * 3,
                scrollX + countNunber * mScaleMargin, mRectHeight, paint);

    }

    public float getCountScale() {
        return mCountScale;
    }

    /**
     * flag controls whether later draws report to the listener and also marks the draw as a move,
     * so the file-mark check runs.
     */
    public void toThisScale(float scale, boolean flag) {
        this.flag = flag;
        mIsSrollMove = flag;
        scrollToScale(scale);
        invalidate();
    }


    @Override
    public void scrollToScale(float scale) {

        // Out-of-range targets are ignored rather than clamped.
        if (scale < mMin) {
            return;
        }

        if (scale > mMax) {
            return;
        }
        //从当前刻度滚动到scale，dx = (scale - mCountScale) * mScaleMargin

        smoothScrollBy((int) ((scale - mCountScale) * mScaleMargin), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling in progress so the ruler stays under the finger.
                if (mScroller != null) {
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                    }
                }

                mScrollLastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                flag = true;
                //dx是向右为负，向左为正
                int dx = mScrollLastX - x;
                // mTempScale holds the center from the previous move; at or below mMin with a
                // rightward drag (dx ≤ 0), or at or above mMax with a leftward one, the event goes
                // to super and the ruler does not move further.
                if (mCountScale - mTempScale < 0) {
                    if (mCountScale <= mMin && dx <= 0) {
                        //不能向右拖
                        return super.onTouchEvent(event);
                    }

                } else if (mCountScale - mTempScale > 0) {
                    //不能向左拖
                    if (mCountScale >= mMax && dx >= 0) {
                        return super.onTouchEvent(event);
                    }
                }
                //滚动效果
                smoothScrollBy(dx, 0);
                mScrollLastX = x;
                postInvalidate();

                // Saving the center lets the next move tell which side of it the ruler has gone.
                mTempScale = (int) mCountScale;
                return true;
            case MotionEvent.ACTION_UP:
                // Lets the next onDrawPointer check whether the resting scale carries a file mark.
                mIsSrollMove = true;
                if (mCountScale < mMin) {
                    mCountScale = mMin;
                }
                if (mCountScale > mMax) {
                    mCountScale = mMax;
                }
                // Offset from the fixed center reference to the clamped scale; at an end this pins
                // the scroller so onDrawPointer computes exactly mMin or mMax: with mMin 0,
                // mMidCountScale 54 and margin 10, dy is -540, and 54 + (-540 / 10) gives 0.
                int dy = (int) ((mCountScale - mMidCountScale) * mScaleMargin);
                if (mCountScale == mMin || mCountScale == mMax) {
                    mScroller.setFinalX(dy);
                }
                postInvalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
        return true;


    }


}
