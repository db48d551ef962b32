/*
 * Maps a paged fence list. Each Result holds the fence fields plus its geometry as a raw geojson
 * string, which getGeoJson turns into GeoJson, whose Geom gives the radius and its display text.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.UnitUtils;

import java.util.List;

public class GeozoneInfo {
    public List<Result> result;
    public String pageSize;
    public String totalPage;
    public String currentPage;
    public String endRow;

    public static class Result {
        /**
         * True only when createType is exactly "2".
         */
        public boolean isCreateType() {
            return TextUtils.equals("2", createType);
        }
        public String flag;
        public String id;

        public String coreUserName;
        public String userType;
        public String enabledFlag;
        public String createType;//0:长期有效围栏 1:短期有限围栏
        public String sendCommandType;
        public String createat;
        public String geojson;
        public String geoname;
        public String geofenceGroupId;

        /**
         * Returns null for an empty geojson string. Otherwise Gson parses the string into a new
         * GeoJson whenever no geo instance is held.
         */
        public GeoJson getGeoJson() {
            if (TextUtils.isEmpty(geojson)){
               return null;
            }
            if (geo ==null){
               return new Gson().fromJson(geojson, GeoJson.class) ;
            }
            return geo;
        }

        private GeoJson geo;
    }

    public static class GeoJson {
        public String addres;
        public String mapType;
        public Geom geom;
        public String title;
        public String scale;
        public String remark;

        public String fenId;

        public String userId;
        public String createAt;
        public String geozId;
    }


    public static class Geom {
        public String type;
        public List<Point> point;
        public String radius;
        public String radiusTransferOfUnit;

        /**
         * Falls back to 200 when radius is empty or the literal text "null". Other text goes
         * through Double.parseDouble, so "150.5" gives 150.5 and non-numeric text throws.
         */
        public double getRadius() {
            if (TextUtils.isEmpty(radius) || "null".equals(radius)) {
                return 200;
            } else {
                return Double.parseDouble(radius);
            }

        }

        /**
         * Prefers the unit-converted radius with the UnitUtils unit. Otherwise getRadius() is
         * rounded, so an empty radius shows 200 plus the fence_meter text.
         */
        public String getRadiusText() {
            if (TextUtils.isEmpty(radiusTransferOfUnit)) {
                return Math.round(getRadius()) + LanguageUtil.getInstance().getString("fence_meter");
            } else {
                return radiusTransferOfUnit + UnitUtils.getUnit("");
            }
        }
    }

    public static class Point {
        public double lng;
        public double lat;
    }
}
