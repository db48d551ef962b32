package com.fennovel.app.entitys;

/**
 * Door, window and lock states from the reply; 0 is closed and 1 open per the window field.
 */
public class CarState {

    /**
     * code : 0
     * burglar : 0
     * engine : 0
     * rightfd : 1
     * leftfd : 1
     * rightrd : 1
     * leftrd : 1
     * trunk : 1
     * leftfw : 0
     * rightfw : 0
     * leftrw : 0
     * rightrw : 0。
     * custTips
     * findcar
     */

    public int code;
    public int burglar;
    public int engine;
    public int rightfd;
    public int leftfd;
    public int rightrd;
    public int leftrd;
    public int trunk;
    public int leftfw;//0关闭 1开启
    public int rightfw;
    public int leftrw;
    public int rightrw;
    public String custTips;
    public String findcar;
}
