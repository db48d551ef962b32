/*
 * Adapts the shared Map interface to a MapView and its GoogleMap. getMap starts the async load,
 * and most methods then use mGoogleMap without a null check, so they must run only after the ready
 * callback. The phone's position is cached in mPhoneLatLng and redrawn as a label marker after
 * clear. A single invisible marker carries any custom window view. Searches and reverse lookups
 * run the Geocoder on a new thread and post results to the main looper. The camera listeners feed
 * both the status callback and the place search through onCameraIdle.
 */
package com.fennovel.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.fennovel.map.baidu.BLocationResult;
import com.fennovel.map.inft.LocationResult;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyCameraPosition;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyCircleOverlay;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.inft.MyPolyline;
import com.fennovel.map.inft.MyPolylineOptions;
import com.fennovel.map.inft.MyProjection;
import com.fennovel.map.listener.OnAllMapClickListener;
import com.fennovel.map.listener.OnCameraChangeListener;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnInfoWindowClickListener;
import com.fennovel.map.listener.OnJumpToNavigatorListener;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnMyNaviInitListener;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.fennovel.map.listener.OnRoutePlanCallback;
import com.fennovel.map.listener.OnSearchResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The Google Maps implementation of Map. The map arrives asynchronously from the MapView; the
 * ready callback is called once it is there. Google Maps has no panorama, route or place search
 * here: searches go to Android's Geocoder, and route planning reports failure.
 */
public class GMap extends Map {

    /**
     * Stored under "marker" in the phone marker's extra info, so click handlers can tell it from
     * the device markers.
     */
    public static final int PHONE_MAP_MARKER_ID = 1;

    Activity mActivity;
    private MyLatLng initLatLng;
    OnMapReadyCallback mOnMapReadyCallback;
    private OnLocationListener mOnLocationListener;
    /**
     * Read when a location arrives and after clear, to decide whether the phone marker is drawn.
     */
    boolean mIsShowPhone = true;
    public MyMarker mMarkerMobile;
    private GMyLatLng mPhoneLatLng;
    private Marker mWindowMarker;
    private View mWindowView;
    private OnMapStatusChangeCallBack mOnMapStatusChangeCallBack;
    private OnSearchResultListener mPoiSearchListener;

    @Override
    public void init(Context ctx) {
        // Initialises the Maps SDK so that its factories, such as BitmapDescriptorFactory, can be
        // used before a map is ready.
        MapsInitializer.initialize(ctx);
    }

    @Override
    public View getMap(Activity activity, View parentView, Bundle savedInstanceState) {
        mActivity = activity;
        // parentView must be the MapView itself; any other view fails this cast.
        mMapView = (MapView) parentView;
        // The MapView needs each lifecycle event; this one is forwarded here, and the others
        // through onStart, onResume and the rest below.
        mMapView.onCreate(savedInstanceState);
        // Runs on the main thread once the map exists; until then mGoogleMap is null.
        mMapView.getMapAsync(googleMap -> {
            mGoogleMap = googleMap;
            initSetting();
            if (initLatLng != null) {
                // setInitLatLng must come before getMap for this zoom 12 move to happen at ready
                // time.
                animateCamera(new GMyCameraUpdate().newLatLngZoom(initLatLng, 12));
            }
            if (mOnMapReadyCallback != null) {
                mOnMapReadyCallback.onMapReady();
            }
        });
        return mMapView;
    }

    @Override
    public void setInitLatLng(MyLatLng latLng) {
        this.initLatLng = latLng;
    }

    @Override
    public void setOnMapReadyCallback(OnMapReadyCallback onMapReadyCallback) {
        mOnMapReadyCallback = onMapReadyCallback;
        // A callback registered after the map is ready is called at once, so the event is not
        // missed.
        if (mGoogleMap != null && mOnMapReadyCallback != null) {
            mOnMapReadyCallback.onMapReady();
        }
    }

