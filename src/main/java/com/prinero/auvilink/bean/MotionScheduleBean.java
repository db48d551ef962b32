/*
 * Byte-level motion schedule: a switch byte, start and end hour and minute, and seven day bytes.
 * The constructor and setmData split a raw array into fields; getmData writes the fields back into
 * that same array, so array and fields round-trip.
 */
package com.prinero.auvilink.bean;

public class MotionScheduleBean {
    //只有时间
    public byte[] mData;
//           switch,1	begin hour,1begin min,1end hour,1end min,1Byte
//	 	    	Day，7
    public byte switchByte;
    public byte startHour;
    public byte startMinute;
    public byte endHour;
    public byte endMinute;
    public byte[] days;

    /**
     * Keeps the caller's array, not a copy, so getmData later writes into it.
     */
    public MotionScheduleBean(byte[] bytes) {
        this.mData = bytes;
        parseData();
    }

    public final void parseData() {
        // Layout: index 0 is the switch, 1 to 4 are start hour, start minute, end hour and end
        // minute, and 5 to 11 are the days; an array shorter than 12 bytes throws
        // ArrayIndexOutOfBoundsException.
        switchByte = mData[0];
        startHour = mData[1];
        startMinute = mData[2];
        endHour = mData[3];
        endMinute = mData[4];
        days = new byte[7];
        System.arraycopy(mData, 5, days, 0, 7);
    }


    public byte getSwitchByte() {
        return switchByte;
    }

    public void setSwitchByte(byte switchByte) {
        this.switchByte = switchByte;
    }

    public byte getStartHour() {
        return startHour;
    }

    public void setStartHour(byte startHour) {
        this.startHour = startHour;
    }

    public byte getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(byte startMinute) {
        this.startMinute = startMinute;
    }

    public byte getEndHour() {
        return endHour;
    }

    public void setEndHour(byte endHour) {
        this.endHour = endHour;
    }

    public byte getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(byte endMinute) {
        this.endMinute = endMinute;
    }

    public byte[] getDays() {
        return days;
    }

    public void setDays(byte[] days) {
        this.days = days;
    }

    /**
     * Fields changed through setters reach the bytes only here; days must hold at least seven
     * entries.
     */
    public byte[] getmData() {
        mData[0] = switchByte;
        mData[1] = startHour;
        mData[2] = startMinute;
        mData[3] = endHour;
        mData[4] = endMinute;
        System.arraycopy(days, 0, mData, 5, 7);
        return mData;
    }

    public void setmData(byte[] mData) {
        // A null array is ignored, keeping the previous data and fields.
        if (mData != null) {
            this.mData = mData;
            parseData();
        }
    }
}
