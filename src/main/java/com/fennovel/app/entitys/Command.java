/*
 * Command record holding its id, command code, send time and status, plus text fields for
 * parameters, default code, password use and offline flags.
 */
package com.fennovel.app.entitys;

public class Command {

    /**
     * id : 3
     * cmd : 60001
     * time : 2016-11-10 20:30:00
     * sendStatus : 1
     * remarks :  请输入
     */

    public int id;
    public String cmd;
    public String userId;
    public String time;
    public int sendStatus;
    public String remarks;


    public String num;
    public String code;
    public String defualtCode;
    public String codeName;
    public String temp;

    public String param;

    public String isUsePwd;

    public String isOffLine;



}
