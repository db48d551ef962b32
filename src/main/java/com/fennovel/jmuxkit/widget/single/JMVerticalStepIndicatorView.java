/*
 * Draws a vertical column of step dots joined by short bars, and shows the dots and bars before
 * the current position in the completed style. initView derives sizes from a 50 dp base and
 * creates the paints and oval icons. onMeasure turns the step count into a height, onSizeChanged
 * turns that height into the list of dot centers, and onDraw paints bars and then dots from that
 * list. setStepNum and setComplectingPosition request a new layout, while the color, icon and size
 * setters only store values that later passes read. The optional listener is called after each
 * size change and at the start of each draw.
 */
package com.fennovel.jmuxkit.widget.single;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.widget.JMBaseView;
import com.fennovel.jmuxkit.R;

import java.util.ArrayList;
import java.util.List;

public class JMVerticalStepIndicatorView extends JMBaseView {
   /**
    * Tag for the lifecycle log lines, taken from the runtime class so that subclasses log under
    * their own name.
    */
   private final String TAG_NAME = getClass().getSimpleName();

   private float mCircleRadius;//圆点半径
   private float mLinePadding;//圆点线间距
   private int mCompletedLineColor;//完成线颜色
   private int mUnCompletedLineColor;//未完成线颜色
   private float mCompletedLineHeight;//线的高度:准确地说是线画笔的宽度
   private Paint mCompletedPaint, mUnCompletedPaint;//完成画笔，未完成画笔
   private Path mPath;
   private int mHeight;//View高度
   private float mCenterX;//开始绘制的X坐标中心点
   private List<Float> mCircleCenterPointPositionList;//圆点的所在高度位置列表:每个圆点的Y坐标集合
   private int mStepNum = 0;//总的步骤数量
   /**
    * Holds an x coordinate: onSizeChanged sets it to mCenterX minus half of mCompletedLineHeight,
    * and onDraw offsets the bars from it.
    */
   private float mLeftY;//左侧线开始绘制的Y中心点
   private float mRightY;//右侧线开始绘制的Y中心点
   private int defaultStepIndicatorNum;//默认尺寸基准

   /**
    * Index of the current step: lower indexes draw as completed, this one with the attention
    * icons, and higher ones with the default icon.
    */
   private int mComplectingPosition;//正在完成的进度点位置

   private boolean mIsReverseDraw;//绘制指示线是否倒置

   private Drawable mDefaultIcon;//默认的icon
   private Drawable mCompleteIcon;//完成的icon
   private Drawable mAttentionOuterIcon;
   private Drawable mAttentionIcon;

   /**
    * Dash pattern of 8 px on and 8 px off with phase 1, set only on mUnCompletedPaint.
    */
   private PathEffect mEffects;

   private OnDrawIndicatorListener mOnDrawListener;//绘制回调

   /**
    * Horizontal thickness of each bar in pixels; initView sets it to 1 dp unless setLineWidth
    * replaces it.
    */
   private int lineWidth;

   public JMVerticalStepIndicatorView(Context context) {
      super(context);
   }

   public JMVerticalStepIndicatorView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public JMVerticalStepIndicatorView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   //设置竖杠宽度
   public void setLineWidth(int lineWidth) {
      this.lineWidth = lineWidth;
   }

   @Override
   protected void initView() {
      // Base size of 50 dp from which the radius, the gap between dots and the default width
      // derive; at density 2 that is 100 px.
      defaultStepIndicatorNum = JMScreen.dp2px(getContext(), 50f);

      mUnCompletedLineColor = ContextCompat.getColor(getContext(), R.color.word_2);//默认未完成线颜色
      mCompletedLineColor = ContextCompat.getColor(getContext(), R.color.blue_normal);//默认完成线颜色

      mPath = new Path();
      mEffects = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);

      mCircleCenterPointPositionList = new ArrayList<Float>();
      mUnCompletedPaint = new Paint();
      mCompletedPaint = new Paint();

