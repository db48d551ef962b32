// Stand-in for the Baidu Location SDK's LocationClient (the SDK is not served by any registry): it
// reports the phone's position from Android's LocationManager (GPS unless the mode is
// Battery_Saving or GPS is not asked for, and network unless the mode is Device_Sensors), in the
// coordinate type asked for, with the address from Android's Geocoder when asked for.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.CoordTrans;
import com.baidu.mapapi.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mPlatformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
            if (mOption.mScanSpan < 1000) {
                mLocationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted) {
            mLocationManager.removeUpdates(mPlatformListener);
        }
        mStarted = true;
        for (String provider : providers()) {
            try {
                if (mLocationManager.isProviderEnabled(provider)) {
                    mLocationManager.requestLocationUpdates(provider, Math.max(0, mOption.mScanSpan), 0,
                            mPlatformListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void stop() {
        mStarted = false;
        mLocationManager.removeUpdates(mPlatformListener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** Reports the last position the platform knows, if any. */
    public void requestLocation() {
        // In this stub, only the platform's last known fix is reported, and only after start();
        // nothing is reported when no provider has a fix.
        if (!mStarted) {
            return;
        }
        for (String provider : providers()) {
            try {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null) {
                    deliver(last);
                    return;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        if (mOption.mOpenGps && mOption.mLocationMode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mOption.mLocationMode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void deliver(Location location) {
        final BDLocation bd = new BDLocation();
        LatLng point;
        if ("bd09ll".equalsIgnoreCase(mOption.mCoorType)) {
            point = CoordTrans.wgsToBd(location.getLatitude(), location.getLongitude());
        } else if ("gcj02".equalsIgnoreCase(mOption.mCoorType)) {
            point = CoordTrans.wgsToGcj02(location.getLatitude(), location.getLongitude());
        } else {
            point = new LatLng(location.getLatitude(), location.getLongitude());
        }
        bd.mLatitude = point.latitude;
        bd.mLongitude = point.longitude;
        bd.mRadius = location.getAccuracy();
        bd.mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime()));
        bd.mLocType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        bd.mSpeed = location.getSpeed() * 3.6f;
        bd.mDirection = location.getBearing();
        Bundle extras = location.getExtras();
        bd.mSatelliteNumber = extras != null ? extras.getInt("satellites", 0) : 0;
        if (!mOption.mIsNeedAddress || !Geocoder.isPresent()) {
            post(bd);
            return;
        }
        new Thread(() -> {
            try {
                List<Address> addresses = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address a = addresses.get(0);
                    bd.mCity = a.getLocality();
                    bd.mAddrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            post(bd);
        }).start();
    }

    private void post(BDLocation bd) {
        mHandler.post(() -> {
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(bd);
            }
        });
    }
}
