/*
 * Renders each video frame through ViewEffect, using three view angles and a zoom that gestures
 * and an automatic sweep change. Gesture callbacks only update fields. onRenderFrame then steps
 * the flip animation or pinch handling and advances the auto sweep. It runs the base class touch
 * hooks and adds any pending drag offsets to the angles before drawing. Angle limits come from
 * variables, and onViewportChanged fixes the X range to 80–100 around the starting 90.
 */
package app.fisheye.render;

import javax.microedition.khronos.opengles.GL10;

public class FlipRenderer extends ViewEffect {

    /**
     * Base rotation in degrees. The handlers that change it clamp it to variables' limits, and the
     * drawn angle adds any pending drag offset.
     */
    public float angleX ;
    public float angleY ;

    public  float angleZ;
    public float dragOffsetY = 0.0f;  // 手指在Y轴上拉动的距离
    public float dragOffsetX = 0.0f;  // 手指在X轴上拉动的距离
    public boolean dragPending = false;  // "拖拽事件需要处理"标志位

    public  int direction  = 0;       // 自动旋转的方向
    public int axis = 1;  // 滑动的轴
    public int autoMode = 0;          // 自动旋转模式（0：不连续自动旋转，1：连续自动旋转）
    public int flipping = 0; // 是否在翻转中
    /**
     * Zoom change per frame while flipping. Its sign picks the target: negative shrinks toward 0
     * and positive grows toward 1.
     */
    public float flipStep = 0.04f;


    public FlipRenderer() {
         viewType = 4;
        angleX=90;
        angleY=0;
        angleZ=0;
        zoom = 1f;

    }

    @Override
    public void onRenderFrame(GL10 gl, byte[] data, int width, int height) {

        uploadFrame(data,width,height);
        if(flipping !=0){
            // The flip advances one step per frame and stops at 0 or 1, e.g. about 25 frames from
            // 1 at -0.04. flipping stays set, so pinch handling stays off until onSingleTap clears
            // it.
            zoom +=flipStep;
            if (flipStep <0){
                if (zoom <=0f){
                    zoom = 0;
                }
            }
            if (flipStep>0){
                if (zoom>=1f){
                    zoom = 1f;
                }
            }
        }else {
            handlePinch();
        }
        if(autoMode == 1) {
            // 当角度值超过预订值后改变步长的方向
            if (direction == 1){
                // direction 1 sweeps angleY down and any other value sweeps it up. Hitting a Y
                // limit reverses direction, so the view swings between fRyMin and fRyMax.
                angleY -= stepSize;
            }else {
                angleY += stepSize;
            }
            // 限制角度范围
            if (angleX < variables.fRxMin) {
                angleX = variables.fRxMin;
            }
            if (angleX > variables.fRxMax) {
                angleX = variables.fRxMax;
            }
            if (angleY < variables.fRyMin) {
                angleY = variables.fRyMin;
                direction = -1;
            }
            if (angleY > variables.fRyMax) {
                angleY = variables.fRyMax;
                direction = 1;
            }
        }

        // These base class hooks run in this fixed order every frame, after the angle updates and
        // before the angles are combined.
        processDrag();
        applyInertia();
        processTouchUp();
        flushStateChange();
        processTouchDown();
        // 将拖拽增量合并进角度
        viewAngleX = angleX + dragOffsetX;
        viewAngleY = angleY + dragOffsetY;
        viewAngleZ= angleZ;
        // 限制范围
        if (viewAngleY < variables.fRyMin) {
            viewAngleY = variables.fRyMin;
        }
        if (viewAngleY > variables.fRyMax) {
            viewAngleY = variables.fRyMax;
        }
        drawView(viewX, viewY, viewWidth, viewHeight, 0.0f,1,0);


        }