      mUnCompletedPaint.setAntiAlias(true);//防止边缘的锯齿
      mUnCompletedPaint.setColor(mUnCompletedLineColor);//设置颜色
      mUnCompletedPaint.setStyle(Paint.Style.STROKE);//设置样式为空心矩形
      mUnCompletedPaint.setStrokeWidth(2);//设置空心矩形边框的宽度

      mCompletedPaint.setAntiAlias(true);
      mCompletedPaint.setColor(mCompletedLineColor);
      mCompletedPaint.setStyle(Paint.Style.STROKE);
      mCompletedPaint.setStrokeWidth(2);
      //设置线的paint为虚线样式
      mUnCompletedPaint.setPathEffect(mEffects);
      // The completed paint is switched to FILL because onDraw uses it for solid rectangles; its 2
      // px stroke width then has no effect on them.
      mCompletedPaint.setStyle(Paint.Style.FILL);
      //初始化默认值,按默认尺寸基准的比例进行设置
      mCompletedLineHeight = defaultStepIndicatorNum * 0.05f;//线的高度:准确地说是线画笔的宽度
      // With the 50 dp base, the radius is 7 dp, the gap between dots 42.5 dp and the line height
      // 2.5 dp.
      mCircleRadius = defaultStepIndicatorNum * 0.14f;//圆点半径
      mLinePadding = defaultStepIndicatorNum * 0.85f;//圆点外间距

      mCompleteIcon = getGradientDrawable(ContextCompat.getColor(getContext(), R.color.blue_normal), JMScreen.dp2px(getContext(), 8));
      mAttentionIcon = getGradientDrawable(ContextCompat.getColor(getContext(), R.color.blue_normal), JMScreen.dp2px(getContext(), 12));
      // The outer halo uses the same blue at 10% alpha and is 24 dp across, drawn around the 12 dp
      // attention dot.
      mAttentionOuterIcon = getGradientDrawable(getColorWithAlpha(0.1f, ContextCompat.getColor(getContext(), R.color.blue_normal)), JMScreen.dp2px(getContext(), 24));
      mDefaultIcon = getGradientDrawable(ContextCompat.getColor(getContext(), R.color.explain_4), JMScreen.dp2px(getContext(), 8));
      // Reverse drawing is the default, so step 0 sits at the bottom.
      mIsReverseDraw = true;

