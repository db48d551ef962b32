// Replaces ftp4j's FTPAbortedException (ftp4j is not served; the FTP work is done by the served commons-net).
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
    public FTPAbortedException() {
    }

    public FTPAbortedException(String message) {
        super(message);
    }
}
