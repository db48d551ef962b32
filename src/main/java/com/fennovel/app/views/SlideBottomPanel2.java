package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The bottom drawer of the tracking screen: the same drawer as SlideBottomPanel (title part
 * R.id.main_home_foot_show_content, whole panel), which also tells the height of its title part so
 * the map can keep clear of it.
 */
public class SlideBottomPanel2 extends SlideBottomPanel {

    public SlideBottomPanel2(Context context) {
        super(context);
    }

    public SlideBottomPanel2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideBottomPanel2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Height in px of the title part that shows when the panel is closed. */
    public int getTitleHeight() {
        // Before the first layout the title is measured unconstrained; without a title part this
        // is the panel height.
        return titleHeight();
    }
}
