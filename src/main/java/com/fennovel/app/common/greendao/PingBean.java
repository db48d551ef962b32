package com.fennovel.app.common.greendao;

/**
 * One network probe that failed to reach the platform: the API that failed, the ping replies of
 * Google and of the platform host, and the client that sent it.
 */
public class PingBean {
    /**
     * A Long, so a bean not yet stored can carry no key.
     */
    private Long id;
    private String method;
    private String googleStatus;
    private String client;
    private String trackSolidStatus;

    public PingBean() {
    }

    /**
     * Takes every field in column order. id may be null for a row not yet inserted.
     */
    public PingBean(Long id, String method, String googleStatus, String client, String trackSolidStatus) {
        this.id = id;
        this.method = method;
        this.googleStatus = googleStatus;
        this.client = client;
        this.trackSolidStatus = trackSolidStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getGoogleStatus() {
        return googleStatus;
    }

    public void setGoogleStatus(String googleStatus) {
        this.googleStatus = googleStatus;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getTrackSolidStatus() {
        return trackSolidStatus;
    }

    public void setTrackSolidStatus(String trackSolidStatus) {
        this.trackSolidStatus = trackSolidStatus;
    }
}
