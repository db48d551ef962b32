/*
 * Plain string fields grouped per quick command. Each command has a show value and passwords,
 * alongside the current oil/electric and fortify status and a power value.
 */
package com.fennovel.app.entitys;

public class QueryFastInstructionModel {
    public String findCarPassword;
    public String findCarShow;
    //断油电
    public String oilEleStatus;
    public String oilEleShow;
    public String recOilElePassword;
    public String intrOilElePassword;
    //设置设防
    public String setFortifyShow;
    public String setFortifyPassword;
    //cancelFortify
    public String cancelFortifyShow;
    public String cancelFortifyPassword;
    public String mcUseScrope;
    public String powerValue;
    public String fortifyStatus;

}
