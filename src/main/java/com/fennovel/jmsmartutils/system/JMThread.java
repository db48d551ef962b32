package com.fennovel.jmsmartutils.system;

import com.fennovel.smartframe.utils.JMThreadUtils;

/**
 * jmsmartutils name of {@link JMThreadUtils}: getMainHandler, getSinglePool, runOnUiThread,
 * runOnUiThreadDelayed.
 */
public class JMThread extends JMThreadUtils {
}
