/*
 * Camera and geometry helpers for a Map abstraction whose concrete objects come from
 * CommUtil.getMapFactoryInstance(). The bounds, window-offset, locate and zoom helpers end in
 * moveCamera or animateCamera on the passed map. The zoom helper repeats through a Handler,
 * re-measuring a radius with metersToEquatorPixels until it fits the screen. The other helpers are
 * plain conversions: a screen-bounds test, compass-sector labels from LanguageUtil, and an address
 * lookup that logs usage before delegating. Shared state comes only from GlobalData: the last
 * known position and the screen width.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennovel.app.GlobalData;
import com.fennovel.map.baidu.BMap;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;
import com.fennovel.map.inft.MyProjection;
import com.fennovel.map.listener.OnGetAddressCallback;

import java.util.List;

public class MapUtil {	
	/**
	 * Fits the camera to every point in list. With one point it zooms to three levels below the
	 * map's maximum, and a BMap delegates to setCenter. Otherwise it builds a box from the extreme
	 * latitudes and longitudes; an empty list on a non-BMap map returns without moving.
	 */
	public static void setLatLngBounds(List<MyLatLng> list, Map map, boolean isNeedAnimation) {
		if(list.size()==1) {//如果只有一个点，则直接聚焦到这个点
			if(list.get(0)!=null) {
				map.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLngZoom(list.get(0), map.getMaxZoomLevel() - 3f));
			}
			return;
		}
		if (map instanceof BMap) {//百度地图需要特殊处理
			map.setCenter(list);
			return;
		}
		MyLatLng north = null;
		MyLatLng south = null;
		MyLatLng west = null;
		MyLatLng east = null;
		MyLatLng northeast = null;
		MyLatLng southwest = null;
		MyLatLng latLng;
		for (int i = 0; i < list.size(); ++i) {
			latLng = list.get(i);
			if (north == null) {
				north = south = west = east = latLng;
			} else {
				if (latLng.latitude > north.latitude) {
					north = latLng;
				}
				if (latLng.latitude < south.latitude) {
					south = latLng;
				}
				if (latLng.longitude > east.longitude) {
					east = latLng;
				}
				if (latLng.longitude < west.longitude) {
					west = latLng;
				}
			}
		}

		if (north == null) {
			return;
		}
		// Corners mix coordinates from different points. For (lat,lng) points (10,20) and (12,18):
		// north=12, east=20, south=10, west=18, giving northeast (12,20) and southwest (10,18).
		northeast = CommUtil.getMapFactoryInstance().buildMyLatLng(north.latitude, east.longitude);
		southwest = CommUtil.getMapFactoryInstance().buildMyLatLng(south.latitude, west.longitude);
		MyLatLngBounds bounds = CommUtil.getMapFactoryInstance()
				.buildMyLatLngBounds(southwest, northeast);
		MyCameraUpdate cameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
		try {
			map.animateCamera(cameraUpdate.newLatLngBounds(bounds));
		} catch(Exception e) {
			
		}
	}
	
	//切换地图类型
	public static void changeMapType(Map map, View view) {
		// Type 2 switches to 1; any other value, including 1, switches to 2.
		if(map.getMapType()==2) {
			map.setMapType(1);
		} else {
			map.setMapType(2);
		}
	}
	
	public static void moveMapWindowCenter(Map map, MyLatLng latLng, View showWindowView, int tab_bar_height) {
		// Measuring with UNSPECIFIED specs yields the view's natural height even before it has
		// been laid out.
		showWindowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int h = showWindowView.getMeasuredHeight();
		//计算标准高度应该为多少合适
        int offerH = h+tab_bar_height;
        // Half of the window height plus the tab bar; e.g. h=300 and tab_bar_height=100 give 200
        // px, with integer division truncating odd sums.
        offerH = offerH/2;
        //偏移y轴
        Point p = map.getProjection().toScreenLocation(latLng);//获取某地点的屏幕坐标
        // Centering the camera on a point offerH pixels above latLng leaves latLng offerH pixels
        // below the screen center, making room for the window above it.
        Point p1 = new Point(p.x, p.y-offerH);
        //最后移动
        MyLatLng latlng1 = map.getProjection().fromScreenLocation(p1);
        map.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(latlng1), 1000);
	}
	
	//定位
	public static void location(Map map) {
		// Without a known fix it only zooms out to level 4 and keeps the current center; otherwise
		// it centers on the fix at level 12.
		if(GlobalData.getLatLng()==null) {
			map.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().zoomTo(4f));
		} else {
			map.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLngZoom(GlobalData.getLatLng(), 12f));
		}
	}
	
	//延迟200毫秒不断检测对应的地图距离来缩放
	public static void zoom(MyLatLng latLng, float radiusPixels, Map map, float radius) {
		// Handler() binds to the calling thread's Looper, so zoom must be called on a thread that
		// has one, normally the main thread.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				removeMessages(0);
				// Runs 200 ms after a camera step and re-projects the radius. If its pixel size
				// did not change, e.g. at a zoom limit, the loop stops instead of recursing
				// without end.
				float newPixels = metersToEquatorPixels(map, latLng, radius);
				if (newPixels != radiusPixels) {
					zoom(latLng, newPixels, map, radius);
				}
			}
		};
		// The target band is screen width/8 to width/2. With a width of 1080, a radius of 600 px
		// zooms out, 100 px zooms in, and 300 px stops.
		if(radiusPixels>GlobalData.mScreenWidth/2) {//则缩小
			map.moveCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().zoomOut());
			handler.sendEmptyMessageDelayed(0, 200);
		} else if(radiusPixels<GlobalData.mScreenWidth/8) {//则放大
			map.moveCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().zoomIn());
			handler.sendEmptyMessageDelayed(0, 200);
		}
	}
	
	/**
     * 将距离换算为地图上的像素
     * @param meters 距离
     * @return 像素 值
     */
    public static int metersToEquatorPixels(Map map, MyLatLng latlng, float meters) {
    	int pixels = 0;
    	if(latlng==null) {
    		return pixels;
    	}
    	// Metres spanned by half a degree of longitude at this latitude, using the platform's
    	// distance calculation; it shrinks toward the poles.
    	Location loc = new Location("");
		loc.setLatitude(latlng.latitude);
		loc.setLongitude(latlng.longitude);
		Location loc1 = new Location("");
		loc1.setLatitude(latlng.latitude);
		loc1.setLongitude(latlng.longitude+(double)0.5);
		double degree = loc.distanceTo(loc1);
    	// Degrees of longitude that span meters: at the equator half a degree is about 55,660 m,
    	// so 1000 m gives roughly 0.009 degrees.
    	double d = 0.5d/degree;
    	d = d*meters;
		MyProjection myProjection = map.getProjection();
		Point bdscreen = myProjection.toScreenLocation(latlng);
		latlng = CommUtil.getMapFactoryInstance().buildMyLatLng(latlng.latitude, latlng.longitude + d);
		Point bdl2screen = myProjection.toScreenLocation(latlng);
        // Only the horizontal screen distance counts, and abs keeps it positive whichever way the
        // offset falls.
        pixels = Math.abs(bdl2screen.x - bdscreen.x);
    	return pixels;
    }
    
    //判断某一点是否超出可视范围
    public static boolean isOutScreen(Point point, View mMapView) {
    	// Edges count as on screen: x equal to the view width is inside.
    	if(point.x<0 || point.y<0 || point.x>mMapView.getWidth() || point.y>mMapView.getHeight()) {
    		return true;
    	} else {
    		return false;
    	}
    }
    
    //获取方向
    public static String getDirection(int direction) {
    	String direction_str = "";
    	// North covers values up to 10, including negatives, and values above 350; diagonal
    	// sectors span 70 degrees and cardinal ones 20. For example, 45 gives the
    	// common_east_north label.
    	if(direction<=10||direction>350) {
    		direction_str = LanguageUtil.getInstance().getString("common_north");
    	} else if(direction>10&&direction<=80) {
    		direction_str = LanguageUtil.getInstance().getString("common_east_north");
    	} else if(direction>80&&direction<=100) {
    		direction_str = LanguageUtil.getInstance().getString("common_east");
    	} else if(direction>100&&direction<=170) {
    		direction_str = LanguageUtil.getInstance().getString("common_east_south");
    	} else if(direction>170&&direction<=190) {
    		direction_str = LanguageUtil.getInstance().getString("common_south");
    	} else if(direction>190&&direction<=260) {
    		direction_str = LanguageUtil.getInstance().getString("common_west_south");
    	} else if(direction>260&&direction<=280) {
    		direction_str = LanguageUtil.getInstance().getString("common_west");
    	} else if(direction>280&&direction<=350) {
    		direction_str = LanguageUtil.getInstance().getString("common_west_north");
    	}
    	return direction_str;
    }

    //可根据当前坐标获取地址
	public static void getAddress(Context context, String lat, int cmdCode, MyLatLng latLng, String imei, int expDate, String lng, OnGetAddressCallback callback) {
		// Records a feature-usage event, then hands the lookup and callback to the static
		// Map.getAddress.
		BuryingUnits.getInstance().logFeatureUsage("Vwaddress", "1");
		Map.getAddress(context, lat, cmdCode, latLng, imei, 1, lng, callback);
	}
}
