package com.fennovel.app.views.wheelview.views;

/**
 * Told each time the wheel's current item changes.
 */
public interface OnWheelChangedListener {
    /**
     * oldValue and newValue are item indexes; the slots are already rebuilt when this is called.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
