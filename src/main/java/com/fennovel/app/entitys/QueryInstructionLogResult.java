/*
 * Serializable record of one sent command log entry, all as strings: name, code, sender, time,
 * status, execution and offline flags, content and target device.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class QueryInstructionLogResult implements Serializable {
    public String codeName;
    public String sendTime;
    public String sender;
    public String status;
    public String code;
    public String codeId;
    public String platform;
    public String isExecute;
    public String isOffLine;
    public String id;
    public String content;
    public String receiveDevice;
}