      lineWidth = JMScreen.dp2px(getContext(), 1);
   }

   public int getColorWithAlpha(float alpha, int baseColor) {
      // An alpha of 0.1 gives (int)25.5 = 25, which is clamped to 0..255 and moved into the top
      // byte; adding the low 24 bits of baseColor gives the ARGB value, even when the shift makes
      // the int negative.
      int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
      int rgb = 0x00ffffff & baseColor;
      return a + rgb;
   }

   public GradientDrawable getGradientDrawable(int indicatorNormalColor, int corner) {
      GradientDrawable testDrawable = new GradientDrawable();
      testDrawable.setShape(GradientDrawable.OVAL);
      // The second argument becomes the oval's intrinsic width and height, so 8 gives an 8 px
      // circle.
      testDrawable.setSize(corner, corner);
      testDrawable.setColor(indicatorNormalColor);
      return testDrawable;
   }

   public void setOnDrawListener(OnDrawIndicatorListener listener) {
      mOnDrawListener = listener;
   }

   public float getCircleRadius() {
      return mCircleRadius;
   }

   public float getDrawableRadius() {
      // Returns the attention icon's full intrinsic width, 12 dp by default, not half of it.
      return mAttentionIcon.getIntrinsicWidth();
   }

   @Override
   protected void processLogic() {

   }

   @Override
   protected void setListener() {

   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      Log.i(TAG_NAME, "onMeasure");
      //根据宽高模式,给出合适的宽高值
      int width = defaultStepIndicatorNum;//默认宽度
      mHeight = 0;
      if (mStepNum > 0) {
         // For 3 steps at density 1 without padding this gives 2*7*3 + 2*42.5 = 127 px; zero steps
         // measure 0 high.
         mHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mCircleRadius * mStepNum + (mStepNum - 1) * mLinePadding);//计算的默认高度
      }
      int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

      if (widthSpecMode != MeasureSpec.UNSPECIFIED) {//有宽度限制时不超过给定宽度
         width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
      }

      setMeasuredDimension(width, mHeight);
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      Log.i(TAG_NAME, "onSizeChanged");
      // getWidth()/2 is integer division before the float store, so an odd width of 51 gives a
      // center of 25.
      mCenterX = getWidth() / 2;
      mLeftY = mCenterX - mCompletedLineHeight / 2;
      mRightY = mCenterX + mCompletedLineHeight / 2;
      // The list is cleared first so that repeated size changes rebuild it rather than append to
      // it.
      mCircleCenterPointPositionList.clear();
      for (int i = 0; i < mStepNum; i++) {
         if (mIsReverseDraw) {
            // Centers step by 2r plus the gap, measured from mHeight; with 127 px and a 7 px
            // radius they are 120, 63.5 and 7, and padding is not added to them.
            mCircleCenterPointPositionList.add(mHeight - (mCircleRadius + i * mCircleRadius * 2 + i * mLinePadding));//从下往上
         } else {
            // The same spacing measured from the top gives 7, 63.5 and 120.
            mCircleCenterPointPositionList.add(mCircleRadius + i * mCircleRadius * 2 + i * mLinePadding);//从上往下
         }
      }
      //绘制指示器
      if (mOnDrawListener != null)
         mOnDrawListener.ondrawIndicator();

   }

   //绘制指示器
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      Log.i(TAG_NAME, "onDraw");
      //绘制指示器
      if (mOnDrawListener != null)
         mOnDrawListener.ondrawIndicator();

      mUnCompletedPaint.setColor(mUnCompletedLineColor);
      mCompletedPaint.setColor(mCompletedLineColor);
      /**
       * 绘制线条,分两部分画(未完成的,已完成的)
       */
      for (int i = 0; i < mCircleCenterPointPositionList.size() - 1; i++) {
         // Each bar joins dot i to dot i+1, so n dots give n-1 bars.
         float startH = mCircleCenterPointPositionList.get(i);
         float stopH = mCircleCenterPointPositionList.get(i + 1);
         //进度之前绘制完成色,之后绘制未完成色
         if (i < mComplectingPosition) {

            // Bars before mComplectingPosition use the completed color; the rest reuse the same
            // fill paint recolored to the uncompleted color, so they are drawn solid.
            mCompletedPaint.setColor(mCompletedLineColor);
         } else {

            mCompletedPaint.setColor(mUnCompletedLineColor);
         }
         if (mIsReverseDraw) {
            // In reverse order stopH is the upper center, so the bar runs from the upper dot's
            // lower edge to the lower dot's upper edge, and each end reaches 10 px into the dot; x
            // spans lineWidth starting 1 dp right of mLeftY.
            canvas.drawRect(mLeftY + JMScreen.dp2px(getContext(), 1f), stopH + mCircleRadius - 10,
                    mLeftY + lineWidth + JMScreen.dp2px(getContext(), 1f), startH - mCircleRadius + 10, mCompletedPaint);
         } else {
            canvas.drawRect(mLeftY + JMScreen.dp2px(getContext(), 1f), startH + mCircleRadius - 10,
                    mLeftY + lineWidth + JMScreen.dp2px(getContext(), 1f), stopH - mCircleRadius + 10, mCompletedPaint);
         }
      }

      /**
       * 绘制点
       */
      for (int i = 0; i < mCircleCenterPointPositionList.size(); i++) {
         float startH = mCircleCenterPointPositionList.get(i);

         // The default bounds are a 2r square centered on the dot; drawDrawable replaces them for
         // icons smaller than that.
         Rect rect = getDrawableRect(startH, mCircleRadius, mCircleRadius);
         if (i < mComplectingPosition) {
            drawDrawable(mCompleteIcon, rect, startH, canvas);
         } else if (i == mComplectingPosition && mCircleCenterPointPositionList.size() != 1) {
            // The attention look needs at least two dots; a single dot at the current position
            // gets the default icon.
            drawDrawable(mAttentionIcon, rect, startH, canvas);
            if (mAttentionOuterIcon != null) {
               float halfWidth1 = mAttentionOuterIcon.getIntrinsicWidth() / 2f;
               float halfHeight1 = mAttentionOuterIcon.getIntrinsicHeight() / 2f;
               Rect rect1 = getDrawableRect(startH, halfWidth1, halfHeight1);
               // The halo is sized from its own intrinsic size, not the radius, and is drawn after
               // the inner dot, so its translucent fill lies over it.
               mAttentionOuterIcon.setBounds(rect1);
               mAttentionOuterIcon.draw(canvas);
            }

         } else {
            drawDrawable(mDefaultIcon, rect, startH, canvas);
         }
      }

   }

   private void drawDrawable(Drawable mDefaultIcon, Rect rect, float startH, Canvas canvas) {
      // If either intrinsic half-size is below the radius, the icon is drawn at its own size;
      // otherwise it is fitted into the 2r square. The default 8 dp dot has a half-size of 4 dp,
      // below 7 dp, so it keeps its 8 dp.
      if (mDefaultIcon.getIntrinsicWidth() / 2f < mCircleRadius
              ||
              mDefaultIcon.getIntrinsicHeight() / 2f < mCircleRadius
      ) {
         rect = getDrawableRect(
                 startH,
                 mDefaultIcon.getIntrinsicWidth() / 2f,
                 mDefaultIcon.getIntrinsicHeight() / 2f
         );
      }
      mDefaultIcon.setBounds(rect);
      mDefaultIcon.draw(canvas);
   }

   private Rect getDrawableRect(float startH, float halfWidth, float halfHeight) {
      // The casts truncate: a center of 63.5 with a half-height of 7 gives top 56 and bottom 70.
      return new Rect(
              (int) (mCenterX - halfWidth),
              (int) (startH - halfHeight),
              (int) (mCenterX + halfWidth),
              (int) (startH + halfHeight)
      );
   }

   //获取指示器圆点中点位置集合
   public List<Float> getCircleCenterPointPositionList() {
      // Returns the live list, which onSizeChanged clears and refills.
      return mCircleCenterPointPositionList;
   }

   //设置总的步骤
   public void setStepNum(int stepNum) {
      this.mStepNum = stepNum;
      // requestLayout runs onMeasure again, which derives the height from the new count.
      requestLayout();//重新布局
   }

   //指示器线条的间距占比(间距/默认尺寸基准)
   public void setIndicatorLinePaddingProportion(float indicatorLinePaddingProportion) {
      // Only stores the gap; it shows in the height and the centers on the next layout pass.
      this.mLinePadding = indicatorLinePaddingProportion * defaultStepIndicatorNum;
   }

   //设置正在完成的点位置
   public void setComplectingPosition(int complectingPosition) {
      this.mComplectingPosition = complectingPosition;
      // onDraw reads this index to split the completed styles from the pending ones.
      requestLayout();//重绘,调整指示器
   }

   //设置未完成的线颜色
   public void setUnCompletedLineColor(int unCompletedLineColor) {
      this.mUnCompletedLineColor = unCompletedLineColor;
   }

   //设置完成的线颜色
   public void setCompletedLineColor(int completedLineColo) {
      this.mCompletedLineColor = completedLineColo;
   }

   //设置是否进行逆向绘制
   public void reverseDraw(boolean reverseDraw) {
      this.mIsReverseDraw = reverseDraw;
      invalidate();//重绘制下
   }

   //设置绘制indicator的默认icon
   public void setDefaultIcon(Drawable defaultIcon) {
      // Icons set here are used as given; drawDrawable sizes them from their intrinsic size.
      this.mDefaultIcon = defaultIcon;
   }

   public void setCompleteIcon(Drawable defaultIcon) {
      this.mCompleteIcon = defaultIcon;
   }

   public void setAttentionIcon(Drawable defaultIcon) {
      this.mAttentionIcon = defaultIcon;
   }


   //绘制指示器时回调
   public interface OnDrawIndicatorListener {
      /**
       * Called after each onSizeChanged recomputation and at the start of each onDraw.
       */
      void ondrawIndicator();
   }

}
