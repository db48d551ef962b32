/*
 * Declares an empty class body with no fields or methods.
 */
package com.fennovel.app.modules.device;

public class BaiduNavigationActivity
{
}
