package com.fennovel.app.entitys;

/**
 * One alarm type of the push settings (GetAppSet): its id and parent, its name and description,
 * whether it is pushed to the app ("1" on, "0" off) and the id of the user's setting for it.
 */
public class AlarmReceiveEntity {
    private String id;
    private String parentId;
    private String value;
    /**
     * Public, unlike the other fields, and it has no getter.
     */
    public String descValue;
    /**
     * Text, not a boolean. Compare it with "1" or "0".
     */
    private String appConfig;
    /**
     * The id of the user's setting for this type, not the id of the type.
     */
    private String configureId;
    private String flag;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getValue() {
        return value;
    }

    public String getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(String appConfig) {
        this.appConfig = appConfig;
    }

    public String getConfigureId() {
        return configureId;
    }

    public void setConfigureId(String configureId) {
        this.configureId = configureId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
