/*
 * Mutable record of one media frame: its type and ID, two length values, frame type, video size, a
 * timestamp split into two ints, a vendor code and a raw command payload. Every field is public,
 * and each getter or setter only reads or assigns it, so the two routes are interchangeable and
 * nothing is checked.
 */
package com.prinero.auvilink.bean;

public class AVFrameBuffer {

    public int length;
    public short nType;//数据帧所属类型，音频/视频/控制信息
    /**
     * Stored as a 16-bit short, so IDs above 32767 read back negative.
     */
    public short nFrameID;//帧ID包序号

    public int nLength;

    public int nFrameType;
    public int nWidth;//视频宽度
    public int nHeight;//视频高度
    public int nHighTime;//时间戳的高32位
    /**
     * To join this with nHighTime into one long, mask it with 0xFFFFFFFFL first; a low half above
     * 0x7FFFFFFF is held here as a negative int and would otherwise sign-extend.
     */
    public int nLowTime; // 时间戳的低32位


    public short vendor; //设备型号 这具厂家

    public   byte[] cmdData;

    public byte[] getCmdData() {
        return cmdData;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through getCmdData.
     */
    public void setCmdData(byte[] cmdData) {
        this.cmdData = cmdData;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public short getVendor() {
        return vendor;
    }

    public void setVendor(short vendor) {
        this.vendor = vendor;
    }

    public short getnFrameID() {
        return nFrameID;
    }

    public void setnFrameID(short nFrameID) {
        this.nFrameID = nFrameID;
    }

    public int getnFrameType() {
        return nFrameType;
    }

    public void setnFrameType(int nFrameType) {
        this.nFrameType = nFrameType;
    }

    public int getnHeight() {
        return nHeight;
    }

    public void setnHeight(int nHeight) {
        this.nHeight = nHeight;
    }

    public int getnHighTime() {
        return nHighTime;
    }

    public void setnHighTime(int nHighTime) {
        this.nHighTime = nHighTime;
    }

    public int getnLength() {
        return nLength;
    }

    public void setnLength(int nLength) {
        this.nLength = nLength;
    }

    public int getnLowTime() {
        return nLowTime;
    }

    public void setnLowTime(int nLowTime) {
        this.nLowTime = nLowTime;
    }

    public short getnType() {
        return nType;
    }

    public void setnType(short nType) {
        this.nType = nType;
    }

    public int getnWidth() {
        return nWidth;
    }

    public void setnWidth(int nWidth) {
        this.nWidth = nWidth;
    }
}
