/*
 * Contract for indicators bound to a ViewFlow, receiving its switch and scroll callbacks.
 */
package com.fennovel.app.views;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {


    public void setViewFlow(com.fennovel.app.views.ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);
}
