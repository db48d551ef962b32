/*
 * Permission flags for a user, each kept as a raw string with no parsing here.
 */
package com.fennovel.app.entitys;

public class UserAuthority {

    public String updateDevFlag;
    public String appUpdateDevFlag;
    public String isBatchSendIns;
    public String isBatchSendFM;
    public String appLogin;
    public String webLogin;

}
