/*
 * Converts points with closed-form formulas and wraps each result in a new BMyLatLng, whose
 * constructor also builds the Baidu SDK LatLng. Forward, gpsConversion runs wgsToGcj then gcjToBd;
 * backward, convertBaiduToGPS runs bdToGcj then gcjToWgs. convertBaiduToHX stops after the first
 * step and returns a GMyLatLng without address or trackIndex, which the two full conversions carry
 * over. The static helpers take latitude first and return {lat, lng} arrays.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.fennovel.map.GMyLatLng;
import com.fennovel.map.inft.MyLatLng;

/**
 * A point on the Baidu map, in Baidu's BD09 coordinates (SDKInitializer is set to BD09LL).
 * Positions from the platform are GPS (WGS84): gpsConversion takes them to BD09 through the
 * Chinese national offset (GCJ-02), and convertBaiduToGPS takes map points back. Points outside
 * China get no national offset.
 */
public class BMyLatLng extends MyLatLng {

    static final double PI = 3.1415926535897932384626;
    /**
     * Scales the small sine and cosine corrections of the Baidu step.
     */
    static final double X_PI = PI * 3000.0 / 180.0;
    /**
     * A and EE enter only the scaling of the offset to degrees in wgsToGcj.
     */
    static final double A = 6378245.0;
    static final double EE = 0.00669342162296594323;

    public BMyLatLng(double latitude, double longitude) {
        super(latitude, longitude);
        mBLatLng = new LatLng(latitude, longitude);
    }

    @Override
    public int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public BMyLatLng setTrackIndex(int index) {
        this.trackIndex = index;
        return this;
    }

    @Override
    public MyLatLng gpsConversion(MyLatLng gpsLatLng) {
        double[] gcj = wgsToGcj(gpsLatLng.latitude, gpsLatLng.longitude);
        double[] bd = gcjToBd(gcj[0], gcj[1]);
        BMyLatLng result = new BMyLatLng(bd[0], bd[1]);
        result.address = gpsLatLng.address;
        result.trackIndex = gpsLatLng.trackIndex;
        return result;
    }

    @Override
    public MyLatLng convertBaiduToGPS(MyLatLng baiduLatLng) {
        double[] gcj = bdToGcj(baiduLatLng.latitude, baiduLatLng.longitude);
        double[] wgs = gcjToWgs(gcj[0], gcj[1]);
        BMyLatLng result = new BMyLatLng(wgs[0], wgs[1]);
        result.address = baiduLatLng.address;
        result.trackIndex = baiduLatLng.trackIndex;
        return result;
    }

    @Override
    public GMyLatLng convertBaiduToHX(GMyLatLng baidu) {
        double[] gcj = bdToGcj(baidu.latitude, baidu.longitude);
        return new GMyLatLng(gcj[0], gcj[1]);
    }

    static double[] gcjToBd(double lat, double lng) {
        // Turns the national point about the origin, slightly stretching its radius and angle,
        // then adds 0.006 to latitude and 0.0065 to longitude. bdToGcj takes the fixed shift off
        // first and subtracts corrections computed at the shifted point, so a round trip lands
        // near the start, not exactly on it.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    static double[] bdToGcj(double lat, double lng) {
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    static boolean outOfChina(double lat, double lng) {
        // A box test on the coordinates: for example, a longitude of -0.1 is below 72.004, so that
        // point comes back unchanged.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    static double[] wgsToGcj(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        // Both offsets are polynomials and sines in lng minus 105 and lat minus 35, in raw units
        // that the lines below scale to degrees.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /**
     * The offset is smooth, so taking the offset found at the GCJ point off that point lands
     * within a metre or two of the GPS point.
     */
    static double[] gcjToWgs(double lat, double lng) {
        // One step of inversion: if the offset found at the given point is d, the result is the
        // point minus d. For example, latitude 40.0 shifted to 40.0 + d comes back as 40.0 − d.
        double[] shifted = wgsToGcj(lat, lng);
        return new double[]{lat * 2 - shifted[0], lng * 2 - shifted[1]};
    }

    static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
