/*
 * Draws every frame with a fixed view: viewType 2, viewAngleX 324 and zoom 1, set once in the
 * constructor. Every gesture handler and setState are empty, so input never changes the view.
 */
package app.fisheye.render;

import javax.microedition.khronos.opengles.GL10;

public class IdleRenderer extends ViewEffect{

    public IdleRenderer() {
        viewType = 2;
        viewAngleX = 324f;
        viewAngleY = 0.0f;
        viewAngleZ = 0.0f;
        zoom = 1f;

    }

    @Override
    public void onRenderFrame(GL10 gl, byte[] data, int width, int height) {
        // Only uploads and draws. No pinch or touch hooks run here, unlike FlipRenderer.
        uploadFrame(data,width,height);

        drawView(viewX, viewY, viewWidth, viewHeight, 0.0f,1,0);
    }

    @Override
    public void onViewportChanged(GL10 gl, int w, int h, int left, int top) {
        // Same camera placement as FlipRenderer, but no angle limits are set because nothing here
        // rotates the view.
        cameraX = 0.0f;
        cameraY = 180f;
        cameraZ= 0.0f;

        initSdk();
        setViewport(w,h,left,top);


    }

    @Override
    public void onSingleTap(float x, float y) {

    }

    @Override
    public void onDoubleTap(float x, float y) {



    }

    @Override
    public void onZoomStep(int direction) {

    }

    @Override
    public void onDragBegin(float distanceY, float distanceX) {

    }

    @Override
    public void onDragMove(float distanceY, float distanceX) {

    }

    @Override
    public void onSwipe(int axis, int direction) {


    }

    @Override
    public void releaseResources() {
        releaseHandle();
        releaseSdk();
    }

    @Override
    public void setState(int i) {
    }
}
