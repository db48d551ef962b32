// Replaces ftp4j's FTPClient (ftp4j is not served): the members the app calls, speaking FTP through the served
// commons-net client (passive mode, binary transfers).
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

// One command at a time on the control connection, as in ftp4j: the methods that talk to the server hold the
// client's lock (threads share one client); abortCurrentDataTransfer does not, so it can cut a running download.
public class FTPClient {
    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    /** The data stream of the download running now, so another thread can abort it. */
    private volatile InputStream transfer;
    private volatile boolean aborted;

    /**
     * This connect returns nothing, unlike ftp4j's connect, which returns the lines of the
     * server's welcome message.
     */
    public synchronized void connect(String host, int port) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        if (ftp.isConnected()) {
            throw new IllegalStateException("Client already connected to " + ftp.getRemoteAddress());
        }
        try {
            ftp.connect(host, port);
        } catch (MalformedServerReplyException e) {
            throw new FTPIllegalReplyException(e.getMessage());
        }
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            int code = ftp.getReplyCode();
            String text = ftp.getReplyString();
            ftp.disconnect();
            throw new FTPException(code, text);
        }
    }

    public boolean isConnected() {
        return ftp.isConnected();
    }

    public synchronized void login(String user, String password) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        connected();
        if (!ftp.login(user, password)) {
            throw refused();
        }
        ftp.enterLocalPassiveMode();
        if (!ftp.setFileType(FTP.BINARY_FILE_TYPE)) {
            throw refused();
        }
    }

    public synchronized void logout() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        connected();
        if (!ftp.logout()) {
            throw refused();
        }
    }

    public synchronized void disconnect(boolean sendQuitCommand) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        connected();
        try {
            if (sendQuitCommand) {
                ftp.quit();
            }
        } finally {
            ftp.disconnect();
        }
    }

    public synchronized String currentDirectory() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        connected();
        String dir = ftp.printWorkingDirectory();
        if (dir == null) {
            throw refused();
        }
        return dir;
    }

    public synchronized void changeDirectory(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        connected();
        if (!ftp.changeWorkingDirectory(path)) {
            throw refused();
        }
    }

    public synchronized void deleteDirectory(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        connected();
        if (!ftp.removeDirectory(path)) {
            throw refused();
        }
    }

    public synchronized void deleteFile(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        connected();
        if (!ftp.deleteFile(path)) {
            throw refused();
        }
    }

    /** The entries of the current directory. */
    public synchronized FTPFile[] list() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException,
            FTPDataTransferException, FTPAbortedException, FTPListParseException {
        connected();
        org.apache.commons.net.ftp.FTPFile[] entries = ftp.listFiles();
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            throw refused();
        }
        FTPFile[] files = new FTPFile[entries.length];
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] == null) {
                throw new FTPListParseException("Unreadable list entry");
            }
            files[i] = new FTPFile(entries[i]);
        }
        return files;
    }

    /**
     * Downloads the remote file into the local one, starting at restartAt (the bytes before it are kept), telling
     * the listener how it goes.
     */
    public synchronized void download(String remoteFileName, File localFile, long restartAt, FTPDataTransferListener listener)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException,
            FTPDataTransferException, FTPAbortedException {
        connected();
        aborted = false;
        ftp.setRestartOffset(restartAt);
        InputStream in = ftp.retrieveFileStream(remoteFileName);
        if (in == null) {
            throw refused();
        }
        transfer = in;
        if (listener != null) {
            listener.started();
        }
        try (RandomAccessFile out = new RandomAccessFile(localFile, "rw")) {
            out.setLength(restartAt);
            out.seek(restartAt);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                if (listener != null) {
                    listener.transferred(n);
                }
            }
        } catch (IOException e) {
            transfer = null;
            in.close();
            if (aborted) {
                // the server's answer to the cut transfer
                ftp.completePendingCommand();
                if (listener != null) {
                    listener.aborted();
                }
                throw new FTPAbortedException();
            }
            if (listener != null) {
                listener.failed();
            }
            throw new FTPDataTransferException(e);
        }
        transfer = null;
        in.close();
        if (!ftp.completePendingCommand()) {
            if (listener != null) {
                listener.failed();
            }
            throw refused();
        }
        if (listener != null) {
            listener.completed();
        }
    }

    /** Stops the download running on another thread by closing its data connection (no ABOR command is sent). */
    public void abortCurrentDataTransfer(boolean sendAborCommand) throws IOException, FTPIllegalReplyException {
        InputStream in = transfer;
        if (in != null) {
            aborted = true;
            in.close();
        }
    }

    private void connected() {
        if (!ftp.isConnected()) {
            throw new IllegalStateException("Client not connected");
        }
    }

    private FTPException refused() {
        return new FTPException(ftp.getReplyCode(), ftp.getReplyString());
    }
}
