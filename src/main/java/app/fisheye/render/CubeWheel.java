/*
 * Renders each fisheye frame as several views inside a square: a large slot 0, two small slots 1
 * and 2 beside it, and a strip slot 3 drawn through its own native handle, with slot 4 serving as
 * a full-square expanded view. Every slot keeps its own pitch, spin and yaw. Taps choose the
 * active slot, swipes and drags turn it, and double taps copy a small slot into slot 4 and back.
 * onViewportChanged has to run before any rendering or taps, because it creates the native handle
 * and the hit rectangles that the other methods read.
 */
package app.fisheye.render;

import javax.microedition.khronos.opengles.GL10;

import p2ptran.sdk.p2ptransdk;

public class CubeWheel extends ViewEffect
{
    // ===== 视角状态 =====
    public int direction[] = new int[5];
    /**
     * Per-slot axis of the ongoing swipe rotation; rotateSlot treats 1 as pitch and any other
     * value as yaw.
     */
    public int axis[] = new int[5];
    /**
     * Per-slot flag; while it is 1, onRenderFrame calls rotateSlot every frame, and taps clear it.
     */
    public int pending[] = new int[5];

    // ===== 运行状态 =====
    public long nativeHandle = 0;
    public int selected = 0;
    /**
     * True while slot 4 fills the square; onRenderFrame then draws only slot 4.
     */
    public boolean expanded = false;
    /**
     * Zoom used only for the expanded view, kept in 0..1 by onZoomStep and reset to 0 on
     * expanding.
     */
    public float zoom2 = 0f;

    public float pitch[] = new float[5];
    public float spin[] = new float[5];
    public float yaw[] = new float[5];

    /**
     * Used both for tap testing and as the drawing position of each slot.
     */
    public TouchArea hitRects[] = new TouchArea[5];

    // drag
    public boolean dragging = false;
    /**
     * Set to the drag start point by onDragBegin and added to the active slot's pitch and yaw
     * while drawing, until onDragMove zeroes it.
     */
    public float dragX2 = 0;
    public float dragY2 = 0;

    public CubeWheel()
    {
        super();
        viewType = 4;
    }

    // =========================
    // 面板绘制
    // =========================

    public int drawPanel(float pitch, float spin, float yaw, int x, int y, int w, int h, float zoom)
    {
        // Slot 3 is the only slot this panel shows, so the frame is drawn only when slot 3 is
        // selected.
        boolean isSelected = (selected == 3);

        // The zoom argument sizes the native window, while the inherited zoom field goes to
        // setview; in onRenderFrame that field is already 0 when this runs.
        p2ptransdk.setwin(nativeHandle, x, y, w, h, zoom);
        p2ptransdk.setview(nativeHandle, pitch, spin, yaw, this.zoom);
        p2ptransdk.drawimage(nativeHandle, 0);

        if (isSelected == true) {
            p2ptransdk.drawframe(x, y, w, h);
        }

        return 0;
    }



    public int drawSlot(int id, int section)
    {
        // Slot 0 never gets the selection flag, even when selected is 0.
        boolean isSelected = (selected == id && selected != 0);
        drawView(hitRects[id].x, hitRects[id].y, hitRects[id].width, hitRects[id].height, 0, section, isSelected == true ? 1 : 0);
        return 0;
    }


    @Override public void setState(int act)
    {
        for(int i = 0; i <=4; i++) pending[i] = act;
    }

    @Override public void onZoomStep(int delta)
    {
        // Example: zoom2 0.02 with delta 1 gives -0.02, which the next lines clamp to 0.
        if (delta == 1) zoom2 -= 0.04f; else zoom2 += 0.04f;
        if (zoom2 > 1.0f) zoom2 = 1.0f;
        if (zoom2 < 0.0f) zoom2 = 0.0f;
    }

    // =========================
    // 初始化 / 生命周期
    // =========================

