/*
 * Lists the top bar kinds a screen can use.
 */
package com.fennovel.smartframe.enums;

public enum TopBarType {
    None,           //隐藏topbar
    TitleBar,
    Toolbar
}
