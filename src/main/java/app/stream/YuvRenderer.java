/*
 * Renders YUV420 planar frames with OpenGL ES 2.0. A producer calls storeFrame to copy a frame
 * into a static receive buffer; on the GL thread, onDrawFrame calls SwapFrame to move it into the
 * static render buffer. It then uploads the Y, U and V planes as three luminance textures, and a
 * fragment shader converts them to RGB. m_frameWidth works as a one-slot handoff: while it is
 * non-zero, storeFrame drops incoming frames, and SwapFrame clears it after copying. saveSnapshot
 * and saveFrameToFile copy the last rendered frame under the same lock, turn it into a JPEG on
 * external storage and record its path in a local database, posting events on the bus.
 */
package app.stream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.prinero.auvilink.bean.HttpDeviceImageBean;

import de.greenrobot.event.EventBus;

import app.camera.CameraUtils;
import app.event.EventMessage;
import app.log.CameraLog;
import app.util.LogUtils2;
import db.DbManager;
import db.exception.DbOperationException;
import db.sql.Condition;
import db.sql.Selector2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * YUV OpenGL 渲染器
 * 接收YUV数据 ，通过OpenGL 渲染画面
 */
public class YuvRenderer implements GLSurfaceView.Renderer {

    /**
     * Direct buffer reused for all three plane uploads; each fillBuffer call overwrites what the
     * previous one returned.
     */
    public static ByteBuffer s_yuvByteBuffer;
    /**
     * Scratch pixel array passed to CameraUtils.yuvToBitmap when a snapshot is made.
     */
    public static int[] s_rgbBuffer;

    public Context context;


    /**
     * Stays 0 if the program fails to link.
     */
    public int program = 0;
    // 接收缓存
    public static byte[] s_intrinsicsYUV_FrameSdram = null;
    // 渲染缓存
    public static byte[] s_renderFrame = null;
    /**
     * Size of the frame waiting in the receive buffer; 0 means the slot is empty and storeFrame
     * may fill it.
     */
    public int m_frameWidth = 0;
    public int m_frameHeight = 0;
    /**
     * Size of the frame now in the render buffer; while either is 0, onDrawFrame draws nothing.
     */
    public int m_frameWidthCal = 0;
    public int m_frameHeightCal = 0;
    public int m_iFrameRate = 0;
    public long m_lLastFrameRenderTime = 0;
    public int m_iViewWidth = 0;
    public int m_iViewHeight = 0;
    /**
     * Pixel offsets applied by computeViewport: X is added, Y is subtracted.
     */
    public int m_iOffsetX = 0;
    public int m_iOffsetY = 0;
    /**
     * Multiplies the half-width and half-height of the computed viewport, so 2.0 doubles each side
     * around the centre.
     */
    public float m_fZoom = 1.0f;
    public float m_fMaxZoom = 5.0f;
    public HttpDeviceImageBean lastImageBean;
    /**
     * 0 全屏
     * 1 自适应
     * 其他 充满显示区域
     */
    public int m_iDisplayMode = 0;

    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;

    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    public final float[] VERTEX_COORDS = new float[]{
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };

