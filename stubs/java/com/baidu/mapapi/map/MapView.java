// Stand-in for the Baidu Map SDK's MapView (the SDK is not served by any registry): the view of a
// BaiduMap. It draws no map; it gives the map its size, holds the info window's view, and passes
// touches on to the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap mBaiduMap = new BaiduMap(this);
    private boolean mShowZoomControls = true;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return mBaiduMap;
    }

    /**
     * Only stored; the SDK shows or hides zoom buttons, but this stub draws none.
     */
    public void showZoomControls(boolean show) {
        mShowZoomControls = show;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mBaiduMap.onSized();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mBaiduMap.onTouch(event);
        return true;
    }
}
