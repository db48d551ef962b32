package com.prinero.auvilink.bean;

/**
 * Recorded file entry; the comment on fileType lists its known codes.
 */
public class FileItem implements Cloneable {
    public String fileName;
    public  int nFileSize;
    public  FileTime fileBeginTime;
    public  FileTime fileEndTime;
    public  int[] fileHandler;
    public  int nFileType; //0 normal video, 1 pre alarm video, 2 alarm video, 4 file, 5 online history, 6 online event, 7 cover

    /**
     * Shallow clone: fileBeginTime and fileEndTime stay shared with the original, so editing one copy's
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
     * The date and time getters read only fileBeginTime and throw NullPointerException if it is unset.
     */
    public  int getYear() {
        return fileBeginTime.getYear();
    }
    public  int getMonth() {
        return fileBeginTime.getMonth();
    }
    public  int getDay() {
        return fileBeginTime.getDay();
    }
    public  int getHour() {
        return fileBeginTime.getHour();
    }

    public  int getMinute() {
        return fileBeginTime.getMinute();
    }

    public  int getSecond() {
        return fileBeginTime.getSecond();
    }

    /**
     * Duration in milliseconds; for example, 10:00:00 to 10:01:30 gives 90000. Both times must be
     * non-null.
     */
    public  long getDuration(){
        return fileEndTime.getTimeLong()-fileBeginTime.getTimeLong();
    }

    /**
     * Throws NullPointerException if either time is null.
     */
    @Override
    public String toString() {
        return "FileItem{" +
                "strFileName='" + fileName + '\'' +
                ", fileBeginTime=" + fileBeginTime.toString() +
                ", fileEndTime=" + fileEndTime.toString() +
                ", nFileSize=" + nFileSize +
                ", nFileType=" + nFileType +
                '}';
    }
}
