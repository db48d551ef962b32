/*
 * Plain account record whose public fields are filled directly, with integer type and enabledFlag
 * codes alongside the string identifiers.
 */
package com.fennovel.app.entitys;

public class AccountInfo {

    /**
     * createdBy : source_register_APP
     * type : 2
     * enabledFlag : 1
     */

    public String id;
    public String userId;
    public String createdBy;
    public String account;
    public String phone;
    public String email;
    public int type;
    public String nickName;
    public int enabledFlag;
    public String relationId;
    public String fullParentId;
}
