/*
 * Launches external map apps with driving directions. Each method builds an intent from an intent:
 * URI, a custom-scheme URL or a web URL, then starts it from the Context given at construction.
 * Coordinates go straight into the URL text without encoding.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * gps 导航
 */
public class NavigationUtil {

    Context mContext;

    public NavigationUtil(Context context){
        this.mContext = context;
    }

    /**
     * 调用百度地图导航
     * @param myLongitude
     * @param myLatitude
     */
    public void goToBaiduMapNavigation(double myLongitude,double myLatitude){

        Intent intent = null;
        try {
            // Intent.getIntent parses the #Intent;...;end suffix into a scheme and a package, so
            // the resulting intent targets the package named there.
            intent = Intent.getIntent("intent://map/direction?" +
                    "origin=latlng:" + myLatitude+ "," + myLongitude + "|name:我的位置&" +
                    "destination=latlng:" +
                    myLatitude + "," +
                    myLongitude + "|name:导航&" +          //终点
                    "mode=driving&" + //导航路线方式
                    "referer=Autohome|GasStation#Intent;" +
                    "scheme=bdapp;package=com" +
                    ".baidu.BaiduMap;end");

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent); // 启动调用

    }

    /**
     * 调用腾讯地图导航
     * @param myLatitude
     * @param myLongitude
     * @param endLatitude
     * @param endLongitude
     */
    public void goToTenXunMapNavigation(double myLatitude,double myLongitude,double endLatitude,double endLongitude){

        Intent intent = null;
        try {
            intent = Intent.getIntent("qqmap://map/routeplan?type=drive" +
                    "&from="+"我的位置" +
                    "&fromcoord="+ myLatitude + "," +
                    myLongitude +
                    "&to="+"目标位置"+
                    "&tocoord="+endLatitude + "," + endLongitude);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // startActivity throws ActivityNotFoundException when no installed app handles the intent,
        // so callers must be ready for it.
        mContext.startActivity(intent); // 启动调用

    }

    /**
     * 调用高德地图导航
     * @param lat
     * @param lon
     */
    public void goToGaodeMapNavigation(String lat,String lon){
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")

                .append("sampleapp")
                .append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append("1")
                .append("&style=").append("2");
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        // setPackage limits resolution to that one app, so no chooser or browser fallback is
        // offered.
        intent.setPackage("com.autonavi.minimap");
        mContext.startActivity(intent);
    }

    /**
     * 调用谷歌地图
     * @param des_latitude
     * @param des_longitude
     */
    public void goToGoogleMapNavigation(double des_latitude,double des_longitude){
        Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?" + "daddr=" + des_latitude
                + "," + des_longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // setClassName names the exact activity, so the call fails when that app is missing
        // instead of falling back to a browser.
        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        mContext.startActivity(intent);

    }
}
