/*
 * Lists the status bar modes: None, Color, Screen, Gradual.
 */
package com.fennovel.smartframe.enums;

public enum StatusBarMode {
    None,
    Color,
    Screen,
    Gradual
}
