/*
 * Hands removal, visibility and point updates to the Baidu Polyline in mPolyline, which must be
 * set before any method is called.
 */
package com.fennovel.map.baidu;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyPolyline;

import java.util.ArrayList;
import java.util.List;

public class BMyPolyline extends MyPolyline {

    Polyline mPolyline;

    @Override
    public void remove() {
        this.mPolyline.remove();
    }
    @Override
    public void setPoints(List<MyLatLng> listpoint){
        // Converts each point to its Baidu LatLng and replaces the whole point list rather than
        // appending.
        List<LatLng> pointBList = new ArrayList<>();
        for(MyLatLng myLatLng : listpoint){
            pointBList.add(myLatLng.mBLatLng);
        }
        this.mPolyline.setPoints(pointBList);
    }
    @Override
    public boolean isVisible(){return this.mPolyline.isVisible();}
    @Override
    public void setVisible(boolean visible){this.mPolyline.setVisible(visible);}

}
