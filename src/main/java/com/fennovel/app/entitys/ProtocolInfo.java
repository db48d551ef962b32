/*
 * Holds a consent value with its user, version and enabled flag.
 */
package com.fennovel.app.entitys;

public class ProtocolInfo {
    public String consent;
    public String userId;
    public int enabledFlag;
    public String version;
}
