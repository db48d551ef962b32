/*
 * Builds a three-tab bar under Robolectric and checks two things: the top icons are scaled to 24dp
 * squares, and only tabs that get a dot entry show their dot. The lists must be set before
 * notifyRadioGroup() rebuilds the buttons.
 */
package com.fennovel.jmuxkit.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RadioButton;

import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmuxkit.R;
import com.fennovel.jmuxkit.widget.single.JMTabBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JMTabBarViewTest {

    @Test
    public void iconsAreDrawnAt24dpAndOnlyItemsWithADotEntryShowADot() {
        Context context = RuntimeEnvironment.getApplication();
        JMTabBarView bar = new JMTabBarView(context);
        // the icon's own size (24 px drawn for xhdpi) is not 24dp on this screen
        bar.setDrawableList(new int[]{R.drawable.icon_uxkit_close, R.drawable.icon_uxkit_close, R.drawable.icon_uxkit_close});
        bar.setTextList(new String[]{"Home", "Alarms", "Me"});
        // One entry for three tabs, so only index 0 has a dot; indexes 1 and 2 have no entry and
        // their dots are expected INVISIBLE, not GONE.
        bar.setDotNumList(new String[]{"3"});
        bar.notifyRadioGroup();

        // The expected side comes from the screen density, so the test holds whatever density
        // Robolectric runs at.
        int side = JMScreen.dp2px(context, 24f);
        // Index 1 of getCompoundDrawables() is the top drawable (left, top, right, bottom); its
        // bounds show the size the icon is drawn at.
        Rect icon = ((RadioButton) bar.findViewById(2000)).getCompoundDrawables()[1].getBounds();
        assertEquals(new Rect(0, 0, side, side), icon);
        assertEquals(View.VISIBLE, bar.getDotTextView(0).getVisibility());
        assertEquals(View.INVISIBLE, bar.getDotTextView(1).getVisibility());
        assertEquals(View.INVISIBLE, bar.getDotTextView(2).getVisibility());
    }
}
