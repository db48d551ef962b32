/*
 * Generic serializable response wrapper holding a result status, message, code and a typed data
 * payload. dataTotalRows defaults to "100" and isNullRecord to true.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class PackageModel<T> implements Serializable {
    public String result;    // 返回请求的状态
    public T data;
    public String msg;      //  返回中消息描述
    public String dataTotalRows = "100";
    public int code;

    public boolean isNullRecord = true;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

}