    @Override public void onViewportChanged(GL10 gl, int x, int y, int w, int h)
    {
        cameraX = 0; cameraY = 180; cameraZ = 0;
        initSdk();
        setViewport(x, y, w, h);

        // Separate native instance used only by drawPanel for slot 3, and freed in
        // releaseResources.
        nativeHandle = p2ptransdk.create(3);
        p2ptransdk.setcamera(nativeHandle, 0, 180, 0);

        // 点击区域
        int gap = viewWidth / 3;
        // gap is a third of the width, and top centers a width-sized square vertically; e.g.
        // 300x500 gives gap 100 and top 100, so slot 0 is 200x200 at (0,200), slots 1 and 2 are
        // 100x100 at (200,200) and (200,300), and slot 3 is the 300x100 strip at (0,100).
        int top = (viewHeight / 2 - viewWidth / 2);
        hitRects[0] = new TouchArea(viewX + 0, viewY + top + 0 + gap, gap * 2, gap * 2);
        hitRects[1] = new TouchArea(viewX + gap * 2, viewY + top + gap, gap, gap);
        hitRects[2] = new TouchArea(viewX + gap * 2, viewY + top + 2 * gap, gap, gap);
        hitRects[3] = new TouchArea(viewX + 0, viewY + top + 0, gap * 3, gap);
        hitRects[4] = new TouchArea(viewX + 0, viewY + top + 0, gap * 3, gap * 3);

        // 初始角度
        pitch[0] = 90;  spin[0] = 0;   yaw[0] = 0;
        // Slots 1 and 2 start at the same tilt but face opposite yaws.
        pitch[1] = 140; spin[1] = 0;   yaw[1] = 0;
        pitch[2] = 140; spin[2] = 0;   yaw[2] = 180;
        pitch[3] = 0;   spin[3] = 0;   yaw[3] = 0;
        pitch[4] = 90;  spin[4] = 0;   yaw[4] = 0;
    }

    @Override public void releaseResources()
    {
        if (nativeHandle != 0)
        {
            // Zeroing the handle afterwards stops a second call from deleting it again.
            p2ptransdk.delete(nativeHandle);
            nativeHandle = 0;
        }
        releaseHandle();
        releaseSdk();
    }

    @Override public void onSingleTap(float x, float y)
    {
        if (expanded)
        {
            // While expanded, a tap only stops the continuous rotation of slot 4.
            pending[4] = 0;
            return;
        }

        // Mirrors y across the view height, e.g. y 0 becomes viewHeight - 1, before the rectangles
        // are tested.
        float flippedY = viewHeight - y - 1.0f;

        // The checks run in order and the first hit wins; slot 4 is not tested, and a tap outside
        // slots 0 to 3 keeps the current selection.
        if (hitRects[0].contains((int)x, (int)flippedY)) { selected = 0; pending[0] = 0; return; }
        if (hitRects[1].contains((int)x, (int)flippedY)) { selected = 1; pending[1] = 0; return; }
        if (hitRects[2].contains((int)x, (int)flippedY)) { selected = 2; pending[2] = 0; return; }
        if (hitRects[3].contains((int)x, (int)flippedY)) { selected = 3; pending[3] = 0; return; }
    }

    @Override public void onDoubleTap(float x, float y)
    {
        if (expanded)
        {
            expanded = false;
            // Writes the expanded angles back, so the small slot keeps what was changed while it
            // was expanded.
            pitch[selected] = pitch[4]; spin[selected] = spin[4]; yaw[selected] = yaw[4];
            return;
        }

        // Only the two small slots can be expanded.
        if (selected == 1 || selected == 2)
        {
            expanded = true;
            pitch[4] = pitch[selected];
            spin[4] = spin[selected];
            yaw[4] = yaw[selected];
            zoom2 = 0;
        }
    }

    // =========================
    // 手势
    // =========================

    @Override public void onSwipe(int swipeDir, int direction)
    {
        // Swipes never turn slot 0.
        int id = expanded ? 4 : selected;
        if (id == 0) return;
        // One step is applied at once; pending then keeps the slot rotating in onRenderFrame with
        // the stored axis and direction.
        rotateSlot(id, swipeDir, direction, stepSize);
        pending[id] = 1;
        axis[id] = swipeDir;
        this.direction[id] = direction;

    }

    @Override public void onDragBegin(float x, float y)
    {
        dragX2 = x;
        dragY2 = y;
        dragging = true;
    }
    /**
     * Pitch always moves by 2 per call; axis_rz only sets the size of yaw steps.
     */
    public void rotateSlot(int id, int axis, int dir, float axis_rz)
    {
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
        // Pitch is clamped to 90..fRxMax after either axis moves, so slot 3's starting pitch of 0
        // becomes 90 on its first rotation.
        if (pitch[id] < 90) pitch[id] = 90;
        if (pitch[id] > Limits.fRxMax) pitch[id] = Limits.fRxMax;

        // Yaw wraps by resetting rather than subtracting: 359 plus 3 gives 362 and then 0.
        if (yaw[id] > 360) yaw[id] = 0;
        if (yaw[id] < 0)   yaw[id] = 360.0f;
    }


