/*
 * Adds Context-taking overloads of the dp and sp conversions, and screen size getters that pass
 * through to JMScreenUtils.
 */
package com.fennovel.jmsmartutils.system;

import android.content.Context;

import com.fennovel.smartframe.utils.JMScreenUtils;
import com.fennovel.smartframe.utils.JMSizeUtils;

/**
 * Screen size and unit conversion; dp2px(float) and sp2px(float) come from {@link JMSizeUtils}.
 */
public class JMScreen extends JMSizeUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values: 10dp at density 1.75 is 17.5 + 0.5 =
        // 18px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font size setting, so sp values follow it.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getWidth() {
        return JMScreenUtils.getScreenWidth();
    }

    public static int getHeight() {
        return JMScreenUtils.getScreenHeight();
    }
}
