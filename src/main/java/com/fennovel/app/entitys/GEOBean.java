/*
 * Serializable fence definition with shape type, points, radius, map type, configured devices and
 * speed settings.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;

import java.io.Serializable;
import java.util.List;

public class GEOBean implements Serializable {
    public String scale;
    public String type;

    public String fenceId;
    public String orgId;
    public String radiusTransferOfUnit;
    public String addr;
    public String mapType;
    public List<GeomPoint> points;
    public double radius;
    public String fenName;
    /* 围栏所属用户签收标记设备 */
    public List<SignDevice> configureList;
    /*
    * 围栏的失效标记,0:长期有效围栏 1:短期有限围栏
    *
    * */
    public String createType;
    /*超速设置-限速值*/
    public String speedThreshold;

    /*超速设置-持续时间*/
    public String speedDuration;

    /**
     * Uses the server's unit-converted radius when present, appending the unit from UnitUtils.
     * Otherwise the metre value is rounded, so 149.6 becomes "150" followed by the fence_meter
     * text.
     */
    public String getRadiusText() {
        if (TextUtils.isEmpty(radiusTransferOfUnit)) {
            return Math.round(radius) + LanguageUtil.getInstance().getString("fence_meter");
        } else {
            return radiusTransferOfUnit + UnitUtils.getUnit("");
        }
    }

    /**
     * Returns "" instead of null or empty.
     */
    public String getOrgId() {
        if (TextUtils.isEmpty(orgId)) {
            return "";
        }
        return orgId;
    }
}
