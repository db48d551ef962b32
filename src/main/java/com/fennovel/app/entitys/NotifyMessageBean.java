/*
 * Push message data. getPushContentType reads the type string as an int, giving 0 when null or
 * empty and throwing on non-numeric text.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

public class NotifyMessageBean {
    public String jumpAddress;//跳转的链接地址
    public String pushLocation;
    public String pushContent;
    public String pushContentType;//推送链接类型
    public String title ;


    public int getPushContentType(){
        return TextUtils.isEmpty(pushContentType) ? 0 : Integer.parseInt(pushContentType);
    }
}
