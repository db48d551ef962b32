/*
 * One track point with position, times, direction and speed data. myLatLng converts the
 * coordinates to a map point through the map factory. getSpeed picks a localized label from
 * speedType, or falls back to the unit-converted GPS speed when speedType is "0".
 */
package com.fennovel.app.entitys;

import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.map.inft.MyLatLng;

public class Track {
    public String startTime;
    public String endTime;
    public String durSecond;
    public int direction;
    public String posType = "";
    public String posMulFlag = "0";
    public String speedType = "0";
    public double lat;
    public double lng;
    public double gpsSpeed = -1;
    public String gpsTime = "";
    public String acc = "";
    public String addr = "";
    public String gpsSpeedTransferOfUnit;
    public int enabledFlag;

    public MyLatLng myLatLng() {
        // A zero in either coordinate counts as missing, so points on the equator or prime
        // meridian also return null.
        if (this.lat == 0 || this.lng == 0) {
            return null;
        }
        return CommUtil.getMapFactoryInstance().buildMyLatLng(this.lat, this.lng);
    }

    public String getSpeed() {
        String speedStr = "";
        // speedType "1" to "3" map to fixed localized words, and any other non-"0" value gives an
        // empty string. A null speedType throws here.
        if (!this.speedType.equals("0")) {
            switch (this.speedType) {
                case "1":
                    speedStr = LanguageUtil.getInstance().getString("common_normal");
                    break;
                case "2":
                    speedStr = LanguageUtil.getInstance().getString("common_faster");
                    break;
                case "3":
                    speedStr = LanguageUtil.getInstance().getString("common_no");
                    break;
                default:
                    speedStr = "";
                    break;

            }
        } else {
            // gpsSpeed starts at -1, so a point with no speed set shows the "common_no" text
            // instead of a number.
            if (gpsSpeed < 0) {
                speedStr = LanguageUtil.getInstance().getString("common_no");
            } else {

                // Uses the already converted string gpsSpeedTransferOfUnit, not gpsSpeed itself.
                speedStr = UnitUtils.getUnitHour(gpsSpeedTransferOfUnit);
            }
        }
        return speedStr;
    }
}
