/*
 * Checks two widgets under Robolectric. A horizontal step layout is given three steps, measured at
 * an exact 300 px width and laid out, then each label's text, colour and horizontal centre is
 * checked. An operate row is built from an attribute set in button mode, and its switch is clicked
 * twice to check that its checked state and each listener report follow each click.
 */
package com.fennovel.jmuxkit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.jmuxkit.R;
import com.fennovel.jmuxkit.widget.bean.StepBean;
import com.fennovel.jmuxkit.widget.compound.JMHorizontalStepLayout;
import com.fennovel.jmuxkit.widget.compound.JMOperateShowLayout;
import com.fennovel.jmuxkit.widget.single.JMSwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The plain Application in the config means the library's own Application class, if any, is not
 * started for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JMStepAndSwitchWidgetsTest {

    @Test
    public void horizontalStepBarPlacesOneLabelPerStepAndColoursReachedStepsAsCompleted() {
        Context context = RuntimeEnvironment.getApplication();
        JMHorizontalStepLayout layout = new JMHorizontalStepLayout(context);
        layout.setStepViewTexts(Arrays.asList(new StepBean("Ordered", StepBean.STEP_COMPLETED),
                new StepBean("Shipped", StepBean.STEP_CURRENT), new StepBean("Delivered", StepBean.STEP_UNDO)));
        // The width is fixed at 300 px so the expected label centres can be given as plain
        // numbers, and the height is left unspecified so the layout picks its own height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 300, layout.getMeasuredHeight());

        // The layout is expected to put one label per step into this container, in step order.
        ViewGroup labels = layout.findViewById(R.id.rl_text_container);
        assertEquals(3, labels.getChildCount());
        int completed = ContextCompat.getColor(context, R.color.explain_4);
        int unCompleted = ContextCompat.getColor(context, R.color.icon_3);
        String[] names = {"Ordered", "Shipped", "Delivered"};
        // The current step ("Shipped") is expected in the same colour as the completed one, so
        // only the step still to do gets the other colour.
        int[] colours = {completed, completed, unCompleted};
        // These are the middles of three equal 100 px thirds of the 300 px width; the check below
        // allows 1 px, which also absorbs the integer halving of the measured width.
        float[] centres = {50f, 150f, 250f};
        for (int i = 0; i < 3; i++) {
            TextView label = (TextView) labels.getChildAt(i);
            assertEquals(names[i], label.getText().toString());
            assertEquals(colours[i], label.getCurrentTextColor());
            // each label is centred on its step's dot
            assertEquals(centres[i], label.getX() + label.getMeasuredWidth() / 2, 1f);
        }
    }

    @Test
    public void operateRowInButtonModeShowsTheSwitchWhichTogglesAndReportsItsState() {
        // Button mode and the title are set through attributes rather than setters, so the
        // attribute-reading constructor is what gets tested.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.JMOperateShowLayoutIsShowButton, "true")
                .addAttribute(R.attr.JMOperateShowLayoutTitle, "Alarm sound")
                .build();
        JMOperateShowLayout row = new JMOperateShowLayout(RuntimeEnvironment.getApplication(), attrs);

        JMSwitchButton switchButton = row.getSwitchButton();
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        assertEquals(View.GONE, row.getInput().getVisibility());
        assertEquals("Alarm sound", row.getTitle().getText().toString());

        // Each state the listener reports is recorded in order, so the test can check both the
        // number of callbacks and their values.
        List<Boolean> reported = new ArrayList<>();
        switchButton.setOnCheckedChangeListener((button, isChecked) -> reported.add(isChecked));
        assertFalse(switchButton.isChecked());
        switchButton.performClick();
        assertTrue(switchButton.isChecked());
        switchButton.performClick();
        assertFalse(switchButton.isChecked());
        // Two clicks give exactly two callbacks, with the new state each time: first checked, then
        // unchecked.
        assertEquals(Arrays.asList(true, false), reported);
    }
}
