/*
 * Hooks a JMBaseDialogFragment subclass supplies: bindTheme returns -1 for the default theme,
 * bindLayout is inflated as the content, initView runs once the view exists, setWindowStyle runs
 * when the dialog is built.
 */
package com.fennovel.smartframe.dialog;

import android.view.View;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.annotation.UiThread;

public interface JMDialogLayoutCallback {

    @StyleRes
    int bindTheme();

    @LayoutRes
    int bindLayout();

    @UiThread
    void initView(JMBaseDialogFragment dialog, @NonNull View view);

    void onCancel(@NonNull JMBaseDialogFragment dialog);

    void onDismiss(@NonNull JMBaseDialogFragment dialog);

    void setWindowStyle(Window window);
}
