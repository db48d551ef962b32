package com.fennovel.app.views.dockexpandablelistView.controller;

import android.view.View;

/** Fills the docked header for the group at the top of the list. */
public interface IDockingHeaderUpdateListener {
    /**
     * Called on every draw while the header shows, before it is measured again.
     */
    void onUpdate(View headerView, int groupPosition, boolean expanded);
}
