/*
 * A GLSurfaceView that answers the VideoPlayer2.VideoView calls. inputFrame keeps the newest frame
 * with its width and height, and release drops it. The setters record the connection state, uuid,
 * save-bitmap flag and bit name in public fields for other code to read. Frame and size are
 * written together under the view's own monitor, so a reader that locks the same object sees a
 * matching set. Touches are reduced to single taps passed to the listener.
 */
package com.prinero.auvilink.network;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import app.stream.VideoPlayer2;

/**
 * The view a camera channel is drawn in: it keeps the latest decoded picture VideoPlayer2 hands
 * it, and reports single taps to its listener.
 */
public class OpenGLDrawer extends GLSurfaceView implements VideoPlayer2.VideoView {

    public interface SingleTouchListener {
        void onSingleTouch(View view);
    }

    public String uuid;
    public int channel;
    public boolean connected;
    public boolean saveBmp;
    public String bitName;
    public byte[] frame;
    public int frameWidth;
    public int frameHeight;
    public SingleTouchListener singleTouchListener;

    public OpenGLDrawer(Context context) {
        super(context);
    }

    @Override
    public int getChannel() {
        return channel;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUuid(String argUuid) {
        this.uuid = argUuid;
    }

    @Override
    public void setOnSingleTouchListener(SingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any finger lift counts as a tap, however far the finger moved before it. With no
        // listener set, the touch is still consumed.
        if (event.getAction() == MotionEvent.ACTION_UP && singleTouchListener != null) {
            singleTouchListener.onSingleTouch(this);
        }
        // Returning true claims the gesture at its ACTION_DOWN. Without that, Android sends this
        // view no ACTION_UP and no tap is ever reported.
        return true;
    }

    @Override
    public int startPlayback(boolean isUseing, String uuid, boolean alarm) {
        // Only records the uuid and reports 0; the other two arguments are not used.
        this.uuid = uuid;
        return 0;
    }

    /**
     * VideoPlayer2 passes the picture, its width and height, the stream mode and the time.
     */
    @Override
    public int inputFrame(byte[] data, int width, int height, int streamMode, int times) {
        synchronized (this) {
            // Keeps the caller's array itself, not a copy, so the stored picture is whatever bytes
            // that array holds when it is read.
            this.frame = data;
            this.frameWidth = width;
            this.frameHeight = height;
        }
        return 0;
    }

    @Override
    public void setConnected(boolean connected, String uuid, boolean isCollided) {
        this.connected = connected;
        this.uuid = uuid;
    }

    @Override
    public void setSaveBmp(boolean isRequestImage) {
        this.saveBmp = isRequestImage;
    }

    @Override
    public void setBitName(String bitName) {
        this.bitName = bitName;
    }

    @Override
    public void release() {
        synchronized (this) {
            // Taken under the same lock as inputFrame, so a frame arriving at the same moment is
            // either fully stored before this line or stored after it.
            this.frame = null;
        }
    }
}
