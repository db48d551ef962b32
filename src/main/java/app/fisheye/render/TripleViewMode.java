/*
 * Shows two stacked fisheye views that rotate independently, or one enlarged view after a double
 * tap. Slots 0 and 1 of the parallel arrays are the stacked views and slot 2 is the enlarged one.
 * onDoubleTap copies the selected view's tilt and yaw into slot 2 and back again when leaving.
 * Each frame uploads the image, drains the shared drag, inertia, cruise and tap input through
 * base-class helpers, advances any animating slot by one rotation step, then draws either slot 2
 * or slots 0 and 1. onViewportChanged must run first, since it creates the SDK handle and the
 * touch areas used for drawing and hit-testing.
 */
package app.fisheye.render;

import javax.microedition.khronos.opengles.GL10;

/**
 * 类描述：双视图显示效果
 */
public class TripleViewMode extends ViewEffect{
    //动画步数
    public int[] steps = new int[3];
    //动画方向
    public int[] directions = new int[3];
    //动画标志
    public int[] animating = new int[3];
    //拖动标志
    public boolean dragging = false;
    public float dragDelta = 0;
    /**
     * Which stacked view (0 or 1) receives swipes, drags and the frame lines; onSingleTap sets it.
     */
    public int selectedIndex = 0;
    public boolean singleView = false;
    //透视角度
    public float[] radii = new float[3];
    /**
     * radii holds each slot's tilt and angles its yaw, both kept within 0..360 and sent to the SDK
     * as viewAngleX and viewAngleY.
     */
    public float[] angles = new float[3];
    //可点击区域
    public TouchArea[] views = new TouchArea[3];

    public TripleViewMode() {
        viewType = 3;
        for (int i = 0; i < 3; i++) {
            radii[i] = 150;
            // The starting yaws are 0, 180 and 360, and every tilt starts at 150.
            angles[i] = i * 180.0f;
            animating[i] = 0;
            steps[i] = 0;
            directions[i] = 0;
        }
    }

    //渲染效果
    @Override
    public void onRenderFrame(GL10 gl, byte[] imageBuffer, int imageWidth, int imageHeight) {

        //变更源图像
        uploadFrame(imageBuffer, imageWidth, imageHeight);
        //处理拖动事件
        processDrag();
        //处理惯性运动
        applyInertia();
        //处理巡航状态切换
        flushStateChange();
        //单击事件
        processTouchUp();
        //双击事件
        processTouchDown();

        //单视图显示
        if (singleView) {
            //旋转视图
            if (animating[2] == 1) {
                // An animating slot keeps rotating one step per frame, with the axis and sign of
                // its last swipe.
                rotateView(2, directions[2], steps[2], stepSize);
            }
            //设置视图透视角度
            viewAngleX = radii[2];
            viewAngleY = angles[2] + dragDelta;
            //渲染到视图
            drawView(views[2].x, views[2].y, views[2].width, views[2].height, 0.2f, 1, 1);
            return;
        }

        //双视图模式：旋转视图
        for (int i = 0; i < 2; i++) {
            if (animating[i] == 1) {
                rotateView(i, directions[i], steps[i], stepSize);
            }
        }

        //双视图模式：显示视图
        for (int i = 0; i < 2; i++) {
            // View 0 is drawn with the SDK transform flag and view 1 without it; only the selected
            // view gets the drag preview and the frame lines.
            int transform = (i == 0) ? 1 : 0;
            float drag = 0;
            int lines = 0;
            if (i == selectedIndex) {
                drag = dragDelta;
                lines = 1;
            }
            viewAngleX = radii[i];
            viewAngleY = angles[i] + drag;
            drawView(views[i].x, views[i].y, views[i].width, views[i].height, 0.2f, transform, lines);
        }
    }

    //仅实现巡航
    @Override
    public void setState(int flag) {
        for (int i = 0; i < 3; i++) {
            // Cruise sets or clears every slot's animating flag. Axis and sign come from each
            // slot's last swipe, and a slot never swiped uses 0 and 0, which raises its yaw by
            // stepSize every frame.
            animating[i] = flag;
        }
    }

