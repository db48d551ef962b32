/*
 * Produces evenly spaced intermediate points between two positions for animating movement. The
 * FYPoint overload splits the straight segment into a number of steps set by duration over speed,
 * capped at 300, using FYPoint's in-place vector arithmetic. main prints every tenth point of a
 * sample run. The MyLatLng overload walks the line through start and end in fixed latitude steps,
 * using getSlope, getInterception and getXMoveDistance, and caps the path at about 800 points.
 * getDistance measures metres between coordinates.
 */
package com.fennovel.app.common;

import android.location.Location;

import com.fennovel.map.inft.MyLatLng;

import java.util.ArrayList;
import java.util.List;

public class MoveSpeed {

	public static void main(String[] args) {
		FYPoint start = new FYPoint(114.00275421142578, 22.54725456237793);
		FYPoint end = new FYPoint(114.0052719116211, 22.531265258789062);
		float speed = 10.0f;//每秒移动
		float time_temp = 1800;//移动时间
		FYPoint[] arr = calcContinuityPoint(start, end, speed, time_temp);
		int index = 0;
		for(FYPoint point:arr) {
			if(index%10==0) {
				System.out.println(point.toString());
			}
			index++;
		}
	}
	
	//通过行驶某点时的经纬度及速度，输出连续点
	public static FYPoint[] calcContinuityPoint(FYPoint point1, FYPoint point2, float speed, float time_temp) {
		// The step count is the ceiling of time_temp/speed, capped at 300: main's 1800/10 gives
		// 180, and 25/10 gives 3.
		float time = time_temp/speed;
		if(time>300) {
			time = 300;
		}
		int point_num = (int) time;
		if(time-point_num>0) {
			point_num++;
		}
		FYPoint[] arr = new FYPoint[point_num];
		// sub works in place, so point2 itself now holds the difference vector, which is then
		// scaled to one step.
		FYPoint dirVector = point2.sub(point1);//方向向量
		dirVector.scale(1.0f/point_num);//每一步的方向向量
		// With zero steps the scaled vector holds infinities, but the empty array is returned
		// before it is used.
		if(point_num==0) {
			return arr;
		}
		// arr[0] is point1 itself. Each later point is a fresh copy plus one step, so the last
		// entry lies one step short of point2.
		arr[0] = point1;
		for(int i=1;i<point_num;i++) {
			arr[i] = new FYPoint(arr[i-1].x, arr[i-1].y);
			arr[i].add(dirVector);
		}
		return arr;
	}
	
	/**
	 * Mutable 2-D vector; sub, add and scale overwrite this point's x and y and return this for
	 * chaining.
	 */
	public static class FYPoint {
		public FYPoint(){}
		public FYPoint(double x, double y) {
			this.x = x;
			this.y = y;
		}
		
	    public FYPoint sub(FYPoint bb2) {
	        double c_x = x - bb2.x;
	        double c_y = y - bb2.y;
	        x = c_x;
	        y = c_y;
	        return this;
	    }
	    
	    public FYPoint add(FYPoint bb2) {
	        double c_x = x + bb2.x;
	        double c_y = y + bb2.y;
	        x = c_x;
	        y = c_y;
	        return this;
	    }
	    
	    public FYPoint scale(double weight) {
	        double c_x = x * weight;
	        double c_y = y * weight;
	        x = c_x;
	        y = c_y;
	        return this;
	    }
	    
		@Override
		public String toString() { 
			return x+","+y;
		}

		public double x, y;
	};
	//在起点和终点之间按步长补充连续点
	public static List<MyLatLng> calcContinuityPoint(MyLatLng start, MyLatLng end, double step, int trackIndex) {
        List<MyLatLng> Path = new ArrayList<>();
        double x1 = start.longitude, y1 = start.latitude;
        double y2 = end.latitude;
        double slope = getSlope(start, end);
        boolean great30Degree;
        // True when heading south. The latitude step is then subtracted as is, and when heading
        // north it is negated so the same subtraction raises latitude.
        great30Degree = y1 > y2;
        double interception = getInterception(slope, start);
        double xMoveDistance = great30Degree ? getXMoveDistance(slope, step) : getXMoveDistance(slope, step) * -1;
        while (true) {
            // 越过终点的纬度即结束
            if ((great30Degree) == (y1 > y2)) {
                // Past 801 generated points, end is appended and the list returned. Otherwise the
                // loop ends on crossing end's latitude without adding end.
                if(Path.size() > 800) {
					Path.add(end);
					return Path;
				}
                MyLatLng temp;
                // Longitude comes from the line as x = (y - b) / k; a vertical line keeps the
                // start longitude.
                if (slope != Double.MAX_VALUE) {
                    // 已知直线上的一个点（x1,y1）和该直线的方程式 y1=kx+b ，则有：b = y1 - kx1
                    // 因此，y = kx + b = kx + y1 - kx1 => y - y1 = k(x - x1);
                    // y - y1 = k(x - x1); //点斜式方程
                    temp = CommUtil.getMapFactoryInstance().buildMyLatLng(y1, (y1 - interception) / slope);
                } else {
                    temp = CommUtil.getMapFactoryInstance().buildMyLatLng(y1, x1);
                }
                if(trackIndex!=-1) {
					Path.add(temp.setTrackIndex(trackIndex));
				} else {
					Path.add(temp);
				}
            } else {
                break;
            }
            y1 = great30Degree ? (y1 - xMoveDistance) : (y1 - xMoveDistance);
        }
        return Path;
    }
	
	 /**
     * 求斜率
     * 
     * @param p1
     * @param p2
     * @return
     */
    private static double getSlope(MyLatLng p1, MyLatLng p2) {
        // Equal longitudes return Double.MAX_VALUE as a vertical marker. Equal latitudes return a
        // tiny nonzero slope, e.g. 1e-4 for a longitude change of 0.01, so the later division by
        // slope cannot divide by zero.
        if (p2.longitude == p1.longitude) {
            return Double.MAX_VALUE;
        }
        if (p2.latitude == p1.latitude) {
            return 1/1000000d/(p2.longitude - p1.longitude);
        }
        return (p2.latitude - p1.latitude) / (p2.longitude - p1.longitude);
    }
    
    /**
     * 求截距
     * 
     * @param slope
     * @param point
     * @return
     */
    private static double getInterception(double slope, MyLatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * @param slope
     *            斜率
     * @param length
     *            固定长度
     * @return 移动距离
     */
    private static double getXMoveDistance(double slope, double length) {
        if (slope == Double.MAX_VALUE) {
            return length;
        }
        // Latitude component of a step of this length along slope k is length·|k|/√(1+k²); with
        // k=-6.4 that is about 0.988 of length.
        return Math.abs((length * slope) / Math.sqrt(1 + slope * slope));
    }
    
    //计算两点间的距离
    public static double getDistance(double lat_a, double lng_a, double lat_b, double lng_b) {
    	float[] results = new float[1];
    	// distanceBetween writes the distance in metres into results[0], which is widened to
    	// double on return.
    	Location.distanceBetween(lat_a, lng_a, lat_b, lng_b, results);
    	return results[0];
    }
}
