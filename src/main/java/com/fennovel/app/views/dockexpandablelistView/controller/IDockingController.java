package com.fennovel.app.views.dockexpandablelistView.controller;

/**
 * Tells a DockingExpandableListView, for the row at its top, how the docked group header shows:
 * hidden (a collapsed group's own row is at the top), being pushed up (the group's last child is
 * at the top, so the next group's row pushes the header away) or docked.
 */
public interface IDockingController {
    /**
     * Only HIDDEN and DOCKING are checked by value; any other returned value is drawn like DOCKED,
     * flat at the top.
     */
    int DOCKING_HEADER_HIDDEN = 1;
    int DOCKING_HEADER_DOCKING = 2;
    int DOCKING_HEADER_DOCKED = 3;

    /**
     * @param groupPosition the group of the top row
     * @param childPosition the child of the top row, or -1 when the top row is the group itself
     */
    int getDockingState(int groupPosition, int childPosition);
}
