/*
 * One page of cars with counts by status; inActiveNum starts at 0, while the other counts stay
 * null unless set.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 汽车分页
 */
public class CarPageBean implements Serializable {

    public Integer inActiveNum =0;

    public Integer onlineNum;
    public Integer offlineNum;
    public Integer staticNum;

    public ArrayList<Device> carList;
}
