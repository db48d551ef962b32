/*
 * Maps a device file-list reply: a result code and a list of folders, each with a count and its
 * files' name, size, duration, type and creation time.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class FileJc371Bean {
    public int result;
    public List<FileType> info;

    public static class FileType {
        public String folder;
        public int count;
        public List<FilesInfo> files;
    }

    public static class FilesInfo {
        public long duration;
        public String createtimestr;
        public String name;
        public long size;
        public long createtime;
        public int type;
    }
}
