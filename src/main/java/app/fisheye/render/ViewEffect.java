/*
 * Shared base for the fisheye view effects: wraps the p2ptransdk calls and turns queued touch
 * input into calls on the abstract handlers. An effect is set up by initSdk and setViewport, and
 * setViewport must come after the camera fields are set because it creates the handle from them.
 * Each frame then uses uploadFrame to pass the image and drawView to set the window and angles and
 * draw. releaseHandle and releaseSdk free the SDK. The touch, pinch, drag and inertia fields are
 * static, so every instance shares them and they survive an effect swap; the helpers here read and
 * clear them once per frame.
 */
package app.fisheye.render;

import javax.microedition.khronos.opengles.GL10;

import app.log.CameraLog;
import p2ptran.sdk.ImageInfo;
import p2ptran.sdk.VariableInfo;
import p2ptran.sdk.p2ptransdk;

/**
 * 类描述：显示效果基类
 */
public abstract class ViewEffect {
    //移动率
    public float stepSize = 0.3f;
    //每个可绘制区域的坐标与宽高
    public int viewWidth = 0, viewHeight = 0;
    public int viewX = 0, viewY = 0;
    //鱼眼中心
    public int eyeX = 0, eyeY = 0;
    //鱼眼半径尺寸
    public int eyeRadius = 0;
    //SDK句柄
    public long handle = 0;
    //视图类型
    public int viewType = 0;
    //像素格式
    public int pixelFormat = 0;
    //SDK返回的变量信息
    public VariableInfo variables = new VariableInfo();
    //调整X Y Z轴或者根据参数缩放
    public float viewAngleX = 0, viewAngleY = 0, viewAngleZ = 0;
    //缩放级别
    public float zoom = 0;
    /**
     * Field of view passed to the SDK by setViewport.
     */
    public float viewFov = 80f;
    public float cameraX = 0, cameraY = 0, cameraZ = 0;
    //上一次两点间的距离，用于计算缩放
    public float lastDistance = 0;
    //巡航状态变更标识与巡航状态
    public boolean stateChanged = false;
    /**
     * A pending cruise on/off request; flushStateChange applies stateFlag through setState and
     * then clears stateChanged.
     */
    public boolean stateFlag = false;

    //多点触屏
    public static boolean pinchPending = false;
    public static float pinchX = 0, pinchY = 0;
    public static float lastPinchX = 0, lastPinchY = 0;

    //拖动
    public static boolean dragStarted;
    public static float dragX, dragY;

    //惯性移动
    public static float motionX, motionY;
    /**
     * Amount subtracted from motionX or motionY each frame; applyInertia lowers it by 5 per frame
     * while it is positive.
     */
    public static float inertia;
    //双击
    public static boolean touchDownPending = false;
    //单击
    public static boolean touchUpPending = false;

    /**
     * Position of the last tap, used for both single and double taps.
     */
    public static float touchUpX = 0, touchUpY = 0;

    abstract public void onViewportChanged(GL10 gl, int x, int y, int width, int height);

    abstract public void onRenderFrame(GL10 gl, byte[] imageBuffer, int imageWidth, int imageHeight);

    abstract public void setState(int flag);

    abstract public void onZoomStep(int dir);

    abstract public void onSwipe(int dir, int factor);

    abstract public void onSingleTap(float x, float y);

    abstract public void onDoubleTap(float x, float y);

    abstract public void onDragBegin(float dx, float dy);

    abstract public void onDragMove(float dx, float dy);

    //释放所有的资源
    abstract public void releaseResources();

    //设置窗口数据
    public int setViewport(int nViewX, int nViewY, int nViewWidth, int nViewHeight) {
        // Stores the window, then creates a new SDK handle from viewType and gives it viewFov and
        // the camera values, so all of these must be set before the call.
        viewX = nViewX;
        viewY = nViewY;
        viewWidth = nViewWidth;
        viewHeight = nViewHeight;

        //创建SDK句柄
        handle = p2ptransdk.create(viewType);
        p2ptransdk.setviewangle(handle, viewFov);
        p2ptransdk.setcamera(handle, cameraX, cameraY, cameraZ);
        p2ptransdk.getvariables(handle, variables);
        return 0;
    }

    //释放句柄
    public int releaseHandle() {
        // Zero means no handle, so a second call does nothing.
        if (handle != 0) {
            p2ptransdk.delete(handle);
            handle = 0;
        }
        return 0;
    }

    //处理双击
    public int processTouchDown() {
        if (touchDownPending) {
            // Double taps reuse the coordinates stored for single taps.
            onDoubleTap(touchUpX, touchUpY);
            touchDownPending = false;
        }
        return 0;
    }

    //处理单击
    public int processTouchUp() {
        if (touchUpPending) {
            onSingleTap(touchUpX, touchUpY);
            touchUpPending = false;
        }
        return 0;
    }

    //移动图像
    public int processDrag() {
        // Runs every frame: while a drag is held it keeps refreshing the preview, otherwise it
        // lets onDragMove commit. Both receive the raw offset divided by 10, e.g. dragX 150
        // becomes 15.
        if (dragStarted) {
            onDragBegin(dragX / 10, dragY / 10);
        } else {
            onDragMove(dragX / 10, dragY / 10);
        }
        return 0;
    }

    //初始化Sdk
    public int initSdk() {
        p2ptransdk.init(1);
        return 0;
    }

