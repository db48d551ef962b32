/*
 * Draws a circular download control: a play, pause or download icon inside a ring, with a progress
 * arc over the ring. Styled attributes set the colours, stroke width and default icons. The view
 * sizes itself to the icon plus one stroke on each side. Callers drive it with setmState, which
 * picks the icon and visibility, and setmProgress, which sets the arc length; both trigger a
 * redraw.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennovel.app.R;

public class DownloadProgressView extends View {
    private Paint mPaintCircleStroke;
    private Paint mPaintCircle;
    private Paint mPaintBitmap;
    private int mRoundColor;
    private int mRoundProgressColor;
    private int mTextColor;
    private float mTextSize;
    private float mRoundWidth;
    private int mMax;
    private boolean mTextIsDisplayable;
    private int mStyle;
    private Bitmap mBitmapPause;
    private Bitmap mBitmapDownload;
    private Bitmap mBitmapDefault;
    private Context mContext;
    private int mBitmapW;
    private int mBitmapH;
    // 这个状态值是准备外部定义，让外部设置内部显示状态
    int mState;
    private int mProgress;

    public DownloadProgressView(Context context) {
        this(context, null);
    }

    public DownloadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attributes are read by position in the RoundProgressBar styleable array, each with a
        // fallback when absent from the layout.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        mRoundColor = mTypedArray.getColor(3, Color.WHITE);
        mRoundProgressColor = mTypedArray.getColor(4, Color.GREEN);
        mTextColor = mTypedArray.getColor(7, Color.GREEN);
        mTextSize = mTypedArray.getDimension(9, 15);
        mRoundWidth = mTypedArray.getDimension(5, 5);
        mMax = mTypedArray.getInteger(1, 100);
        mTextIsDisplayable = mTypedArray.getBoolean(8, true);
        mStyle = mTypedArray.getInt(6, 0);
        int resourceId0 = mTypedArray.getResourceId(0, R.drawable.download);
        mBitmapDownload = BitmapFactory.decodeResource(context.getResources(), resourceId0);
        int resourceId1 = mTypedArray.getResourceId(2, R.drawable.download_pause);
        mBitmapPause = BitmapFactory.decodeResource(context.getResources(), resourceId1);
        // Called after the last read; the TypedArray must not be used past this point.
        mTypedArray.recycle();
        initPaint();
        initRes(mContext);
    }

    public int getmMax() {
        return mMax;
    }

    public void setmMax(int mMax) {
        this.mMax = mMax;
    }

    public int getmProgress() {
        return mProgress;
    }

    public void setmState(int mState) {
        this.mState = mState;
        // States 1 to 4 make the view visible right away; other values leave visibility to onDraw.
        if (mState >= 1 && mState <= 4) {
            setVisibility(View.VISIBLE);
        }
        invalidate();
    }

    public void setmProgress(int mProgress) {
        this.mProgress = mProgress;
        invalidate();
    }

    private void initPaint() {
        mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        //画笔
        mPaintCircleStroke.setStyle(Paint.Style.STROKE);
        mPaintCircleStroke.setColor(mRoundProgressColor);
        mPaintCircleStroke.setStrokeWidth(mRoundWidth);
        mPaintCircle.setColor(mRoundColor);
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setStrokeWidth(mRoundWidth);
    }

    private void initRes(Context context) {
        // The view's size comes from the download bitmap alone. mMax is set to 100 here, after the
        // attribute was read, so it stays 100 until setmMax changes it.
        mBitmapDefault = BitmapFactory.decodeResource(this.mContext.getResources(), R.drawable.download_play_n);
        mBitmapH = mBitmapDownload.getHeight();
        mBitmapW = mBitmapDownload.getWidth();
        setmMax(100);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are overridden: the size is the icon plus one stroke width
        // per side, so a 48x48 icon with a 5px stroke gives 58x58.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //设置控件大小，由于圆心是一半的做标，所以用圆环+图的宽度和高度
        setMeasuredDimension(
                (int) (mBitmapW + mPaintCircleStroke.getStrokeWidth() * 2),
                (int) (mBitmapH + mPaintCircleStroke.getStrokeWidth() * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /////////////////以下为画圆环
        int centre = getWidth() / 2;
        // The radius is pulled in by half the stroke so the ring's outer edge meets the view edge;
        // with width 58 and stroke 5, centre is 29 and radius 26.
        int radius = (int) (centre - mPaintCircleStroke.getStrokeWidth() / 2); // 圆环的半径
        // The arc in this box sweeps 360 * mProgress / mMax degrees in integer math from the 3
        // o'clock position, so progress 37 of 100 draws 133 degrees.
        RectF mRectFOval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        Bitmap mBitmapPlayOrPause = mBitmapDefault;
        // States 1 and 2 show the pause icon and 3 and 4 the download icon, both over the
        // background ring. State 5 hides the view. Any other value shows the default icon with no
        // background ring.
        switch (mState) {
            case 1:
            case 2:
                setVisibility(View.VISIBLE);
                mBitmapPlayOrPause = mBitmapPause;
                canvas.drawCircle(centre, centre, radius, mPaintCircle);
                break;
            case 3:
            case 4:
                setVisibility(View.VISIBLE);
                mBitmapPlayOrPause = mBitmapDownload;
                canvas.drawCircle(centre, centre, radius, mPaintCircle);
                break;
            case 5:
                setVisibility(View.GONE);
        }
        //外界按钮
        canvas.drawBitmap(mBitmapPlayOrPause, mPaintCircleStroke.getStrokeWidth(), mPaintCircleStroke.getStrokeWidth(), mPaintBitmap);
        //当前进度
        canvas.drawArc(mRectFOval, 0, 360 * mProgress / mMax, false, mPaintCircleStroke);  // 根据进度画圆弧
    }

    public final static int STROKE = 0;

    public final static int FILL = 1;

}
