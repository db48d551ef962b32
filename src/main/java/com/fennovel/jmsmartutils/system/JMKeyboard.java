/*
 * Shows and hides the soft keyboard through the application's InputMethodManager, and clears
 * references the manager holds to views of a given window. Hiding from an activity first needs a
 * view to take the window token from: the focused view, or else a tagged 1x1 EditText that is
 * added to the decor view once and reused. Clearing reads four private InputMethodManager fields
 * by reflection and nulls only the ones whose view shares the window's root view. Each method
 * returns without effect when the manager is unavailable.
 */
package com.fennovel.jmsmartutils.system;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fennovel.jmsmartutils.Utils;

import java.lang.reflect.Field;

/**
 * <InputMethodManager相关>
 */
public class JMKeyboard {
    /**
     * 显示输入键盘
     */
    public static void showSoftInput(){

        Context application = Utils.getApp();

        if(application ==null){
            return;
        }

        InputMethodManager imm = (InputMethodManager) application.getSystemService(Service.INPUT_METHOD_SERVICE);

        if(imm == null){
            return;
        }
        // No view or window token is passed, so this acts on whichever window currently has input
        // focus.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Marks the placeholder EditText so later calls find and reuse it instead of adding a new one
     * each time.
     */
    private static final String KEYBOARD_TAG = "keyboardTagView";

    /**
     * Hide input method.
     *
     * @param activity The activity.
     */
    public static void hideSoftInput(final Activity activity) {
        // The token has to come from a view attached to this activity's window, so the focused
        // view is tried first.
        View view = activity.getCurrentFocus();
        if (view == null) {
            View decorView = activity.getWindow().getDecorView();
            view = decorView.findViewWithTag(KEYBOARD_TAG);
            if (view == null) {
                // The cast below assumes the decor view is a ViewGroup; the placeholder is added
                // at 1x1 pixel size.
                view = new EditText(activity);
                view.setTag(KEYBOARD_TAG);
                ((ViewGroup) decorView).addView(view, 1, 1);
            }
            // Focus moves to the found or new view so it becomes the view the keyboard is hidden
            // from.
            view.requestFocus();
        }
        hideSoftInput(view);
    }

    /**
     * Hide input method.
     *
     * @param view The currently focused view, which would like to receive soft keyboard input.
     */
    public static void hideSoftInput(final View view) {
        InputMethodManager imm =
                (InputMethodManager) Utils.getApp().getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Flags 0 put no limit on the hide, so it applies however the keyboard was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Fix the leaks of soft input.
     *
     * @param activity The activity.
     */
    public static void fixSoftInputLeaks(final Activity activity) {
        fixSoftInputLeaks(activity.getWindow());
    }

    /**
     * Fix the leaks of soft input.
     *
     * @param window The window.
     */
    public static void fixSoftInputLeaks(final Window window) {
        InputMethodManager imm =
                (InputMethodManager) Utils.getApp().getSystemService(Service.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // A name missing on the running platform makes getDeclaredField throw, and the catch
        // simply moves on to the next name.
        String[] leakViews = new String[]{"mLastSrvView", "mCurRootView", "mServedView", "mNextServedView"};
        for (String leakView : leakViews) {
            try {
                Field leakViewField = InputMethodManager.class.getDeclaredField(leakView);
                if (!leakViewField.isAccessible()) {
                    leakViewField.setAccessible(true);
                }
                Object obj = leakViewField.get(imm);
                if (!(obj instanceof View)) continue;
                View view = (View) obj;
                // Only views in this window's tree are cleared; references to views of other
                // windows stay untouched.
                if (view.getRootView() == window.getDecorView().getRootView()) {
                    leakViewField.set(imm, null);
                }
            } catch (Throwable ignore) {}
        }
    }
}