    //惯性移动
    public int applyInertia() {
        //计算移动方向和距离
        float fx = Math.abs(motionX), fy = Math.abs(motionY);
        //dir为移动方向，axis为0时水平移动、为1时垂直移动
        int dir = -1, axis = 1, steps;

        // Only the axis with the larger motion decays this frame; ties go to the vertical branch.
        if (fx > fy) {
            //水平移动
            if (motionX > 0) {
                motionX -= inertia;
                // Motion stops once it crosses zero or once inertia falls below 5 (inertia/1000 <
                // 0.005).
                if (motionX < 0 || inertia / 1000f < 0.005f) {
                    motionX = 0f;
                }
                // Each full 1000 of remaining motion gives one onSwipe call; e.g. motionX 3500
                // with inertia 200 leaves 3300, makes three onSwipe(0, -1) calls and ends with
                // inertia 195.
                steps = (int) motionX / 1000;
                axis = 0;
            } else if (motionX < 0) {
                motionX += inertia;
                if ((motionX > 0 || inertia / 1000f < 0.005f)) {
                    motionX = 0f;
                }
                steps = (int) -motionX / 1000;
                // Sign codes: horizontal motion uses -1 when positive and 1 when negative, and
                // vertical motion uses 1 when positive and -1 when negative.
                dir = 1;
                axis = 0;
            } else {
                steps = 0;
                dir = 0;
                axis = 0;
            }
        } else {
            //垂直移动
            if (motionY > 0) {
                motionY -= inertia;
                if (motionY < 0 || inertia / 1000f < 0.005f) {
                    motionY = 0f;
                }
                steps = (int) motionY / 1000;
                dir = 1;
            } else if (motionY < 0) {
                motionY += inertia;
                if (motionY > 0 || inertia / 1000f < 0.005f) {
                    motionY = 0f;
                }
                steps = (int) -motionY / 1000;
            } else {
                steps = 0;
                dir = 0;
                axis = 0;
            }
        }

        //执行惯性移动，每次移动一步
        for (int i = 0; i < steps; i++) {
            // Arguments are passed as (axis, sign code), the order in which subclasses read
            // onSwipe's parameters.
            onSwipe(axis, dir);
        }
        //惯性逐渐消失
        if (inertia > 0) {
            inertia -= 5f;
        }
        return 0;
    }

    //释放Sdk
    public int releaseSdk() {
        p2ptransdk.release();
        return 0;
    }

    //重置状态到初始状态
    public int resetState() {
        // Only motion, inertia, the pinch baseline and pending taps are reset; the pinch and drag
        // flags and coordinates are kept.
        motionX = 0;
        motionY = 0;
        inertia = 0;
        lastDistance = 0;
        touchDownPending = false;
        touchUpPending = false;
        return 0;
    }

    //多点触屏处理 实际是对前一次点和这一次点进行一个处理操作
    public int handlePinch() {
        if (!pinchPending) {
            return 0;
        }

        //计算移动的距离
        float nDx = pinchX - lastPinchX;
        // Distance between the current and previous pinch samples.
        float nDy = pinchY - lastPinchY;

        float value = (float) Math.sqrt(nDy * nDy + nDx * nDx);
        CameraLog.debug("Fisheye", "value=" + value);
        //第一次点击后记录移动的数值
        if (lastDistance == 0) {
            // The first sample after a reset only sets the baseline.
            lastDistance = value;
        } else {
            //根据两点距离的变化比例进行缩放
            float rate = value / lastDistance;
            // Any growth gives one zoom step and any shrink one opposite step, whatever the
            // amount; e.g. 200 to 250 (rate 1.25) calls onZoomStep(1), and an equal distance does
            // nothing.
            if (rate > 1) {
                onZoomStep(1);
            } else if (rate < 1) {
                onZoomStep(-1);
            }
            // Clamped here, after the subclass step, to keep zoom within 0..1.
            if (zoom > 1.0f) {
                zoom = 1.0f;
            }
            if (zoom < 0f) {
                zoom = 0.0f;
            }
            lastDistance = value;
        }
        pinchPending = false;
        return 0;
    }

    //向Sdk提交图像
    public int uploadFrame(byte[] imageBuffer, int imageWidth, int imageHeight) {
        ImageInfo source = new ImageInfo();
        source.type = pixelFormat;
        source.xEye = eyeX;
        source.yEye = eyeY;
        source.rEye = eyeRadius;
        source.nWidth = imageWidth;
        source.nHeight = imageHeight;
        // Row stride is 3 bytes per pixel for format 0, e.g. 1280 wide gives 3840; other formats
        // use the width itself.
        if (pixelFormat == 0) {
            source.nWidthStep = imageWidth * 3;
        } else {
            source.nWidthStep = imageWidth;
        }
        p2ptransdk.updateimage(source, imageBuffer);
        return 0;
    }

    //渲染视图
    public int drawView(int x, int y, int w, int h, float clipping, int bTransform, int bDrawFrame) {
        //设置渲染窗口位置
        p2ptransdk.setwin(handle, x, y, w, h, clipping);
        //设置视图参数
        p2ptransdk.setview(handle, viewAngleX, viewAngleY, viewAngleZ, zoom);
        //渲染到窗口
        p2ptransdk.drawimage(handle, bTransform);

        //绘制窗口分隔线
        if (bDrawFrame == 1) {
            // Frame lines are drawn after the image, and only when bDrawFrame is 1.
            p2ptransdk.drawframe(x, y, w, h);
        }
        return 0;
    }

    //设置遮罩
    public int enableMask(int mask) {
        p2ptransdk.enablemask(handle, mask);
        return 0;
    }

    //状态切换  暂停-开始巡航
    public int flushStateChange() {
        if (!stateChanged) {
            return 0;
        }
        if (stateFlag) {
            setState(1);
        } else {
            setState(0);
        }
        // Cleared so that each request is applied only once.
        stateChanged = false;
        return 0;
    }
}
