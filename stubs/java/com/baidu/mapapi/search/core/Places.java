// Part of the Baidu Search SDK stand-in (the SDK is not served by any registry), used only inside
// it: the searches answer from Android's Geocoder (the platform), off the main thread, and give
// their results on the main thread. Positions go to the platform in WGS84 and come back in BD09LL.
package com.baidu.mapapi.search.core;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.CoordTrans;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Places {
    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private Places() {
    }

    public static <T> void answer(Supplier<T> work, Consumer<T> deliver) {
        new Thread(() -> {
            T result = work.get();
            sMain.post(() -> deliver.accept(result));
        }).start();
    }

    public static List<PoiInfo> near(LatLng bd09) {
        LatLng wgs = CoordTrans.bdToWgs(bd09.latitude, bd09.longitude);
        List<PoiInfo> list = new ArrayList<>();
        try {
            if (Geocoder.isPresent()) {
                for (Address a : new Geocoder(SDKInitializer.getContext()).getFromLocation(wgs.latitude, wgs.longitude, 10)) {
                    list.add(poi(a));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<PoiInfo> named(String keyword) {
        List<PoiInfo> list = new ArrayList<>();
        try {
            if (Geocoder.isPresent()) {
                for (Address a : new Geocoder(SDKInitializer.getContext()).getFromLocationName(keyword, 10)) {
                    list.add(poi(a));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static PoiInfo poi(Address a) {
        PoiInfo poi = new PoiInfo();
        poi.name = a.getFeatureName();
        poi.address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        poi.city = a.getLocality();
        poi.location = a.hasLatitude() && a.hasLongitude() ? CoordTrans.wgsToBd(a.getLatitude(), a.getLongitude()) : null;
        return poi;
    }
}
