/*
 * Shows one full-viewport view whose pitch and yaw are turned by drags and swipes, while a double
 * tap animates zoom between 0 and 1 over successive frames. busy marks that animation; during it,
 * pinch, zoom steps, swipes and further double taps are ignored. A single tap stops both the
 * animation and any continuous rotation.
 */
package app.fisheye.render;

import javax.microedition.khronos.opengles.GL10;

public class SpinDial extends ViewEffect
{
    public float pitch;
    public float roll;
    public float yaw;

    public boolean dragging = false;
    public float dragX4 = 0;
    public float dragY4 = 0;

    public int actionIndex = 0;
    public int actionDir = 1;

    public int pendingAction = 0;

    public float speed = 0.04f;
    public int busy = 0;

    public SpinDial()
    {
        super();
        viewType = 4;
        pitch = 90;
        roll = 0;
        yaw = 0;
        zoom = 1.0f;
    }

    @Override public void onRenderFrame(GL10 gl, byte[] data, int w, int h)
    {
        uploadFrame(data, w, h);

        if (busy == 0) handlePinch(); else
        {
            // Example: starting at 0.02 with speed 0.04, zoom climbs a step each frame until it
            // reaches 1, where it is clamped and busy clears.
            zoom += speed;
            if (speed < 0 && zoom <= 0.00f) { zoom = 0.00f; busy = 0; }
            if (speed > 0 && zoom >= 1.00f) { zoom = 1.00f; busy = 0; }
        }
        // The first argument 0 selects yaw and actionIndex holds the swipe direction, so
        // continuous rotation is always a yaw turn.
        if (pendingAction == 1)
            rotateSlot(0, actionIndex, stepSize);

        processDrag();
        applyInertia();
        flushStateChange();

        processTouchUp();
        processTouchDown();

        viewAngleX = pitch + dragY4;
        viewAngleY = roll;
        viewAngleZ = yaw + dragX4;

        drawView(viewX, viewY, viewWidth, viewHeight, 0, 1, 0);
    }
    @Override public void onSingleTap(float x, float y)
    {
        busy = 0;
        pendingAction = 0;
    }
    @Override public void onDragBegin(float x, float y)
    {
        dragX4 = x;
        dragY4 = y;
        dragging = true;
    }


    @Override public void onDragMove(float offsetX, float offsetY)
    {
        if (dragging == false) return;
        pitch += offsetY;
        if (pitch < 90) pitch = 90;
        if (pitch > Limits.fRxMax) pitch = Limits.fRxMax;

        yaw += offsetX;

        if (yaw > 360) yaw = 0;
        if (yaw < 0)   yaw = 360.0f;

        // Clearing the offsets and the flag limits each drag begin to one move.
        dragX4 = 0;
        dragY4 = 0;
        dragging = false;
    }
    @Override public void setState(int act)
    {
        pendingAction = act;
    }
    @Override public void onZoomStep(int delta)
    {
        if (busy != 0) return;
        if (delta == 1) zoom -= 0.04f; else zoom += 0.04f;
    }
    @Override public void onDoubleTap(float x, float y)
    {
        if (busy != 0) return;
        busy = 1;
        // Below 0.05 the zoom animates up to 1; otherwise it animates down to 0.
        if (zoom < 0.05)
            speed = 0.04f;
        else
            speed = -0.04f;

    }

    @Override public void onViewportChanged(GL10 gl, int x, int y, int w, int h)
    {
        cameraX = 0; cameraY = 180; cameraZ = 0;
        initSdk();
        setViewport(x, y, w, h);
    }

    @Override public void releaseResources() {releaseHandle(); releaseSdk(); }

    public void rotateSlot(int axis, int dir, float axis_rz)
    {
        if (axis == 1) // pitch
        {
            if(dir == 1)
                pitch += 2.0f;
            else
                pitch -= 2.0f;

        }else // yaw
        {
            if (dir == 1)
                yaw -= axis_rz;
            else
                yaw += axis_rz;
        }
        // Pitch is clamped to 90..fRxMax, and yaw is reset to 0 or 360 when it leaves 0..360.
        if (pitch < 90) pitch = 90;
        if (pitch > Limits.fRxMax) pitch = Limits.fRxMax;

        if (yaw > 360) yaw = 0;
        if (yaw < 0)   yaw = 360.0f;
    }
    @Override public void onSwipe(int axis, int dir)
    {
        if (busy != 0) return;

        rotateSlot(axis, dir, 4.0f);

        // The direction goes into actionIndex and the axis into actionDir; onRenderFrame reads
        // only actionIndex, and only a horizontal swipe (axis 0) starts continuous rotation.
        actionIndex = dir;
        actionDir = axis;

        // 水平滑动时持续旋转
        if (axis == 0)
            pendingAction = 1;
    }

}
