/*
 * Interface with one no-argument method that returns nothing, for implementers to run when a
 * dialog should close.
 */
package com.fennovel.version.update;

/**
 *  关闭对话框
 */

public interface ICloseDialoger {
    void closeDialog();
}
