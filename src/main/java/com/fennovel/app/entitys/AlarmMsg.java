/*
 * Generic page wrapper: result holds the rows of type E and the int fields give the paging
 * position and totals.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class AlarmMsg<E> {
    /**
     * 返回数据
     */
    public List<E> result;

    /**
     * 当前页
     */
    public int currentPage;
    /**
     * 结束行
     */
    public int endRow;
    /**
     * 每页数量
     */
    public int pageSize;
    /**
     * 起始行
     */
    public int startRow;
    /**
     * 总页数
     */
    public int totalPage;
    /**
     * 总条数
     */
    public int totalRecord;

    /**
     * Paging fields come first, then result, whose text comes from the list's own toString.
     */
    @Override
    public String toString() {
        return "AlarmMsg [currentPage=" + currentPage + ", endRow=" + endRow + ", pageSize=" + pageSize + ", startRow="
                + startRow + ", totalPage=" + totalPage + ", totalRecord=" + totalRecord + ", result=" + result + "]";
    }

}
