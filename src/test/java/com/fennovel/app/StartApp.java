package com.fennovel.app;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.fennovel.app.modules.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in platform and the app's launcher activity, and
 * goes through the screens a first-time user reaches, printing each with its visible texts. The
 * account logged in with is the stand-in's (platform-data.json). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + ": " + AppDriver.texts(activity));
    }

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        System.out.println("stand-in platform at " + driver.platform.baseUrl());
        Activity screen = driver.launch(SplashActivity.class);
        // The loop ends on the main screen, or when a screen starts nothing further.
        while (screen != null) {
            print(screen);
            if (screen instanceof GuideActivity) {
                AppDriver.tap(screen.findViewById(R.id.guide_start));
            } else if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.login_account)).setText(System.getProperty("account", "demo@fleet.test"));
                ((EditText) screen.findViewById(R.id.login_password)).setText(System.getProperty("password", "Fleet2024"));
                AppDriver.tap(((Button) screen.findViewById(R.id.login_button)));
            } else if (screen instanceof MainActivity) {
                break;
            }
            Activity next = driver.follow(screen);
            // When nothing follows, the screen is printed again to show its final state, such as a
            // login error.
            if (next == null) {
                print(screen);
            }
            screen = next;
        }
        // Stopping the platform lets the run end.
        driver.platform.stop();
    }
}
