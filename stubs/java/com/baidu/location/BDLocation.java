// Stand-in for the Baidu Location SDK's BDLocation (the SDK is not served by any registry): one
// position of the phone, as the stand-in LocationClient makes it from an Android Location.
package com.baidu.location;

public class BDLocation {
    /** A fix from the GPS provider. */
    public static final int TypeGpsLocation = 1;
    /** A fix from the network provider. */
    public static final int TypeNetWorkLocation = 2;

    double mLatitude;
    double mLongitude;
    float mRadius;
    String mTime;
    int mLocType;
    String mCity;
    float mSpeed;
    int mSatelliteNumber;
    String mAddrStr;
    float mDirection;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return mRadius;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getTime() {
        return mTime;
    }

    public int getLocType() {
        return mLocType;
    }

    public String getCity() {
        return mCity;
    }

    /** km/h. */
    public float getSpeed() {
        return mSpeed;
    }

    public int getSatelliteNumber() {
        return mSatelliteNumber;
    }

    public String getAddrStr() {
        return mAddrStr;
    }

    public float getDirection() {
        return mDirection;
    }
}
