/*
 * Wraps a Baidu bitmap descriptor made from a drawable resource or a view, kept in the inherited
 * bBitmapDescriptor.
 */
package com.fennovel.map.baidu;

import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.fennovel.map.inft.MyBitmapDescriptor;

public class BMyBitmapDescriptor extends MyBitmapDescriptor {
    public BMyBitmapDescriptor(int resId){
        super(resId);
        this.bBitmapDescriptor = BitmapDescriptorFactory.fromResource(resId);
    }
    public BMyBitmapDescriptor(View view) {
        super(view);
        this.bBitmapDescriptor = BitmapDescriptorFactory.fromView(view);
    }

    /**
     * Frees the Baidu bitmap; the descriptor should not be used for new icons afterwards.
     */
    public void recycle(){
        this.bBitmapDescriptor.recycle();
    }

}
