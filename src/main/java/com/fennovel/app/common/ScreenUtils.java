package com.fennovel.app.common;

import com.fennovel.smartframe.utils.JMSizeUtils;

/**
 * The app's name for the dp and sp conversions of JMSizeUtils (screen density, no Context needed).
 */
public class ScreenUtils extends JMSizeUtils {
}
