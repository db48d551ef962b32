/*
 * Plain holder for one file's name, size and duration in public fields.
 */
package com.bririrel.sdk;

public class FileBean {
    /**
     * 文件名
     */
    public String name;

    /**
     * 文件大小
     */
    public int length;

    /**
     * 时长
     */
    public int duration;
}
