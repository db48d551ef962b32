/*
 * Draws a horizontal battery icon: a stroked rounded body, a small cap on its right edge, and a
 * filled bar whose width is the charge fraction. Sizes flow one way. The body width and height
 * feed initSize, which derives the cap and bar sizes, and initView then builds the paints and
 * rectangles from them. onMeasure reruns that chain from the measured size, and onDraw rebuilds
 * the bar from the current power on each pass.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

	/**
	 * Stroke paint shared by the body outline and the cap outline.
	 */
	private Paint mBatteryPait;
	/**
	 * 电池部分宽高，电量描边宽默认4，电池头部由mCapWidth,mCapHeight做点缀
	 */
	private float mBatteryWidth, mBatteryHeight, mBatteryStroke = 4f;

	private float mCapWidth,mCapHeight;
	//电池矩形
	private RectF mBatteryRectF;
	//电池头部矩形
	private RectF mCapRectF;
	//电量矩形
	private RectF mPowerRectF;
	private Paint  mPowerPaint;

	/**
	 * Offset of every rectangle from the top-left corner, also used as the corner radius in
	 * onDraw.
	 */
	private float  raidus       = 2.0F;
	private float mPower;
	
	private float mPowerWidth;  //电量对应的宽。
	private float mPowerHeight;
	
	
	public BatteryView(Context context, float width,float height) {
		super(context);
		this.mPower       = 0.5f;
		this.mBatteryWidth = width;
		this.mBatteryHeight = height;
		initSize();
		initView();
	}

	/**
	 * Starts at 60 by 30 with half charge until onMeasure replaces the size.
	 */
	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mBatteryHeight = 30;
		this.mBatteryWidth = 60;
		this.mPower       = 0.5f;
		initSize();
		initView();
	}
	
	/**
	 * 设置电量 0-1 之间
	 */
	public void setPower(float mP) {
        // Stores the value first and then clamps it, so -0.3 becomes 0 and 1.5 becomes 1.
        this.mPower = mP;
        if (mP < 0f)
            mPower = 0;
        if (mP > 1f)
            mPower = 1;
        invalidate();
	}
	
	/**
	 * Only stores the size; cap, bar and rectangles keep their old values until initSize and
	 * initView run, as they do in onMeasure.
	 */
	public void setWidthHeight(float mWidth,float mHeight){
		this.mBatteryWidth = mWidth;
		this.mBatteryHeight = mHeight;
	}

	private void initView() {
		mBatteryPait = new Paint();
		mBatteryPait.setColor(0xFF8C8C8C);
		mBatteryPait.setStrokeWidth(mBatteryStroke);
		mBatteryPait.setStyle(Paint.Style.STROKE);
		mBatteryPait.setAntiAlias(true);
		mPowerPaint = new Paint();
		mPowerPaint.setStyle(Paint.Style.FILL);
		mPowerPaint.setStrokeWidth(mBatteryStroke);
		mPowerPaint.setAntiAlias(true);
		mBatteryRectF = new RectF(raidus, raidus, mBatteryWidth + raidus, mBatteryHeight + raidus);
		mCapRectF = new RectF(mBatteryWidth + raidus, (mBatteryHeight - mCapHeight + raidus) / 2,
							  mBatteryWidth + mCapWidth + raidus, (mBatteryHeight + mCapHeight + raidus) / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Subtracts the cap width from the previous sizing, because initSize only recomputes it
		// after this line.
		mBatteryWidth = MeasureSpec.getSize(widthMeasureSpec) - raidus * 2
				- mCapWidth;
		mBatteryHeight = MeasureSpec.getSize(heightMeasureSpec) - raidus * 2;
		initSize();
		initView();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * For a 60 by 30 body this gives a cap of 3 by 15, a bar height of 26 and a full bar width of
	 * 52.
	 */
	private void initSize() {
		mCapHeight = mBatteryHeight / 2;
		mCapWidth = mBatteryWidth / 20;
		mPowerHeight = mBatteryHeight - mBatteryStroke;
		mPowerWidth = mBatteryWidth - 2 * mBatteryStroke;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(mPower > 0.21f){
			mPowerPaint.setColor(0xFF8C8C8C);
		}else if(mPower < 0.21f){
			mPowerPaint.setColor(0xFF8C8C8C);
		}

		// The bar starts inside the stroke at radius plus stroke; at power 0.5 and full width 52
		// it spans x 6 to 32 (0.5*52 + 4 + 2) and y 6 to 28.
		mPowerRectF = new RectF(raidus + mBatteryStroke,raidus + mBatteryStroke,
				mPower * mPowerWidth + mBatteryStroke + raidus,raidus + mPowerHeight);
		canvas.drawRoundRect(mBatteryRectF, raidus, raidus, mBatteryPait);
		canvas.drawRoundRect(mCapRectF, raidus, raidus, mBatteryPait);
		canvas.drawRect(mPowerRectF, mPowerPaint);
	}
}
