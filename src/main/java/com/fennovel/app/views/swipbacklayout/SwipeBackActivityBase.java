package com.fennovel.app.views.swipbacklayout;

/**
 * What a screen that can be swiped away offers.
 */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /**
     * Slides the screen away and finishes it, as a completed swipe does.
     */
    void scrollToFinishActivity();
}
