/*
 * Serializable search hit for a user: id, type, nickname, account and permission string.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class SearchUserData implements Serializable {
    public String userId;
    public String type;
    public String nickName;
    public String account;
    public String permission;
}
