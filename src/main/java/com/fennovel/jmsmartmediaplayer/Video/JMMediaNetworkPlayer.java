/*
 * Wraps a native network player handle: the constructor obtains it from JMMediaPlayerJni, and most
 * public methods pass it with their arguments to a JNI call. Decoded video planes arrive in
 * loadDecodeYUV420pData, which stores them under this object's monitor so that snapshot can turn
 * the latest frame into an ARGB bitmap. Decoded audio arrives in loadDecodeAudioData, which feeds
 * a lazily built AudioTrack only while mPlayStatus is START. That status is written by stop() and
 * by the internal listener, which also relays each event to the listener given to setListener. The
 * player registers itself as a SurfaceHolder callback so that the native side receives the surface
 * once it is created.
 */
package com.fennovel.jmsmartmediaplayer.Video;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.eafy.zjlog.ZJLog;
import com.fennovel.jmsmartmediaplayer.Bean.JMMediaPlayInfo;
import com.fennovel.jmsmartmediaplayer.JMMediaPlayerJni;
import com.fennovel.jmsmartutils.system.JMError;

/**
 * 文件名称: JMMediaNetworkPlayer
 * 文件描述: 公网播放器
 */
public class JMMediaNetworkPlayer implements SurfaceHolder.Callback {

    /**
     * Starts at 0 and is set to -1 by release; calls made after release still pass that value to
     * the native side.
     */
    private long mNetworkPlayerAdr = 0;//本地播放器地址
    /**
     * Caller's listener; when it is null, setListener also detaches the internal relay from the
     * native side.
     */
    private JMMediaNetworkPlayerListener mPublicNetworkPlayerListener = null;

    private int mFrameWidth;//视频帧宽度
    private int mFrameHeight;//视频帧高度
    /**
     * Row stride of the Y plane in pixels; snapshot indexes the planes by it and crops back to
     * mFrameWidth when the two differ.
     */
    private int mLineWidth;//视频帧像素行宽

    private AudioTrack mAudioTrack = null;
    private int mAudioSampleRate = 44100;
    private int mAudioChannels = 1;
    /**
     * Decides what loadDecodeAudioData does with each audio buffer; it is updated by play
     * callbacks and by stop().
     */
    private int mPlayStatus = JMMediaNetworkPlayerListener.JM_MEDIA_PLAY_STATUS_NONE;
    private boolean mMute = false;
    /**
     * Latest decoded planes, replaced together with the sizes under this object's monitor; they
     * are stored by reference, not copied.
     */
    private byte[] mDataY = null;
    private byte[] mDataU = null;
    private byte[] mDataV = null;

    private String playUrl;
    /**
     * Current surface-stop flag sent to the native side, flipped or set by the deattachMonitor
     * overloads.
     */
    private boolean isStopVideo;

    public JMMediaNetworkPlayer() {
        mNetworkPlayerAdr = JMMediaPlayerJni.InitNetworkPlayer();
        ZJLog.d("Media network player[" + this + "] address:" + mNetworkPlayerAdr);
    }

    /**
     * 视频帧宽度
     */
    public int videoWidth() {
        return mFrameWidth;
    }


    /**
     * 视频帧高度
     */
    public int videoHeight() {
        return mFrameHeight;
    }

    /**
     * 视频帧行宽
     */
    public int videoLineWidth() {
        return mLineWidth;
    }

    /**
     * 网络播放器地址
     */
    public long getNetworkPlayerAdr() {
        return mNetworkPlayerAdr;
    }

    /**
     * 释放播放器
     */
    public void release() {
        stopAudioPlayer();
        JMMediaPlayerJni.Release(mNetworkPlayerAdr);
        mNetworkPlayerAdr = -1;
    }

    public void setOpenCachePTP(boolean mOpenCache) {
        JMMediaPlayerJni.setOpenCachePTP(mNetworkPlayerAdr,mOpenCache);
    }

    public void setOpenAccBsf(boolean mOpenAccBsf){
        JMMediaPlayerJni.setOpenAccBsf(mNetworkPlayerAdr,mOpenAccBsf);
    }

    /**
     * 设置消息监听器
     */
    public void setListener(JMMediaNetworkPlayerListener listener) {
        mPublicNetworkPlayerListener = listener;
        // The native side receives the internal relay only when a caller listener exists, so
        // passing null stops native callbacks as well.
        JMMediaPlayerJni.SetNetworkListener(this, mNetworkPlayerAdr, mPublicNetworkPlayerListener != null ? mNetworkPlayerListener : null);
    }

    public void setIsHasSurfaceView(boolean isHasSurfaceView){
        JMMediaPlayerJni.SetIsHasSurfaceView(mNetworkPlayerAdr, isHasSurfaceView);
    }

    /**
     * 获取监听器
     */
    public JMMediaNetworkPlayerListener getListener() {
        // Returns the internal relay, not the object given to setListener; calling it updates
        // mPlayStatus and forwards to that listener.
        return mNetworkPlayerListener;
    }

