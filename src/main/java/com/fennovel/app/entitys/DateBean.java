package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：车辆历史轨迹日期
 */
public class DateBean implements Serializable {

    /**
     * A month label with its day entries.
     */
    public String dateYear;//例如 5月2019
    public List<String> dayList;//包含 例如0-2019-5-14，1-2019-5-15 可能有多个数据 dayList
    //判断是否是 当前时间
    public String atDay;



}
