package com.prinero.auvilink.bean;

/**
 * Recorded file entry; the comment on fileType lists its known codes.
 */
public class FileItem implements Cloneable {
    public String fileName;
    public  int fileSize;
    public  FileTime beginTime;
    public  FileTime endTime;
    public  int fileType; //0 normal video, 1 pre alarm video, 2 alarm video, 4 file, 5 online history, 6 online event, 7 cover

    /**
     * Shallow clone: beginTime and endTime stay shared with the original, so editing one copy's
     * times changes both.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The date and time getters read only beginTime and throw NullPointerException if it is unset.
     */
    public  int getYear() {
        return beginTime.getYear();
    }
    public  int getMonth() {
        return beginTime.getMonth();
    }
    public  int getDay() {
        return beginTime.getDay();
    }
    public  int getHour() {
        return beginTime.getHour();
    }

    public  int getMinute() {
        return beginTime.getMinute();
    }

    public  int getSecond() {
        return beginTime.getSecond();
    }

    /**
     * Duration in milliseconds; for example, 10:00:00 to 10:01:30 gives 90000. Both times must be
     * non-null.
     */
    public  long getDuration(){
        return endTime.getTimeLong()-beginTime.getTimeLong();
    }

    /**
     * Throws NullPointerException if either time is null.
     */
    @Override
    public String toString() {
        return "FileItem{" +
                "strFileName='" + fileName + '\'' +
                ", fileBeginTime=" + beginTime.toString() +
                ", fileEndTime=" + endTime.toString() +
                ", nFileSize=" + fileSize +
                ", nFileType=" + fileType +
                '}';
    }
}
