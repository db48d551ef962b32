// Replaces ftp4j's FTPDataTransferListener (ftp4j is not served): told how a download goes.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