    /**
     * 布局绑定
     */
    public void attachGLMonitor(SurfaceView surfaceView) {
        surfaceView.getHolder().addCallback(this);
    }

    /**
     * 切换画面停止状态
     */
    public void deattachMonitor() {
        // Each call flips the flag, so two calls in a row restore the earlier state.
        isStopVideo = !isStopVideo;
        JMMediaPlayerJni.SetSurfaceStop(mNetworkPlayerAdr, isStopVideo);
    }

    public void deattachMonitor(boolean isStopVideo) {
        this.isStopVideo = isStopVideo;
        JMMediaPlayerJni.SetSurfaceStop(mNetworkPlayerAdr, isStopVideo);
    }

    /**
     * 播放
     */
    public boolean play(String url) {

        // The URL is recorded before the native call, so getPlayUrl reports it even when Play
        // returns false.
        this.playUrl = url;

        return JMMediaPlayerJni.Play(mNetworkPlayerAdr, url, false);
    }

    /**
     * 播放
     */
    public boolean play(String url, boolean isBackUrl) {

        this.playUrl = url;

        return JMMediaPlayerJni.Play(mNetworkPlayerAdr, url, isBackUrl);
    }

    /**
     * 播放地址
     */
    public String getPlayUrl() {
        return playUrl;
    }

    public boolean playVideo(byte[] videoData, long pts) {
        JMMediaPlayerJni.PlayVideo(mNetworkPlayerAdr, videoData, pts);
        return false;
    }

    public boolean playAudio(byte[] audioData, long pts) {
        JMMediaPlayerJni.PlayAudio(mNetworkPlayerAdr, audioData, pts);
        return false;
    }

    /**
     * 停止播放
     */
    public boolean stop() {
        // Setting STOP first means the next audio buffer releases the AudioTrack unless a later
        // play callback sets START again.
        mPlayStatus = JMMediaNetworkPlayerListener.JM_MEDIA_PLAY_STATUS_STOP;
        return JMMediaPlayerJni.Stop(mNetworkPlayerAdr);
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return JMMediaPlayerJni.IsPlaying(mNetworkPlayerAdr);
    }

    /**
     * 开启录像
     *
     * @param filePath 录像路径
     */
    public boolean startRecord(String filePath) {
        return JMMediaPlayerJni.StartRecord(mNetworkPlayerAdr, filePath);
    }

    /**
     * 停止录像
     */
    public boolean stopRecord() {
        return JMMediaPlayerJni.StopRecord(mNetworkPlayerAdr);
    }

    /**
     * 是否正在录像
     */
    public boolean isRecording() {
        return JMMediaPlayerJni.IsRecording(mNetworkPlayerAdr);
    }

    /**
     * 抓拍当前画面
     */
    public Bitmap snapshot() {

        // Takes the frame fields under the monitor, which loadDecodeYUV420pData also holds while
        // assigning them.
        synchronized (this) {
            int width = mFrameWidth;
            // Sampling uses the stride as the width, so each row is read from its true start in
            // the padded planes.
            if (width != mLineWidth) {
                width = mLineWidth;
            }
            int height = mFrameHeight;
            byte[] dataY = mDataY;
            byte[] dataU = mDataU;
            byte[] dataV = mDataV;

            if ((width > 0) && (height > 0) && (dataY != null) && (dataU != null) && (dataV != null)) {
                // One pixel per stride position, e.g. stride 4 and height 2 give 8 ints.
                int[] intArray = new int[width * height];

                int yIndex, uvIndex, r, g, b;
                int y1, u1, v1;
                for (int y = 0; y < height; ++y) {
                    for (int x = 0; x < width; ++x) {
                        yIndex = y * width + x;
                        // Each chroma sample covers a 2x2 block of luma: with stride 4, pixel
                        // (x=3, y=2) reads chroma index 1*2+1 = 3.
                        uvIndex = (y / 2) * (width / 2) + (x / 2);

                        y1 = dataY[yIndex] & 0xFF;
                        u1 = dataU[uvIndex] & 0xFF;
                        v1 = dataV[uvIndex] & 0xFF;

                        // Luma below 16 is raised to 16 before conversion.
                        if (y1 < 16) {
                            y1 = 16;
                        }

                        r = (int) (y1 + 1.732446 * (u1 - 128));
                        g = (int) (y1 - 0.698001 * (u1 - 128) - 0.703125 * (v1 - 128));
                        b = (int) (y1 + 1.370705 * (v1 - 128));

                        // Channels are clamped to 0..255 before packing; Y=100 with U=V=128 gives
                        // r=g=b=100 and the pixel 0xff646464.
                        r = r < 0 ? 0 : (r > 255 ? 255 : r);
                        g = g < 0 ? 0 : (g > 255 ? 255 : g);
                        b = b < 0 ? 0 : (b > 255 ? 255 : b);
                        intArray[yIndex] = 0xff000000 + (b << 16) + (g << 8) + r;
                    }
                }
                Bitmap mLastSnapshot;
                // With frame width 3 and stride 4, the bitmap is 3 wide and is read from the
                // 4-wide array, so the padding column is dropped.
                if (mFrameWidth != mLineWidth) {
                    mLastSnapshot = Bitmap.createBitmap(mFrameWidth, height, Bitmap.Config.ARGB_8888);
                    mLastSnapshot.setPixels(intArray, 0, width, 0, 0, mFrameWidth, height);
                } else {
                    mLastSnapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    mLastSnapshot.setPixels(intArray, 0, width, 0, 0, width, height);
                }

                return mLastSnapshot;
            }

            return null;
        }
    }

