/*
 * Renders one fisheye view over the whole viewport and turns the shared input state into yaw, tilt
 * and zoom changes. Each onRenderFrame uploads the image and advances either a double-tap zoom
 * animation or a pinch zoom. It then continues cruise rotation and drains drag, cruise-flag,
 * inertia and tap input through the base-class helpers, which call back into the handlers here.
 * angleX and angleY hold the committed view angles, and dragDelta is a preview offset added on top
 * only while a drag is held. onViewportChanged has to run before rendering, because it creates the
 * SDK handle that drawing uses.
 */
package app.fisheye.render;

import javax.microedition.khronos.opengles.GL10;

/**
 * 类描述：单视图显示效果
 */
public class SingleViewMode extends ViewEffect {

    /**
     * dragging is true from onDragBegin until the next onDragMove, which commits the drag into
     * angleY.
     */
    public boolean dragging = false;
    public float dragDelta = 0;
    public int steps = 0;
    public int direction = 1;
    /**
     * State 1 means cruising: every frame rotates angleY by stepSize, in the sign stored in steps.
     */
    public int state = 0;
    /**
     * Zoom change per frame for the double-tap animation; onDoubleTap picks its sign.
     */
    public float speed = 0.04f;
    public int animating = 0;
    public float angleX, angleY, angleZ;

    public SingleViewMode() {
        viewType = 3;
        angleX = 0f;
        angleY = 0f;
        angleZ = 0f;
        zoom = 1.0f;
    }

    @Override
    public void onRenderFrame(GL10 gl, byte[] imageBuffer, int imageWidth, int imageHeight) {

        //向渲染器提交原始图像
        uploadFrame(imageBuffer, imageWidth, imageHeight);

        //处理缩放动画
        if (animating != 0) {
            // Double-tap zoom animation; animating is cleared when zoom reaches its end value.
            zoom += speed;
            // A zoom-out from 1.0 at -0.04 per frame takes about 25 frames to reach the clamp at
            // 0.
            if (speed < 0 && zoom <= 0) {
                zoom = 0;
                animating = 0;
            }
            if (speed > 0 && zoom >= 1) {
                zoom = 1.0f;
                animating = 0;
            }
        } else {
            handlePinch();
        }

        //巡航模式（引导模式）
        if (state == 1) {
            // steps holds the sign code from the last horizontal swipe, so cruise keeps that
            // direction: 1 lowers angleY and any other value raises it.
            rotateView(0, steps, stepSize);
        }

        //处理拖动消息
        processDrag();

        //处理巡航状态切换
        flushStateChange();

        //处理惯性随动
        applyInertia();

        //单击消息
        processTouchUp();

        //双击消息
        processTouchDown();

        //视图定位
        viewAngleX = angleX;
        viewAngleY = angleY + dragDelta;
        viewAngleZ = angleZ;
        // Wraps by jumping to the opposite end rather than by modulo; e.g. angleY 359.9 with a 0.5
        // preview is drawn at 0.
        if (viewAngleY < 0) {
            viewAngleY = 360;
        }
        if (viewAngleY > 360) {
            viewAngleY = 0;
        }

        //绘制视图
        drawView(viewX, viewY, viewWidth, viewHeight, 0.2f, 1, 0);
    }

    //启动或停止巡航 执行巡航操作
    @Override
    public void setState(int flag) {
        state = flag;
    }

    //缩放一步
    @Override
    public void onZoomStep(int dir) {
        // Pinch steps are ignored while the double-tap animation owns zoom; handlePinch clamps the
        // result to 0..1.
        if (animating != 0) {
            return;
        }
        if (dir == 1) {
            // dir 1 comes from a spreading pinch and lowers zoom by 0.04.
            zoom -= 0.04f;
        } else {
            zoom += 0.04f;
        }
    }

    //执行拖动图像
    @Override
    public void onDragMove(float dx, float dy) {
        if (dragging) {
            // Commits the final drag offset once; processDrag divides dragX by 10, so a dragX of
            // 150 adds 15 to angleY.
            angleY += dx;
            if (angleY < 0) {
                angleY = 360;
            }
            if (angleY > 360) {
                angleY = 0;
            }
            dragDelta = 0;
            dragging = false;
        }
    }

    //释放资源
    @Override
    public void releaseResources() {
        releaseHandle();
        releaseSdk();
    }

    //点击停止动画与巡航
    @Override
    public void onSingleTap(float x, float y) {
        animating = 0;
        state = 0;
    }

    //按下拖动图像
    @Override
    public void onDragBegin(float dx, float dy) {
        // Only a preview: angleY stays unchanged until onDragMove, and the render adds dragDelta
        // on top of it.
        dragDelta = dx;
        dragging = true;
    }

    //设置相机参数，初始化SDK
    @Override
    public void onViewportChanged(GL10 gl, int x, int y, int width, int height) {
        //初始相机参数
        cameraX = 0f;
        // The camera values must be set before setViewport, which sends them to the SDK handle it
        // creates.
        cameraY = 180f;
        cameraZ = 0f;

        //初始化模块状态
        initSdk();

        //设置视图窗口
        setViewport(x, y, width, height);
    }

    //双击开始  设定好缩放的规律后 进行缩放操作
    @Override
    public void onDoubleTap(float x, float y) {
        if (animating != 0) {
            return;
        }
        animating = 1;
        // A zoom near 0 animates up to 1; any other zoom animates down to 0.
        if (zoom < 0.05) {
            speed = 0.04f;
        } else {
            speed = -0.04f;
        }
    }

    //旋转视图 根据水平移动或者垂直移动进行图像移动
    public void rotateView(int trans, int dir, float factor) {
        // trans 1 tilts angleX by a fixed 2 degrees, otherwise angleY moves by factor; dir 1
        // decreases the angle and any other value increases it.
        if (trans == 1) {
            if (dir == 1) {
                angleX -= 2f;
            } else {
                angleX += 2f;
            }
        } else {
            if (dir == 1) {
                angleY -= factor;
            } else {
                angleY += factor;
            }
        }

        if (angleX < 0) {
            angleX = 360;
        }
        if (angleX > 360) {
            angleX = 0;
        }
        if (angleY > 360) {
            angleY = 0;
        }
        if (angleY < 0) {
            angleY = 360;
        }
    }

    //滑动操作
    @Override
    public void onSwipe(int dir, int factor) {
        if (animating != 0) {
            return;
        }
        // applyInertia calls this as onSwipe(axis, sign code), so dir is the axis and factor the
        // sign. A horizontal swipe also starts cruise in that direction.
        rotateView(dir, factor, stepSize);
        steps = factor;
        direction = dir;
        if (dir == 0) {
            state = 1;
        }
    }
}
