// Replaces ftp4j's FTPListParseException (ftp4j is not served; the FTP work is done by the served commons-net).
package it.sauronsoftware.ftp4j;

public class FTPListParseException extends Exception {
    public FTPListParseException() {
    }

    public FTPListParseException(String message) {
        super(message);
    }
}
