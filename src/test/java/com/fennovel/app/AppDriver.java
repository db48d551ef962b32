package com.fennovel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.RuntimeEnvironment;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.TagBleUtils;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.ListItemFragmentAll;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;
import com.fennovel.ble.BluetoothLESDK;
import com.fennovel.ble.interfaces.OnBluetoothGattCallback;
import com.fennovel.platform.StandInPlatform;
import com.fennovel.smartframe.utils.JMThreadUtils;

import org.robolectric.Robolectric;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app the way a phone would, under Robolectric, against the stand-in platform: the node
 * setting points at it, started activities are followed, and the main looper runs while the app
 * waits for the network.
 */
public class AppDriver {
    public final StandInPlatform platform;
    public final Application app;
    /** The screens this driver started, destroyed by stop(): the home tab polls until destroyed. */
    private final List<org.robolectric.android.controller.ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Each step clears state that an earlier test in the same process left in statics. All of this
     * comes before this run's providers and settings are written.
     */
    public AppDriver() throws Exception {
        // Robolectric keeps app statics between tests: the language pack is loaded again for each run.
        for (String name : new String[]{"mLanguageData", "mLanguageDatadefault", "mInstance"}) {
            Field field = LanguageUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            // These are static fields, so the target object is null.
            field.set(null, null);
        }
        // ... and screens that earlier tests left open stay on the default event bus, where they would take this
        // run's replies: they are taken off it (the SDK singletons and services registered there stay).
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The subscribers are copied first because unregister changes the map being walked.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (subscriber instanceof Activity || subscriber instanceof androidx.fragment.app.Fragment
                    || subscriber instanceof android.app.Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        // ... and the session's flags start as in a new process ("view as" leaves isNormalUser false); the screen
        // width stays, as the app sets it when it starts.
        for (Field field : GlobalData.class.getDeclaredFields()) {
            // Only boolean and int statics get a value of their own. A static of any other
            // primitive type would make set throw, as null cannot go into it.
            if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.getName().equals("mScreenWidth")) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? Boolean.FALSE : field.getType() == int.class ? (Object) 0 : null);
            }
        }
        // Of the flags reset above, this is the one that starts as true in a new process.
        GlobalData.isNormalUser = true;
        // ... and the tag helper, which hears every BLE connection, also those of earlier tests: a new one, and the
        // old one stops listening.
        Field tag = TagBleUtils.class.getDeclaredField("instance");
        tag.setAccessible(true);
        // The old helper's callback is read before its instance is cleared, while it can still be
        // reached.
        if (tag.get(null) != null) {
            Field callBack = TagBleUtils.class.getDeclaredField("callBack");
            callBack.setAccessible(true);
            BluetoothLESDK.removeOnBleGattCallbackListener((OnBluetoothGattCallback) callBack.get(tag.get(null)));
            tag.set(null, null);
        }
        // ... and background work that earlier tests left on the shared single-thread pool is stopped, so this
        // run's tasks don't queue behind it.
        JMThreadUtils.getSinglePool().shutdownNow();
        // ... and the HTTP client, built once per process, would keep the cookie store of the first test's app.
        Object jar = com.fennovel.app.protocol.OkHttp3Utils.getOkHttpClient().cookieJar();
        Field store = jar.getClass().getDeclaredField("cookieStore");
        store.setAccessible(true);
        // The app field is not assigned yet, so the application is taken from Robolectric here.
        store.set(jar, new com.fennovel.app.protocol.PersistentCookieStore(RuntimeEnvironment.getApplication()));
        platform = new StandInPlatform();
        app = RuntimeEnvironment.getApplication();
        // The system creates the manifest's providers as the app starts (they set up their libraries' utilities);
        // Robolectric creates them when first asked.
        for (String authority : new String[]{"com.fennovel.app.smartframe.provider", "com.fennovel.app.JM.provider"}) {
            // The client is only needed to make the provider be created, so it is closed at once.
            // Both authorities must be in the manifest, or no client comes back and this line
            // throws.
            app.getContentResolver().acquireContentProviderClient(authority).close();
        }
        SharedPre.share = null;
        SPUtil settings = new SPUtil(app);
        settings.putString("node", platform.baseUrl());
        settings.putString("language_type_host", platform.baseUrl().replaceAll("/$", ""));
        settings.putString("FLAG", "en");
        // Runs use the Baidu option, so the project's own map code (on the Baidu stand-in) draws; the option is kept
        // per user, so the stand-in's accounts have it too.
        SharedPre prefs = SharedPre.getInstance(app);
        for (String user : new String[]{"1001", "1005", ""}) {
            // The map option is stored under the current user, so the id is saved first each time.
            // The loop leaves the saved user id as "".
            prefs.saveUserID(user);
            prefs.saveMapoption(2);
        }
        // ... and the map SDK of that option starts as MainApplication starts it (the option is saved after the app's
        // start), so the map screens draw on it.
        com.fennovel.app.common.CommUtil.getMapFactoryInstance().buildMap().init(app);
    }

    /**
     * The session a phone keeps after the user's last sign-in: the app starts signed in as that user, with the
     * platform's session cookie of that sign-in.
     */
    public void resumeSession(UserInfo user) {
        SharedPre.getInstance(app).saveJustInstall(false);
        SharedPre.getInstance(app).saveUserInfo(user);
        GlobalData.setUser(user);
        // The session for user 1001 is named "resumed1001". The platform maps it to the user, so
        // the cookie signs the app in.
        String session = "resumed" + user.id;
        platform.sessions.put(session, user.id);
        // The cookie's domain must match the platform's host, or OkHttp will not send it.
        new com.fennovel.app.protocol.PersistentCookieStore(app).add(okhttp3.HttpUrl.get(platform.baseUrl()),
                new okhttp3.Cookie.Builder().name("JSESSIONID").value(session).domain("127.0.0.1").path("/").build());
    }

    /** The page at the address as the app's WebViews load it: with the cookies their CookieManager holds for it. */
    public static String page(String url) throws java.io.IOException {
        java.net.URLConnection connection = new java.net.URL(url).openConnection();
        String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
        // When the manager holds no cookie for the address, the page is asked for without one.
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        // The body is read whole and decoded as UTF-8.
        return new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Whether the platform was asked for method with key = value. */
    public boolean asked(String method, String key, String value) {
        return lastRequest(method, key, value) != null;
    }

    /** The last request for method with key = value, or null. */
    public Map<String, String> lastRequest(String method, String key, String value) {
        Map<String, String> found = null;
        // The requests are copied, since the platform may add one during the walk. The loop does
        // not stop at a match, so the last match wins. value must not be null.
        for (Map<String, String> request : new ArrayList<>(platform.requests)) {
            if (method.equals(request.getOrDefault("method", "")) && value.equals(request.get(key))) {
                found = request;
            }
        }
        return found;
    }

    /** The screen comes to the front again, as when the screen it started finishes: it pauses and resumes. */
    public void bringBack(Activity activity) {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                // Only a screen started by this driver is paused and resumed; any other is left as
                // it is.
                controller.pause().resume();
            }
        }
    }

    /** Destroys the screens started here and stops the platform. */
    public void stop() {
        for (org.robolectric.android.controller.ActivityController<? extends Activity> controller : started) {
            // A screen the app already finished and destroyed is not driven through its lifecycle
            // again.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        platform.stop();
    }

    /** Runs the main looper, also through its timers, until the condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        // At most 500 rounds: the looper clock moves up to 50 s, and real sleeps add up to 10 s.
        // The condition is checked only after an idle, so even a condition that already holds
        // costs one round.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives background threads, such as network replies, time to post
                // back to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is kept. Later sleeps then throw at once, so the remaining
                // rounds run without pausing.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /**
     * Taps the view as a finger would: it must be shown with a size (scrolled into sight, as a finger scrolls); a touch
     * goes down and up through its window at the view's centre, so a view that covers it there takes the touch.
     */
    public static void tap(View view) {
        press(view, 0);
    }

    /** Holds a finger on the view past the long-press time, as a person does to start a row's move mode. */
    public static void longPress(View view) {
        press(view, android.view.ViewConfiguration.getLongPressTimeout() + 100);
    }

    private static void press(View view, long hold) {
        android.graphics.Rect seen = new android.graphics.Rect();
        int[] at = new int[2];
        View root = view.getRootView();
        // (a scrolling screen or a sliding page comes to rest before a finger lands)
        boolean ready = waitFor(() -> {
            if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
                return false;
            }
            // The scroll is asked for on every round, because a list or pager may move the view
            // again while it settles.
            view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
            view.getLocationInWindow(at);
            int x = at[0] + view.getWidth() / 2;
            int y = at[1] + view.getHeight() / 2;
            // The centre must be both visibly drawn and inside the window, or the touch would land
            // elsewhere.
            return view.getGlobalVisibleRect(seen) && seen.contains(x, y) && x < root.getWidth() && y < root.getHeight();
        });
        if (!ready) {
            throw new AssertionError("not shown with a size, or its centre clipped or off the screen: " + view + " " + seen);
        }
        // The centre uses the last position found by the wait above.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View hit = clickableAt(root, (int) x, (int) y);
        // A hit on the view, one of its ancestors or one of its children counts as the view. No
        // clickable view there still lets the touch through.
        if (hit != null && !related(hit, view)) {
            throw new AssertionError("covered by " + hit + ": " + view);
        }
        long time = android.os.SystemClock.uptimeMillis();
        // Both events share one down time, so the view takes them as one gesture.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // With no hold, the up comes 50 ms after the down, as a tap. With a hold, the looper runs
        // past the long-press timeout so its callback fires.
        if (hold > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50 + hold, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // (lists click once the pressed state has shown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The topmost clickable view under the point of the window, as a touch there would find it. */
    private static View clickableAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried from last to first, because later children are drawn on top.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View hit = clickableAt(((ViewGroup) view).getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static boolean related(View a, View b) {
        // True when the views are the same or one contains the other.
        for (View v = a; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == b) {
                return true;
            }
        }
        for (View v = b; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == a) {
                return true;
            }
        }
        return false;
    }

    /** The row at the list's (flat) position as the list shows it, scrolled into sight as a finger scrolls. */
    public static View row(android.widget.AbsListView list, int position) {
        // The position is flat and counts header rows. The list is scrolled only when the row is
        // out of sight.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
        }
        View[] row = new View[1];
        waitFor(() -> position >= list.getFirstVisiblePosition()
                && (row[0] = list.getChildAt(position - list.getFirstVisiblePosition())) != null && row[0].getHeight() > 0);
        // Null when the row never shows with a height within the wait.
        return row[0];
    }

    public <T extends Activity> T launch(Class<T> activity) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(activity, new Intent(app, activity)).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Opens the screen the activity started for a result, taps its view (a list's row when row is given), and hands
     * the screen's answer back to the activity.
     */
    public void answer(Activity from, Class<? extends Activity> screen, int id, int row) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        if (asked == null || !screen.getName().equals(asked.intent.getComponent().getClassName())) {
            throw new AssertionError(screen.getSimpleName() + " not started for a result");
        }
        // (the start is also among the started screens, where follow would find it again)
        shadowOf(from).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, asked.intent).setup();
        started.add(controller);
        View choice = controller.get().findViewById(id);
        // row is used only when the view is a list, and is ignored otherwise.
        tap(choice instanceof android.widget.AbsListView ? row((android.widget.AbsListView) choice, row) : choice);
        if (!waitFor(controller.get()::isFinishing)) {
            throw new AssertionError(screen.getSimpleName() + " did not answer");
        }
        shadowOf(from).receiveResult(asked.intent, shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
    }

    /** Fails unless the dialog shown over the screen is at least three quarters of the screen's width. */
    public static void assertMostOfTheScreenWide(android.app.Dialog dialog, Activity screen) {
        int width = dialog.getWindow().getDecorView().getWidth();
        int of = screen.getWindow().getDecorView().getWidth();
        // Integer arithmetic: on a 1080-wide screen the dialog needs at least 810.
        if (width < of * 3 / 4) {
            throw new AssertionError(width + " of " + of);
        }
    }

    /** Waits for the screen's "No results" and fails unless it hides the whole list under it. */
    public static void assertNoResultsCoverTheList(Activity screen) {
        View noResult = screen.findViewById(R.id.common_loadingview);
        if (!waitFor(() -> noResult.findViewById(R.id.views_loading_no_result).isShown())) {
            throw new AssertionError("no \"No results\" shown");
        }
        // The loading view's first child is the cover. It must be opaque and as tall as the list
        // to hide all of it.
        View cover = ((ViewGroup) noResult).getChildAt(0);
        if (!cover.isOpaque() || cover.getHeight() != screen.findViewById(R.id.common_listview).getHeight()) {
            throw new AssertionError("\"No results\" does not cover the list: " + cover);
        }
    }

    /** The device list tab's page of all devices, once it shows. */
    public static ListItemFragmentAll allDevicesPage(MainActivity main) {
        // Null until the list tab's fragment and its view exist.
        if (main.mListFragment == null || main.mListFragment.getView() == null) {
            return null;
        }
        for (Fragment fragment : main.mListFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ListItemFragmentAll && fragment.getView() != null) {
                return (ListItemFragmentAll) fragment;
            }
        }
        return null;
    }

    /** The device list of a page of the list tab. */
    public static ExpandableListView listOf(View root) {
        return ((PullToRefreshExpandableListView) root.findViewById(R.id.common_listview)).getRefreshableView();
    }

    /** Opens every collapsed group by tapping its row, as a person would, and waits for its devices. */
    public static void expandAllGroups(ExpandableListView list) {
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            if (list.isGroupExpanded(group)) {
                continue;
            }
            tap(row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))));
            final int g = group;
            // The wait's result is not checked, so a group with no devices just costs the full
            // wait.
            waitFor(() -> list.getExpandableListAdapter().getChildrenCount(g) > 0);
        }
    }

    /** The row of the named device in the (expanded) list, as the list shows it; null when it isn't there. */
    public static View deviceRow(ExpandableListView list, String device) {
        for (int i = 0; i < list.getCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.device_list_item_car_name);
            // row scrolls the list, so the one wanted is taken again before it is returned.
            if (name != null && device.contentEquals(name.getText())) {
                return row(list, i);
            }
        }
        return null;
    }

    /** Waits for the activity to start another screen of the app, and starts that one. */
    public Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        // Null when the activity started nothing within the wait.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (next[0] == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next[0]).setup();
            started.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over a hint. An empty field with the hint "Account" gives "[Account]".
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
