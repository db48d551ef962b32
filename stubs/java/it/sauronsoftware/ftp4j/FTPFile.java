// Replaces ftp4j's FTPFile (ftp4j is not served): one entry of a directory listing, read from commons-net's entry.
package it.sauronsoftware.ftp4j;

import java.util.Date;

public class FTPFile {
    private static final int TYPE_FILE = 0;
    public static final int TYPE_DIRECTORY = 1;

    private final String name;
    private final int type;
    private final long size;
    private final Date modifiedDate;

    FTPFile(org.apache.commons.net.ftp.FTPFile entry) {
        name = entry.getName();
        // Links count as files here; ftp4j also has TYPE_LINK.
        type = entry.isDirectory() ? TYPE_DIRECTORY : TYPE_FILE;
        size = entry.getSize();
        modifiedDate = entry.getTimestamp() == null ? null : entry.getTimestamp().getTime();
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }
}
