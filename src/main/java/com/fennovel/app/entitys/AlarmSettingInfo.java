/*
 * Alarm setting entry with a numeric key, a parent id, an optional value that may be null, and an
 * enabled flag.
 */
package com.fennovel.app.entitys;

public class AlarmSettingInfo {

    /**
     * id : 13560
     * parentId : 13000
     * key : 13107
     * value : null
     * enabledFlag : 1
     */

    public String id;
    public String parentId;
    public int key;
    public String value;
    public int enabledFlag;

    /**
     * Not in the sample above; toString prints it with the other fields.
     */
    public int isCheck;

    @Override
    public String toString() {
        return "AlarmSettingInfo [enabledFlag=" + enabledFlag + ", id=" + id + ", isCheck=" + isCheck + ", key=" + key
                + ", parentId=" + parentId + ", value=" + value + "]";
    }
}
