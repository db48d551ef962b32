/*
 * Draws one fixed view of each fisheye frame over the whole viewport. The view angles are set once
 * in the constructor, and every touch and state callback is empty, so nothing changes the view
 * after creation.
 */
package app.fisheye.render;

import javax.microedition.khronos.opengles.GL10;

public class StaticPanel extends ViewEffect
{
    public StaticPanel()
    {
        super();
        viewType = 2;
        viewAngleX = 324;
        viewAngleY = 0;
        viewAngleZ = 0;
        zoom = 1.0f;
    }

    @Override public void onRenderFrame(GL10 gl, byte[] data, int w, int h)
    {
        uploadFrame(data, w, h);
        // The fifth argument is 0.1 here, where the interactive views pass 0.
        drawView(viewX, viewY, viewWidth, viewHeight, 0.1f, 1, 0);
    }
    @Override public void onViewportChanged(GL10 gl, int x, int y, int w, int h)
    {
        cameraX = 0; cameraY = 180; cameraZ = 0;
        initSdk();
        setViewport(x, y, w, h);
    }

    @Override public void onSingleTap(float x, float y) {}
    @Override public void onDoubleTap(float x, float y) {}
    @Override public void onDragBegin(float x, float y) {}
    @Override public void onDragMove(float offsetX, float offsetY) {}
    @Override public void onSwipe(int swipeDir, int direction) {}
    @Override public void setState(int act) {}
    @Override public void onZoomStep(int delta) {}

    @Override public void releaseResources() {releaseHandle(); releaseSdk(); }


}
