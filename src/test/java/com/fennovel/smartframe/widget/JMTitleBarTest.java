/*
 * Checks that clicks on the four text views of a title bar are routed to the matching delegate
 * callbacks, one call per click and none to the wrong callback.
 */
package com.fennovel.smartframe.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.fennovel.smartframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JMTitleBarTest {

    @Test
    public void titleBarClicksReachTheScreensLeftRightAndTitleActions() {
        JMTitleBar titleBar = new JMTitleBar(RuntimeEnvironment.getApplication());
        StringBuilder calls = new StringBuilder();
        // Each callback appends its own tag, so the final string shows which callbacks ran and in
        // what order.
        titleBar.setDelegate(new JMTitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                calls.append("left,");
            }

            @Override
            public void onClickTitleCtv() {
                calls.append("title,");
            }

            @Override
            public void onClickRightCtv() {
                calls.append("right,");
            }

            @Override
            public void onClickRightSecondaryCtv() {
                calls.append("second,");
            }
        });

        // The views are clicked in an order other than the interface's (left, right, secondary,
        // title), so a callback wired to the wrong view would give a different string.
        for (int id : new int[]{R.id.ctv_title_bar_left, R.id.ctv_title_bar_right, R.id.ctv_title_bar_right_secondary, R.id.ctv_title_bar_title}) {
            View v = titleBar.findViewById(id);
            v.performClick();
        }

        assertEquals("left,right,second,title,", calls.toString());
    }
}
