package com.fennovel.app.views.wheelview.views;

/**
 * Told when the user starts and stops dragging the wheel.
 */
public interface OnWheelScrollListener {
    /**
     * Called on every touch down, before any item changes.
     */
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
