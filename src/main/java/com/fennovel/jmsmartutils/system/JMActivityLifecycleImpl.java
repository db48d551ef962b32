/*
 * One shared instance registers with the application once and then mirrors activity creation and
 * destruction into a list kept in creation order; the other callbacks do nothing. Callers get a
 * copy of the list, so finishing activities while walking it does not change the tracked list
 * under them.
 */
package com.fennovel.jmsmartutils.system;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fennovel.jmsmartutils.Utils;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the activities that are alive, oldest first, from the app's lifecycle callbacks.
 */
public class JMActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {

    public static final JMActivityLifecycleImpl INSTANCE = new JMActivityLifecycleImpl();

    /**
     * Added on create, removed on destroy; activities created before init are not in it.
     */
    private final LinkedList<Activity> mActivityList = new LinkedList<>();

    private boolean registered;

    /**
     * Registers with Utils.getApp(); once only.
     */
    public void init() {
        // Without this guard a second init would register again and add every activity twice.
        if (registered) return;
        registered = true;
        Utils.getApp().registerActivityLifecycleCallbacks(this);
    }

    public List<Activity> getActivityList() {
        // A copy, so the caller may iterate while activities are destroyed.
        return new LinkedList<>(mActivityList);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivityList.remove(activity);
    }
}