    /**
     * Texture t runs from 1 at the bottom to 0 at the top, so the first image row, stored at t =
     * 0, appears at the top.
     */
    public final float[] TEXCOORDS = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f
    };

    public int textureId_Y;
    public int textureId_U;
    public int textureId_V;

    /**
     * Static buffers are allocated only while null, so the first instance allocates them and later
     * ones share them. Each YUV buffer holds 2560*1440*3/2 = 5,529,600 bytes, and the RGB array
     * holds one int per pixel.
     */
    public YuvRenderer(int mode,
                       Context context) {
        super();
        // 缓存大小按 2560x1440 的 YUV420 帧分配
        if (null == s_yuvByteBuffer) {
            s_yuvByteBuffer = ByteBuffer.allocateDirect(2560 * 1440 * 3 / 2);
        }

        if (null == s_intrinsicsYUV_FrameSdram) {
            s_intrinsicsYUV_FrameSdram = new byte[2560 * 1440 * 3 / 2];
        }
        if (null == s_renderFrame) {
            s_renderFrame = new byte[2560 * 1440 * 3 / 2];
        }
        if (null == s_rgbBuffer) {
            s_rgbBuffer = new int[2560 * 1440];
        }
        // 设置显示模式
        m_iDisplayMode = mode;
        this.context = context;
    }

    /**
     * Compiles and links the YUV shader pair, binding attribute indices 0 and 1 before linking,
     * then clears to black and logs the GL strings.
     */
    @Override
    public void onSurfaceCreated(GL10 gl,
                                 EGLConfig config) {

        String vs = "attribute vec4 position;" +
                "attribute vec2 TexCoordIn;" +
                "varying vec2 TexCoordOut;" +
                "void main(void) {" +
                "gl_Position = position;" +
                "TexCoordOut = TexCoordIn;" +
                "}";
        // Each plane texture is GL_LUMINANCE, so its value is read from .r. U and V are centred by
        // subtracting 0.5, then a column-major mat3 turns YUV into RGB.
        String fs = "varying lowp vec2 TexCoordOut;"
                + "uniform sampler2D SamplerY;"
                + "uniform sampler2D SamplerU;"
                + "uniform sampler2D SamplerV;"
                + "void main(void) {"
                + "mediump vec3 yuv;"
                + "lowp vec3 rgb;"
                + "yuv.x = texture2D(SamplerY, TexCoordOut).r;"
                + "yuv.y = texture2D(SamplerU, TexCoordOut).r - 0.5;"
                + "yuv.z = texture2D(SamplerV, TexCoordOut).r - 0.5;"
                + "rgb = mat3( 1,        1,         1,"
                + "            0,       -0.39465,   2.03211,"
                + "            1.13983, -0.58060,   0) * yuv;"
                + "gl_FragColor = vec4(rgb, 1);"
                + "}";

        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vs);
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fs);

        program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, pixelShader);
            // Bindings only take effect at link time, so they must come before glLinkProgram;
            // onDrawFrame relies on these indices.
            GLES20.glBindAttribLocation(program, 0, "position");
            GLES20.glBindAttribLocation(program, 1, "TexCoordIn");
            GLES20.glLinkProgram(program);

            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {

                CameraLog.error("OpenGLRenderereFw2", "Could not link program: ");
                CameraLog.error("OpenGLRenderere", GLES20.glGetProgramInfoLog(program));

                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }


        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        CameraLog.info("OpenGLRender", "onSurfaceCreated()");
        String strGlRender = gl.glGetString(GL10.GL_RENDERER);
        CameraLog.debug("GL", "GL_RENDERER = " + strGlRender);
        String strGlVendor = gl.glGetString(GL10.GL_VENDOR);
        CameraLog.debug("GL", "GL_VENDOR = " + strGlVendor);
        String strGl = gl.glGetString(GL10.GL_VERSION);
        CameraLog.debug("GL", "GL_VERSION = " + strGl);
        String strGlExtension = gl.glGetString(GL10.GL_EXTENSIONS);
        CameraLog.info("GL", "GL_EXTENSIONS = " + strGlExtension);
    }

    /**
     * Every call generates three new texture names and rebuilds the vertex buffers. A zero-size
     * viewport is set here; onDrawFrame sets the real one at the end of each draw, so it applies
     * to the draw after that.
     */
    @Override
    public void onSurfaceChanged(GL10 gl,
                                 int width,
                                 int height) {
        // 复位显示偏移
        m_iOffsetX = 0;
        m_iOffsetY = 0;

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId_Y = textures[0];

        GLES20.glGenTextures(1, textures, 0);
        textureId_U = textures[0];

        GLES20.glGenTextures(1, textures, 0);
        textureId_V = textures[0];

        vertexBuffer = toFloatBuffer(VERTEX_COORDS);
        textureBuffer = toFloatBuffer(TEXCOORDS);

        // 设置渲染区域
        gl.glViewport(0, 0, 0, 0);

        // 记录View 分辨率
        m_iViewWidth = width;
        m_iViewHeight = height;
    }

    /**
     * Swaps in any pending frame, uploads the three planes, draws a full-screen quad and then sets
     * the viewport.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        // 判断是否有待显示帧 有则进行渲染
        SwapFrame();
        // 判断是否有显示内容
        if (null != s_renderFrame &&
                0 != m_frameWidthCal &&
                0 != m_frameHeightCal) {
            // 统计帧率 每秒统计一次
            long lCurrentRenderTime = System.currentTimeMillis();
            // Counts the frames drawn within each window of more than 1000 ms, logs the count and
            // starts a new window.
            if (lCurrentRenderTime - m_lLastFrameRenderTime > 1000) {
                CameraLog.verbose("GL", LogUtils2.startMessage("FrameRate=").append(Integer.toString(m_iFrameRate)).toString());
                m_iFrameRate = 0;
                m_lLastFrameRenderTime = lCurrentRenderTime;
            } else {
                m_iFrameRate++;
            }
            byte[] data = s_renderFrame;
            int w = m_frameWidthCal;
            int h = m_frameHeightCal;
            // Plane offsets in the render buffer: e.g. 1280x720 gives Y at 0 (921,600 bytes), U at
            // 921,600 and V at 1,152,000, each chroma plane being 640x360.
            int yy_byte_offset = w * h;
            // update texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_Y);
            // The whole buffer is copied, but glTexImage2D reads only w*h bytes from position 0;
            // the chroma uploads likewise read only (w/2)*(h/2) bytes.
            ByteBuffer yy = fillBuffer(data, 0, data.length);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                    yy);
            // Nearest filtering and edge clamping are set on each texture right after its upload.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // update texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_U);
            ByteBuffer vu = fillBuffer(data, (yy_byte_offset), (data.length - yy_byte_offset));
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w / 2, h / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vu);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // update texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId_V);
            ByteBuffer v = fillBuffer(data, 5 * yy_byte_offset / 4, (data.length - yy_byte_offset * 5 / 4));
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w / 2, h / 2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE,
                    v);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Samplers are bound to units 0, 1 and 2 to match the glActiveTexture calls above.
            GLES20.glUseProgram(program);
            int textureUniformY = GLES20.glGetUniformLocation(program, "SamplerY");
            int textureUniformU = GLES20.glGetUniformLocation(program, "SamplerU");
            int textureUniformV = GLES20.glGetUniformLocation(program, "SamplerV");
            // Attribute 0 takes positions and 1 takes texture coordinates, as bound before
            // linking.
            GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(0);
            GLES20.glVertexAttribPointer(1, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(1);
            GLES20.glUniform1i(textureUniformY, 0);
            GLES20.glUniform1i(textureUniformU, 1);
            GLES20.glUniform1i(textureUniformV, 2);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // 首先设置实际显示范围，与控件大小一致
            Rect rectViewPort = new Rect(0, 0, m_iViewWidth, m_iViewHeight);
            // 根据当前显示模式调整显示区域
            rectViewPort = computeViewport(rectViewPort,
                    m_frameWidthCal,
                    m_frameHeightCal,
                    m_fZoom,
                    m_iOffsetX,
                    m_iOffsetY);
            // 设置渲染区域
            gl.glViewport(rectViewPort.left,
                    rectViewPort.top,
                    rectViewPort.width(),
                    rectViewPort.height());
        }
    }

    //Save One Frame to FILE
    public void saveFrameToFile(String filepath, String devicefivecode, String IMG) {
        if (!CameraUtils.isExternalStorageReady()) return;
        byte[] data = null;
        int w;
        int h;
        synchronized (this) {
            w = m_frameWidthCal;
            h = m_frameHeightCal;
            if (null != s_renderFrame && 0 != w && 0 != h) {
                data = Arrays.copyOf(s_renderFrame, w * h * 3 / 2);
            }
        }
        if (null != data &&
                0 != w &&
                0 != h) {
            //data to bmp
            Bitmap imageShort = null;
            imageShort = CameraUtils.yuvToBitmap(s_rgbBuffer, data, w, h);
            CameraLog.debug("savebmp", "imageShort");
            String filepathlocal = Environment.getExternalStorageDirectory().getAbsolutePath() + filepath;
            // Points at the directory part of the path, without devicefivecode and IMG, so mkdirs
            // creates only the folders.
            File fileExists = new File(filepathlocal);
            filepathlocal += devicefivecode + IMG;
            File file = new File(filepathlocal);
            CameraLog.debug("savebmp", "filepath：" + filepathlocal);
            try {

                if (!fileExists.exists()) {
                    fileExists.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 100. The success event carrying the bitmap is posted only when
                // IMG is not empty; any exception is printed and ignored.
                imageShort.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                if (!TextUtils.isEmpty(IMG)) {
                    EventMessage event = new EventMessage("com.auvilink.short.success");
                    Bundle bundle1 = new Bundle();
                    bundle1.putParcelable("photo_bitmap", imageShort);
                    event.extras = bundle1;
                    EventBus.getDefault().post(event);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores an empty id. On a new thread, it works only when DeviceRegistry knows the device and
     * a frame has been rendered. Its own bitmap serves only as a non-null check: saveFrameToFile
     * takes a fresh copy and writes it with an empty IMG, so the file name is the id alone and no
     * success event is posted. The path is then recorded by saveImageRecord.
     */
    public void saveSnapshot(final String devicefivecode) {
        if (TextUtils.isEmpty(devicefivecode))
            return;
        new Thread() {
            @Override
            public void run() {
                // 查找设备，设备存在时才保存截图
                if (DeviceRegistry.lookupDevice(devicefivecode) != null) {
                    byte[] data = null;
                    int w;
                    int h;
                    synchronized (YuvRenderer.this) {
                        w = m_frameWidthCal;
                        h = m_frameHeightCal;
                        if (null != s_renderFrame && 0 != w && 0 != h) {
                            data = Arrays.copyOf(s_renderFrame, w * h * 3 / 2);
                        }
                    }
                    if (null != data &&
                            0 != w &&
                            0 != h) {
                        // data to bmp
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        //存入SD卡 压缩
                        Bitmap imageShort = null;
                        imageShort = CameraUtils.yuvToBitmap(s_rgbBuffer, data, w, h);
                        if (imageShort != null) {
                            saveFrameToFile("/JJhome/LastBmp/", devicefivecode, "");
                            String filepathlocal = Environment.getExternalStorageDirectory().getAbsolutePath() + "/JJhome/LastBmp/" + devicefivecode;
                            lastImageBean = new HttpDeviceImageBean();
                            lastImageBean.setDeviceId(devicefivecode);
                            lastImageBean.setImageUrl(filepathlocal);
                            CameraLog.debug("savebmp", "String" + CameraUtils.bytesToHex(baos.toByteArray()).length());
                            // 将数据存入数据库
                            saveImageRecord(lastImageBean);

                            // Frees this thread's bitmap; the file was written from the bitmap
                            // saveFrameToFile made itself.
                            imageShort.recycle();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Keeps one record per device id in the "lastimg" database by deleting any existing row before
     * saving. The success event with deviceId is posted only if no DbOperationException occurs.
     */
    public final void saveImageRecord(HttpDeviceImageBean bean) {
        DbManager db;
        try {
            db = DbManager.getInstance(context, "lastimg");
            db.debugMode = true;
            db.transactional = false;
            //判断数据库是否已经存在过，有责更新，无责添加
            HttpDeviceImageBean imageBean = db.findFirst(Selector2.from(HttpDeviceImageBean.class).where("deviceId", "=", bean.getDeviceId()));
            if (imageBean == null) {
                db.save(bean);
            } else {
                //删除数据重新存储
                db.delete(HttpDeviceImageBean.class, Condition.of("deviceId", "==", bean.getDeviceId()));
                db.save(bean);
            }
            EventMessage event = new EventMessage("com.auvilink.save.success");
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", bean.getDeviceId());
            event.extras = bundle;
            EventBus.getDefault().post(event);
        } catch (DbOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收数据更新渲染缓存
     *
     * @param rec
     * @param width
     * @param height
     * @return
     */
    public int storeFrame(byte[] rec, int width, int height) {
        synchronized (this) {
            if (0 < m_frameWidth) {
                // 上一帧尚未取走,丢帧不处理
                return 0;
            }
            // 保存帧数据和尺寸
            if (width <= 0 || height <= 0) {
                return 0;
            }
            long frameSizeLong = ((long) width * height * 3) / 2;
            if (frameSizeLong > s_intrinsicsYUV_FrameSdram.length
                    || frameSizeLong > s_renderFrame.length
                    || frameSizeLong > rec.length) {
                // 帧尺寸超出缓存范围,丢帧不处理
                return 0;
            }
            int frameSize = (int) frameSizeLong;
            System.arraycopy(rec, 0, s_intrinsicsYUV_FrameSdram, 0, frameSize);
            m_frameWidth = width;
            m_frameHeight = height;
        }
        return 0;
    }


    /**
     * Runs on the GL thread from onDrawFrame. It copies the pending frame into the render buffer
     * and clears m_frameWidth, which lets storeFrame accept the next frame.
     */
    public final void SwapFrame() {

        // 如果有新帧待显示，先交换缓冲
        synchronized (this) {
            if (0 < m_frameWidth) {
                // 拷贝新帧
                int iYuvSize = m_frameWidth * m_frameHeight * 3 / 2;
                System.arraycopy(s_intrinsicsYUV_FrameSdram, 0, s_renderFrame, 0, iYuvSize);

                // 更新帧尺寸参数
                m_frameWidthCal = m_frameWidth;
                m_frameHeightCal = m_frameHeight;
                m_frameWidth = 0;
                m_frameHeight = 0;
            }
        }

    }

    /**
     * glVertexAttribPointer needs a direct buffer in native byte order (4 bytes per float), and
     * the position is reset so GL reads from the first element.
     */
    public final FloatBuffer toFloatBuffer(float[] a) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(a.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer fb = buffer.asFloatBuffer();
        fb.put(a);
        fb.position(0);
        return fb;
    }

    /**
     * Returns 0 if the shader cannot be created or fails to compile, after logging the info log.
     */
    public final int compileShader(int shaderType,
                                   String source) {

        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                CameraLog.error("OpenGLRenderereFw2", "Could not compile shader " + shaderType + ":");
                CameraLog.error("OpenGLRenderereFw2", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    /**
     * Returns the shared static buffer, positioned at 0, so each result must be used before the
     * next call. A length beyond its 5,529,600-byte capacity makes put throw.
     */
    public final ByteBuffer fillBuffer(byte[] yuv,
                                       int bufferOffset,
                                       int length) {
        // 清空
        s_yuvByteBuffer.clear();
        s_yuvByteBuffer.order();
        // 从 yuv 帧数据的 bufferOffset 处 copy 到 YUV数据缓存
        s_yuvByteBuffer.put(yuv, bufferOffset, length);
        // 地址指向 0
        s_yuvByteBuffer.position(0);

        return s_yuvByteBuffer;
    }

    /**
     * Mode 1 fits the video inside the view, keeping its aspect ratio. E.g. a 1080x1920 view with
     * 1280x720 video: the height for the full width is 1080*720/1280 = 607, halved to 303, so the
     * rect is 0..1080 by 657..1263 at zoom 1. onDrawFrame calls this only with non-zero image
     * sizes, so the divisions are safe.
     */
    public final Rect computeViewport(Rect rectViewport,
                                      int imageWidth,
                                      int imageHeight,
                                      float fZoom,
                                      int iOffsetX,
                                      int iOffsetY) {
        // 根据显示模式计算绘制区域(包括缩放&偏移)
        switch (m_iDisplayMode) {
            case 1:// 当前显示模式为自适应 则按视频宽高比显示
            {
                // 首先计算中心和半宽、半高
                int iViewWidth = rectViewport.right - rectViewport.left;
                int iViewHeight = rectViewport.bottom - rectViewport.top;
                int iCenterX = iViewWidth / 2;
                int iCenterY = iViewHeight / 2;
                int iRectHalfWidth = iCenterX;
                int iRectHalfHeight = iCenterY;
                // 按照视频的宽高比适当调整大小
                int iVideoHeight4ViewWidth = iViewHeight * imageWidth / imageHeight;
                if (iVideoHeight4ViewWidth < iViewWidth) {
                    // 当前父视图区域更宽，则调整视口宽度，使其与视频等比例
                    iRectHalfWidth = iVideoHeight4ViewWidth / 2;
                } else {
                    // 当前父视图区域更高，则调整视口高度，使其与视频等比例
                    iRectHalfHeight = iViewWidth * imageHeight / imageWidth / 2;
                }
                // 根据缩放比例调整实际显示区域
                iRectHalfWidth = (int) (iRectHalfWidth * fZoom);
                iRectHalfHeight = (int) (iRectHalfHeight * fZoom);
                // 最后打包输出
                rectViewport.left = iCenterX - iRectHalfWidth;
                rectViewport.right = iCenterX + iRectHalfWidth;
                rectViewport.top = iCenterY - iRectHalfHeight;
                rectViewport.bottom = iCenterY + iRectHalfHeight;
                // 增加位置偏移
                rectViewport.left += iOffsetX;
                rectViewport.right += iOffsetX;
                rectViewport.top -= iOffsetY;
                rectViewport.bottom -= iOffsetY;
            }
            break;
            // Full screen fills the view and crops the other axis. E.g. a 1080x1920 view with
            // 1280x720 video: videoHeight 303 < 960, so videoWidth = 1706 and offsetX = 1166. The
            // rect is -1166..2246 by 0..1920, centred at x 540. A 1920x1080 view takes the else
            // path and gives 0..1920 by 0..1080.
            case 0: // 全屏
            {
                int iViewWidth = rectViewport.right - rectViewport.left;
                int iViewHeight = rectViewport.bottom - rectViewport.top;
                int iCenterX = iViewWidth / 2;
                int iCenterY = iViewHeight / 2;
                // 根据视频信息计算视频矩形
                int videoHeight = iCenterX * imageHeight / imageWidth;
                int offsetX;
                if (videoHeight < iCenterY) {
                    int videoWidth = iCenterY * imageWidth / imageHeight;
                    int videoWidthCal = iViewHeight * imageWidth / imageHeight;
                    offsetX = videoWidth - iCenterX;
                    iCenterX = videoWidth;
                    videoHeight = iCenterY;
                } else {
                    iCenterY = iViewHeight - videoHeight;
                    int videoWidthCal = iViewHeight * imageWidth / imageHeight;
                    offsetX = 0;
                }
                // 根据缩放比例计算实际显示区域
                rectViewport.left = (iCenterX - offsetX) - ((int) ((iCenterX) * fZoom));
                rectViewport.right = (iCenterX - offsetX) + ((int) ((iCenterX) * fZoom));
                int iRectHalfHeight = (int) (videoHeight * fZoom);
                rectViewport.top = iCenterY - iRectHalfHeight;
                rectViewport.bottom = iCenterY + iRectHalfHeight;
                // 增加位置偏移
                rectViewport.left += iOffsetX;
                rectViewport.right += iOffsetX;
                rectViewport.top -= iOffsetY;
                rectViewport.bottom -= iOffsetY;
            }
            break;
            // Any other mode stretches to the whole view, ignoring the aspect ratio; e.g. zoom 2
            // on a 1080-wide view gives -540..1620.
            default: {
                // 充满当前显示区域，首先计算中心和半宽、半高
                int iViewWidth = rectViewport.right - rectViewport.left;
                int iViewHeight = rectViewport.bottom - rectViewport.top;
                int iCenterX = iViewWidth / 2;
                int iCenterY = iViewHeight / 2;
                int iRectHalfWidth = iCenterX;
                int iRectHalfHeight = iCenterY;
                // 根据缩放比例调整实际显示区域
                iRectHalfWidth = (int) (iRectHalfWidth * fZoom);
                iRectHalfHeight = (int) (iRectHalfHeight * fZoom);
                // 最后打包输出
                rectViewport.left = iCenterX - iRectHalfWidth;
                rectViewport.right = iCenterX + iRectHalfWidth;
                rectViewport.top = iCenterY - iRectHalfHeight;
                rectViewport.bottom = iCenterY + iRectHalfHeight;
                // 增加位置偏移
                rectViewport.left += iOffsetX;
                rectViewport.right += iOffsetX;
                rectViewport.top -= iOffsetY;
                rectViewport.bottom -= iOffsetY;
            }
            break;
        }

        return rectViewport;
    }


}
