// Stands in for CZXing's ScanBoxView (me.devilsen.czxing, not served: native ZXing/OpenCV): the frame drawn over
// the camera picture. Plain: it keeps the box settings and shows the notice text.
package me.devilsen.czxing.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public class ScanBoxView extends TextView {
    private int mBoxTopOffset;
    private int mBorderWidth;
    private int mBorderHeight;
    private int mMaskColor;
    private int mCornerColor;
    private int mBorderColor;
    private List<Integer> mScanLineColors;
    private boolean mFlashLightIconVisible = true;

    public ScanBoxView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setBoxTopOffset(int offset) {
        mBoxTopOffset = offset;
    }

    public void setBorderSize(int width, int height) {
        mBorderWidth = width;
        mBorderHeight = height;
    }

    public void setMaskColor(int color) {
        mMaskColor = color;
        setBackgroundColor(color);
    }

    public void setCornerColor(int color) {
        mCornerColor = color;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setScanLineColor(List<Integer> colors) {
        mScanLineColors = colors;
    }

    public void setScanNoticeText(String text) {
        setText(text);
    }

    public void invisibleFlashLightIcon() {
        mFlashLightIconVisible = false;
    }
}
