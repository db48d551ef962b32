/*
 * Gets a device location through the platform LocationManager and reports it together with an
 * address. onLocation stores the language and checks that some enabled provider exists. It then
 * asks for updates from the network provider, or from GPS when the network provider is off. The
 * first fix becomes a GMyLatLng, GMap.getAddress is asked for an address in the stored language,
 * and the point and address go to mOnLocationListener. The listener is then unregistered so that
 * later fixes are not handled.
 */
package com.fennovel.map;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.fennovel.map.inft.MyLocation;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;

public class GMyLocation extends MyLocation {
    Context mContext;
    LocationManager lm;
    String language;
    public static GMyLatLng latlng;


    LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            GMyLatLng gMyLatLng = new GMyLatLng(latitude, longitude);
            new GMap();
            GMap.getAddress(mContext, gMyLatLng, language, new OnGetAddressCallback() {
                @Override
                public void onGetAddress(String address) {
                    // With the one-argument constructor no listener is set, so the address result
                    // is dropped.
                    if (mOnLocationListener != null) {
                        mOnLocationListener.onLocationResult(gMyLatLng, address);
                    }
                }
            });
            // Unregistering here ends the updates after the first fix; a new call to onLocation
            // registers again.
            lm.removeUpdates(listener);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };
    OnLocationListener mOnLocationListener;

    public GMyLocation(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    public GMyLocation(Context mContext, OnLocationListener mOnLocationListener) {
        super(mContext, mOnLocationListener);
        this.mOnLocationListener = mOnLocationListener;
        this.mContext = mContext;
    }

    @Override
    public void onLocation(String language) {
        this.language = language;
        lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // The criteria ask for a free, coarse provider; the chosen provider only decides whether
        // to go on, while the requests below name network or GPS directly.
        criteria.setCostAllowed(false);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // true limits the choice to enabled providers, so null means none matches and nothing is
        // requested.
        String provider = lm.getBestProvider(criteria, true);
        if (provider != null) {
            lm.getLastKnownLocation(provider);
            // A missing location permission surfaces as a SecurityException from
            // requestLocationUpdates; it is only printed, and no callback follows.
            try {
                if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Zero minimum time and distance deliver the first fix as soon as the provider
                    // has one.
                    lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
                    lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                } else if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
                    lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
