/*
 * Describes one recorded file from a device listing, with path, size, duration and an FTP entry,
 * and formats its creation time by platform.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

import com.fennovel.jmsmartutils.system.JMDate;

import it.sauronsoftware.ftp4j.FTPFile;

import java.text.DateFormat;
import java.text.ParseException;

public class FileBean {

    public boolean isopen = false;

    public String fileName;
    public String hostIp;
    public String absPath;
    public long fileSize;

    public String crateTime;
    public FTPFile fileInfo;

    public int reqType;// 1 安卓 0 ios

    public long duration;

    /**
     * For reqType 1 the time is parsed from the file name with pattern yyyyMMdd-HHmmssSSSSS and
     * shown as yyyy-MM-dd HH:mm. On a parse failure the raw name prefix is returned, and other
     * reqTypes return crateTime.
     */
    public String getCreateTime() {
        if (reqType == 1) {//安卓
            try {
                DateFormat sd = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm");
                DateFormat sd2 = JMDate.getSafeDateFormat("yyyyMMdd-HHmmssSSSSS");
                return sd.format(sd2.parse(getFileNameTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return getFileNameTime();
        } else {
            return crateTime;
        }
    }

    private String getFileNameTime() {
        if (TextUtils.isEmpty(fileName)) return "";
        // Keeps the text up to and including the first dot; a name without a dot gives "", since
        // indexOf returns -1.
        return fileName.substring(0, fileName.indexOf(".") + 1);
    }

}
