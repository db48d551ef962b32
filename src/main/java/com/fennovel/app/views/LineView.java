/*
 * Draws a strip as wide as the screen and 10dp tall, with a dark line along its bottom edge that
 * rises into a V-shaped notch; the notch is filled with translucent light grey. onMeasure sets the
 * size and records the bottom edge. upLines then builds both shapes from a notch start x and width
 * and asks for the redraw that onDraw paints.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 绘制带三角形凹口的底部黑色线条
 */
public class LineView extends View {

    private int startX = 0;
    private int startY = 0;
    private int stopY = 0;
    private float[] lines; // xy values wherein each 4th value is reused in next line as starting x and y values
    private Paint paint;
    private Paint pathPint;
    private Path path;
    private int defineWidth;
    public LineView(Context context) {
        super(context);
        lines = new float[16];
        path = new Path();
        initPaint();
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lines = new float[16];
        path = new Path();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.argb(200, 0, 0, 0));
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);

        //画内容
        pathPint = new Paint();
        pathPint.setColor(Color.argb(180, 240, 240, 240));
        pathPint.setDither(true);
        pathPint.setStyle(Paint.Style.FILL_AND_STROKE);
        pathPint.setStrokeJoin(Paint.Join.MITER);
        pathPint.setStrokeWidth(0);
        pathPint.setAntiAlias(true);
    }

    public void upLines(int x, int width) {
       // The notch tip sits at half the width and at stopY, the top edge: upLines(100, 40) gives
       // bottom segments 0→100 and 140→screen width, and 100→120→140 up to the tip and back.
       int defineWidn = width / 2;
        lines[0] = startX;
        lines[1] = startY;
        lines[2] = x;
        lines[3] = startY;

        lines[4] = x;
        lines[5] = startY;
        lines[6] = defineWidn + x;
        lines[7] = stopY;

        lines[8] = defineWidn + x;
        lines[9] = stopY;
        lines[10] = x + width;
        lines[11] = startY;

        lines[12] = x + width;
        lines[13] = startY;

        lines[14] = defineWidth;
        lines[15] = startY;


        //画内容
        path.reset();
        // The same three points as the notch, filled so the triangle above the line is painted
        // light.
        path.moveTo(x, startY);
        path.lineTo(defineWidn + x, stopY);
        path.lineTo(x + width, startY);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; startY and defineWidth are only set here, so upLines has to
        // run after measurement to put the line at the bottom.
        this.setMeasuredDimension(getScreentWidth(getContext()), dip2px(getContext(), 10));
        defineWidth = getMeasuredWidth();
        startY = getMeasuredHeight();
    }

    public static int dip2px(Context context, float pre) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10dp at density 3.0 gives 30.5, cast to 30.
        return (int) (pre * scale + 0.5f);
    }
    private int getScreentWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;//屏幕密度（像素比例：0.75/1.0/1.5/2.0/3.0）
        int screenWidth = dm.widthPixels;//屏幕宽度（像素）
        return screenWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines are drawn first, then the fill on top of them.
        canvas.drawLines(lines, paint);
        canvas.drawPath(path, pathPint);
    }

}
