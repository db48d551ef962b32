/*
 * Shows four views of each fisheye frame in a 2x2 grid, each with its own pitch, spin, yaw and
 * zoom, while slot 4 holds a full-square expanded copy of the selected slot. Taps select a slot,
 * swipes and drags turn it, zoom steps act on it, and double taps copy its angles and zoom into
 * slot 4 and back. onViewportChanged has to run first, because it builds the rectangles used both
 * for tap testing and for drawing.
 */
package app.fisheye.render;

import javax.microedition.khronos.opengles.GL10;

public class GridMenu extends ViewEffect
{

    // =========================
    // 数据
    // =========================

    public int[] direction = new int[5];
    public int[] axis = new int[5];
    public int[] pending = new int[5];

    // =========================
    // 运行状态
    // =========================

    public int selected = 0;
    public boolean expanded = false;

    public float[] pitch = new float[5];
    public float[] spin = new float[5];
    public float[] yaw = new float[5];
    public float[] zoom3 = new float[5];

    public TouchArea hitRects[] = new TouchArea[5];

    // drag
    public boolean dragging = false;
    public float dragY3 = 0;
    public float dragX3 = 0;

    // =========================
    // 初始化
    // =========================

    public GridMenu()
    {
        super();

        viewType = 4;


            // All four slots share a tilt of 140 and face yaws a quarter turn apart; slot 4 is
            // filled only when a double tap expands.
            pitch[0] = 140;
            pitch[1] = 140;
            pitch[2] = 140;
            pitch[3] = 140;

            spin[0] = 0; spin[1] = 0; spin[2] = 0; spin[3] = 0;

            yaw[0] = 0; yaw[1] = 90; yaw[2] = 180; yaw[3] = 270;

            zoom3[0] = 0;zoom3[1] = 0;zoom3[2] = 0;zoom3[3] = 0;

            pending[0] = 0; pending[1] = 0; pending[2] = 0; pending[3] = 0;
            direction[0] = 0; direction[1] = 0; direction[2] = 0; direction[3] = 0;
            axis[0] = 0; axis[1] = 0; axis[2] = 0; axis[3] = 0;



    }
    @Override public void onRenderFrame(GL10 gl, byte[] data, int w, int h)
    {
        uploadFrame(data, w, h);

        processDrag();
        processTouchUp();

        handlePinch();
        applyInertia();
        flushStateChange();

        processTouchDown();


        // Expanded mode draws only slot 4 over the whole square, then returns.
        if (expanded)
        {
            viewAngleX = pitch[4] + dragY3;
            viewAngleY = spin[4];
            viewAngleZ = yaw[4] + dragX3;
            zoom = zoom3[4];

            if (pending[4] == 1)
                rotateSlot(4, axis[4], direction[4], stepSize);

            drawView(hitRects[4].x, hitRects[4].y, hitRects[4].width, hitRects[4].height, 0, 1, 1);
            return;
        }


        // 旋转动画
        for (int i = 0; i < 4; i++)
        {
            // Every slot, including slot 0, rotates here while its pending flag is 1.
            if (pending[i] == 1)
                rotateSlot(i, axis[i], direction[i], stepSize);
        }

        // 绘制 4 个视图
        for (int i = 0; i < 4; i++)
        {
            // Slot 0 is drawn with section 1 and the other slots with 0.
            int section = (i == 0) ? 1 : 0;

            float dy = 0, dx = 0;
            int flip = 0;

            // Only the selected slot gets the drag offsets and the selection flag.
            if (i == selected)
            {
                dy = dragY3;
                dx = dragX3;
                flip = 1;
            }

            int xx = hitRects[i].x;
            int yy = hitRects[i].y;
            int ww = hitRects[i].width;
            int hh = hitRects[i].height;


            viewAngleX = pitch[i] + dy;
            viewAngleY = spin[i];
            viewAngleZ = yaw[i] + dx;
            zoom = zoom3[i];

            drawView(xx, yy, ww, hh, 0, section, flip);
        }



    }


    // =========================
    // 触摸：单击
    // =========================
    @Override public void onSingleTap(float x, float y)
    {
        if (expanded)
        {
            pending[4] = 0;
            return;
        }

        // Mirrors y across the view height; the first hit among slots 0 to 3 wins, and a miss
        // keeps the current selection.
        float flippedY = viewHeight - y - 1;

        for (int i = 0; i < 4; i++)
        {
            if (hitRects[i].contains((int)x, (int)flippedY))
            {
                selected = i;
                pending[i] = 0;
                break;
            }
        }
    }

