/*
 * Removes the wrapped Baidu circle, doing nothing when none was set.
 */
package com.fennovel.map.baidu;

import com.fennovel.map.inft.MyCircleOverlay;

public class BMyCircleOverlay extends MyCircleOverlay {


    @Override
    public void remove() {
        if(mBCircle!=null){
            mBCircle.remove();
        }
    }
}
