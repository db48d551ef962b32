package com.fennovel.app.entitys;

/**
 * One alarm type of the list filter (GetAlarmType): its id, its name and whether the user gets
 * it, "1" on and "0" off.
 */
public class AlarmTypeEntity {
    private String id;
    private String value;
    /**
     * Text: "1" on, "0" off. Compare with equals, not as a boolean.
     */
    private String alarmConfig;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public String getAlarmConfig() {
        return alarmConfig;
    }

    public void setAlarmConfig(String alarmConfig) {
        this.alarmConfig = alarmConfig;
    }
}
