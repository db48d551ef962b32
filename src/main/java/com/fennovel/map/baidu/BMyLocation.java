/*
 * Gets the device position through the Baidu location SDK and reports the first GPS or network fix
 * to an OnLocationListener. onLocation builds a LocationClient using high accuracy, Baidu
 * coordinates, a repeating scan and address lookup, and registers the shared MyLocationListener.
 * That listener turns a fix into a BMyLatLng, passes it with the address string, then stops the
 * client. isLocationEnabled reads the system location mode on its own.
 */
package com.fennovel.map.baidu;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fennovel.map.inft.MyLocation;
import com.fennovel.map.listener.OnLocationListener;

public class BMyLocation extends MyLocation {

    public LocationClient mLocationClient = null;
    /**
     * One listener instance serves every client, so the same reference can be unregistered from
     * the old client in onLocation.
     */
    public BDLocationListener myListener = new MyLocationListener();
    public Context mContext;
    /**
     * Set only by the two-argument constructor; with the other one, fixes are still taken but not
     * delivered.
     */
    OnLocationListener mOnLocationListener;
    public BMyLocation(Context context, OnLocationListener location) {
        super(context, location);
        mOnLocationListener = location;
        mContext = context;

    }
    public BMyLocation(Context context) {
        super(context);
        mContext = context;

    }


    /**
     * The argument is not used. Each call creates a new LocationClient, stopping the previous one
     * first.
     */
    @Override
    public void onLocation(String tils){
        // Tears down the previous client before replacing it, so repeated calls do not leave
        // several clients feeding the same listener.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        //声明LocationClient类
        mLocationClient = new LocationClient(mContext);
        LocationClientOption option = new LocationClientOption();//通过LocationClientOption设置LocationClient相关参数
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度,LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02,gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；
        // 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setScanSpan(5000);//可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        // The scan keeps requesting every 5000 ms until an accepted fix arrives, when the listener
        // stops the client.
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        //开始定位
        if (mLocationClient != null) {
            mLocationClient.start();
            mLocationClient.requestLocation();
        }

    }

    /**
     * Returns true for any location mode other than off (0), and false when the setting cannot be
     * read.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(mContext.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        Log.e("test", locationMode + "***0");
        if (locationMode != 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Non-static inner class, so it can reach the enclosing client and result listener.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //以下均为可选
            if(null == location)return;

            location.getTime();
            location.getLocType();
            location.getLatitude();
            location.getLongitude();
            location.getRadius();
            location.getCity();
            //返回城市
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                //定位结果为GPS方式
                location.getSpeed();
                //定位结果获取速度
                location.getSatelliteNumber();
                //获取锁定卫星数量
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                //网络定位结果
                location.getAddrStr();
                //地址信息列表
            }
            // Only GPS and network fixes count; any other result type leaves the client running so
            // the periodic scan tries again.
            if(BDLocation.TypeNetWorkLocation == location.getLocType()||BDLocation.TypeGpsLocation == location.getLocType()) {
                BMyLatLng bMyLatLng = new BMyLatLng(location.getLatitude(), location.getLongitude());
                if (mOnLocationListener != null)
                    mOnLocationListener.onLocationResult(bMyLatLng,location.getAddrStr());

                // Stopping after the first accepted fix means a call normally delivers a single
                // result despite the repeating scan.
                mLocationClient.stop();
                //取消监听函数
                mLocationClient.unRegisterLocationListener(myListener);
            }

        }


    }
}
