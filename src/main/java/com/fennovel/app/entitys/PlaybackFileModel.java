/*
 * Wraps a recording file name whose underscore-separated fields encode a date and a time, and
 * derives from it a timeline position in minutes, a display date and a sort key. Fields 3 to 5
 * give the time, fields 0 to 2 the date, and ordering uses the text between the last slash and the
 * last dot.
 */
package com.fennovel.app.entitys;

import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.LanguageUtil;

import java.io.Serializable;

public class PlaybackFileModel implements Serializable,Comparable<PlaybackFileModel> {

    private String fileName;

    public PlaybackFileModel(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Field 5 is read before any conversion, so a name with fewer than six fields throws and the
     * method returns 0.
     */
    public int getScaleNo() {
        int scaleNo = 0;
        int scaleNo2 = 0;
        try {
            String[] split = fileName.split("_");
            String s = split[3];
            String s1 = split[4];
            String s2 = split[5];
            scaleNo = getHourToMinute(s);
            scaleNo2 = getminuteToMinute(s1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return scaleNo + scaleNo2;
    }

    public float getScaleNo2() {
        int scaleNo = 0;
        int scaleNo2 = 0;
        float second = 0;
        try {
            String[] split = fileName.split("_");
            String s = split[3];
            String s1 = split[4];
            // For "..._08_30_45.mp4" this gives 480 + 30 + 45/60 = 510.75 minutes.
            String s2 = split[5].replace(".mp4", "");
            scaleNo = getHourToMinute(s);
            scaleNo2 = getminuteToMinute(s1);
            second = Float.valueOf(s2) / 60;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return scaleNo + scaleNo2 + second;
    }

    public String getFileData() {
        String string;
        String[] split = fileName.split("_");
        if (split.length > 1) {
            // The last four characters of field 0 are used; a shorter field 0 makes substring
            // throw, which is not caught here.
            String s = split[0].substring(split[0].length() - 4, split[0].length());
            String s1 = split[1];
            String s2 = split[2];
            string = s + "-" + s1 + "-" + s2;
        } else {
            string = LanguageUtil.getInstance().getString("remote_video_no_video");
        }

        return string;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private int getHourToMinute(String s) {
        // Only the first two characters count: "08" gives 0*600 + 8*60 = 480.
        int i = Integer.valueOf(s.substring(0, 1)) * 10 * 60;
        int i1 = Integer.valueOf(s.substring(1, 2)) * 60;
        return i + i1;
    }

    private int getminuteToMinute(String s) {
        int i = 0;
        i = Integer.valueOf(s);
        return i;
    }

    public long getDate(){
        return   DateToStringUtils.dateString2Long(fileName.substring(fileName.lastIndexOf("/")+1,fileName.lastIndexOf(".")));
    }

    @Override
    public int compareTo(PlaybackFileModel o) {
        // Each comparison parses both names again through getDate.
        if (getDate()>o.getDate()) {
            return 1;
        }else if (getDate()==o.getDate()) {
            return 0;
        }else  {
            return -1;
        }
    }
}
