/*
 * Push registration fields. toBean fills them from a string map by copying five keys, and any key
 * missing from the map leaves its field null.
 */
package com.fennovel.app.entitys;

import java.util.Map;

public class NotifyMessageBody {


    public String userId;
    public String fullParentId;
    public String accountType;
    public String nodeId;
    /**
     * toBean never reads or writes this field, so it keeps this default of "0".
     */
    public String pushSystem = "0";
    public String language;


    public static NotifyMessageBody toBean(Map<String, String> map) {
        NotifyMessageBody bean = new NotifyMessageBody();

        bean.userId = map.get("userId");
        bean.fullParentId = map.get("fullParentId");
        bean.accountType = map.get("accountType");
        bean.nodeId = map.get("nodeId");
        bean.language = map.get("language");

        return bean;
    }

}