    // =========================
    // 触摸：双击
    // =========================
    @Override public void onDoubleTap(float x, float y)
    {
        // Collapsing writes slot 4's angles and zoom back to the selected slot, so changes made
        // while expanded are kept; any slot can be expanded.
        if (expanded)
        {
            expanded = false;
            pitch[selected] = pitch[4];
            spin[selected] = spin[4];
            yaw[selected] = yaw[4];
            zoom3[selected] = zoom3[4];
        }
        else
        {
            expanded = true;
            pitch[4] = pitch[selected];
            spin[4] = spin[selected];
            yaw[4] = yaw[selected];
            zoom3[4] = zoom3[selected];
        }
    }

    // =========================
    // 触摸：拖动（拖动结束时更新角度）
    // =========================

    @Override public void onDragBegin(float x, float y)
    {
        dragX3 = x;
        dragY3 = y;
        dragging = true;
    }
    @Override public void onDragMove(float ox, float oy)
    {
        if (!dragging) return;

        int id = selected;
        if (expanded) id = 4;

        // Unlike the cube layout, slot 0 can be dragged here too.
        pitch[id] += oy;
        if (pitch[id] < 90) pitch[id] = 90;
        if (pitch[id] > Limits.fRxMax) pitch[id] = Limits.fRxMax;

        yaw[id] += ox;
        if (yaw[id] > 360) yaw[id] = 0;
        if (yaw[id] < 0) yaw[id] = 360;

        // Clearing the offsets and the flag means each onDragBegin applies to only one onDragMove.
        dragX3 = 0;
        dragY3 = 0;
        dragging = false;
    }

    @Override public void setState(int act)
    {
        // Includes expanded slot 4.
        for (int i = 0; i < 5; i++)
            pending[i] = act;
    }
    @Override public void onZoomStep(int delta)
    {
        // Zoom steps act only on the active slot; e.g. 0.98 with a delta other than 1 gives 1.02,
        // which is clamped to 1.
        int id = expanded ? 4 : selected;
        if (delta == 1)
            zoom3[id] -= 0.04f;
        else
            zoom3[id] += 0.04f;

        if (zoom3[id] > 1.0f) zoom3[id] = 1.0f;
        if (zoom3[id] < 0.0f) zoom3[id] = 0.0f;
    }

    @Override public void onViewportChanged(GL10 gl, int x, int y, int w, int h)
    {
        cameraX = 0; cameraY = 180; cameraZ = 0;
        initSdk();
        setViewport(x, y, w, h);

        // Example: 400x800 gives half 200 and top 200, so slots 0 and 1 sit at y 200 and slots 2
        // and 3 at y 400, each 200x200, while slot 4 is 400x400 at (0,200).
        int half = viewWidth / 2;
        int top = viewHeight / 2 - half;

        hitRects[0] = new TouchArea(viewX + 0, viewY + top + 0, half, half);
        hitRects[1] = new TouchArea(viewX + half, viewY + top + 0, half, half);
        hitRects[2] = new TouchArea(viewX + 0, viewY + top + half, half, half);
        hitRects[3] = new TouchArea(viewX + half, viewY + top + half, half, half);
        hitRects[4] = new TouchArea(viewX + 0, viewY + top + 0, half * 2, half * 2);
    }
    /**
     * There is no native handle of its own, so only inherited resources are freed.
     */
    @Override public void releaseResources()
    {
        releaseHandle();
        releaseSdk();
    }

    public void rotateSlot(int id, int axis, int dir, float axis_rz)
    {
        // Pitch moves by 2 per call whatever axis_rz is; yaw moves by axis_rz.
        if (axis == 1) // pitch
        {
            if(dir == 1)
                pitch[id] += 2.0f;
            else
                pitch[id] -= 2.0f;

        }else // yaw
        {
            if (dir == 1)
                yaw[id] -= axis_rz;
            else
                yaw[id] += axis_rz;
        }
        // Clamps pitch to 90..fRxMax and wraps yaw by resetting, so 361 becomes 0 rather than 1.
        if (pitch[id] < 90) pitch[id] = 90;
        if (pitch[id] > Limits.fRxMax) pitch[id] = Limits.fRxMax;

        if (yaw[id] > 360) yaw[id] = 0;
        if (yaw[id] < 0)   yaw[id] = 360.0f;
    }

    @Override public void onSwipe(int axis, int dir)
    {
        int id = expanded ? 4 : selected;
        // The immediate step is a fixed 4 degrees; later frames use stepSize while pending stays
        // 1.
        rotateSlot(id, axis, dir, 4.0f);
        pending[id] = 1;
        // The parameters shadow the fields, hence this.
        this.axis[id] = axis;
        this.direction[id] = dir;
    }



}
