/*
 * One device setting as property name, type and value text; imei and enabledFlag are private and
 * have no accessors here.
 */
package com.fennovel.app.entitys;

public class CarSettingStatusEntity {

    /**
     * imei : 123456789012345
     * settingProperty : UTCTime
     * settingValue : 1416905733
     * enabledFlag : 1
     */

    private String imei;
    public String settingProperty;
    public String settingType;
    public String settingValue;
    private int enabledFlag;

}
