/*
 * Street view alert settings. getPanoramaTypeInt parses panoramaType, defaulting to 1 when null or
 * empty and throwing on non-numeric text.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

public class StreetViewBean {

    /**
     * 动态街景报警开关
     */
    public boolean dynamicAlert;

    /**
     * 是否开启街景报警
     */
    public boolean streetViewAlert;

    /**
     * 街景类型
     */
    public String panoramaType;

    public int getPanoramaTypeInt(){
        return TextUtils.isEmpty(panoramaType) ? 1 : Integer.parseInt(panoramaType);
    }
}
