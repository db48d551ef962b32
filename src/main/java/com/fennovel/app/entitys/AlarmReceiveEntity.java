package com.fennovel.app.entitys;

/**
 * One alarm type of the push settings (GetAppSet): appConfig "1" when the type is pushed, "0" when not;
 * flag is the value SetAppSet sends.
 */
public class AlarmReceiveEntity {
    private String id;
    private String parentId;
    private String configureId;
    private String value;
    private String appConfig;
    private String flag;
    public String descValue;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getConfigureId() {
        return configureId;
    }

    public void setConfigureId(String configureId) {
        this.configureId = configureId;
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

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
