/*
 * Holds a fuel report: totals for remaining fuel, consumption, mileage and refuelling as strings,
 * plus a list of oil readings with their times.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class FuelReportInfo {

    public TotalDTO total;
    public List<FuelListDTO> oilList;
    public static class TotalDTO {
        public String remain;
        public String totalConsumption;
        public String totalMileage;
        public String totalRefuel;
    }

    public static class FuelListDTO {
        public String oil;
        public String time;
    }
}
