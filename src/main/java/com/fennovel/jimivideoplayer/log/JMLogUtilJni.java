/*
 * Native hooks that start and stop the interface log service.
 */
package com.fennovel.jimivideoplayer.log;

public class JMLogUtilJni {
    /**
     * 接口日志服务初始化
     */
    public static native void Init();

    /**
     * 接口日志服务停止服务
     */
    public static native void Release();
}
