package com.fennovel.app.entitys;

import android.text.TextUtils;

import java.io.Serializable;

public class OilRodsBean implements Serializable {

     public String idOrMac;

    public String type;

    public String tankName;

    public String trackerOil;

    /**
     * True only when type is exactly "1"; null or any other value gives false.
     */
    public boolean isCube(){
        return TextUtils.equals(type, "1");

    }
}
