package com.fennovel.jimivideoplayer.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Monitor view of JMVideoStreamPlayer: shows each decoded YUV420p frame and keeps the last one
 * for snapshot.
 */
public class GLMonitor extends SurfaceView {

    private Bitmap mFrame;

    public GLMonitor(Context context) {
        super(context);
    }

    public GLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Planes of one I420 frame: y is width*height, u and v a quarter of that each.
     */
    public void displayYUVData(int width, int height, byte[] yData, byte[] uData, byte[] vData) {
        // A full ARGB frame is allocated per call: 640x480 gives 307200 ints.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each chroma sample covers a 2x2 luma block: pixel (5, 3) of a 640-wide frame
                // uses uvIndex 1*320+2 = 322.
                int uvIndex = (y / 2) * (width / 2) + (x / 2);
                int luma = yData[y * width + x] & 0xFF;
                // Chroma is stored offset by 128; the factors below are the full-range BT.601
                // conversion.
                int u = (uData[uvIndex] & 0xFF) - 128;
                int v = (vData[uvIndex] & 0xFF) - 128;
                int r = clamp(luma + 1.402f * v);
                int g = clamp(luma - 0.344f * u - 0.714f * v);
                int b = clamp(luma + 1.772f * u);
                // clamp keeps each channel in 0..255, so no shift spills into the next channel.
                pixels[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Only the reference swap is locked, so snapshot() never waits on the conversion.
        synchronized (this) {
            mFrame = frame;
        }
        SurfaceHolder holder = getHolder();
        // Without a valid surface the frame is only kept for snapshot, not drawn.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // Stretched to the whole canvas; the aspect ratio is not kept.
                canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * A copy of the frame shown last, or null before the first frame.
     */
    public synchronized Bitmap snapshot() {
        // A copy, so the caller keeps its bitmap while later frames replace mFrame.
        return mFrame == null ? null : mFrame.copy(Bitmap.Config.ARGB_8888, false);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : (value > 255 ? 255 : (int) value);
    }
}
