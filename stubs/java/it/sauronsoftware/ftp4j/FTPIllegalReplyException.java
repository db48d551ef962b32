// Replaces ftp4j's FTPIllegalReplyException (ftp4j is not served; the FTP work is done by the served commons-net).
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
    public FTPIllegalReplyException() {
    }

    public FTPIllegalReplyException(String message) {
        super(message);
    }
}
