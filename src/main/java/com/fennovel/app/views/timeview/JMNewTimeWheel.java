package com.fennovel.app.views.timeview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.jimivideoplayer.log.JMLogUtil;
import com.fennovel.jmsmartutils.system.JMDate;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.system.JMThread;
import com.fennovel.jmsmartutils.widget.JMBaseView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class JMNewTimeWheel extends JMBaseView {

    /**
     * Two-digit formatter for the hour and minute labels, so 9 and 5 render as "09:05".
     */
    private DecimalFormat df;

    // combine-start: 滑动动画图标相关属性
    private int mLeftIconX, mLeftIconY, mRightIconX, mRightIconY;  //相对于LAYOUT的左上角的相对位置
    private Paint mAnimIconPaint;                                  //动画图标画笔
    /**
     * Zoom hint icons; all four come from the tw_anim_bitmap attribute when it is set, otherwise
     * each comes from its own default drawable.
     */
    private Bitmap mLeftAnimInIcon, mLeftAnimOutIcon, mRightAnimInIcon, mRightAnimOutIcon;
    /**
     * Read as a dimension but used by startDisposable as the timer period in milliseconds; the
     * default is 8.
     */
    private int mAnimSpeed;                                        //动画播放速度
    /**
     * Pixels the icons have moved since the last zoom step; each timer tick adds one and a zoom
     * step resets it to 0.
     */
    private int mAnimNum;                                          //动画图标的移动距离
    /**
     * Set to 20dp in processLogic; once mAnimNum passes it, the animation ends and mScaleModeAnim
     * returns to 0.
     */
    private int mAnimWidth;                                        //动画图标的总共移动的距离
    private int mScaleModeAnim;                                    //向外或向内移动动画   0：不播放   1：向外移动动画    2：向内移动动画
    // combine-start: 分段视频时间轴
    private volatile List<CanvasTime> mVideoTimes, mVideoAlarmTimes;
    private int mVideoLineColor, mAlarmVideoLineColor;             //普通/告警时间轴的颜色
    private Paint mVideoLinePaint, mAlarmVideoLinePaint;           //普通/告警时间轴画笔
    // combine-end

    private PaintFlagsDrawFilter pfdf;                             //过滤未开启硬件加速的paint属性

    /**
     * Bar rects whose horizontal gap is below this many pixels are drawn as one bar by mergeRects.
     */
    private static final float MERGE_THRESHOLD = 1.0f;
    /**
     * Window end in milliseconds, recorded only by the first drawVideoLine after construction or
     * after clearVideoTimes, because it is written only while it is 0.
     */
    private long videoEndTime;                                     //视频结束时间

    private Disposable mDisposable;                                //播放动画计时器

    /**
     * Zoom levels ordered from coarsest to finest grid; mScaleModePosition indexes into it, and a
     * pinch moves one step.
     */
    private List<ScaleModeBean> mScaleModeBeanList;                //时间轴的缩放模式

    /**
     * The tick loop in drawLine runs to this many pixels beyond the view width, so each side's
     * ticks extend moreDrawNum / 2 pixels past the edge.
     */
    private int moreDrawNum;                                       //额外绘制的宽度

    private boolean isStopSlide;                                   //是否允许滑动时间轴
    /**
     * True only while notifyTimeWheel's UI-thread runnable is appending segments; during that time
     * the timer makes no redraw requests.
     */
    private boolean isUpdateDate;                                  //是否正在更新时间轴数据

    /**
     * Marks that an animation frame was requested, so that exactly one closing redraw follows the
     * end of the animation and erases the icons.
     */
    private boolean isPostInvalidateFirst;

    /**
     * Index of the bean being played within its day's list; -1 means none. getNextHistoryVideoBean
     * advances from it.
     */
    private int playVideoNum = -1;
    /**
     * Cache keyed by channel, then by "yyyy-MM-dd" day, holding the bean lists passed to
     * updateVideoTimes.
     */
    private volatile HashMap<Integer, HashMap<String, List<HistoryVideoBean>>> cacheCanvasTimeMap;
    /**
     * Channel of the most recent updateVideoTimes call; isDataNot, getCurrentBean and
     * getNextHistoryVideoBean look up only this channel.
     */
    private int chanel;
    /**
     * Time of the last onTimeWheelEnable callback, used to limit that callback to once every two
     * seconds.
     */
    private long touchEnabledTime = 0;

    public JMNewTimeWheel(Context context) {
        super(context);
    }

    public JMNewTimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the index that getNextHistoryVideoBean advances from; it must be the position of the
     * current bean within its day's list.
     */
    public void setPlayVideoNum(int playVideoNum) {
        this.playVideoNum = playVideoNum;
    }
    //接口定义
    public interface OnTimeWheelValueSlideListener {

        /**
         * 时间轴数值变化回调
         *
         * @param value
         */
        void onTimeWheelValueChange(String value, float floatValue, boolean isStopScroll, String showStartTimeStr, int isMoveType);

        /**
         * Called when updateVideoTimes has no cached list for the channel or for the given
         * yyyy-MM-dd day.
         */
        void requestData(String currentDate);

        /**
         * Receives the day and a millisecond time taken from that day's list: the first segment's
         * start for oneMore, or the last segment's end for fireOneMore.
         */
        void todayNotEmpty(String currentDate, long currentTime);
        /**
         * Called when a day's cached list is empty and the update was not for a user-selected
         * time.
         */
        void todayEmpty(String currentDate);
        /**
         * Called on every touch event while sliding is blocked by setStopSlide(false).
         */
        void onTimeWheelNotSlide();
        /**
         * Called for touches while the view is disabled, at most once every two seconds.
         */
        void onTimeWheelEnable();
    }

    private OnTimeWheelValueSlideListener mSlideListener;

    public void setOnTimeWheelValueSlideListener(OnTimeWheelValueSlideListener mSlideListener) {
        this.mSlideListener = mSlideListener;
    }

    /**
     * true allows dragging and pinching; false makes onTouchEvent refuse the events of an enabled
     * view and report onTimeWheelNotSlide.
     */
    public void setStopSlide(boolean stopSlide) {
        isStopSlide = stopSlide;
    }

    //第三步  定义属性变量
    private int mWidth, mHeight;
    //小刻度线属性
    private int mSmallLineWidth;                 //小刻度线的宽度
    private int mSmallLineColor;                 //小刻度线的颜色
    private Paint mSmallLinePaint;               //小刻度线的画笔
    private float mSmallLineLength;              //小刻度线的长度

    //中刻度线属性
    private int mMiddleLineWidth, mMiddleLineColor;
    private float mMiddleLineLength;
    private Paint mMiddleLinePaint;

    //大刻度线属性
    private int mStrongLineWidth;                //大刻度线的宽度
    private int mStrongLineColor;                //大刻度线的颜色
    private Paint mStrongLinePaint;              //大刻度线的画笔
    private float mStrongLineLength;             //大刻度线的长度

    //文字属性
    private int mTextSize;                             //文字大小
    private int mTextColor;                            //文字颜色
    private int mTextGravity;                          //文字的位置
    private TextPaint mTextPaint;
    private float mTextHeight, mTextWidth;                   //文字支持出的宽度和高度

    private float mLineDivider;                        //分割线的大小
    /**
     * Pixel drag not yet turned into hours; changeMoveAndValue folds it into mValue and brings it
     * back to about zero.
     */
    private float mMoveNum;                            //位移值
    /**
     * Hours relative to midnight of mCurrentTime's day, e.g. 10.75 for 10:45 that day and -1.25
     * for 22:45 the day before.
     */
    private float mValue;                              //当前的数值
    /**
     * Base instant for the value scale; it is set in initView and initNewValue and does not follow
     * the clock by itself.
     */
    private long mCurrentTime;                         //当前系统时间

    /**
     * Seconds at midnight of the days that contain the left and right window edges, as computed by
     * drawVideoLine.
     */
    private long mShowStartTime, mShowEndTime;
    /**
     * Date ("yyyy-MM-dd") of the window's left edge, passed to the listener with every value
     * change.
     */
    private String mShowStartTimeStr;

    private float mLastX;                              //最后的位置
    /**
     * Finger distance when the second finger went down; pinch steps compare against it with a 10
     * px margin.
     */
    private float mOriDis = 1f;                        //初始手指距离
    /**
     * Allows one zoom step per pinch; set on ACTION_POINTER_DOWN and cleared by the first step.
     */
    private boolean isCanScale = true;                 //是否能够缩放
    private float mScrollSpeed;                        //中间参数
    /**
     * Number of small intervals per large grid; every mScaleNum-th tick is a strong, labeled tick.
     */
    private int mScaleNum;                             //缩放比率
    private int mLargeGridTime;                        //大刻度线之间的时间，单位是分钟

    //动作标识
    private int mActionMode;                           //行动标志  0：默认  1：滑动  2：放缩
    private boolean isStopScroll;                      //是否停止滑动
    /**
     * 1 when the finger moves right (toward earlier times), 2 when it moves left (toward later
     * times), 0 with no net move.
     */
    private int isMoveType;                            //滑动状态(往左滑动/往右滑动/停止滑动)

    private boolean isScaleMove;                        //时间轴是否支持缩放
    /**
     * Index into mScaleModeBeanList; updateScaleModeBean copies that entry into mScaleNum,
     * mLargeGridTime and mScrollSpeed.
     */
    private int mScaleModePosition;                    //时间轴缩放模式的位置

    public JMNewTimeWheel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMTimeWheel;
    }


    //第四步   初始化属性
    @Override
    protected void initAttr(TypedArray typedArray) {
        mSmallLineWidth = typedArray.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_s_line_width, JMScreen.dp2px(getContext(), 1));
        mSmallLineColor = typedArray.getColor(R.styleable.JMTimeWheel_tw_s_line_color, ContextCompat.getColor(getContext(), android.R.color.black));
        mSmallLineLength = typedArray.getDimension(R.styleable.JMTimeWheel_tw_s_line_length, JMScreen.dp2px(getContext(), 15));

        mMiddleLineWidth = typedArray.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_m_line_width, JMScreen.dp2px(getContext(), 1));
        mMiddleLineColor = typedArray.getColor(R.styleable.JMTimeWheel_tw_m_line_color, Color.parseColor("#f1ede4"));
        // -1 marks "not set"; onLayout then replaces it with the view height.
        mMiddleLineLength = typedArray.getDimension(R.styleable.JMTimeWheel_tw_m_line_length, -1f);

        mStrongLineWidth = typedArray.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_strong_line_width, JMScreen.dp2px(getContext(), 1));
        mStrongLineColor = typedArray.getColor(R.styleable.JMTimeWheel_tw_strong_line_color, ContextCompat.getColor(getContext(), android.R.color.black));
        mStrongLineLength = typedArray.getDimension(R.styleable.JMTimeWheel_tw_strong_line_length, JMScreen.dp2px(getContext(), 30));

        mTextSize = typedArray.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_text_size, JMScreen.sp2px(getContext(), 12));
        mTextColor = typedArray.getColor(R.styleable.JMTimeWheel_tw_text_color, ContextCompat.getColor(getContext(), android.R.color.black));
        // 1 puts labels left of the tick, 2 to the right, and any other value (default 3) centers
        // them; see getTextX.
        mTextGravity = typedArray.getInt(R.styleable.JMTimeWheel_tw_text_gravity, 3);
        // Tick spacing reads the tw_text_size attribute, so when that attribute is set the spacing
        // equals the text size in pixels; the 15sp default applies only when it is absent.
        mLineDivider = typedArray.getDimension(R.styleable.JMTimeWheel_tw_text_size, JMScreen.sp2px(getContext(), 15));
        // Period of the animation timer in milliseconds, used by startDisposable.
        mAnimSpeed = typedArray.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_anim_speed, 8);
        mVideoLineColor = typedArray.getColor(R.styleable.JMTimeWheel_tw_brief_line_color, Color.parseColor("#997a4126"));
        mAlarmVideoLineColor = typedArray.getColor(R.styleable.JMTimeWheel_tw_alarm_video_line_color, Color.parseColor("#99cd5513"));

        isScaleMove = typedArray.getBoolean(R.styleable.JMTimeWheel_tw_is_scaleMove, false);//默认false
        // The default 3 selects the 10-minute grid of the list built in initView, so any
        // replacement list must stay long enough for the position in use.
        mScaleModePosition = typedArray.getInt(R.styleable.JMTimeWheel_tw_scale_mode, 3);//默认第4个缩放模式

        mLeftAnimInIcon = resourceIdToBitmap(typedArray, R.drawable.tunewheel_left_animation_in_icon);
        mLeftAnimOutIcon = resourceIdToBitmap(typedArray, R.drawable.tunewheel_left_animation_out_icon);
        mRightAnimInIcon = resourceIdToBitmap(typedArray, R.drawable.tunewheel_right_animation_in_icon);
        mRightAnimOutIcon = resourceIdToBitmap(typedArray, R.drawable.tunewheel_right_animation_out_icon);
    }

    /**
     * Every icon reads the same tw_anim_bitmap attribute and falls back to its own defaultID, so a
     * set attribute gives all four icons one image.
     */
    private Bitmap resourceIdToBitmap(TypedArray typedArray, int defaultID) {
        Resources resources = getContext().getResources();
        int resourceID = typedArray.getResourceId(R.styleable.JMTimeWheel_tw_anim_bitmap, defaultID);
        return BitmapFactory.decodeResource(resources, resourceID, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes the animation timer so that it stops requesting redraws once the view is off
        // the window.
        stopDisposable();
    }

    //第五步  初始化变量
    @Override
    protected void initView() {
        moreDrawNum = JMScreen.dp2px(getContext(), 50);
        df = new DecimalFormat("00");
        // Each entry holds minutes per large grid, small intervals per grid, and scroll speed:
        // grids of 4 h, 1 h, 30, 10 and 5 minutes, each split into 5 intervals.
        mScaleModeBeanList = new ArrayList<>();
        mScaleModeBeanList.add(new ScaleModeBean(240, 5, 0.5f));
        mScaleModeBeanList.add(new ScaleModeBean(60, 5, 0.5f));
        mScaleModeBeanList.add(new ScaleModeBean(30, 5, 1f));
        mScaleModeBeanList.add(new ScaleModeBean(10, 5, 5f));
        mScaleModeBeanList.add(new ScaleModeBean(5, 5, 10f));
        isStopSlide = true; //默认是可以滑动

        // Turns on anti-aliasing and bitmap filtering; handlerVideoLineCanvas installs it on the
        // canvas before drawing bars.
        pfdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Fixes the base day and clock reading for the value scale; after this it changes only
        // through initNewValue.
        mCurrentTime = System.currentTimeMillis();
        mVideoTimes = new ArrayList<>();
        mVideoAlarmTimes = new ArrayList<>();
        cacheCanvasTimeMap = new HashMap<>();
    }

    private void updateScaleModeBean() {
        // List.get throws when mScaleModePosition is out of range, so the position must stay
        // within the list whenever either one changes.
        ScaleModeBean scaleModeBean = mScaleModeBeanList.get(mScaleModePosition);
        mScaleNum = scaleModeBean.mScaleNum;                                  //缩放比率,5大代表5个小刻度线
        mLargeGridTime = scaleModeBean.mLargeGridTime;                        //一个大格子代表的分钟数
        mScrollSpeed = scaleModeBean.mScrollSpeed;                         //这里定义的是左右移动的速度和放大的速度
    }

    public String getShowStartTimeStr(){
        return mShowStartTimeStr;
    }

    /**
     * Replaces the zoom levels with a copy of the given list; null leaves the list empty.
     * mScaleModePosition is not adjusted, and the scale fields keep their old values until
     * updateScaleModeBean runs again during a pinch.
     */
    public void setScaleModeBeanList(List<ScaleModeBean> scaleModeBeanList) {
        mScaleModeBeanList.clear();
        if (scaleModeBeanList != null) {
            mScaleModeBeanList = new ArrayList<>(scaleModeBeanList);
        }
    }

    /**
     * Needs the paints from processLogic. Landscape switches ticks, text and normal bars to
     * resource colors; portrait restores the attribute colors. The alarm bar paint keeps its color
     * in both cases.
     */
    public void handlerScreen(boolean landScape){
        if(landScape){
            //横屏
            mSmallLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            mMiddleLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            mStrongLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
            mVideoLinePaint.setColor(ContextCompat.getColor(getContext(), R.color.common_button_text_color));
        }else{
            //恢复默认颜色
            mSmallLinePaint.setColor(mSmallLineColor);
            mMiddleLinePaint.setColor(mMiddleLineColor);
            mStrongLinePaint.setColor(mStrongLineColor);
            mTextPaint.setColor(mTextColor);
            mVideoLinePaint.setColor(mVideoLineColor);
        }
        postInvalidate();
    }

    //第五步  初始化逻辑
    @Override
    protected void processLogic() {
        // Must run before mValue and the paints are set up, because drawLine and drawVideoLine
        // read mScaleNum, mLargeGridTime and mScrollSpeed.
        updateScaleModeBean();

        mSmallLinePaint = new Paint();
        mSmallLinePaint.setStrokeWidth(mSmallLineWidth);
        mSmallLinePaint.setColor(mSmallLineColor);
        mSmallLinePaint.setAntiAlias(true);

        mMiddleLinePaint = new Paint();
        mMiddleLinePaint.setStrokeWidth(mMiddleLineWidth);
        mMiddleLinePaint.setColor(mMiddleLineColor);
        mMiddleLinePaint.setAntiAlias(true);

        mAnimIconPaint = new Paint();
        mAnimIconPaint.setAntiAlias(true);

        mStrongLinePaint = new Paint();
        mStrongLinePaint.setStrokeWidth(mStrongLineWidth);
        mStrongLinePaint.setColor(mStrongLineColor);
        mStrongLinePaint.setAntiAlias(true);

        mVideoLinePaint = new Paint();
        mVideoLinePaint.setColor(mVideoLineColor);
        mVideoLinePaint.setAntiAlias(true);
        mVideoLinePaint.setDither(true);
        mVideoLinePaint.setStyle(Paint.Style.FILL);

        mAlarmVideoLinePaint = new Paint();
        mAlarmVideoLinePaint.setColor(mAlarmVideoLineColor);
        mAlarmVideoLinePaint.setAntiAlias(true);
        mAlarmVideoLinePaint.setDither(true);
        mAlarmVideoLinePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Text height from ascent to descent, and the width of a sample "00:00" label, position
        // the labels in drawLineAndText and getTextX.
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTextHeight = (float) Math.ceil(fm.descent - fm.ascent);
        mTextWidth = mTextPaint.measureText("00:00");

        mAnimWidth = JMScreen.dp2px(getContext(), 20);             //初始化动画图标移动距离

        mValue = getCurrentValue();                                //初始化时间轴值[当前时间为基准]
        // Called without a canvas only to compute mShowStartTime, mShowEndTime, mShowStartTimeStr
        // and videoEndTime before the first draw.
        drawVideoLine(null);

        // The timer runs from here until detach, not only while an animation plays.
        startDisposable();

    }

    //第六步  设置监听
    @Override
    protected void setListener() {
    }

    /**
     * 第七步： 测量宽高
     * 第八步： 测量拆分宽高  -->  {@link #getMeasureWidth(int)}   {@link #getMeasureHeight(int)}
     */

    //第九步  视图发生改变时候确定大小以及位置
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The middle line length is resolved here because -1 means full height, which is known
        // only after layout.
        mWidth = getWidth();
        mHeight = getHeight();

        if (mMiddleLineLength <= -1) {
            mMiddleLineLength = mHeight;
        }

    }

    /**
     * 开始计时器
     */
    public void startDisposable() {
        // Disposing first keeps a single timer even when this public method is called repeatedly.
        stopDisposable();
        // Each tick on the main thread moves the icons one pixel. While mAnimNum is within
        // mAnimWidth, every tick requests a redraw; after that the animation type is cleared and
        // isPostInvalidateFirst allows one more redraw to erase the icons, after which ticks draw
        // nothing. Example: with mAnimSpeed 8 and mAnimWidth 60 px, an animation lasts about 60
        // ticks, roughly 480 ms.
        mDisposable = Flowable.interval(mAnimSpeed, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread()) //回压处理使用 BUFFER 缓冲
                .doOnNext(aLong -> {
                    mAnimNum = mAnimNum + 1;
                    if (mAnimNum <= mAnimWidth) {
                        isPostInvalidateFirst = true;
                        if(!isUpdateDate){
                            postInvalidate();
                        }
                    } else {
                        mScaleModeAnim = 0;
                        if(isPostInvalidateFirst){
                            if(!isUpdateDate){
                                postInvalidate();
                            }
                            isPostInvalidateFirst = false;
                        }
                    }
                }).subscribe();

    }

    /**
     * 停止计时器
     */
    private void stopDisposable() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    /**
     * 开始进行动画播放
     */
    private void startAnim() {
        // Vertical middle of a strong tick: the tick-plus-label block is centered in the view, so
        // its top is mHeight/2 minus half the block, and half the tick length is added to that.
        float divideY = mHeight / 2 - (mTextHeight + mStrongLineLength) / 2 + mStrongLineLength / 2;
        int positionY = (int) (divideY);
        switch (mScaleModeAnim) {
            case 0:
                //不播放动画，这里不用处理
                break;
            // Outward icons start mAnimWidth/2 on either side of the center, and drawAnimIcon
            // pushes them outward by mAnimNum.
            case 1: //向外移动动画
                mLeftIconX = mWidth / 2 - mLeftAnimOutIcon.getWidth() - mAnimWidth / 2;
                mLeftIconY = positionY - mLeftAnimOutIcon.getHeight() / 2;
                mRightIconX = mWidth / 2 + mAnimWidth / 2;
                mRightIconY = positionY - mRightAnimOutIcon.getHeight() / 2;
                break;
            // Inward icons start a further mAnimWidth out and move inward by mAnimNum, so after
            // mAnimWidth ticks they stop where the outward icons start.
            case 2: //向内移动动画
                mLeftIconX = mWidth / 2 - mLeftAnimInIcon.getWidth() - mAnimWidth - mAnimWidth / 2;
                mLeftIconY = positionY - mLeftAnimInIcon.getHeight() / 2;
                mRightIconX = mWidth / 2 + mAnimWidth / 2 + mAnimWidth;
                mRightIconY = positionY - mRightAnimInIcon.getHeight() / 2;
                break;
        }
    }

    /**
     * 绘制图标动画方法
     *
     * @param canvas
     */
    private void drawAnimIcon(Canvas canvas) {
        switch (mScaleModeAnim) {
            case 0:
                //不播放动画，这里不用处理
                break;
            case 1: //向外移动动画
                canvas.drawBitmap(mLeftAnimOutIcon, mLeftIconX - mAnimNum, mLeftIconY, mAnimIconPaint);
                canvas.drawBitmap(mRightAnimOutIcon, mRightIconX + mAnimNum, mRightIconY, mAnimIconPaint);
                break;
            case 2: //向内移动动画
                canvas.drawBitmap(mLeftAnimInIcon, mLeftIconX + mAnimNum, mLeftIconY, mAnimIconPaint);
                canvas.drawBitmap(mRightAnimInIcon, mRightIconX - mAnimNum, mRightIconY, mAnimIconPaint);
                break;
        }
    }

    /**
     * 绘制视频时间轴的方法
     * @param canvas
     */
    private void drawVideoLine(Canvas canvas) {
        // The window spans mValue plus or minus an hour count that depends on orientation and zoom
        // level, e.g. 2.5 h on each side at the 30-minute grid in portrait.
        String startDate ,endDate ;
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            startDate = valueToStringTime(mValue - dataGetIntervalInLandScape(), false);
            endDate = valueToStringTime(mValue + dataGetIntervalInLandScape(), false);
        }else{
            startDate = valueToStringTime(mValue - dataGetIntervalInPortrait(), false);
            endDate = valueToStringTime(mValue + dataGetIntervalInPortrait(), false);
        }

        long startTime=0 , endTime=0;
        try {
            // Parsing with the date-only pattern reads just the leading date fields, which gives
            // each edge's midnight in seconds; the full pattern gives the exact edge in
            // milliseconds.
            mShowStartTime = JMDate.getSafeDateFormat("yyyy-MM-dd").
                    parse(startDate).getTime() / 1000;
            mShowEndTime = JMDate.getSafeDateFormat("yyyy-MM-dd").
                    parse(endDate).getTime() / 1000;

            startTime = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss").
                    parse(startDate).getTime();
            endTime = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss").
                    parse(endDate).getTime();
            mShowStartTimeStr = JMDate.getSafeDateFormat("yyyy-MM-dd").
                    format(startTime);

            // Recorded once, until clearVideoTimes resets it to 0.
            if (videoEndTime == 0) {
                videoEndTime = endTime;
            }
        } catch (ParseException e) {
            // After any parse failure endTime stays 0, so the range filter in
            // handlerVideoLineCanvas draws no bars for this frame.
            e.printStackTrace();
        }
        // Normal bars are drawn first and alarm bars over them.
        if (canvas != null) {
            handlerVideoLineCanvas(canvas, mVideoTimes, mVideoLinePaint, startTime, endTime);
            handlerVideoLineCanvas(canvas, mVideoAlarmTimes, mAlarmVideoLinePaint, startTime, endTime);
        }
    }

    /**
     * Rebases the scale on the present clock and moves the ruler to now. Bars already stored keep
     * the currentValue computed against the previous base.
     */
    public void initNewValue(){
        mCurrentTime = System.currentTimeMillis();
        setValue(getCurrentValue());
        //设置插入视频时间轴
        drawVideoLine(null);
    }

    /**
     * Rebases the scale on the present clock, then places the ruler at the given millisecond
     * instant.
     */
    public void initNewValue(long currentTime) {
        mCurrentTime = System.currentTimeMillis();
        setValue(getTimeMillisValue(currentTime));
        //设置插入视频时间轴
        drawVideoLine(null);
    }

    public void clearVideoAlarmTimes() {
        mVideoAlarmTimes.clear();
    }

    /**
     * Appends to the existing list; call clearVideoAlarmTimes first to replace it.
     */
    public void setVideoAlarmTimes(List<CanvasTime> canvasTimes) {
        if (canvasTimes != null) {
            mVideoAlarmTimes.addAll(canvasTimes);
            postInvalidate();
        }
    }

    /**
     * Resetting videoEndTime lets the next drawVideoLine record a fresh window end.
     */
    public void clearVideoTimes() {
        videoEndTime = 0;
        mVideoTimes.clear();
    }

    /**
     * Appends to the existing list; call clearVideoTimes first to replace it.
     */
    public void setVideoTimes(List<CanvasTime> canvasTimes) {
        if (canvasTimes != null) {
            mVideoTimes.addAll(canvasTimes);
            postInvalidate();
        }
    }

    /**
     * Keeps only the date part of a "yyyy-MM-dd-HH-mm-ss" string; an input that cannot be parsed
     * is returned unchanged.
     */
    public String changeDateYYYY(String date) {
        SimpleDateFormat sl = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss");
        SimpleDateFormat sk = JMDate.getSafeDateFormat("yyyy-MM-dd");
        try {
            Date d = sl.parse(date);
            return sk.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * True when nothing has been cached for the channel last passed to updateVideoTimes.
     */
    public boolean isDataNot() {
        return cacheCanvasTimeMap.get(chanel) == null;
    }

    /**
     * Finds the bean of the last-used channel whose begin and end times, inclusive, contain the
     * given "yyyy-MM-dd-HH-mm-ss" time, and records its index in playVideoNum. It compares against
     * beginTimeNum and endTimeNum, which updateVideoTimes fills in, and returns the first match in
     * list order, or null.
     */
    public HistoryVideoBean getCurrentBean(String time) {
        JMLogUtil.e("time: " + time);
        String date = changeDateYYYY(time);
        HashMap<String, List<HistoryVideoBean>> dateListHashMap = cacheCanvasTimeMap.get(chanel);
        if (dateListHashMap == null) {
            return null;
        }
        List<HistoryVideoBean> historyVideoBeans = dateListHashMap.get(date);

        if (historyVideoBeans == null || historyVideoBeans.size() == 0) {
            //定当前一天的视频无
            return null;
        } else {
            long currentTime = 0;
            try {
                currentTime = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss").parse(time).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
            for (int i = 0; i < historyVideoBeans.size(); i++) {
                HistoryVideoBean videoDate = historyVideoBeans.get(i);
                if (currentTime >= videoDate.beginTimeNum && currentTime <= videoDate.endTimeNum) {
                    playVideoNum = i;
                    return historyVideoBeans.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Returns the next bean in the same day while playVideoNum is below that day's last index;
     * otherwise it returns the first bean of the nearest later cached day. playVideoNum, not
     * beanX's own position, decides which bean comes next, so the two must match.
     */
    public HistoryVideoBean getNextHistoryVideoBean(HistoryVideoBean beanX) {
        if (beanX == null) {
            return null;
        }
        HashMap<String, List<HistoryVideoBean>> dateListHashMap = cacheCanvasTimeMap.get(chanel);
        if (dateListHashMap == null) {
            return null;
        }
        String beginTime = beanX.beginTime;
        // beginTime is "yyyy-MM-dd HH:mm:ss"; the part before the space is the cache key for its
        // day.
        beginTime = beginTime.split(" ")[0];
        List<HistoryVideoBean> historyVideoBeans = dateListHashMap.get(beginTime);
        if (historyVideoBeans == null || historyVideoBeans.size() == 0) {
            //定当前一天的视频无
            return null;
        }
        if (playVideoNum >= historyVideoBeans.size() - 1) {
            //播放至下一天视频
            SimpleDateFormat sk = JMDate.getSafeDateFormat("yyyy-MM-dd");
            try {
                Date cunrrentDate = sk.parse(beginTime);
                Set<String> keySet = dateListHashMap.keySet();
                Date nextDate = null;
                // Finds the latest cached day, which bounds the day-by-day search below.
                for (String key : keySet) {
                    Date date = sk.parse(key);
                    if (nextDate == null || date.after(nextDate)) {
                        nextDate = date;
                    }
                }
                if (nextDate != null) {
                    // Whole days between beanX's day and the latest day. Example: beanX on day D
                    // with days D and D+2 cached gives 2, so D+1 (absent) and then D+2 are
                    // checked, and D+2's first bean is returned. When the latest day is not after
                    // D, the loop does not run and null is returned.
                    long validDay = (nextDate.getTime() - cunrrentDate.getTime()) / (1000 * 60 * 60 * 24);
                    Calendar mc = Calendar.getInstance();
                    mc.setTime(cunrrentDate);
                    for (int i = 0; i < validDay; i++) {
                        mc.add(Calendar.DATE, 1);
                        String nextDAte = sk.format(mc.getTime());
                        List<HistoryVideoBean> nextDateHistoryVideoBeans = dateListHashMap.get(nextDAte);
                        if (nextDateHistoryVideoBeans != null && nextDateHistoryVideoBeans.size() != 0) {
                            playVideoNum = 0;
                            return nextDateHistoryVideoBeans.get(0);
                        }
                    }
                    return null;
                }
                return null;
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // The pre-increment moves playVideoNum onto the returned bean.
            int playTime = ++playVideoNum;
            return historyVideoBeans.get(playTime);
        }
    }


    public synchronized void updateVideoTimes(int chanel, String date, List<HistoryVideoBean> historyVideoBeans, boolean isSelectTime, boolean oneMore) {
        updateVideoTimes(chanel, date, historyVideoBeans, isSelectTime, oneMore, false);
    }

    /**
     * Caches a non-null list under the channel and date, replacing any earlier list for that day,
     * then builds bars from that day's list. The beans are changed in place: their beginTimeNum
     * and endTimeNum are filled in. If the channel or the day has no cached list, requestData is
     * called instead.
     */
    public synchronized void updateVideoTimes(int chanel, String date, List<HistoryVideoBean> historyVideoBeans, boolean isSelectTime, boolean oneMore,boolean fireOneMore) {
        this.chanel = chanel;
        HashMap<String, List<HistoryVideoBean>> dateListHashMap = cacheCanvasTimeMap.get(chanel);
        if (historyVideoBeans != null) {
            if (dateListHashMap != null) {
                //更新缓存
                dateListHashMap.put(date, historyVideoBeans);
            } else {
                //新建缓存
                dateListHashMap = new HashMap<>();
                dateListHashMap.put(date, historyVideoBeans);
                cacheCanvasTimeMap.put(chanel, dateListHashMap);
            }
        }

        // Reached only when historyVideoBeans was null and the channel has no cache yet.
        if (dateListHashMap == null) {
            //请求当前时间的视频数据
            if (mSlideListener != null) {
                mSlideListener.requestData(date);
            }
            return;
        }

        List<HistoryVideoBean> videoDateS = dateListHashMap.get(date);

        if (videoDateS != null) {
            List<CanvasTime> canvasTimes = new ArrayList<>();
            for (int i = 0; i < videoDateS.size(); i++) {
                HistoryVideoBean videoDate = videoDateS.get(i);
                long beginDateNum = 0, endDateNum = 0;
                String time = "";
                try {
                    // Bean times are "yyyy-MM-dd HH:mm:ss"; the bar key uses the dashed pattern
                    // that timeToValue and getCurrentBean parse.
                    beginDateNum = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").parse(videoDate.beginTime).getTime();
                    endDateNum = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").parse(videoDate.endTime).getTime();
                    time = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss").format(beginDateNum);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                videoDate.beginTimeNum = beginDateNum;
                videoDate.endTimeNum = endDateNum;

                CanvasTime canvasTime = new CanvasTime(time, beginDateNum);
                // Duration in seconds, e.g. a recording from 10:00:00 to 10:15:00 gives 900.
                float duration = (float) (endDateNum - beginDateNum) / 1000;
                canvasTime.duration = duration;
                canvasTime.currentValue = timeToValue(canvasTime.time);
                boolean ad = false;
                // Skips beans whose start key is already in mVideoTimes, so repeating an update
                // for the same day adds no second bar; beans within one batch are not checked
                // against each other.
                for (int j = 0; j < mVideoTimes.size(); j++) {
                    CanvasTime canvasXY = mVideoTimes.get(j);
                    if (time.equals(canvasXY.time)) {
                        ad = true;
                        break;
                    }
                }
                if (!ad) {
                    canvasTimes.add(canvasTime);
                }
            }


            // New bars are appended on the UI thread; the oneMore callback fires only when there
            // is nothing new to add.
            if (!canvasTimes.isEmpty()) {
                //插入新的时间段
                notifyTimeWheel(canvasTimes, 1);
            }else if(!videoDateS.isEmpty() ){
                if(mSlideListener != null && oneMore){
                    mSlideListener.todayNotEmpty(date,  videoDateS.get(0).beginTimeNum);
                }
            }


            // Independent of the branch above, so with oneMore and fireOneMore both set, one call
            // can fire two todayNotEmpty callbacks.
            if(!videoDateS.isEmpty() && fireOneMore){
                if(mSlideListener != null){
                    mSlideListener.todayNotEmpty(date,  videoDateS.get(videoDateS.size() - 1).endTimeNum);
                }
            }


            // An empty day list is reported as empty only when the update was not for a
            // user-selected time.
            if(!isSelectTime){
               if(mSlideListener != null && videoDateS.isEmpty()){
                   mSlideListener.todayEmpty(date);
               }
            }
        } else {
            //请求当前时间的视频数据
            if (mSlideListener != null) {
                mSlideListener.requestData(date);
            }
        }
    }

    /**
     * Seconds at midnight of the window's first day, as computed by the last drawVideoLine.
     */
    public long getStartTime() {
        return mShowStartTime;
    }

    /**
     * Seconds at midnight of the window's last day, as computed by the last drawVideoLine.
     */
    public long getEndTime() {
        return mShowEndTime;
    }

    /**
     * Turns each segment that starts strictly inside the window into a full-height rect and draws
     * the merged rects. Pixels per hour are (60 / mLargeGridTime) * mScaleNum * mLineDivider; with
     * a 30-minute grid, 5 intervals and 40 px spacing that is 400 px, so a 15-minute segment
     * starting half an hour before the center spans from mWidth/2 - 200 to mWidth/2 - 100. A
     * segment that starts before the window is skipped even if it reaches into it.
     */
    private void handlerVideoLineCanvas(Canvas canvas, List<CanvasTime> canvasTimes, Paint paint, long startTime, long endTime) {
        List<RectF> originalRects = new ArrayList<>();
        for (int i = 0; i < canvasTimes.size(); i++) {
            CanvasTime canvas0 = canvasTimes.get(i);
            if (!(canvas0.timeMills > startTime && canvas0.timeMills < endTime)) {
                //不在区间范围
                continue;
            }
            // (10f * mValue) / 10 equals mValue, so val is how many hours the segment start lies
            // before the center.
            float val = (10f * mValue) / 10 - canvas0.currentValue;
            float left = mWidth * 1f / 2 - (60f / mLargeGridTime) * mScaleNum * 1f * val * mLineDivider;
            float right = left + (60f / mLargeGridTime) * mScaleNum * 1f * (canvas0.duration / 3600) * mLineDivider;
            RectF canvasRects = new RectF(left, 0, right, mHeight);
            originalRects.add(canvasRects);
        }
        List<RectF> mergedRects = mergeRects(originalRects);
        canvas.setDrawFilter(pfdf);
        for (RectF rectF : mergedRects) {
            canvas.drawRect(rectF, paint);
        }
    }

    /**
     * Merges greedily in list order. A rect joins the first merged rect that it overlaps or that
     * lies within MERGE_THRESHOLD pixels of it on either side.
     */
    private List<RectF> mergeRects(List<RectF> originalRects) {
        // Each input is compared only with the merged rects that exist at that moment; a union
        // that grows is not compared again with the others. Copies are stored, so the input rects
        // keep their values.
        List<RectF> mergedRects = new ArrayList<>();

        for (RectF rect : originalRects) {
            boolean merged = false;
            for (RectF mergedRect : mergedRects) {
                if (areRectsClose(mergedRect, rect)) {
                    mergedRect.union(rect);
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                mergedRects.add(new RectF(rect));
            }
        }
        return mergedRects;
    }

    /**
     * Rects count as close when each one's left edge is less than MERGE_THRESHOLD past the other's
     * right edge, that is, they overlap horizontally or the gap is under one pixel. Vertical
     * position is ignored because every bar spans the full height. Example: a right edge at 100
     * merges with a left edge at 100.5 but not with one at 101.
     */
    private boolean areRectsClose(RectF rect1, RectF rect2) {
        // 判断两个 RectF 是否足够近，可以根据实际需求修改判断逻辑
        return (rect2.left - rect1.right) < MERGE_THRESHOLD && (rect1.left - rect2.right) < MERGE_THRESHOLD;
    }

    /**
     * Hours shown on each side of the center in portrait for each grid size; sizes not listed use
     * 3. The result only decides which bars are drawn, not where ticks go.
     */
    private float dataGetIntervalInPortrait() {
        float postionX = 3f;

        if (1 == mLargeGridTime) {
            postionX = 0.5f;
        } else if (5 == mLargeGridTime) {
            postionX = 0.5f;
        } else if (10 == mLargeGridTime) {
            postionX = 1f;
        } else if (30 == mLargeGridTime) {
            postionX = 2.5f;
        } else if (60 == mLargeGridTime) {
            postionX = 4f;
        } else if (240 == mLargeGridTime) {
            postionX = 10f;
        }
        return postionX;
    }

    /**
     * Landscape counterpart of dataGetIntervalInPortrait; sizes not listed use 5 hours on each
     * side.
     */
    private float dataGetIntervalInLandScape() {
        float postionX = 5f;

        if (1 == mLargeGridTime) {
            postionX = 0.5f;
        } else if (5 == mLargeGridTime) {
            postionX = 0.5f;
        } else if (10 == mLargeGridTime) {
            postionX = 1f;
        } else if (30 == mLargeGridTime) {
            postionX = 2f;
        } else if (60 == mLargeGridTime) {
            postionX = 6f;
        } else if (240 == mLargeGridTime) {
            postionX = 12f;
        }
        return postionX;
    }


    //第十步  时间轴的逻辑
    @Override
    protected void onDraw(Canvas canvas) {
        // Bars are drawn first so that ticks, icons and the center line appear over them.
        drawVideoLine(canvas);
        drawLine(canvas);
        drawAnimIcon(canvas);
        drawMiddleLine(canvas);
    }

    private void drawMiddleLine(Canvas canvas) {
        if(mMiddleLineLength == 0){
            return;
        }
        //绘制中间线
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, mMiddleLineLength, mMiddleLinePaint);
    }

    /**
     * 绘制刻度线和时间文字
     *
     * @param canvas
     */
    private synchronized void drawLine(Canvas canvas) {
        // Clamps mValue to the base clock reading, so the ruler cannot be dragged past
        // mCurrentTime; the write happens during drawing.
        float currentTime = getCurrentValue();
        if (mValue > currentTime) {                 //矫正滑动的值
            mValue = currentTime;
        }
        // Minutes past the hour divided by the grid give the position in large grids; its
        // fractional part times mScaleNum is cellPosition, the fractional small-interval index.
        // Example at 10:45 on the 30-minute grid with 5 intervals: 45 / 30 = 1.5, offset 0.5,
        // cellPosition 2.5.
        float remainder = (mValue - (float) Math.floor(mValue)) * 60;

        remainder = remainder / mLargeGridTime;
        float averageTime = mLargeGridTime * 1.0f / mScaleNum;
        float largeTime = averageTime * 1.0f / 60;
        float offset = remainder - (float) Math.floor(remainder);
        //当前值在大格子内所处的小格子位置
        float cellPosition = offset * mLargeGridTime / averageTime;

        //大于一小时的刻度模式按小时格子计算
        if (mLargeGridTime > 60) {
            // For the 4-hour grid, the position inside the current 4-hour cell is measured
            // instead; largeTime then serves only as the unit that cellOffset is divided by again
            // when drawing.
            double floor = Math.floor(mValue);
            int cellNum = (int) (floor / (mLargeGridTime / 60));
            float minusValue = (mValue - cellNum * (mLargeGridTime / 60)) / (mLargeGridTime / 60) / 1f;

            averageTime = 60f / mScaleNum;
            cellPosition = (minusValue - (float) Math.floor(minusValue)) * 60 / averageTime;
            largeTime = averageTime * 1.0f / 60;
        }

        // cellOffset / largeTime is the fraction of a small interval by which the center lies past
        // the previous tick; at 10:45 it is 0.5, so the nearest ticks sit half a spacing away on
        // each side.
        float cellOffset = (cellPosition - (float) Math.floor(cellPosition)) * largeTime;

        //左右两侧距离下一个大刻度的计数
        int startCounter = (int) Math.floor(cellPosition);
        // The counters count down the intervals to the next strong tick on each side, and a
        // counter equal to mScaleNum marks a strong tick. At 10:45 both start at 2: the left ticks
        // are 10:42, 10:36 and then the strong 10:30; the right ticks are 10:48, 10:54 and then
        // the strong 11:00.
        int endCounter = mScaleNum - startCounter - 1;
        if (startCounter == 0) {
            startCounter = mScaleNum;
        }
        if (endCounter == 0) {
            endCounter = mScaleNum;
        }
        int startHour, endHour;
        int startMin, endMin;
        if (mLargeGridTime <= 60) {
            float minutes;
            // Negative values count the hour back from 24 and take the minutes from the fractional
            // part. Example: -1.25 (22:45 the day before) gives floor(-1.25 % 24) = -2, so hour 22
            // and 0.75 h of minutes, and the 30-minute grid label starts at 22:30.
            if (mValue >= 0) {
                startHour = (int) Math.floor(Math.abs(mValue));
                minutes = mValue - (float) Math.floor(mValue);
            } else {
                startHour = 24 - Math.abs((int) Math.floor(mValue % 24.0f));
                minutes = 1.0f - (Math.abs(mValue) - (float) Math.floor(Math.abs(mValue)));
            }
            // The start minute is rounded down to the grid: at 10:45 on a 30-minute grid, (int)(45
            // / 30) * 30 = 30, and the right label becomes 11:00 after the carry below.
            startMin = (int) (minutes * 60 / mLargeGridTime) * mLargeGridTime;
            // Both counters equal mScaleNum only when mScaleNum is 1; in that case the right label
            // starts at the same minute as the left one.
            if (startCounter == mScaleNum && endCounter == mScaleNum) {
                endMin = startMin;
            } else {
                endMin = mLargeGridTime + startMin;
            }

            if (endMin >= 60) {
                endHour = startHour + 1;
                endMin = 0;
            } else {
                endHour = startHour;
            }

            if (endHour >= 24) {
                endHour = 0;
            }

            if (startMin >= 60) {
                ++startHour;
                startMin = 0;
            }

            if (startHour >= 24) {
                startHour = 0;
            }

        } else {
            // Grids longer than an hour use whole hours: at 10.5 on the 4-hour grid the cell is 10
            // / 4 = 2, so the labels begin at 08:00 and 12:00. mLargeGridTime / 60 is integer
            // division.
            int cellIndex;
            if (mValue >= 0) {
                cellIndex = Math.abs((int) (Math.floor(mValue) / (mLargeGridTime / 60)));
            } else {
                cellIndex = Math.abs((int) (Math.floor(mValue % 24.0f + 24f) / (mLargeGridTime / 60)));
            }
            startHour = (mLargeGridTime / 60) * cellIndex;
            cellIndex++;
            endHour = cellIndex * (mLargeGridTime / 60);

            if (endHour >= 24) {
                endHour = 0;
            }
            startMin = 0;
            endMin = 0;
        }

        //绘制
        for (int i = 0, x = 0; x <= (mWidth + moreDrawNum); i++, x += mLineDivider * 2) {
            //右侧刻度
            float rightX;
            // The loop variable x only limits the loop; each pass draws one tick on each side,
            // mLineDivider apart, so both sides reach about (mWidth + moreDrawNum) / 2 pixels from
            // the center. Right ticks start at the first tick after the center, (1 - fraction) of
            // a spacing away; mMoveNum is the drag not yet folded into mValue.
            if (cellOffset != 0) {
                rightX = mWidth / 2 - mMoveNum + i * mLineDivider + (1 - cellOffset / largeTime) * mLineDivider;
            } else {
                rightX = mWidth / 2 - mMoveNum + i * mLineDivider;
            }
            drawLineAndText(canvas, rightX, endCounter, endHour, endMin);

            //左侧刻度
            float leftX;
            if (cellOffset != 0) {
                leftX = mWidth / 2 - mMoveNum - i * mLineDivider - cellOffset / largeTime * mLineDivider;
            } else {
                leftX = mWidth / 2 - mMoveNum - i * mLineDivider;
            }
            drawLineAndText(canvas, leftX, startCounter, startHour, startMin);

            // After a strong tick is drawn, its label advances one grid, so the next strong tick
            // further out on that side shows the next time; hours wrap at 24 in both directions.
            if (endCounter == mScaleNum) {    //放在求余为单位的第一格子
                if (mLargeGridTime <= 60) {
                    endMin = endMin + mLargeGridTime;
                    if (endMin >= 60) {
                        ++endHour;
                        endMin = 0;
                    }
                    if (endHour >= 24) {
                        endHour = 0;
                    }
                } else {
                    endHour += mLargeGridTime / 60;
                    if (endHour > 23) {
                        endHour = 0;
                    }
                    endMin = 0;
                }
            }
            if (startCounter == mScaleNum) {  //放在求余为单位的第一格子
                if (mLargeGridTime <= 60) {
                    startMin = startMin - (mLargeGridTime);
                    if (startMin < 0) {
                        startMin = 60 - mLargeGridTime;
                        --startHour;
                    }
                    if (startHour < 0) {
                        startHour = 23;
                    }
                } else {
                    startHour -= mLargeGridTime / 60;
                    if (startHour < 0) {
                        startHour = 24 - mLargeGridTime / 60;
                    }
                    startMin = 0;
                }
            }


            // The counters step down once per tick and wrap from 0 back to mScaleNum, which is the
            // strong tick.
            endCounter = endCounter -1;
            if (endCounter == 0) {
                endCounter = mScaleNum;
            }
            startCounter = startCounter - 1;
            if (startCounter == 0) {
                startCounter = mScaleNum;
            }
        }

    }

    /**
     * 绘制一条刻度线，大刻度线下方同时绘制时间文字
     */
    private void drawLineAndText(Canvas canvas, float x, int counter, int hour, int minute) {
        float startY;
        float endY;
        Paint linePaint;
        // Both tick kinds end up centered at mHeight/2 - mTextHeight/2, which leaves room below
        // the strong ticks for their labels, drawn with the baseline one text height under the
        // tick.
        if (counter == mScaleNum) {
            startY = mHeight / 2 - (mTextHeight + mStrongLineLength) / 2;
            endY = startY + mStrongLineLength;
            linePaint = mStrongLinePaint;
            canvas.drawText(df.format(hour) + ":" + df.format(minute), getTextX(x), endY + mTextHeight, mTextPaint);
        } else {
            startY = mHeight / 2 - (mTextHeight + mSmallLineLength) / 2;
            endY = startY + mSmallLineLength;
            linePaint = mSmallLinePaint;
        }
        canvas.drawLine(x, startY, x, endY, linePaint);
    }

    /**
     * Gravity 1 starts the label one sample-label width left of the tick, so it ends near the
     * tick; gravity 2 starts it one width to the right; any other value centers it on the tick.
     */
    private float getTextX(float wantX) {
        float x;
        if (mTextGravity == 1) {
            x = wantX - mTextWidth;
        } else if (mTextGravity == 2) {
            x = wantX + mTextWidth;
        } else {
            x = wantX - mTextWidth / 2;
        }
        return x;
    }

    /**
     * 获取当前时间的对应的数值
     *
     * @return 数值
     */
    private float getCurrentValue(long currentTime) {
        // Hours since local midnight of the given instant, e.g. 14:30:36 gives 14 + 0.5 + 0.01 =
        // 14.51.
        String[] currentTimes = getCurrentTimes(currentTime);
        //小时 + 分钟 + 秒
        return Integer.parseInt(currentTimes[3]) + Integer.parseInt(currentTimes[4]) * 1.0f / 60 + (Integer.parseInt(currentTimes[5]) * 1.0f / 3600);
    }

    /**
     * Same conversion as timeToValue, but from milliseconds: the plain hour value when the instant
     * falls on mCurrentTime's day, otherwise the base value minus the hours between the two
     * instants. Example: base 10:30 and target 20:00 the day before give 10.5 - 14.5 = -4.0.
     */
    private float getTimeMillisValue(long currentTime) {
        long currentTimeMillis = mCurrentTime;
        SimpleDateFormat simpleDateFormat = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss");
        String chooseTime = simpleDateFormat.format(currentTime);

        String[] currentTimes = getCurrentTimes(currentTimeMillis);
        int years = Integer.parseInt(currentTimes[0]);
        int mons = Integer.parseInt(currentTimes[1]);
        int days = Integer.parseInt(currentTimes[2]);
        float currentTimeValue = (Integer.parseInt(currentTimes[3]) + Integer.parseInt(currentTimes[4]) * 1.0f / 60 + (Integer.parseInt(currentTimes[5]) * 1.0f / 3600));

        String[] subStringChooseTime = chooseTime.split("-");
        int years1 = Integer.parseInt(subStringChooseTime[0]);
        int mons1 = Integer.parseInt(subStringChooseTime[1]);
        int days1 = Integer.parseInt(subStringChooseTime[2]);
        float currentTimeValue1 = (Integer.parseInt(subStringChooseTime[3]) + Integer.parseInt(subStringChooseTime[4]) * 1.0f / 60 +
                (Integer.parseInt(subStringChooseTime[5]) * 1.0f / 3600));

        float value;
        if (days1 == days && mons1 == mons && years1 == years) {
            value = currentTimeValue1;
        } else {
            value = currentTimeValue - ((currentTimeMillis - currentTime) / (60 * 60 * 1000f));
        }
        return value;
    }

    private float getCurrentValue() {
        return getCurrentValue(mCurrentTime);
    }

    /**
     * 获取当前时间拆分后的数组
     *
     * @return
     */
    private String[] getCurrentTimes() {
        return getCurrentTimes(mCurrentTime);
    }

    /**
     * Splits the local time into six fields: year, month, day, hour, minute and second at indexes
     * 0 to 5.
     */
    private String[] getCurrentTimes(long currentTime) {
        String str = JMDate.getLocalTime(new Date(currentTime), "yyyy-MM-dd-HH-mm-ss");
        return str.split("-");
    }

    /**
     * Keys of stored normal segments that start at or after the ruler position, in the order they
     * were added, not sorted by time.
     */
    public ArrayList<String> getPlayVideoList() {
        float time = mValue;
        ArrayList<String> playVideoList = new ArrayList<>();
        for (CanvasTime canvas0 : mVideoTimes) {
            if (canvas0.currentValue >= time) {
                playVideoList.add(canvas0.time);
            }
        }
        return playVideoList;
    }

    /**
     * 第十三步  处理事件
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A disabled view handles no events; the listener hears about it at most once every two
        // seconds.
        if(!isEnabled()){
            //控件失效
            if(System.currentTimeMillis() - touchEnabledTime >= 2 * 1000){
                touchEnabledTime = System.currentTimeMillis();
                if(mSlideListener != null){
                    mSlideListener.onTimeWheelEnable();
                }
            }
            return false;
        }
        // Returning false here and above also refuses ACTION_DOWN, so the view receives no further
        // events of that gesture.
        if(!isStopSlide){
            if(mSlideListener != null){
                mSlideListener.onTimeWheelNotSlide();
            }
            return false;
        }
        // Cleared when a zoom step starts an animation, which suppresses the value callback for
        // that event.
        boolean isPostInvalidate = true;

        float currentX = event.getX();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mLastX = currentX;
                mMoveNum = 0;
                isStopScroll = false;
                mActionMode = 1; //滑动
            }
            break;

            // A second finger switches to pinch mode, takes the finger distance as the reference
            // and allows one zoom step.
            case MotionEvent.ACTION_POINTER_DOWN: {
                mOriDis = distance(event);
                mActionMode = 2; //放缩
                isCanScale = true;
                mScaleModeAnim = 0;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                if (mActionMode == 1) {
                    isStopScroll = false;
                    // Moving the finger left makes mMoveNum positive, which moves the ruler toward
                    // later times.
                    mMoveNum = mMoveNum + (mLastX - currentX);
                    changeMoveAndValue();

                } else if (mActionMode == 2) {
                    //是否支持缩放
                    if (isScaleMove) {
                        float currentDis = distance(event);
                        //放大功能  缩放比变小
                        if (currentDis >= mOriDis + 10) {
                            // Fingers spread 10 px beyond the reference step to the next finer
                            // grid, later in the list; past the last entry the position is clamped
                            // and no animation plays.
                            if (isCanScale) {
                                isCanScale = false;
                                mScaleModePosition = 1 + mScaleModePosition;
                                mAnimNum = 0;
                                if (mScaleModePosition < mScaleModeBeanList.size()) {
                                    mScaleModeAnim = 1;
                                    startAnim();
                                    isPostInvalidate = false;
                                } else {
                                    mScaleModeAnim = 0;
                                    mScaleModePosition = mScaleModeBeanList.size() - 1;
                                }
                            }
                        }
                        //缩小功能
                        if (currentDis <= mOriDis - 10) {
                            // Fingers 10 px closer than the reference step to a coarser grid; the
                            // position is clamped at index 0.
                            if (isCanScale) {
                                isCanScale = false;
                                mScaleModePosition = mScaleModePosition - 1;
                                mAnimNum = 0;
                                if (mScaleModePosition < 0) {
                                    mScaleModeAnim = 0;
                                    mScaleModePosition = 0;
                                } else {
                                    mScaleModeAnim = 2;
                                    startAnim();
                                    isPostInvalidate = false;
                                }
                            }
                        }
                        // Runs on every move in pinch mode so that the scale fields follow
                        // mScaleModePosition.
                        updateScaleModeBean();
                    }
                }
                postInvalidate();
                if (mSlideListener != null && isPostInvalidate) {
                    mSlideListener.onTimeWheelValueChange(valueToStringTime(mValue), mValue, isStopScroll, mShowStartTimeStr, isMoveType);
                }
                mLastX = currentX;
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            // Lifting any finger ends the gesture: the mode returns to 0, so moves of a remaining
            // finger are ignored until a new ACTION_DOWN, and the final value is reported with
            // isStopScroll true.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                mLastX = 0;
                mMoveNum = 0;
                isStopScroll = true;
                mActionMode = 0; //默认
                isCanScale = false;
                if (mSlideListener != null) {
                    mSlideListener.onTimeWheelValueChange(valueToStringTime(mValue), mValue, isStopScroll, mShowStartTimeStr, isMoveType);
                }
            }
            break;
        }
        mLastX = currentX;
        return true;
    }

    /**
     * Turns the pending pixel drag into hours: moveNum is the drag in tick spacings, and mValue
     * changes by moveNum / 6 / mScrollSpeed, after which mMoveNum drops to about zero. Example: a
     * 40 px drag with 40 px spacing at the 30-minute grid (speed 1) adds 1/6 h, which is ten
     * minutes.
     */
    private void changeMoveAndValue() {
        float moveNum = mMoveNum / mLineDivider;
        if (moveNum < 0) {
            isMoveType = 1;
        } else if (moveNum > 0) {
            isMoveType = 2;
        } else {
            isMoveType = 0;
        }
        if (Math.abs(moveNum) > 0) {
            mValue += (moveNum / 6 / mScrollSpeed);
            mMoveNum = mMoveNum - moveNum * mLineDivider;
        }

    }

    /**
     * 计算两手指之间的距离
     *
     * @param event
     * @return
     */
    private float distance(MotionEvent event) {
        // Reads only the first two pointers; pinch mode always has at least two, because any
        // ACTION_POINTER_UP resets the mode to 0.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Redraws without calling the listener; drawLine later clamps values that lie past the base
     * reading.
     */
    public void setValue(float value) {
        this.mValue = value;
        postInvalidate();
    }

    public void setValue(String time) {
        setValue(timeToValue(time));
    }

    /**
     * Converts "yyyy-MM-dd-HH-mm-ss" to the ruler scale: the hour value itself when the date
     * equals mCurrentTime's day, otherwise the base value minus the hours between base and target,
     * which is negative for earlier days. Example: base 10:30 and target 22:00 the day before give
     * 10.5 - 12.5 = -2.0.
     */
    public float timeToValue(String time) {
        long currentTimeMillis = mCurrentTime;

        String[] currentTimes = getCurrentTimes(currentTimeMillis);
        int years = Integer.parseInt(currentTimes[0]);
        int mons = Integer.parseInt(currentTimes[1]);
        int days = Integer.parseInt(currentTimes[2]);
        float currentTimeValue = (Integer.parseInt(currentTimes[3]) + Integer.parseInt(currentTimes[4]) * 1.0f / 60 + (Integer.parseInt(currentTimes[5]) * 1.0f / 3600));

        String[] subStringChooseTime = time.split("-");
        int years1 = Integer.parseInt(subStringChooseTime[0]);
        int mons1 = Integer.parseInt(subStringChooseTime[1]);
        int days1 = Integer.parseInt(subStringChooseTime[2]);
        float currentTimeValue1 = (Integer.parseInt(subStringChooseTime[3]) + Integer.parseInt(subStringChooseTime[4]) * 1.0f / 60 +
                (Integer.parseInt(subStringChooseTime[5]) * 1.0f / 3600));

        float value;
        if (days1 == days && mons1 == mons && years1 == years) {
            value = currentTimeValue1;
        } else {
            value = currentTimeValue - ((currentTimeMillis - JMDate.string2Millis(time, JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss")))
                    / (60 * 60 * 1000f));
        }
        return value;
    }

    /**
     * Reformats a dashed time as "HH:mm:ss", or returns "" when it cannot be parsed.
     */
    public String changeDate(String date) {
        return changeDate(date, "HH:mm:ss");
    }

    public String changeDate(String date, String formatType) {
        SimpleDateFormat sl = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss");
        SimpleDateFormat sk = JMDate.getSafeDateFormat(formatType);
        try {
            return sk.format(sl.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Current position as a dashed time string, with seconds rounded by valueToStringTime.
     */
    public String getTimeStr() {
        return valueToStringTime(mValue);
    }

    /**
     * Inverse of timeToValue. Positive values are split into hour, minute and second on
     * mCurrentTime's day, with the hour capped at 24; zero and negative values become an instant
     * counted back from mCurrentTime. Fields are not zero-padded, so 9.5 gives a string ending in
     * -9-30-0.
     */
    private String valueToStringTime(float floatValue, boolean isCompletion) {
        String[] currentTimes = getCurrentTimes();
        int years = Integer.parseInt(currentTimes[
                0]);
        int mons = Integer.parseInt(currentTimes[1]);
        int days = Integer.parseInt(currentTimes[2]);
        int hours = Integer.parseInt(currentTimes[3]);
        int mins = Integer.parseInt(currentTimes[4]);
        int seconds = Integer.parseInt(currentTimes[5]);

        int hours1, mins1, seconds1;
        int years1, mons1, days1;
        String stringTime;
        if (floatValue > 0) {
            hours1 = (int) Math.floor(floatValue);
            if (hours1 > 24) {
                hours1 = 24;
            }
            mins1 = (int) ((floatValue - hours1) * 60);
            seconds1 = (int) ((floatValue * 60 * 60) - (hours1 * 60 * 60) - (mins1 * 60));

            years1 = years;
            mons1 = mons;
            days1 = days;
            stringTime = years1 + "-" + mons1 + "-" + days1 + "-" + hours1 + "-" + mins1 + "-" + seconds1;
        } else {

            // Hours from the value back to the base reading, converted to milliseconds. Example:
            // base 10:30:00 and value -2 give 12.5 h, so the result is 22:00 the day before.
            float value = (hours * 1.0f + (mins * 1.0f / 60) + (seconds * 1.0f / 3600) - floatValue) * 60 * 60 * 1000;
            long outDateTime = mCurrentTime - (long) value;
            // Adds a second when the millisecond part of the instant is 500 or more; since the
            // seconds field truncates, this rounds to the nearest second, e.g. 12.6 s is shown as
            // 13.
            if(isCompletion){
                //补全秒
                String s = String.valueOf(outDateTime);
                String substring = s.substring(s.length() - 3);
                float outTime = Float.parseFloat(substring);
                int round = Math.round(outTime / 1000);
                int roundS = (int) (round * 1000);
                outDateTime = (long) (outDateTime + roundS);
            }
            String[] times = getCurrentTimes(outDateTime);

            int year1 = Integer.parseInt(times[0]);
            int mon1 = Integer.parseInt(times[1]);
            int day1 = Integer.parseInt(times[2]);
            int hour1 = Integer.parseInt(times[3]);
            int min1 = Integer.parseInt(times[4]);
            int sec1 = Integer.parseInt(times[5]);
            stringTime = year1 + "-" + mon1 + "-" + day1 + "-" + hour1 + "-" + min1 + "-" + sec1;
        }
        return stringTime;
    }

    /**
     * The rounding form, used for values passed to the listener and for getTimeStr.
     */
    private String valueToStringTime(float floatValue) {
        return valueToStringTime(floatValue, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMeasureWidth(widthMeasureSpec);
        int height = getMeasureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    //第十一步  测量宽度
    private int getMeasureWidth(int widthMeasureSpec) {
        // Exact sizes have padding subtracted; any other mode takes the full screen width.
        int specModel = MeasureSpec.getMode(widthMeasureSpec);
        int modelSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (specModel == MeasureSpec.EXACTLY) {
            return modelSize;
        } else {
            return JMScreen.getWidth();
        }
    }

    //第十二步  测量高度
    private int getMeasureHeight(int heightMeasureSpec) {
        // Exact sizes have padding subtracted; any other mode uses 90dp.
        int specModel = MeasureSpec.getMode(heightMeasureSpec);
        int modelSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        if (specModel == MeasureSpec.EXACTLY) {
            return modelSize;
        } else {
            return JMScreen.dp2px(90);
        }
    }

    /**
     * 所有的数据
     *
     * @param canvasTimes
     */
    private void notifyTimeWheel(List<CanvasTime> canvasTimes, int oneOrTwoOrThree) {
        // Appends bars on the UI thread: type 1 goes to the normal list and any other value to the
        // alarm list. isUpdateDate is true only while this runnable runs.
        if (canvasTimes == null || canvasTimes.size() == 0) {
            return;
        }
        JMThread.runOnUiThread(() -> {
            isUpdateDate = true;
            if (canvasTimes != null) {
                if(oneOrTwoOrThree == 1){
                    mVideoTimes.addAll(canvasTimes);
                }else{
                    mVideoAlarmTimes.addAll(canvasTimes);
                }
                postInvalidate();
            }
            isUpdateDate = false;
        });
    }

    //三个属性对应的类
    public static class ScaleModeBean {
        public int mLargeGridTime;                      //代表时间为 mLargeGridTime 分钟
        /**
         * Small intervals per large grid; drawLine draws a strong, labeled tick every mScaleNum
         * ticks.
         */
        public int mScaleNum;                              //缩放比率,5为比5
        /**
         * Divisor of the hour change per dragged tick spacing in changeMoveAndValue, so larger
         * values scroll more slowly.
         */
        public float mScrollSpeed;                      //这里定义的是左右移动的速度和放大的速度


        public ScaleModeBean(int largeGridTime, int scaleNum, float scrollSpeed) {
            mLargeGridTime = largeGridTime;
            mScaleNum = scaleNum;
            mScrollSpeed = scrollSpeed;
        }

        /**
         * All fields stay zero until assigned; drawLine and handlerVideoLineCanvas divide by
         * mScaleNum and mLargeGridTime, so both must be set before the bean is used.
         */
        public ScaleModeBean() {
        }
    }

}
