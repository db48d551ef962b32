/*
 * Draws a circular fence with a translucent fill, a dashed red border, a center dot, a dashed
 * radius line to the right edge and a label above that line. Callers set the public center, radius
 * and text fields directly, and onDraw reads them on each pass. The constructor builds the paints
 * and decodes the center image once, so its size is known before setXY is called.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.ScreenUtils;

public class FenceView extends View {

    //内存中的一个位图映像
    private Bitmap bitmap;
    private float baitmapW;
    private float baitmapH;

    //半径
    public int mRadius = 0;
    //半径文本
    public String showRadiusText;
    //半径文本半径
    public int mRadiusText;

    //中心点
    public float mCx = 0;
    public float mCy = 0;
    //圆心中心绘制坐标
    private float x, y;
    /**
     * Radius in pixels of the solid dot drawn at the center.
     */
    private int mDotsRadius;
    //画笔
    private Paint mPaintCircleFill;
    private Paint mPaintCircleStroke;
    private Paint mPaintText;
    private Paint mPaintBitmap;


    private Context mContext;

    public FenceView(Context context) {
        // Delegates so both constructors share the same paint and image setup.
        this(context, null);
    }

    public FenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
        initRes(mContext);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        //画笔
        mPaintCircleFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleFill.setStyle(Paint.Style.FILL);
        // The 0x33 alpha keeps the filled area translucent.
        mPaintCircleFill.setColor(0x33FF6166);

        mPaintCircleStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircleStroke.setStyle(Paint.Style.STROKE);
        // Dashes are 20px on and 10px off; the radius line uses the same paint.
        mPaintCircleStroke.setPathEffect(new DashPathEffect(new float[]{20, 10}, 0));
        mPaintCircleStroke.setColor(0xFFFF6166);
        mPaintCircleStroke.setStrokeWidth(ScreenUtils.dp2px(2));

        mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintText.setColor(0xFFFF6166);
        mPaintText.setTextAlign(Paint.Align.CENTER);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float fontScale = dm.scaledDensity;
        // Scaling 12 by scaledDensity sizes the label as 12sp, so it follows the user's font-size
        // setting.
        mPaintText.setTextSize(fontScale * 12);

        mPaintBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBitmap.setStyle(Paint.Style.FILL);
        mPaintBitmap.setColor(0xFFFF6166);

        // Converts 3dp to pixels with the system display metrics.
        mDotsRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 初始化资源
     */
    private void initRes(Context context) {
        //java中使用R.java类的形式去引用资源文件，常常用于程序在java的源代码里是如何得到某个资源的引用id的
        //Context对象的getResources()可以得到一个Resources类型对象，而利用它的getDrawable(int id)方法就可以得到一个Drawable对象。
        //而获得Drawable对象的方法还可以用BitmapFactory来获得
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.views_safety_fence_center);
        //计算图片的高度
        baitmapH = bitmap.getHeight();
        //计算图片的宽度
        baitmapW = bitmap.getWidth();

    }

    /**
     * 设置XY坐标
     */
    public void setXY() {
        // Offsets by half the image size so the image sits centered on (mCx, mCy); for a 40x40
        // image at center (100, 100), x and y become 80 and 80.
        x = mCx - baitmapW / 2;
        y = mCy - baitmapH / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //半径为0，不绘制
        if (mRadiusText == 0) {
            return;
        }
        //圆
        canvas.drawCircle(mCx, mCy, mRadius, mPaintCircleFill);
        //圆的边框
        canvas.drawCircle(mCx, mCy, mRadius, mPaintCircleStroke);
        //圆点
        canvas.drawCircle(mCx, mCy, mDotsRadius, mPaintBitmap);
        //那条线
        canvas.drawLine(mCx, mCy, mCx + mRadius, mCy, mPaintCircleStroke);
        //半径的文字
        canvas.drawText(showRadiusText, mCx + mRadius / 2, mCy - 10, mPaintText);
    }

    /**
     * Rounds each character width up before adding them, so widths 3.2 and 4.1 give 4 + 5 = 9; a
     * null or empty string gives 0.
     */
    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }


}