    @Override
    public void onViewportChanged(GL10 gl, int w, int h, int left, int top) {

        cameraX = 0.0f;
        cameraY = 180f;
        cameraZ= 0.0f;

        initSdk();
        setViewport(w,h,left,top);
        // Set after initSdk and setViewport, these keep angleX within 80 to 100 degrees around its
        // starting 90. The Y limits stay as variables holds them.
        variables.fRxMax =100f;
        variables.fRxMin =80f;

    }

    @Override
    public void onSingleTap(float x, float y) {
        // Stops both the flip animation and the auto sweep, leaving zoom wherever the flip had
        // reached.
        flipping =0;
        autoMode =0;

    }

    @Override
    public void onDoubleTap(float x, float y) {
        if(flipping !=0){
            return;
        }

        flipping =1;
        // Below 0.05 the view counts as closed and flips open toward 1. Otherwise it flips shut
        // toward 0, e.g. zoom 1 gives step -0.04.
        if (zoom<0.05){
            flipStep = 0.04f;
        }else {
            flipStep = -0.04f;
        }




    }


    @Override
    public void onZoomStep(int direction) {
        if(flipping !=0){
            return;
        }else {
            // direction 1 zooms out by 0.04 and any other value zooms in. Ignored during a flip,
            // whose per-frame steps would otherwise overwrite it.
            if (direction==1){
            zoom-=0.04f;
        }else {
            zoom+=0.04f;
        }
        }
    }

    @Override
    public void onDragBegin(float distanceY, float distanceX) {
        // Parameters arrive Y first. The offsets are drawn on the next frame as a preview added to
        // the angles, without changing angleX or angleY yet.
        dragOffsetY = distanceY;
        dragOffsetX = distanceX;
        dragPending = true;
    }

    @Override
    public void onDragMove(float distanceY, float distanceX) {

        // Only the first move after onDragBegin applies. It folds this move's distances into the
        // angles, clamps them and clears the preview, so later moves do nothing until the next
        // begin.
        if(dragPending) {
            angleX += distanceX;
            angleY += distanceY;
            if (angleX < variables.fRxMin) {
                angleX = variables.fRxMin;
            }
            if (angleX > variables.fRxMax) {
                angleX = variables.fRxMax;
            }
            if (angleY < variables.fRyMin) {
                angleY = variables.fRyMin;
            }
            if (angleY > variables.fRyMax) {
                angleY = variables.fRyMax;
            }

            // 更新角度后重置拖拽增量
            dragOffsetY = 0.0f;
            dragOffsetX = 0.0f;
            dragPending = false;
        }

    }

    @Override
    public void onSwipe(int axis, int direction) {
        if(flipping !=0){
            return;
        }

        // axis 1 nudges angleX by 2 degrees and any other axis nudges angleY. direction 1 lowers
        // Y, matching what direction means in the auto sweep.
        if(axis == 1){
            if (direction == 1){
                angleX += 2.0f;
            }else {
                angleX -= 2.0f;
            }

        }else {
            if (direction == 1){
                angleY -= 2.0f;
            }else {
                angleY += 2.0f;
            }
        }
        // 限制角度范围
        if (angleX < variables.fRxMin) {
            angleX = variables.fRxMin;
        }
        if (angleX > variables.fRxMax) {
            angleX = variables.fRxMax;
        }
        if (angleY < variables.fRyMin) {
            angleY = variables.fRyMin;
        }
        if (angleY > variables.fRyMax) {
            angleY = variables.fRyMax;
        }

        // The swipe direction becomes the auto sweep direction, and a swipe on axis 0 starts
        // continuous sweeping. axis 1 leaves autoMode as it was.
        this.direction = direction;
        this.axis=axis;
        if(axis == 0){
            autoMode = 1;
        }

    }

    @Override
    public void releaseResources() {
        // releaseHandle runs before releaseSdk, the reverse of onViewportChanged, where initSdk
        // comes first.
        releaseHandle();
        releaseSdk();
    }

    @Override
    public void setState(int i) {
        // 1 starts the continuous Y sweep in onRenderFrame; 0 or any other value leaves it off.
        autoMode = i;
    }
}