    /**
     * 设置静音
     */
    public void setMute(boolean mute) {
        this.mMute = mute;
    }

    /**
     * 返回静音状态
     */
    public boolean getMute() {
        return mMute;
    }

    /**
     * 网络播放器回调
     */
    private JMMediaNetworkPlayerListener mNetworkPlayerListener = new JMMediaNetworkPlayerListener() {
        @Override
        public void didJMMediaNetworkPlayerPlay(JMMediaNetworkPlayer listener, int status, JMError error) {
            ZJLog.d("Media network player[" + listener + "] play status:" + status);
            // Stored before forwarding so that audio handling follows the native play state even
            // when no caller listener is set.
            mPlayStatus = status;
            if (mPublicNetworkPlayerListener != null)
                mPublicNetworkPlayerListener.didJMMediaNetworkPlayerPlay(listener, status, error);
        }

        @Override
        public void didJMMediaNetworkPlayerRecord(JMMediaNetworkPlayer player, int status, String filePath, JMError error) {
            ZJLog.d("Media network player[" + player + "] record status:" + status);
            if (mPublicNetworkPlayerListener != null)
                mPublicNetworkPlayerListener.didJMMediaNetworkPlayerRecord(player, status, filePath, error);
        }

        @Override
        public void didJMMediaNetworkPlayerPlayInfo(JMMediaNetworkPlayer player, JMMediaPlayInfo playInfo) {
            if (mPublicNetworkPlayerListener != null)
                mPublicNetworkPlayerListener.didJMMediaNetworkPlayerPlayInfo(player, playInfo);
        }
    };

    /**
     * 加载YUV数据
     */
    private void loadDecodeYUV420pData(byte[] data_y, byte[] data_u, byte[] data_v, int width, int height, int lineWidth) {
        // Frames with an empty plane or non-positive size are ignored, so snapshot keeps using the
        // previous frame; lineWidth is stored as given.
        if ((data_y.length > 0) && (data_u.length > 0) && (data_v.length > 0) && (width > 0) && (height > 0)) {
            synchronized (this) {
                mFrameWidth = width;
                mFrameHeight = height;
                mLineWidth = lineWidth;
                mDataY = data_y;
                mDataU = data_u;
                mDataV = data_v;
            }
        }
    }

    /**
     * 加载RGB数据
     */
    private void loadDecodeRGB24Data(byte[] data, int width, int height) {

    }

    /**
     * 加载音频数据
     */
    private void loadDecodeAudioData(byte[] buffer, int size, int samplerate, int channels) {
        // Rate and channel count are recorded even while muted, but startAudioPlayer reads only
        // the rate, and only when it builds a new track.
        this.mAudioSampleRate = samplerate;
        this.mAudioChannels = channels;

        // While muted the track is neither fed nor stopped, so it stays in whatever state it was
        // in.
        if (mMute) {
            return;
        }

        // START writes the buffer, PREPARE leaves the track untouched, and any other status stops
        // and frees it.
        if (mPlayStatus == JMMediaNetworkPlayerListener.JM_MEDIA_PLAY_STATUS_START) {
            startAudioPlayer(buffer, size);
        } else if (mPlayStatus != JMMediaNetworkPlayerListener.JM_MEDIA_PLAY_STATUS_PREPARE) {
            stopAudioPlayer();
        }
    }

    /**
     * 开启音频播放器
     */
    private void startAudioPlayer(byte[] buffer, int size) {

        // The track is built on first use as mono 16-bit PCM at the current rate with the minimum
        // buffer size, and it keeps that rate until stopAudioPlayer discards it.
        if (mAudioTrack == null) {
            int minBufferSize = AudioTrack.getMinBufferSize(mAudioSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        }

        if (buffer != null && size > 0) {
            // AudioTrack.write returns a negative error code on failure; the failure is only
            // logged and the buffer is dropped.
            int writeSize = mAudioTrack.write(buffer, 0, size);
            if (writeSize < 0) {
                ZJLog.e("Audio treack write error");
            }
        }
    }

    /**
     * 停止音频播放器
     */
    private void stopAudioPlayer() {
        // The null check makes repeated calls harmless, and clearing the field lets the next START
        // buffer build a fresh track.
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        // Passes the new surface to the native player when the holder reports that it has been
        // created.
        JMMediaPlayerJni.SetSurface(mNetworkPlayerAdr,surface);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
