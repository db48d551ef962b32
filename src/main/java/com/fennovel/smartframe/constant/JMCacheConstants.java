package com.fennovel.smartframe.constant;

/**
 * Durations in seconds, for example 2 * HOUR = 7200.
 */
public interface JMCacheConstants {

    /**
     * seconds
     */
    int SEC = 1;
    /**
     * seconds of 1 minute
     */
    int MIN = 60;
    /**
     * seconds of 1 hour
     */
    int HOUR = 3600;
    /**
     * seconds of 1 day
     */
    int DAY = 86400;

}
