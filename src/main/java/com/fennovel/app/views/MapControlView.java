/*
 * Implements a map control overlay: its constructor reads the MapControlView XML attributes,
 * inflates mapcontralview, hides the option groups that are switched off and wires every control
 * to this view as listener. Checkbox and click handlers act on the Map passed to setMap, or on
 * callbacks that the host registers. Both handlers, and controlZoom, do nothing until a non-null
 * Map whose isNull() is false is set. After the first layout pass, onGlobalLayout adds the
 * measured heights of the visible option groups once, and getChildViewTotalHeight returns that
 * sum.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.modules.LncoonCustomerActivity;
import com.fennovel.map.GMap;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MapChange;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;

/**
 * 地图中 ckeckbox view
 */
public class MapControlView extends RelativeLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Evaluated once when the class is loaded, through MainApplication.getInstance(), so the
     * application instance must exist before this view is first used; used as the side padding and
     * as the gap added after each option group in onGlobalLayout.
     */
    public static final int DEFAULTPADDING = Functions.dip2px(MainApplication.getInstance(), 10);

    /**
     * Passed to setPadding as a raw pixel count; unlike the other two paddings it does not go
     * through Functions.dip2px.
     */
    public static final int DEFAULTPADDINGTOP = 6;

    public static final int DEFAULTPADDINGBOTTOM = Functions.dip2px(MainApplication.getInstance(), 46);

    /**
     * The option checkboxes, where the change, traffic and panorama boxes get this view as their
     * checked listener in the constructor.
     */
    private CheckBox mCb_change;

    /**
     * No checked listener is attached here; callers reach this box through getTraceAlarm.
     */
    private CheckBox mCb_traceAlarm;

    private CheckBox mCb_traffic;

    private CheckBox mCb_panorama;

    public ImageView miv_id_home_camera;
    public ImageView home_obd;

    private ImageButton mIv_zoom_in;

    private ImageButton mIv_zoom_out;

    private Map mMap;

    private ImageView mIv_location;

    private ImageView mIv_lncoon;

    public ImageView mIv_loading;

    private LoadingView mLoadingView;

    /**
     * Set by the zoom-in and zoom-out clicks to record which of the two was pressed last.
     */
    private boolean isAddClick = true;
    private Context mContext;
    /**
     * Visibility flags read from XML attributes; onGlobalLayout reads them again, so the height
     * total matches what was hidden.
     */
    private boolean mChangeVisiable;
    private boolean mTraceAlarmVisiable;
    private boolean mTrafficVisiable;
    private boolean mPanoramaVisiable;
    private boolean home_cameraVisiable;
    private boolean mZoomVisiable;
    private boolean mLocationVisiable;
    private float variablePadding = 0;
    private View mZoom;
    private CameraClickCallback mCameraClickCallback;
    private LocationCallback mLocationCallback;
    private RefreshCallback mRefreshCallback;
    private PanoramaCallback mPanoramaCallback;
    private PanoramaRefreshCallback mPanoramaRefreshCallback;
    public RelativeLayout changeParent;
    public RelativeLayout panorama_refresh_parent;
    public RelativeLayout traceAlarmParent;
    public RelativeLayout trafficParent;
    public RelativeLayout panoramaParent;
    public RelativeLayout home_camera_parent;
    public RelativeLayout home_obd_parent;

    /**
     * Starts at 0 and is filled only by the single onGlobalLayout call; it reads 0 before the
     * first layout.
     */
    private int mChildViewTotalHeight;

    public MapControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(DEFAULTPADDING, DEFAULTPADDINGTOP, DEFAULTPADDING, DEFAULTPADDINGBOTTOM);
        mContext = context;
        // In a layout editor preview the constructor stops here: nothing is inflated, child fields
        // stay null and no layout listener is registered.
        if (isInEditMode()) {
            return;
        }
        // The getBoolean and getDimension calls below read attributes by position in the
        // R.styleable.MapControlView array; the second argument is the default used when XML
        // leaves the attribute unset.
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.MapControlView);

        mChangeVisiable = typedArray.getBoolean(0, true);
        mTraceAlarmVisiable = typedArray.getBoolean(4, false);
        mTrafficVisiable = typedArray.getBoolean(5, true);
        mPanoramaVisiable = typedArray.getBoolean(3, true);
        home_cameraVisiable = typedArray.getBoolean(1, false);
        mZoomVisiable = typedArray.getBoolean(7, true);
        mLocationVisiable = typedArray.getBoolean(2, true);
        variablePadding = typedArray.getDimension(6, 0);

        // Attributes are read into fields first so the TypedArray can be recycled before
        // inflation.
        typedArray.recycle();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with attachToRoot true, so rootView is this layout itself, and all lookups
        // below search this view's own children.
        View rootView = inflater.inflate(R.layout.mapcontralview, this, true);
        mCb_change = (CheckBox) rootView.findViewById(R.id.id_change);
        mCb_traceAlarm = (CheckBox) rootView.findViewById(R.id.id_trace_alarm);
        mCb_traffic = (CheckBox) rootView.findViewById(R.id.id_traffic);
        mCb_panorama = (CheckBox) rootView.findViewById(R.id.id_panorama);
        miv_id_home_camera = (ImageView) rootView.findViewById(R.id.id_home_camera);
        home_obd = (ImageView) rootView.findViewById(R.id.home_obd);
        mIv_zoom_in = (ImageButton) rootView.findViewById(R.id.id_zoom_in);
        mIv_zoom_out = (ImageButton) rootView.findViewById(R.id.id_zoom_out);
        mIv_location = (ImageView) rootView.findViewById(R.id.id_location);
        mIv_lncoon = (ImageView) rootView.findViewById(R.id.id_lncoon);
        mIv_loading = (ImageView) rootView.findViewById(R.id.id_loading);
        mLoadingView = (LoadingView) rootView.findViewById(R.id.device_home_foot_loadingview);
        mZoom = MapControlView.this.findViewById(R.id.id_zoom);

        changeParent = (RelativeLayout) rootView.findViewById(R.id.change_parent);
        panorama_refresh_parent = (RelativeLayout) rootView.findViewById(R.id.panorama_refresh_parent);
        traceAlarmParent = (RelativeLayout) rootView.findViewById(R.id.trace_alarm_parent);
        trafficParent = (RelativeLayout) rootView.findViewById(R.id.traffic_parent);
        panoramaParent = (RelativeLayout) rootView.findViewById(R.id.panorama_parent);
        home_camera_parent = (RelativeLayout) rootView.findViewById(R.id.home_camera_parent);
        home_obd_parent = (RelativeLayout) rootView.findViewById(R.id.home_obd_parent);

        if (!mChangeVisiable) {
            changeParent.setVisibility(View.GONE);
        }

        if (!mTraceAlarmVisiable) {
            traceAlarmParent.setVisibility(View.GONE);
        }

        if (!mTrafficVisiable) {
            trafficParent.setVisibility(View.GONE);
        }

        if (!mPanoramaVisiable) {
            panoramaParent.setVisibility(View.GONE);
        }

        if (!home_cameraVisiable) {
            home_camera_parent.setVisibility(View.GONE);
        }

        if (!mZoomVisiable) {
            mZoom.setVisibility(View.GONE);
        }

        if (!mLocationVisiable) {
            mIv_location.setVisibility(View.GONE);
        }

        // The refresh icon is hidden by the same location flag as the location button, so the two
        // always share visibility.
        if (!mLocationVisiable) {
            mIv_loading.setVisibility(View.GONE);
        }

        mCb_change.setOnCheckedChangeListener(this);
        mCb_traffic.setOnCheckedChangeListener(this);
        mCb_panorama.setOnCheckedChangeListener(this);
        mIv_zoom_in.setOnClickListener(this);
        mIv_zoom_out.setOnClickListener(this);
        mIv_location.setOnClickListener(this);
        mIv_lncoon.setOnClickListener(this);
        mIv_loading.setOnClickListener(this);
        miv_id_home_camera.setOnClickListener(this);
        home_obd.setOnClickListener(this);
        panorama_refresh_parent.setOnClickListener(this);

        // The measured heights read in onGlobalLayout are only valid after a layout pass, so the
        // summing is put off until then.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first means the sum is built only once; later layout passes would
        // otherwise keep adding to mChildViewTotalHeight.
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Each visible option group adds its height plus DEFAULTPADDING; the zoom block adds no
        // padding, and the camera and OBD groups are not counted. With the change and traffic
        // groups at 40 px, DEFAULTPADDING at 30 px and zoom at 100 px: 40+30+40+30+100 = 240.
        if (mChangeVisiable) {
            mChildViewTotalHeight += changeParent.getMeasuredHeight() + DEFAULTPADDING;
        }

        if (mTraceAlarmVisiable) {
            mChildViewTotalHeight += traceAlarmParent.getMeasuredHeight() + DEFAULTPADDING;
        }
        if (mTrafficVisiable) {
            mChildViewTotalHeight += trafficParent.getMeasuredHeight() + DEFAULTPADDING;
        }

        if (mPanoramaVisiable) {
            mChildViewTotalHeight += panoramaParent.getMeasuredHeight() + DEFAULTPADDING;
        }

        if (mZoomVisiable) {
            mChildViewTotalHeight += mZoom.getMeasuredHeight();
        }
    }

    /**
     * 将原始图片中所有非白色的像素替换为新颜色
     *
     * @param bmp            原始图片的bitmap
     * @param originalColor  未使用
     * @param replacingColor 新图片中要替换上的颜色
     * @return 替换后的图片副本
     */

    @SuppressWarnings("SuspiciousNameCombination")
    public Bitmap replaceBitmapColor(Bitmap bmp, final int originalColor, final int replacingColor) {
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is left unchanged.
        Bitmap bmpCopy = bmp.copy(Bitmap.Config.ARGB_8888, true);
        int width = bmpCopy.getWidth();
        int height = bmpCopy.getHeight();
        int[] pixel = new int[width * height];
        int k = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                //获取每一个像素点的颜色
                int color = bmpCopy.getPixel(j, i);
                // Compares against fully opaque white only: transparent pixels (alpha 0) and
                // near-white pixels such as 0xFFFEFEFE also count as non-white and are replaced.
                if (color != Color.WHITE) { //非白色的像素都替换掉
                    color = replacingColor;
                    bmpCopy.setPixel(j, i, color);
                    pixel[k] = color;
                }
                k++;
            }
        }
        return bmpCopy;
    }

    /**
     * This overload only stores the map; unlike setMap(Map) it registers no status callback, so
     * the zoom buttons update only after zoom clicks.
     */
    public void setMap(Map map, boolean isBaiduMap) {
        mMap = map;
    }

    public CheckBox getTraceAlarm() {
        return mCb_traceAlarm;
    }

    /**
     * Stores the map and subscribes to its status changes, so the zoom buttons follow zoom changes
     * made by gestures, not only by button clicks.
     */
    public void setMap(Map map) {
        mMap = map;
        //缩放按钮的控制
        this.mMap.setOnMapStatusChangeCallBack(new OnMapStatusChangeCallBack() {

            @Override
            public void onMapStatusChangeStart(MapChange change) {

            }

            @Override
            public void onMapStatusChangeFinish(MapChange change) {

            }

            @Override
            public void onMapStatusChange(MapChange change) {
                // controlZoom touches views, so it runs only on the main thread; any status change
                // reported from another thread is skipped.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    MapControlView.this.controlZoom();
                }
            }
        });
    }


    /**
     * Resets both zoom buttons to their normal, enabled state, then disables at most one of them
     * at a zoom limit. The reset comes first so that a button disabled earlier is re-enabled once
     * the zoom moves off the limit.
     */
    public void controlZoom() {
        if (mMap == null || mMap.isNull()) {
            return;
        }
        if (mIv_zoom_out == null || mIv_zoom_in == null) {
            return;
        }
        mIv_zoom_out.setImageResource(R.drawable.main_home_map_scale_out_selector);
        mIv_zoom_out.setEnabled(true);
        mIv_zoom_in.setImageResource(R.drawable.main_home_map_scale_in_selector);
        mIv_zoom_in.setEnabled(true);
        // Limits come from mGoogleMap for a GMap and from mBaiduMap otherwise. For example, zoom
        // 21 with a max level of 21 disables zoom-in. Because of the else-if, when max equals min
        // only zoom-in is disabled.
        if (mMap instanceof GMap) {
            if (mMap.getZoom() >= mMap.mGoogleMap.getMaxZoomLevel()) {
                mIv_zoom_in.setImageResource(R.drawable.main_home_map_scale_p_in);
                mIv_zoom_in.setEnabled(false);
            } else if (mMap.getZoom() <= mMap.mGoogleMap.getMinZoomLevel()) {
                mIv_zoom_out.setImageResource(R.drawable.main_home_map_scale_p_out);
                mIv_zoom_out.setEnabled(false);
            }
        } else {
            if (mMap.getZoom() >= mMap.mBaiduMap.getMaxZoomLevel()) {
                mIv_zoom_in.setImageResource(R.drawable.main_home_map_scale_p_in);
                mIv_zoom_in.setEnabled(false);
            } else if (mMap.getZoom() <= mMap.mBaiduMap.getMinZoomLevel()) {
                mIv_zoom_out.setImageResource(R.drawable.main_home_map_scale_p_out);
                mIv_zoom_out.setEnabled(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no usable map the checkbox still toggles on screen, but nothing is applied to the
        // map.
        if (mMap == null || mMap.isNull()) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.id_change:
                if (isChecked) {
                    // 卫星图
                    this.mMap.setMapType(2);
                } else {
                    // 普通地图
                    this.mMap.setMapType(1);
                }
                break;
            case R.id.id_traffic:
                if (isChecked) {
                    // The traffic box toggles the map's traffic layer through openTmc and
                    // closeTmc.
                    this.mMap.openTmc();
                } else {
                    this.mMap.closeTmc();
                }
                break;
            case R.id.id_panorama:
                // mPanoramaCallback is called without a null check, so setPanoramaCallback must be
                // called before the panorama box can be toggled.
                if (isChecked) {
                    mPanoramaCallback.openPanorama();
                } else {
                    mPanoramaCallback.closePanorama();
                }
                break;

            default:
                break;
        }
    }

    public ImageView getLncoonIcon() {
        return mIv_lncoon;
    }

    @Override
    public void onClick(View v) {
        // This guard covers every click, including customer service and refresh, so none of these
        // buttons reacts until a usable map is set.
        if (mMap == null || mMap.isNull()) {
            return;
        }
        switch (v.getId()) {
            case R.id.id_zoom_in:// 放大
                isAddClick = true;
                // controlZoom runs right after each step, so a button is disabled as soon as the
                // limit is reached.
                this.mMap.zoomIn();
                controlZoom();
                break;
            case R.id.id_zoom_out:// 缩小
                isAddClick = false;
                this.mMap.zoomOut();
                controlZoom();
                break;
            case R.id.id_location:
                // 定位
                mLocationCallback.location();
                break;
            case R.id.id_lncoon://联系客服
                Intent intent = new Intent(getContext(), LncoonCustomerActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.id_loading:
                // 刷新
                mRefreshCallback.refresh();
                break;
            case R.id.id_home_camera:
                this.mCameraClickCallback.CameraClick();
                break;
            case R.id.home_obd:
                if (mCameraClickCallback != null) {
                    mCameraClickCallback.obdClick();
                }
                break;
            case R.id.panorama_refresh_parent:
                if (mPanoramaRefreshCallback != null) {
                    mPanoramaRefreshCallback.onPanoramaRefresh();
                }
                break;

            default:
                break;
        }
    }

    public void setOnCmameraClickCallback(CameraClickCallback callback) {
        this.mCameraClickCallback = callback;
    }

    public void setRefreshCallback(RefreshCallback callback) {
        this.mRefreshCallback = callback;
    }

    public void setLocationCallback(LocationCallback callback) {
        this.mLocationCallback = callback;
    }

    public void setPanoramaCallback(PanoramaCallback callback) {
        this.mPanoramaCallback = callback;
    }

    public void setPanoramaRefreshCallback(PanoramaRefreshCallback callback) {
        this.mPanoramaRefreshCallback = callback;
    }

    public RelativeLayout getPanoramaParent() {
        return panoramaParent;
    }

    public RelativeLayout getPanoramaRefreshParent() {
        return panorama_refresh_parent;
    }

    public CheckBox getPanoramaControl() {
        return mCb_panorama;
    }

    public RelativeLayout gethome_camera_parent() {
        return home_camera_parent;
    }

    public RelativeLayout get_home_obd_parent() {
        return home_obd_parent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns 0 until the first layout pass has run onGlobalLayout.
     */
    public int getChildViewTotalHeight() {
        return mChildViewTotalHeight;
    }

    public interface CameraClickCallback {
        void CameraClick();

        void obdClick();
    }

    public interface RefreshCallback {
        void refresh();
    }

    public interface LocationCallback {
        void location();
    }

    public interface PanoramaCallback {
        void openPanorama();

        void closePanorama();
    }

    public interface PanoramaRefreshCallback {
        void onPanoramaRefresh();
    }
}
