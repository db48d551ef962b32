/*
 * Checks that JMBaseChooseDialog's confirm button reports the selected index of each wheel, using
 * a subclass with two wheels of text. The subclass records what confirmClick receives. The test
 * shows the dialog in a real FragmentActivity, moves both wheels, clicks confirm, and expects the
 * third index to be 0 because no third-wheel data exists.
 */
package com.fennovel.jmuxkit.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.jmuxkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JMBaseChooseDialogTest {

    /**
     * Every adapter shows list items as they are. The third wheel's data is always null, and
     * confirmClick stores the three indexes it receives.
     */
    public static class ChooseDialog extends JMBaseChooseDialog<String, String, String> {
        int[] confirmed;

        public ChooseDialog(FragmentActivity activity) {
            super(activity, 2, true);
        }

        @Override
        protected String getAdapter01ItemStr(List<String> data, int index) {
            return data.get(index);
        }

        @Override
        protected String getAdapter02ItemStr(List<String> data, int index) {
            return data.get(index);
        }

        @Override
        protected String getAdapter03ItemStr(List<String> data, int index) {
            return data.get(index);
        }

        @Override
        protected List<String> getWheelData02(int type, List<String> wheelData01) {
            // The second wheel's items come from the chosen first-wheel item. For example, type 1
            // on ["north", "south"] gives ["south-a", "south-b"].
            return Arrays.asList(wheelData01.get(type) + "-a", wheelData01.get(type) + "-b");
        }

        @Override
        protected List<String> getWheelData03(int type, List<String> wheelData02) {
            return null;
        }

        @Override
        protected void confirmClick(int item01, int item02, int item03) {
            confirmed = new int[]{item01, item02, item03};
        }
    }

    @Test
    public void confirmReportsTheChosenWheelItems() {
        // setup() takes the activity through creation and resume so it can host the dialog.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChooseDialog dialog = new ChooseDialog(activity);
        dialog.setWheelData01(Arrays.asList("north", "south"));
        dialog.setWheelData02(Arrays.asList("north-a", "north-b"));
        dialog.show();
        // Running the main looper lets the work queued by show() finish before the wheels are
        // touched.
        shadowOf(Looper.getMainLooper()).idle();

        // Selects the second item on both wheels before confirming.
        dialog.wheel_view_01.setCurrentItem(1);
        dialog.wheel_view_02.setCurrentItem(1);
        dialog.getView().findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Wheels one and two report index 1, and the absent third wheel reports 0.
        assertArrayEquals(new int[]{1, 1, 0}, dialog.confirmed);
    }
}
