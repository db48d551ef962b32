// Stand-in for the Baidu Map SDK's BaiduMap (the SDK is not served by any registry). It draws
// nothing: it keeps the overlays, the info window, the location layer and the camera, works out
// projection, visible box and zoom from the camera and the size of its MapView, and calls back its
// listeners: camera changes, map loaded, and taps on the MapView (a marker under the finger, else
// the map).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BaiduMap {
    private final MapView mMapView;
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private LatLng mTarget = new LatLng(39.915, 116.404);
    private float mZoom = 12;
    private float mMaxZoom = 21;
    private float mMinZoom = 4;
    private int mMapType = 1;
    private boolean mTrafficEnabled;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;
    private InfoWindow mInfoWindow;
    private OnMapClickListener mOnMapClickListener;
    private OnMapDrawFrameCallback mOnMapDrawFrameCallback;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapTouchListener mOnMapTouchListener;
    private boolean mLoaded;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.mMap = this;
        overlay.mZIndex = topZIndex();
        mOverlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(mOverlays);
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    int topZIndex() {
        int top = 0;
        for (Overlay o : mOverlays) {
            top = Math.max(top, o.mZIndex);
        }
        return top;
    }

    public void clear() {
        for (Overlay o : mOverlays) {
            o.mMap = null;
        }
        mOverlays.clear();
        hideInfoWindow();
    }

    public MapStatus getMapStatus() {
        return new MapStatus(mTarget, mZoom, new com.baidu.mapapi.model.LatLngBounds(
                getProjection().fromScreenLocation(new Point(viewWidth(), 0)),
                getProjection().fromScreenLocation(new Point(0, viewHeight()))));
    }

    public Projection getProjection() {
        return new Projection(mTarget, mZoom, viewWidth(), viewHeight());
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * The change is applied at once, and the duration in the overload below is ignored, unlike the
     * SDK, which animates the camera over time. Either way, the start, change, draw-frame and
     * finish callbacks run synchronously inside this call.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (mOnMapStatusChangeListener != null) {
            mOnMapStatusChangeListener.onMapStatusChangeStart(getMapStatus());
        }
        double[] camera = update.mChange.apply(this, mTarget, mZoom);
        mTarget = new LatLng(camera[0], camera[1]);
        mZoom = (float) Math.max(mMinZoom, Math.min(mMaxZoom, camera[2]));
        placeInfoWindow();
        MapStatus status = getMapStatus();
        if (mOnMapStatusChangeListener != null) {
            mOnMapStatusChangeListener.onMapStatusChange(status);
        }
        if (mOnMapDrawFrameCallback != null) {
            mOnMapDrawFrameCallback.onMapDrawFrame(status);
        }
        if (mOnMapStatusChangeListener != null) {
            mOnMapStatusChangeListener.onMapStatusChangeFinish(status);
        }
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public float getMaxZoomLevel() {
        return mMaxZoom;
    }

    public float getMinZoomLevel() {
        return mMinZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        mMaxZoom = max;
        mMinZoom = min;
        mZoom = Math.max(mMinZoom, Math.min(mMaxZoom, mZoom));
    }

    /** 1 normal, 2 satellite. */
    public int getMapType() {
        return mMapType;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        mTrafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return mTrafficEnabled;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mMapView.addView(infoWindow.mView);
        placeInfoWindow();
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow.mView);
            mInfoWindow = null;
        }
    }

    private void placeInfoWindow() {
        if (mInfoWindow == null) {
            return;
        }
        View view = mInfoWindow.mView;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Point p = getProjection().toScreenLocation(mInfoWindow.mPosition);
        view.setTranslationX(p.x - view.getMeasuredWidth() / 2f);
        view.setTranslationY(p.y + mInfoWindow.mYOffset - view.getMeasuredHeight());
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mMyLocationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapDrawFrameCallback(OnMapDrawFrameCallback callback) {
        mOnMapDrawFrameCallback = callback;
    }

    /** Called once the MapView has a size; at once (on the main thread) when it already has. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mLoaded && callback != null) {
            mMapView.post(callback::onMapLoaded);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mOnMapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mOnMapTouchListener = listener;
    }

    int viewWidth() {
        return mMapView.getWidth() > 0 ? mMapView.getWidth() : mMapView.getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return mMapView.getHeight() > 0 ? mMapView.getHeight() : mMapView.getResources().getDisplayMetrics().heightPixels;
    }

    void onSized() {
        placeInfoWindow();
        if (!mLoaded) {
            mLoaded = true;
            if (mOnMapLoadedCallback != null) {
                mOnMapLoadedCallback.onMapLoaded();
            }
        }
    }

    /** A finger lifted where it went down is a tap: on the topmost visible marker under it, else on the map. */
    void onTouch(MotionEvent event) {
        if (mOnMapTouchListener != null) {
            mOnMapTouchListener.onTouch(event);
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return;
        }
        int x = (int) event.getX(), y = (int) event.getY();
        Marker hit = null;
        for (Overlay o : mOverlays) {
            if (!(o instanceof Marker) || !o.mVisible) {
                continue;
            }
            Marker m = (Marker) o;
            if (markerRect(m).contains(x, y) && (hit == null || m.mZIndex >= hit.mZIndex)) {
                hit = m;
            }
        }
        if (hit != null) {
            if (mOnMarkerClickListener != null) {
                mOnMarkerClickListener.onMarkerClick(hit);
            }
        } else if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(getProjection().fromScreenLocation(new Point(x, y)));
        }
    }

    private Rect markerRect(Marker m) {
        Point p = getProjection().toScreenLocation(m.mPosition);
        int w = m.mIcon != null && m.mIcon.mBitmap != null ? m.mIcon.mBitmap.getWidth() : 0;
        int h = m.mIcon != null && m.mIcon.mBitmap != null ? m.mIcon.mBitmap.getHeight() : 0;
        int left = Math.round(p.x - w * m.mAnchorX);
        int top = Math.round(p.y - h * m.mAnchorY);
        return new Rect(left, top, left + w + 1, top + h + 1);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapDrawFrameCallback {
        void onMapDrawFrame(GL10 gl, MapStatus status);

        void onMapDrawFrame(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }
}
