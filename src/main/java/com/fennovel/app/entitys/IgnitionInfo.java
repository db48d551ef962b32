/*
 * Maps an ignition report: a list of ignition periods with start and end times, and per-date
 * ignition totals. SerializedName fixes the JSON keys, so renaming a field does not change its
 * key.
 */
package com.fennovel.app.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IgnitionInfo {


    @SerializedName("ignitionList")
    public List<IgnitionListDTO> ignitionList;
    @SerializedName("total")
    public List<TotalDTO> total;

    public static class TotalDTO {
        @SerializedName("date")
        public String date;
        @SerializedName("ignition")
        public String ignition;
    }

    public static class IgnitionListDTO {
        @SerializedName("endTime")
        public String endTime;
        @SerializedName("ignition")
        public String ignition;
        @SerializedName("startTime")
        public String startTime;
    }
}
