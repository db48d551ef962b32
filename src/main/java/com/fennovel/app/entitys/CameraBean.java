/*
 * Serializable camera entry with string fields and a local isSel selection flag.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class CameraBean implements Serializable {


    /**
     * camera : 101
     * channel : 1
     * name : 普通录像
     * channelName : 前路录像
     * enable : 1
     */

    public String camera;
    public String channel;//对应通道号
    public String name;
    public String channelName;
    public String enable;
    public boolean isSel;


    /**
     * Empty or null channel gives 0; otherwise the parsed number, so "2" gives 2. Non-numeric text
     * throws NumberFormatException.
     */
    public int getStreamingChannelInt() {
        if(TextUtils.isEmpty(this.channel)){
            return 0;
        }else{
            int channelInt = Integer.parseInt(this.channel);
            return channelInt ;
        }
    }
}
