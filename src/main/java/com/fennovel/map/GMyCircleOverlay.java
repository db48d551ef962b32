/*
 * Removes the wrapped circle from the map, and does nothing when no circle is set.
 */
package com.fennovel.map;

import com.fennovel.map.inft.MyCircleOverlay;

public class GMyCircleOverlay extends MyCircleOverlay {
    @Override
    public void remove() {
        if (mCircle != null) {
            mCircle.remove();
        }
    }
}
