/*
 * List of mileage totals, one date and total string per entry.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class MileageInfo {


    public List<ListDTO> list;

    public static class ListDTO {
        public String date;
        public String total;
    }
}
