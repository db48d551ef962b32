/*
 * Serializable device entry whose status fields default to "NORMAL". getIsBatchSendIns turns the
 * isBatchSendIns string into a boolean.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class OrganizeDetail implements Serializable {
    public String vehicleIcon;
    public String status="NORMAL";
    public String shutDownStatus="NORMAL";
    public String imei;
    public String userId;
    public String deviceName;
    public String mcType;
    public String id;
    public String isBatchSendIns;
    public String appFlag;

    public boolean getIsBatchSendIns() {
        boolean result = false;
        if (!TextUtils.isEmpty(isBatchSendIns)) {
            // Only a value that parses to 1 yields true, so "0" or "2" give false. Null or empty
            // skips parsing, and non-numeric text throws NumberFormatException.
            int intInfo = Integer.parseInt(isBatchSendIns);
            if (intInfo == 1) {
                result = true;
            }
        }
        return result;
    }
}
