/*
 * Represents one fence group. isDefaultGroup treats an empty defaultGroup as false and otherwise
 * parses it, so only "true" in any letter case gives true.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

public class GeoFenceGroup {
    public String id;
    public String createdBy;
    public String organizeName;
    public String defaultGroup;
    public String creationDate;
    public boolean isReq;

    public boolean isDefaultGroup() {
        if (TextUtils.isEmpty(defaultGroup))return false;
        return Boolean.parseBoolean(defaultGroup);
    }
}
