// Replaces ftp4j's FTPDataTransferException (ftp4j is not served; the FTP work is done by the served commons-net).
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {
    public FTPDataTransferException(String message) {
        super(message);
    }

    public FTPDataTransferException(Throwable cause) {
        super(cause);
    }
}
