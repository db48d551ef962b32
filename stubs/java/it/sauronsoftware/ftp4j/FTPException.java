// Replaces ftp4j's FTPException (ftp4j is not served; the FTP work is done by the served commons-net):
// the server refused a command; the message holds its reply code and text.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
    public FTPException(int code, String message) {
        // Unlike ftp4j, there is no getCode; the reply code is only in the message.
        super(code + " " + message);
    }
}
