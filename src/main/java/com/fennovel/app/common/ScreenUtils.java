package com.fennovel.app.common;

import com.fennovel.smartframe.utils.JMSizeUtils;

/**
 * Unit conversion for the app's own views; dp2px and sp2px come from {@link JMSizeUtils}.
 */
public class ScreenUtils extends JMSizeUtils {
}
