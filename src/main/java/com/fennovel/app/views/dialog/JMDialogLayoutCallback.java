/*
 * Hooks a dialog implements to give its layout and theme, set up its view and window, and handle
 * dismiss and cancel.
 */
package com.fennovel.app.views.dialog;

import android.view.View;
import android.view.Window;

public interface JMDialogLayoutCallback {

    int bindLayout();

    int bindTheme();

    void initView(JMBaseDialogFragment dialog, View view);

    void onDismiss(JMBaseDialogFragment dialog);

    void onCancel(JMBaseDialogFragment dialog);

    void setWindowStyle(Window window);
}
