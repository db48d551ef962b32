// Stand-in for the Baidu Panorama SDK's PanoramaView (the SDK is not served by any registry). The
// stand-in has no street imagery: loading a panorama begins and then fails, through the listener,
// on the main thread.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {
    private PanoramaViewListener mListener;
    private boolean mPaused;

    public PanoramaView(Context context) {
        super(context);
    }

    public PanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPanoramaViewListener(PanoramaViewListener listener) {
        mListener = listener;
    }

    public void setPanorama(double longitude, double latitude) {
        load(longitude, latitude);
    }

    /**
     * In this stub, coordType is ignored and the point is used as given.
     */
    public void setPanorama(double longitude, double latitude, int coordType) {
        load(longitude, latitude);
    }

    private void load(double longitude, double latitude) {
        post(() -> {
            if (mListener != null) {
                mListener.onLoadPanoramaBegin();
                mListener.onLoadPanoramaError("no panorama at " + latitude + "," + longitude);
            }
        });
    }

    public void onPause() {
        mPaused = true;
    }

    public void onResume() {
        mPaused = false;
    }
}
