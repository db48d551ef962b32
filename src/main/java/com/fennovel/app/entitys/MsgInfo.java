/*
 * Generic paged result: a list of items of type T with page, row and total counts, and a year,
 * month and day.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class MsgInfo<T> {
    public List<T> result;
    public int currentPage;
    public int day;
    public int endRow;
    public int month;
    public int pageSize;
    public int startRow;
    public int totalPage;
    public int totalRecord;
    public int year;
}