    //单击处理
    @Override
    public void onSingleTap(float x, float y) {
        //单视图模式：停止动画
        if (singleView) {
            animating[2] = 0;
            return;
        }

        //选中点击区域所在的视图并停止其动画
        y = viewHeight - y - 1;
        // The tap's y is mirrored within the viewport before the areas are tested; e.g. with
        // viewHeight 1920, a tap at y 100 is tested at 1819. A tap outside both areas changes
        // nothing.
        for (int i = 0; i < 2; i++) {
            if (views[i].contains((int) x, (int) y)) {
                selectedIndex = i;
                animating[i] = 0;
                break;
            }
        }
    }

    //视口尺寸变化
    @Override
    public void onViewportChanged(GL10 gl, int x, int y, int width, int height) {
        //设置相机参数
        cameraX = 0.0f;
        cameraY = 180.0f;
        cameraZ = 0.0f;

        initSdk();

        //设置视图窗口
        setViewport(x, y, width, height);

        //设置可点击区域
        int w = viewWidth / 2;
        // Each stacked area spans 2*w wide by w high, centred vertically; e.g. 1080x1920 gives w
        // 540 and y1 420, so view 0 covers y 420-960, view 1 covers 960-1500, and slot 2 covers
        // both.
        int y1 = (viewHeight / 2) - w;
        views[0] = new TouchArea(viewX + 0, viewY + y1, 2 * w, w);
        views[1] = new TouchArea(viewX + 0, viewY + y1 + w, 2 * w, w);
        views[2] = new TouchArea(viewX + 0, y1 + viewY, 2 * w, 2 * w);
    }

    //单视图与双视图切换
    @Override
    public void onDoubleTap(float x, float y) {
        if (singleView) {
            singleView = false;
            // Leaving single view writes the enlarged view's angles back into the selected slot,
            // so any rotation made there is kept.
            radii[selectedIndex] = radii[2];
            angles[selectedIndex] = angles[2];
        } else {
            singleView = true;
            radii[2] = radii[selectedIndex];
            angles[2] = angles[selectedIndex];
        }
    }

    //旋转视图，调整透视角度
    public void rotateView(int index, int dir, int step, float offset) {
        // dir 1 tilts by 2 degrees, otherwise the yaw moves by offset; step 1 decreases the value
        // and any other step increases it.
        if (dir == 1) {
            if (step == 1) {
                radii[index] -= 2;
            } else {
                radii[index] += 2;
            }
        } else {
            if (step == 1) {
                angles[index] -= offset;
            } else {
                angles[index] += offset;
            }
        }

        // Wraps by jumping to the other end rather than by modulo: -2 becomes 360.
        if (radii[index] < 0) {
            radii[index] = 360;
        }
        if (radii[index] > 360) {
            radii[index] = 0;
        }
        if (angles[index] > 360) {
            angles[index] = 0;
        }
        if (angles[index] < 0) {
            angles[index] = 360;
        }
    }

    //滑动处理
    @Override
    public void onSwipe(int dir, int factor) {
        int index;
        if (singleView) {
            index = 2;
        } else {
            index = selectedIndex;
        }
        rotateView(index, dir, factor, stepSize);
        // Besides the single rotation, the swipe starts the slot animating, so it keeps turning
        // until a tap or a cruise-off clears the flag.
        animating[index] = 1;
        directions[index] = dir;
        steps[index] = factor;
    }

    @Override
    public void onZoomStep(int dir) {
    }

    @Override
    public void onDragBegin(float dx, float dy) {
        dragDelta = dx;
        dragging = true;
    }

    @Override
    public void onDragMove(float dx, float dy) {
        // Commits the drag into the yaw of the slot being shown: slot 2 in single view, otherwise
        // the selected stacked view.
        if (dragging) {
            //单视图与双视图处理
            int index = selectedIndex;
            if (singleView) {
                index = 2;
            }

            //修改透视角度
            angles[index] += dx;
            if (angles[index] < 0) {
                angles[index] = 360;
            }
            if (angles[index] > 360) {
                angles[index] = 0;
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
}
