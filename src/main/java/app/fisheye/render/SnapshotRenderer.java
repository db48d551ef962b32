/*
 * Drives the fisheye display on a GLSurfaceView and writes snapshots of the current frame to
 * storage. A frame is staged in the static rawFrame buffer, with its size and fisheye parameters
 * in the pending fields. onDrawFrame, on the GL thread, copies it into decodedFrame under the
 * SnapshotRenderer.class lock, passes the parameters to the active ViewEffect and has it render.
 * When surfaceChanged is set, the next frame releases the old effect and builds the one selected
 * by mode. saveBitmap and saveLastFrame take the same lock to convert decodedFrame to a bitmap,
 * then crop it to the fisheye circle, save a JPEG and post EventBus messages.
 */
package app.fisheye.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.prinero.auvilink.bean.HttpDeviceImageBean;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.camera.CameraUtils;
import app.core.AppHub;
import app.event.EventMessage;
import app.log.CameraLog;
import app.prefs.AppPreferences;
import app.stream.CameraItem;
import app.stream.DeviceRegistry;

/**
 * 类描述：鱼眼视频渲染器
 */

public class SnapshotRenderer implements GLSurfaceView.Renderer {

    //真实的帧数据
    public static byte[] rawFrame;
    //解析的帧数据
    public static byte[] decodedFrame;
    //位图转换缓冲
    public static int[] frameBuffer;
    public Context context;
    //显示效果渲染器
    public ViewEffect effect = new SpinDial();
    //效果参数
    public int mode = 0;
    /**
     * Staged values that go with rawFrame; onDrawFrame copies them into the committed fields below
     * only while pendingWidth is above zero.
     */
    public int pendingAngleX = 0;
    public int pendingAngleY = 0;
    public int pendingAngleZ = 0;
    public int pendingPixelFormat = 0;
    public int pendingWidth = 0;
    public int pendingHeight = 0;
    public int pendingLength = 0;
    /**
     * These three are passed to the effect as the fisheye centre x, centre y and radius.
     */
    public int angleX = 0, angleY = 0, angleZ = 0;
    public int pixelFormat = 0;
    public int frameWidth = 0, frameHeight = 0;
    //切换效果标识
    public boolean surfaceChanged = false;
    //显示窗口参数
    public int surfaceWidth = 0, surfaceHeight = 0;
    //统计画面帧率（仅用于调试）
    public int fpsCounter = 0;
    /**
     * Start of the current one-second window; fpsCounter counts the frames drawn since then.
     */
    public long lastFpsTime = 0L;

    public String deviceId = "";
    /**
     * Read whenever an effect is rebuilt, to restore the cruise flag.
     */
    public final AppPreferences store;

    public SnapshotRenderer(Context context){
        //初始化帧缓冲
        if (rawFrame == null) {
            // The buffers are static, so only the first instance allocates them and later
            // renderers share them; each byte buffer holds 1280*720*3*2 = 5,529,600 bytes and
            // frameBuffer holds 3,686,400 ints.
            rawFrame = new byte[1280 * 720 * 3 * 2];
        }
        if (decodedFrame == null) {
            decodedFrame = new byte[1280 * 720 * 3 * 2];
        }
        if (frameBuffer == null) {
            frameBuffer = new int[1280 * 720 * 4];
        }
        this.context=context;
        store=app.prefs.AppPreferences.getInstance(context);
    }