    @Override
    public void setOnMapLoadedCallback(final OnMapLoadedCallback onMapLoadedCallback) {
        // Needs the map to be ready. The camera goes to initLatLng again once tiles load, after
        // the move made at ready time.
        mGoogleMap.setOnMapLoadedCallback(() -> {
            if (initLatLng != null) {
                animateCamera(new GMyCameraUpdate().newLatLngZoom(initLatLng, 12));
            }
            onMapLoadedCallback.onMapLoaded();
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void setMapType(int type) {
        // Any type other than these two is ignored and the map keeps its current type.
        if (type == MAP_TYPE_SATELLITE) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (type == MAP_TYPE_NORMAL) {
            mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    @Override
    public int getMapType() {
        // Every type except satellite, such as terrain or hybrid, is reported as normal.
        if (mGoogleMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
            return MAP_TYPE_SATELLITE;
        }
        return MAP_TYPE_NORMAL;
    }

    @Override
    public void moveCamera(MyCameraUpdate cameraUpdate) {
        // A wrapper with no inner update is ignored, not passed to the map.
        if (cameraUpdate.mCameraUpdate == null) return;
        mGoogleMap.moveCamera(cameraUpdate.mCameraUpdate);
    }

    @Override
    public void animateCamera(MyCameraUpdate cameraUpdate) {
        if (cameraUpdate.mCameraUpdate == null) return;
        mGoogleMap.animateCamera(cameraUpdate.mCameraUpdate);
    }

    @Override
    public void animateCamera(MyCameraUpdate cameraUpdate, int ms) {
        if (cameraUpdate.mCameraUpdate == null) return;
        // The null callback means no notice when the animation ends or is cancelled.
        mGoogleMap.animateCamera(cameraUpdate.mCameraUpdate, ms, null);
    }

    @Override
    public void hintPanoramaView() {
    }

    @Override
    public void showPanoramaView() {
    }

    @Override
    public View initPanorama(Activity activity, View parentView, Bundle savedInstanceState) {
        mActivity = activity;
        // No panorama view exists here, so the parent view is returned unchanged.
        return parentView;
    }

    @Override
    public void showPanorama(double lat, double lng) {
    }

    @Override
    public boolean isHavePanorama(MyLatLng latLng) {
        return false;
    }

    @Override
    public boolean isPanoramaLatlngEquals(double lat, double lon) {
        return true;
    }

    @Override
    public void setOnPanoramaReadyCallback(OnPanoramaReadyCallback onPanoramaReadyCallback) {
    }

    /**
     * The phone's position comes from GMyLocation (Android's LocationManager) and is shown as a
     * marker, as on the Baidu map.
     */
    @Override
    public void myLocation() {
        new GMyLocation(mActivity, (latLng, address) -> {
            // The listener must deliver a GMyLatLng, which is cast here and later passed to the
            // marker options.
            mPhoneLatLng = (GMyLatLng) latLng;
            locationString = address;
            // With the phone hidden, an existing marker is taken off the map instead of drawn.
            if (mIsShowPhone) {
                phoneOverlay();
            } else if (mMarkerMobile != null) {
                mMarkerMobile.remove();
            }
        }).onLocation(AppUtil.getLanguageCountry());
    }

    @Override
    public void phoneOverlay() {
        if (mPhoneLatLng == null) {
            return;
        }
        // The location listener hears the phone position, with an empty address, on every redraw,
        // including those after clear.
        if (mOnLocationListener != null) {
            mOnLocationListener.onLocationResult(mPhoneLatLng, "");
        }
        // The label text is set only when the marker is first built; later calls just move it.
        if (mMarkerMobile != null) {
            mMarkerMobile.setPosition(mPhoneLatLng);
        } else {
            // getView inflates view_home_location_marker, whose root must be a TextView for this
            // cast.
            TextView view = (TextView) getView();
            view.setText(locationString);
            // The labelled view becomes the marker's icon through GMyBitmapDescriptor.
            mMarkerMobile = addMarker(new GMyMarkerOptions().position(mPhoneLatLng).icon(new GMyBitmapDescriptor(view)));
            if (mMarkerMobile != null) {
                Bundle bundle = new Bundle();
                // Key "marker" with value PHONE_MAP_MARKER_ID marks this marker as the phone's.
                bundle.putInt("marker", PHONE_MAP_MARKER_ID);
                mMarkerMobile.setExtraInfo(bundle);
            }
        }
    }

    @Override
    public void hinitLocation() {
        if (mMarkerMobile != null) {
            mMarkerMobile.remove();
            mMarkerMobile = null;
        }
        // Clearing the cached position stops clear and phoneOverlay from drawing the phone again.
        mPhoneLatLng = null;
    }

    @Override
    public void setOnMarkerClickListener(final OnMarkerClickListener markerClickListener) {
        mGoogleMap.setOnMarkerClickListener(marker -> {
            // Taps on the invisible window marker are swallowed. Returning true in every case also
            // stops the map's default reaction of centring the camera and opening a window.
            if (marker.equals(mWindowMarker)) {
                return true;
            }
            // A new wrapper per click, so it is never the same object that addMarker returned;
            // compare the inner mMarker instead.
            GMyMarker gMyMarker = new GMyMarker();
            gMyMarker.mMarker = marker;
            gMyMarker.mMyLatLng = new GMyLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            markerClickListener.onMarkerClick(gMyMarker);
            return true;
        });
    }

    @Override
    public void onDestroy() {
        // The lifecycle calls are safe before getMap, because each checks mMapView.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    @Override
    public void onStart() {
        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, boolean havePanographView) {
        // Nothing is handled here; the caller's flag comes back unchanged.
        return havePanographView;
    }

    @Override
    public void zoomIn() {
        if (mGoogleMap != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void zoomOut() {
        if (mGoogleMap != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }

    @Override
    public void hidenGoogleMapLocationView() {
        // Needs the map to be ready, like the other settings calls below.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    @Override
    public void initSetting() {
        // Rotation gestures are off, so the user cannot turn the map from north-up.
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    public void hideZoomControls() {
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Google shows views only as a marker's window: the view goes to an invisible marker at latLng.
     * yOffset (negative: up) moves the window's anchor.
     */
    @Override
    public void showWindowInfo(MyLatLng latLng, View view, int yOffset) {
        // Only one window exists at a time: the previous marker is removed before a new one is
        // made.
        hideInfoWindow();
        if (latLng == null || view == null) {
            return;
        }
        mWindowView = view;
        // Replaces any previous adapter. Returning null for every other marker makes the map use
        // its default window for them.
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return marker.equals(mWindowMarker) ? mWindowView : null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // The icon is a 1x1 bitmap at alpha 0, and the anchor is in icon units. With a 1-pixel
        // icon, yOffset -40 gives v = -39, which places the window about 40 pixels above the
        // point.
        mWindowMarker = mGoogleMap.addMarker(new MarkerOptions()
                .position(new LatLng(latLng.latitude, latLng.longitude))
                .alpha(0f)
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
                .infoWindowAnchor(0.5f, 1f + (float) yOffset));
        if (mWindowMarker != null) {
            // The window is drawn as an image of the view at this moment, so later changes to the
            // view need another showWindowInfo.
            mWindowMarker.showInfoWindow();
        }
    }

    @Override
    public void hideInfoWindow() {
        if (mWindowMarker != null) {
            mWindowMarker.remove();
            mWindowMarker = null;
        }
        mWindowView = null;
    }

    @Override
    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener onInfoWindowClickListener) {
        // Fires for every marker's window, the invisible one included.
        mGoogleMap.setOnInfoWindowClickListener(marker -> {
            GMyMarker gMyMarker = new GMyMarker();
            gMyMarker.mMarker = marker;
            gMyMarker.mMyLatLng = new GMyLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
            onInfoWindowClickListener.onInfoWindowClick(gMyMarker);
        });
    }

    @Override
    public MyMarker addMarker(MyMarkerOptions markerOptions) {
        Marker marker = mGoogleMap.addMarker(markerOptions.mMarkerOptions);
        // A null from the map becomes a null MyMarker, which phoneOverlay checks before use.
        if (marker == null) {
            return null;
        }
        GMyMarker myMarker = new GMyMarker();
        myMarker.mMarker = marker;
        myMarker.mMyLatLng = new GMyLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
        return myMarker;
    }

    @Override
    public MyPolyline addPolyline(MyPolylineOptions polylineOptions) {
        GMyPolyline myPolyline = new GMyPolyline();
        // mPolylineOptions must hold Google PolylineOptions; the polyline is wrapped without a
        // check.
        myPolyline.mPolyline = mGoogleMap.addPolyline(polylineOptions.mPolylineOptions);
        return myPolyline;
    }

    @Override
    public void setMaxAndMinZoomLevel(float max, float min) {
        mGoogleMap.setMaxZoomPreference(max);
        mGoogleMap.setMinZoomPreference(min);
    }

    @Override
    public View getView() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view on each call, inflated with no parent, so each marker gets its own label.
        return inflater.inflate(R.layout.view_home_location_marker, null);
    }

    @Override
    public MyCameraPosition getCameraPosition() {
        GMyCameraPosition position = new GMyCameraPosition();
        position.mCameraPosition = mGoogleMap.getCameraPosition();
        return position;
    }

    @Override
    public void location(MyLatLng latLng) {
        if (latLng == null) {
            // A null point zooms out to level 4 around the current centre; otherwise the camera
            // goes 3 levels below the maximum, for example 18 when the maximum is 21.
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(4));
        } else {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), getMaxZoomLevel() - 3));
        }
    }

    @Override
    public void setOnLocationListener(OnLocationListener listener) {
        mOnLocationListener = listener;
    }

    @Override
    public void clear() {
        // Removes every overlay, circles and polylines included. The two marker fields are cleared
        // so they are not reused, and the phone marker is rebuilt when it should show.
        mGoogleMap.clear();
        mMarkerMobile = null;
        mWindowMarker = null;
        if (mPhoneLatLng != null && mIsShowPhone) {
            phoneOverlay();
        }
    }

    @Override
    public float getZoom() {
        return mGoogleMap.getCameraPosition().zoom;
    }

    /**
     * The Google Maps SDK plans no routes.
     */
    @Override
    public void routePlan(MyLatLng startPoint, MyLatLng endPoint, int pointIcon, int endIcon, int myLocationIcon, boolean showRoutePlan, OnRoutePlanCallback listener) {
        // Called synchronously, before this method returns.
        listener.onFailure();
    }

    /**
     * Hands the destination to the Google Maps app's navigation.
     */
    @Override
    public void routeplanToNavi(Activity activity, MyLatLng startPoint, MyLatLng endPoint) {
        // Only the end point is sent. startPoint is unused, so the app routes from the phone's own
        // position.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + endPoint.latitude + "," + endPoint.longitude));
        intent.setPackage("com.google.android.apps.maps");
        // Does nothing when no app can handle the navigation intent.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void setIsShowPhone(boolean isShowPhone) {
        this.mIsShowPhone = isShowPhone;
    }

    /**
     * The box the map shows now.
     */
    @Override
    public MyLatLngBounds getLatLngBounds() {
        // The smallest box that holds the visible area, which is larger than the screen when the
        // map is tilted.
        LatLngBounds bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
        return new GMyLatLngBounds(new GMyLatLng(bounds.southwest.latitude, bounds.southwest.longitude),
                new GMyLatLng(bounds.northeast.latitude, bounds.northeast.longitude));
    }

    @Override
    public float getMaxZoomLevel() {
        return mGoogleMap.getMaxZoomLevel();
    }

    @Override
    public float getMinZoomLevel() {
        return mGoogleMap.getMinZoomLevel();
    }

    @Override
    public MyProjection getProjection() {
        GMyProjection projection = new GMyProjection();
        // Safe before the map is ready: the wrapper then holds a null projection.
        projection.mProjection = mGoogleMap == null ? null : mGoogleMap.getProjection();
        return projection;
    }

    @Override
    public void initNavigation(Activity activity, OnMyNaviInitListener naviInitListener, OnJumpToNavigatorListener jumpToNavigatorListener) {
    }

    @Override
    public boolean isNaviInited() {
        return true;
    }

    @Override
    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        // The map has one camera-move slot, so this and setOnMapStatusChangeCallBack replace each
        // other's move listener.
        mGoogleMap.setOnCameraMoveListener(() -> listener.onCameraChange(getCameraPosition()));
    }

    @Override
    public MyCircleOverlay drawCircle(MyLatLng myLatLng) {
        // A 500-metre circle with fixed fill and stroke colours.
        return drawCircle2(myLatLng, 500, 0x22606060, 0x33606060);
    }

    /**
     * Same argument order as BMap.drawCircle2: radius, fill colour, stroke colour.
     */
    @Override
    public MyCircleOverlay drawCircle2(MyLatLng myLatLng, int radius, int fillColor, int strokeColor) {
        GMyCircleOverlay circle = new GMyCircleOverlay();
        // The radius is in metres and the stroke is 2 pixels wide.
        circle.mCircle = mGoogleMap.addCircle(new CircleOptions()
                .center(new LatLng(myLatLng.latitude, myLatLng.longitude))
                .radius(radius)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .strokeWidth(2));
        return circle;
    }

    @Override
    public ArrayList<AutocompletePrediction> getAutocomplete(CharSequence charSequence) {
        // Always null, so callers get no suggestions from this map.
        return null;
    }

    @Override
    public void setCenter(List<MyLatLng> latLngs) {
        // Null points are skipped. When none are left, the camera stays put, since building empty
        // bounds throws.
        if (latLngs == null) return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (MyLatLng latLng : latLngs) {
            if (latLng == null) continue;
            builder.include(new LatLng(latLng.latitude, latLng.longitude));
            any = true;
        }
        if (any) {
            // Padding is 1 pixel. This form of newLatLngBounds needs the map already laid out, so
            // it must not run before the map view has a size.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 1));
        }
    }

    @Override
    public void setLatLngBounds(List<MyLatLng> latLngs) {
    }

    @Override
    public MyLatLng getTarget() {
        CameraPosition position = mGoogleMap.getCameraPosition();
        return new GMyLatLng(position.target.latitude, position.target.longitude);
    }

    @Override
    public void openTmc() {
        mGoogleMap.setTrafficEnabled(true);
    }

    @Override
    public void closeTmc() {
        mGoogleMap.setTrafficEnabled(false);
    }

    @Override
    public void searchSugget(String key, OnSearchResultListener listener) {
        // Suggestions are plain Geocoder name matches, the same as getSearchResult.
        getSearchResult(key, listener);
    }

    /**
     * The places at the map's centre after each camera move, and at once at the given point.
     */
    @Override
    public void searchPoi(MyLatLng mLatLng, final OnSearchResultListener listener) {
        mPoiSearchListener = listener;
        // onCameraIdle is shared with setOnMapStatusChangeCallBack, so whichever of the two
        // registers last, both the status callback and the place search still run.
        mGoogleMap.setOnCameraIdleListener(this::onCameraIdle);
        // A first search runs at once at the given point. A null point throws inside the worker
        // thread, is caught, and yields an empty list.
        geocode(null, mLatLng, listener);
    }

    private void onCameraIdle() {
        // The status callback runs before the place search is started.
        if (mOnMapStatusChangeCallBack != null) {
            mOnMapStatusChangeCallBack.onMapStatusChangeFinish(change());
        }
        if (mPoiSearchListener != null) {
            geocode(null, getTarget(), mPoiSearchListener);
        }
    }

    @Override
    public void getSearchResult(String keyword, OnSearchResultListener onSearchResultListener) {
        geocode(keyword, null, onSearchResultListener);
    }

    private void geocode(final String keyword, final MyLatLng at, final OnSearchResultListener listener) {
        final Context context = mActivity;
        // The Geocoder blocks on network lookups, so it runs on a new thread, and the handler
        // brings the results back to the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A new thread per call, so quick camera moves can overlap searches, and their results may
        // arrive out of order.
        new Thread(() -> {
            final List<LocationResult> results = new ArrayList<>();
            try {
                Geocoder geocoder = new Geocoder(context);
                // A keyword searches by name; otherwise a reverse lookup runs at the point. Both
                // ask for at most 10 addresses.
                List<Address> addresses = keyword != null ? geocoder.getFromLocationName(keyword, 10)
                        : geocoder.getFromLocation(at.latitude, at.longitude, 10);
                if (addresses != null) {
                    for (Address address : addresses) {
                        // Addresses without coordinates are skipped, since each result needs a
                        // position.
                        if (!address.hasLatitude() || !address.hasLongitude()) {
                            continue;
                        }
                        BLocationResult result = new BLocationResult();
                        result.keywords = address.getFeatureName();
                        // Only the first address line is used, or an empty string when the address
                        // has none.
                        result.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
                        result.latLng = new GMyLatLng(address.getLatitude(), address.getLongitude());
                        results.add(result);
                    }
                }
            } catch (Exception e) {
                // Any failure is logged, and the listener still gets whatever was collected,
                // possibly an empty list.
                Log.e("GMap", "geocode: " + e);
            }
            // The listener is always called once per search, on the main thread.
            handler.post(() -> listener.onSearchResult(results));
        }).start();
    }

    @Override
    public void setOnMapStatusChangeCallBack(final OnMapStatusChangeCallBack onMapStatusChangeCallBack) {
        // The move reason is ignored, so gestures and code-driven moves both count as a start.
        mGoogleMap.setOnCameraMoveStartedListener(reason -> onMapStatusChangeCallBack.onMapStatusChangeStart(change()));
        mGoogleMap.setOnCameraMoveListener(() -> onMapStatusChangeCallBack.onMapStatusChange(change()));
        // Stored so that onCameraIdle, registered next, can call onMapStatusChangeFinish.
        mOnMapStatusChangeCallBack = onMapStatusChangeCallBack;
        mGoogleMap.setOnCameraIdleListener(this::onCameraIdle);
    }

    private GMapChange change() {
        GMapChange change = new GMapChange();
        CameraPosition position = mGoogleMap.getCameraPosition();
        // Only the target and zoom are carried; tilt and bearing are left out.
        change.target = position.target;
        change.zoom = position.zoom;
        return change;
    }

    @Override
    public void setOnMapClickListener(final OnAllMapClickListener listener) {
        mGoogleMap.setOnMapClickListener(latLng -> {
            // A null listener is accepted, and clicks are then ignored.
            if (listener != null) {
                listener.onClickMap(new GMyLatLng(latLng.latitude, latLng.longitude));
            }
        });
    }

    @Override
    public boolean isNull() {
        return mGoogleMap == null;
    }

    /**
     * The address of a point from Android's Geocoder in the given language ("" or null: the
     * phone's), given on the main thread; an empty string when there is none.
     */
    public static void getAddress(final Context context, final GMyLatLng latLng, final String language, final OnGetAddressCallback callback) {
        // Created on the calling thread but bound to the main looper, so the callback always runs
        // on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String address = "";
            try {
                // A null or empty language uses the phone's default locale; any other value is
                // read as a language tag such as "en" or "zh-CN".
                Locale locale = language == null || language.equals("") ? Locale.getDefault() : Locale.forLanguageTag(language);
                // Only one address is asked for, and only its first line is kept.
                List<Address> addresses = new Geocoder(context, locale).getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    address = addresses.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                Log.e("GMap", "getAddress: " + e);
            }
            // Written on the worker thread before the callback is posted, and written even when
            // the address is empty.
            latLng.address = address;
            final String result = address;
            // The callback runs exactly once, with an empty string after any failure.
            handler.post(() -> callback.onGetAddress(result));
        }).start();
    }
}