    @Override public void onDragMove(float offsetX, float offsetY)
    {
        if (dragging == false) return;

        int id = selected;
        if (expanded) id = 4;
        // With slot 0 active, the drag ends with no change.
        if (id == 0)
        {
            dragging = false;
            return;
        }

        pitch[id] += offsetY;
        if (pitch[id] < 90) pitch[id] = 90;
        if (pitch[id] > Limits.fRxMax) pitch[id] = Limits.fRxMax;

        yaw[id] += offsetX;
        if (yaw[id] > 360) yaw[id] = 0;
        if (yaw[id] < 0)   yaw[id] = 360.0f;

        // Clearing the offsets and the flag means each onDragBegin applies to only one onDragMove.
        dragX2 = 0;
        dragY2 = 0;
        dragging = false;
    }

    // =========================
    // 渲染主循环
    // =========================

    @Override public void onRenderFrame(GL10 gl, byte[] data, int w, int h)
    {
        // The inherited input steps run after the upload and before any angle is read.
        uploadFrame(data, w, h);

        handlePinch();
        processDrag();


        applyInertia();
        flushStateChange();

        processTouchUp();
        processTouchDown();

        // 展开态
        if (expanded)
        {
            // Drag offsets are added only for display; the stored angles change in onDragMove.
            viewAngleX = pitch[4] + dragY2;
            viewAngleY = spin[4];
            viewAngleZ = yaw[4] + dragX2;
            zoom = zoom2;

            // Expanded rotation uses a fixed step of 1.0 rather than stepSize.
            if (pending[4] == 1)
                rotateSlot(4, axis[4], direction[4], 1.0f);

            drawView(hitRects[4].x, hitRects[4].y, hitRects[4].width, hitRects[4].height, 0, 1, 1);
            // Returning here skips every small slot for this frame.
            return;
        }

        // 旋转动画
        for (int i = 0; i < 4; i++)
        {
            // Slot 0 is skipped, so a pending flag never rotates it.
            if (i == 1 || i == 2 || i == 3)
            {
                if (pending[i] == 1)
                    rotateSlot(i, axis[i], direction[i], stepSize);
            }
        }


        // 视图 0
        viewAngleX = pitch[0];
        viewAngleY = spin[0];
        viewAngleZ = yaw[0];
        zoom = 1.0f;

        // When a small slot is selected, slot 0 is drawn with a mask built from that slot's pitch
        // and yaw on the inherited handle.
        if (selected == 1 || selected == 2)
        {
            float maskA = pitch[selected], maskB = yaw[selected];

            p2ptransdk.setmask(handle, maskA, maskB,0,0);
            enableMask(1);
        }
        drawSlot(0, 1);


        // 视图 1
        if (selected == 1)
        {
            viewAngleX = pitch[1] + dragY2;
            viewAngleY = spin[1];
            viewAngleZ = yaw[1] + dragX2;
        } else
        {
            viewAngleX = pitch[1];
            viewAngleY = spin[1];
            viewAngleZ = yaw[1];
        }

        zoom = 0.0f;
        // Turning the mask off here keeps it limited to slot 0.
        enableMask(0);
        drawSlot(1, 0);

        // 视图 2
        if (selected == 2)
        {
            viewAngleX = pitch[2] + dragY2;
            viewAngleY = spin[2];
            viewAngleZ = yaw[2] + dragX2;
        } else
        {
            viewAngleX = pitch[2];
            viewAngleY = spin[2];
            viewAngleZ = yaw[2];
        }

        zoom = 0.0f;
        enableMask(0);
        drawSlot(2, 0);

        // 视图 3
        if (selected == 3)
        {
            // Slot 3's yaw goes into drawPanel's spin argument; the drag offset is added only when
            // slot 3 is selected, and the zoom is 0.2 either way.
            drawPanel(0, yaw[3] + dragX2, 0, hitRects[3].x, hitRects[3].y, hitRects[3].width, hitRects[3].height, 0.20f);
        } else
        {
            drawPanel(0, yaw[3], 0, hitRects[3].x, hitRects[3].y, hitRects[3].width, hitRects[3].height, 0.2f);
        }

    }


}
