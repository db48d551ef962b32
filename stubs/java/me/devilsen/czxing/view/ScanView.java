// Stands in for CZXing's ScanView (me.devilsen.czxing, not served: its decoder is native ZXing/OpenCV on the phone
// camera). Plain: there is no camera here; while it scans, a code handed to it (by a test or a run, through
// handOn) is reported to its listener as decoded.
package me.devilsen.czxing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import me.devilsen.czxing.code.BarcodeFormat;

public class ScanView extends FrameLayout {
    private final ScanBoxView mScanBox;
    private ScanListener mScanListener;
    private boolean mCameraOpen;
    private boolean mScanning;
    private boolean mFlashlight;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScanBox = new ScanBoxView(context);
        addView(mScanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScanBoxView getScanBox() {
        return mScanBox;
    }

    public void setScanListener(ScanListener listener) {
        mScanListener = listener;
    }

    public void openCamera() {
        mCameraOpen = true;
    }

    public void closeCamera() {
        mCameraOpen = false;
        mFlashlight = false;
    }

    public void startScan() {
        mScanning = true;
    }

    public void stopScan() {
        mScanning = false;
    }

    public void openFlashlight() {
        mFlashlight = mCameraOpen;
    }

    public void closeFlashlight() {
        mFlashlight = false;
    }

    public void onDestroy() {
        stopScan();
        closeCamera();
        mScanListener = null;
    }

    /** The code in front of the camera: reported as decoded while the camera is open and scanning. */
    public boolean handOn(String code) {
        if (!mCameraOpen || !mScanning || mScanListener == null) {
            return false;
        }
        mScanning = false;
        // This always reports QR_CODE; the real view reports the format it decoded.
        mScanListener.onScanSuccess(code, BarcodeFormat.QR_CODE);
        return true;
    }
}