    //保存图片到本地
    public void saveBitmap(String deviceId,String parentSensName,String filename,String withName) {
        // Returns without writing when external storage isn't ready or no frame has been committed
        // yet (frameWidth 0).
        Bitmap bmp=null;
        String imageShort="imageShort";
        if(!CameraUtils.isExternalStorageReady()){
            return;
        }
        // decodedFrame is read here off the GL thread, so the conversion holds the lock that the
        // GL thread commits frames under.
        if (decodedFrame != null) {
            //convert to bitmap
            synchronized (SnapshotRenderer.class) {
                // Holding the lock keeps decodedFrame, frameWidth and frameHeight from changing
                // mid-conversion while onDrawFrame commits a new frame.
                if (frameWidth != 0) {
                    bmp = CameraUtils.yuvToBitmap(frameBuffer,decodedFrame, frameWidth, frameHeight);
                } else{
                    return;
                }
            }
            //将位图裁剪成圆形
            CameraItem cameraItem= DeviceRegistry.findDevice(deviceId);
            // The fisheye centre and radius from the device's config select the square to crop
            // from the frame.
            short radius= cameraItem.fishEyeConfig.getRadius();
            short x= cameraItem.fishEyeConfig.getX();
            short y= cameraItem.fishEyeConfig.getY();
            Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            Point point=new Point();
            // A source square of side 2*radius around the centre is drawn into a same-size square
            // centred in the output; e.g. 1280x720 with centre (600,380) and radius 300 maps
            // (300,80)-(900,680) onto (340,60)-(940,660).
            point.x=x-radius;
            point.y=y-radius;
            Point point2=new Point();
            point2.x= point.x +radius*2;
            point2.y= point.y +radius*2;
            final Rect rect = new Rect(point.x, point.y, point2.x, point2.y);
            final Rect rect1= new Rect(bmp.getWidth()/2-radius, bmp.getHeight()/2-radius, bmp.getWidth()/2+radius, bmp.getHeight()/2+radius);
            final RectF rectF = new RectF(rect1);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);

            // The opaque oval is drawn first so that SRC_IN keeps only the bitmap pixels falling
            // inside it; outside the circle the cleared background remains.
            canvas.drawOval(rectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bmp, rect, rect1, paint);

            CameraLog.debug("savebmp",imageShort);
            File file=null;
            String sSensorDirPath= Environment.getExternalStorageDirectory().getAbsolutePath()
                    +parentSensName;
            File fileDir = new File(sSensorDirPath);
            // The path is plain string concatenation, so parentSensName must start and end with a
            // separator, and filename plus withName form the file name.
            String filepath=sSensorDirPath+filename+withName;

            file = new File(filepath);//将要保存图片的路径
            CameraLog.debug("savebmp","filepath"+filepath);
            try {
                if (!fileDir.exists()) {
                    fileDir.mkdirs();//创建文件夹
                }
                if (!file.exists() ) {
                    file.createNewFile();//创建图片文件
                }
                FileOutputStream bos = new FileOutputStream(file);//打开文件输出流
                output.compress(Bitmap.CompressFormat.JPEG, 100, bos);//将图片压缩，也就是进行保存
                bos.flush();
                bos.close();//关闭文件输出流
                // The success event, which carries the cropped bitmap, is posted only for named
                // saves; last-frame saves pass an empty withName.
                if(!TextUtils.isEmpty(withName)) {
                    EventMessage msg = new EventMessage("com.auvilink.short.success");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("photo_bitmap",output);
                    msg.extras = bundle;
                    EventBus.getDefault().post(msg);
                }
                //更新文件到相册
                if(!"/JJhome/LastBmp/".equals(parentSensName)) {
                    // Skipped for the last-frame directory, so only saves to other directories are
                    // registered with the media scanner as image/jpeg.
                    MediaScannerConnection.scanFile(  // 刷新媒体库
                            AppHub.appContext.getApplicationContext(),
                            new String[]{filepath},
                            new String[]{"image/jpeg"},
                            null
                    );
                }
            } catch (Exception e) {
                // Any failure while writing is only printed; no event is posted and the method
                // still returns normally.
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDrawFrame(GL10 gl) {

        //显示效果切换
        if (surfaceChanged) {
            //初始化资源
            int nWidth = surfaceWidth, nHeight = surfaceHeight;

            //释放之前的资源申请
            if (effect != null) {
                // Clears the shared motion and tap state and frees the old SDK handle before the
                // replacement effect creates its own in onViewportChanged.
                effect.resetState();
                effect.releaseResources();
            }

            //构造对应的效果渲染器
            switch (mode) {
                case 0:
                    effect = new SpinDial();
                    break;
                case 1:
                    effect = new GridMenu();
                    break;
                case 2:
                    effect = new SingleViewMode();
                    break;
                case 3:
                    effect = new TripleViewMode();
                    break;
                case 4:
                    effect = new CubeWheel();
                    break;
                case 5:
                    effect = new FlipRenderer();
                    break;
                case 6:
                    effect = new StaticPanel();
                    break;
                case 7:
                    effect = new IdleRenderer();
                    break;
                default:
                    break;
            }

            //初始化画面尺寸
            effect.onViewportChanged(gl, 0, 0, nWidth, nHeight);

            //恢复巡航状态
            if (store.isCruising()) {
                // stateChanged is set in both branches, so the new effect's first flushStateChange
                // applies the saved cruise flag through setState.
                effect.stateFlag = true;
                effect.stateChanged = true;
            } else {
                effect.stateFlag = false;
                effect.stateChanged = true;
            }
            // Cleared last, so the rebuild happens once per flagged change.
            surfaceChanged = false;
        }

        //提交新解码的帧数据
        if (pendingWidth > 0) {
            // Copies pendingLength bytes together with the frame's size and fisheye values as one
            // unit, under the lock the snapshot code also takes.
            synchronized (SnapshotRenderer.class) {
                System.arraycopy(rawFrame, 0, decodedFrame, 0, pendingLength);
                frameWidth = pendingWidth;
                frameHeight = pendingHeight;
                angleX = pendingAngleX;
                angleY = pendingAngleY;
                angleZ = pendingAngleZ;
                pixelFormat = pendingPixelFormat;
            }

            // Zeroing pendingWidth marks the staged frame as consumed, so it is committed only
            // once.
            pendingWidth = 0;
            pendingHeight = 0;
        }
        // Nothing is drawn until a frame of non-zero size has been committed.
        if (decodedFrame == null || frameWidth == 0 || frameHeight == 0) {
            return;
        }

        //统计显示帧率
        long currentTime = System.currentTimeMillis();
        // fpsCounter restarts after each gap longer than 1000 ms, so it counts the frames in the
        // current window.
        if (currentTime - lastFpsTime > 1000) {
            fpsCounter = 0;
            lastFpsTime = currentTime;
        } else {
            fpsCounter = fpsCounter + 1;
        }


        //变更显示效果参数
        effect.pixelFormat = pixelFormat;
        // The fisheye geometry is refreshed every frame, so the effect's uploadFrame describes the
        // image it is given.
        effect.eyeX = angleX;
        effect.eyeY = angleY;
        effect.eyeRadius = angleZ;

        //通知算法渲染帧画面
        effect.onRenderFrame(gl, decodedFrame, frameWidth, frameHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Only records the size; the effect rebuild itself runs at the start of the next
        // onDrawFrame.
        surfaceWidth = width;
        surfaceHeight = height;
        surfaceChanged = true;
    }


    //保存上一帧
    public void saveLastFrame(String deviceId){
        // Skips empty ids here and, inside the thread, devices that DeviceRegistry.lookupDevice
        // cannot find.
        if(TextUtils.isEmpty(deviceId)){
            return;
        }

        // Conversion and file writing run on a new thread rather than the caller's.
        new Thread(){
            @Override
            public void run() {
                CameraItem cameraItem=DeviceRegistry.lookupDevice(deviceId);
                if (cameraItem==null) {
                    return;
                }
                Bitmap bmp = null;
                if(decodedFrame != null ) {
                    //convert to bitmap
                    synchronized (SnapshotRenderer.class) {
                        // This conversion only checks that a committed frame exists; saveBitmap
                        // converts again on its own, and this bmp is recycled at the end.
                        if (frameWidth != 0 && frameHeight != 0) {
                            bmp = CameraUtils.yuvToBitmap(frameBuffer, decodedFrame, frameWidth, frameHeight);
                        } else {
                            return;
                        }
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (bmp != null) {
                       // Saves into the last-frame directory with the device id as the file name
                       // and no suffix, so no success event is posted and no media scan is done.
                       saveBitmap(deviceId, "/JJhome/LastBmp/", deviceId,"");

                        // Rebuilds the same path that saveBitmap wrote to, for the stored record.
                        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                +"/JJhome/LastBmp/"+deviceId;
                        lastImage=new HttpDeviceImageBean();
                        lastImage.setDeviceId(deviceId);
                        lastImage.setImageUrl(filepath);
                        CameraLog.debug("savebmp", "String" + CameraUtils.bytesToHex(baos.toByteArray()).length());
                        saveImageRecord(lastImage);
                        bmp.recycle();
                    }
                }
            }
        }.start();



    }

    /**
     * Record most recently built by saveLastFrame; it is written from that method's background
     * thread.
     */
    public HttpDeviceImageBean lastImage;
    //保存设备最后一帧的图片记录
    public final void saveImageRecord(HttpDeviceImageBean imageBean){
        try {
            a.c.a.a_2 dbManager=a.c.a.a_2.a(context,"lastimg");
            dbManager.d = true;
            dbManager.c_3 = false;
            HttpDeviceImageBean deviceImageBean=(HttpDeviceImageBean) dbManager.b(a.c.a.b.c.f.a(HttpDeviceImageBean.class).
                    a("deviceId", "=", imageBean.getDeviceId()));
            if (deviceImageBean == null) {
                dbManager.a(imageBean);
            }else{
                dbManager.a(HttpDeviceImageBean.class, a.c.a.b.c.h.a("deviceId","==",imageBean.getDeviceId()));
                dbManager.a(imageBean);
            }
            // The save event carrying the device id is posted only when the calls above finish
            // without the caught exception type; otherwise the failure is just printed.
            EventMessage message=new EventMessage("com.auvilink.save.success");
            Bundle bundle=new Bundle();
            bundle.putString("deviceId",imageBean.getDeviceId());
            message.extras=bundle;
            EventBus.getDefault().post(message);
            CameraLog.debug("savebmp","保存成功");

        }catch(a.c.a.c.b e){
            e.printStackTrace();
        }
    }



}
