/*
 * Holds the camera's FTP settings in static fields and shares one lazily created ftp4j FTPClient
 * among all callers. getFTPClientInstance connects to SERVER:PORT and logs in with USER1/PWD1.
 * Helpers such as changeDirectory, delete, listFiles and currentDir each run one FTP command on a
 * given client, print any exception, and return false, null or a default path rather than
 * throwing. logout disconnects and clears the shared client so the next request builds a new one.
 * SERVER and RTSP_PORT also form the RTSP stream URL prefix.
 */
package com.fennovel.app.modules.misc.sync;

import android.util.Log;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;

import java.io.IOException;

import org.apache.log4j.Logger;

public class FTPManager {
    // 服务器名
    public static String SERVER = "";
    // 端口
    public static int PORT = 10011;
    // 根用户名
    public static String USER1 = "admin";
    // 根密码
    public static String PWD1 = "admin";
    // 参数根目录
    public static String PHOTO_DIRS = "";
    public static String VIDEO_DIRS = "";
    public static int RTSP_PORT = 8091;
    public static int FIRPORT;

    /**
     * The single client returned by every accessor; only cleanFtpClient sets it back to null.
     */
    private static FTPClient mClient;

    private static FTPManager instance;


    private FTPManager() {

    }

    public static FTPManager getInstance() {
        if (instance == null) {
            instance = new FTPManager();
        }
        return instance;
    }

    /**
     * Synchronized so two threads asking at the same time get the same instance.
     */
    private static synchronized FTPClient newFtpClient() {
        if (mClient == null) {
            mClient = new FTPClient();
        }
        return mClient;
    }

    private void cleanFtpClient() {
        mClient = null;
    }

    public FTPClient getFtpClient() {
        return newFtpClient();
    }

    /**
     * Connects only if not already connected, then logs in; login errors propagate to the caller.
     * If connectFtp returns false, the client is returned without a login and nothing is thrown.
     */
    public static FTPClient getFTPClientInstance() throws FTPException, IOException, FTPIllegalReplyException {
        FTPClient client = newFtpClient();

        if(
        connectFtp(client)){
            Log.e("test",USER1+"##"+SERVER+"##"+PORT);
                client.login(USER1, PWD1);
            Log.e("test",USER1+"**"+SERVER+"**"+PORT);
        }else{
            new Exception("ftp 连接失败");
        }
        return client;
    }

    /**
     * An exception from logout is rethrown, but the finally block still runs. When the client is
     * still connected, that block forces a disconnect, ignoring its errors, and clears the shared
     * client. A client that is already disconnected is left in the shared field.
     */
    public void logout(FTPClient client) throws Exception {
        if (null != client) {
            try {
                client.logout();
            } catch (Exception e) {
                throw e;
            } finally {
                if (client.isConnected()) {
                    try {
                        client.disconnect(true);
                    } catch (Exception e) {
                    } finally {
                        cleanFtpClient();
                    }

                }
            }
        }
    }


    /**
     * 改变工作目录
     */
    public void changeDir(String nextPath) {
        try {
            getFtpClient().changeDirectory(nextPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取上级目录
     */
    public String getParentDir(String currentPath) {
        // Removes "/" plus the last path segment, e.g. "/DCIM/Photo" splits to last segment
        // "Photo" and yields "/DCIM"; a top-level path such as "/DCIM" yields an empty string.
        String[] paths = currentPath.split("/");
        return currentPath.replace("/" + paths[paths.length - 1], "");
    }

    public static boolean connectFtp(FTPClient cl) {
        return connectFtp(cl, SERVER, PORT);
    }

    /**
     * An already connected client counts as success without a new connect. Any exception is logged
     * and produces false, and the host and port go into every log line.
     */
    private static boolean connectFtp(FTPClient cl, String ip, int port) {
        boolean isok = false;
        try {
            if (!cl.isConnected())
                cl.connect(ip, port);
            isok = true;
            Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp1" + isok + "host=" + ip + "port=" + port);
            return isok;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp2" + isok + "host=" + ip + "port=" + port + "**"
                    + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();

            Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp3" + isok + "host=" + ip + "port=" + port + "**"
                    + e.getMessage());
        } catch (FTPIllegalReplyException e) {
            e.printStackTrace();

            Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp4" + isok + "host=" + ip + "port=" + port + "**"
                    + e.getMessage());
        } catch (FTPException e) {
            e.printStackTrace();

            Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp5" + isok + "host=" + ip + "port=" + port + "**"
                    + e.getMessage());
        } catch (Exception e) {

            e.printStackTrace();

            Logger.getLogger(String.valueOf(FTPManager.class)).error("连接ftp6" + isok + "host=" + ip + "port=" + port + "**"
                    + e.getMessage());

        }
        return isok;
    }

    /**
     * Falls back to "/" when the server cannot report its working directory.
     */
    public String currentDir(FTPClient cl) {
        String defaultDir = "/";
        try {
            return cl.currentDirectory();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FTPIllegalReplyException e) {
            e.printStackTrace();
        } catch (FTPException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return defaultDir;
    }

    /**
     * devid is used only as the fallback when the server query fails; on success the server's
     * directory is returned regardless of devid.
     */
    public String currentDirToLun(FTPClient cl, String devid) {
        String defaultDir = "/";
        if (null != devid)
            defaultDir = devid;
        try {
            return cl.currentDirectory();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FTPIllegalReplyException e) {
            e.printStackTrace();
        } catch (FTPException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return defaultDir;
    }

    /**
     * IOException and other unlisted exceptions fall into the final catch and also produce false.
     */
    private boolean loginFtp(FTPClient cl, String user, String pwd) {
        try {
            cl.login(user, pwd);
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (FTPIllegalReplyException e) {
            e.printStackTrace();
        } catch (FTPException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return false;
    }

    public boolean loginFtp(FTPClient cl) {
        return loginFtp(cl, USER1, PWD1);
    }

    public boolean changeDirectory(FTPClient cl, String lun) {
        try {
            cl.changeDirectory(lun);

            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FTPIllegalReplyException e) {
            e.printStackTrace();
        } catch (FTPException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return false;
    }

    public boolean deleteDirOrFile(FTPClient cl, String path, int type) {

        return delete(cl, path, type);

    }

    /**
     * Any type other than FTPFile.TYPE_DIRECTORY is deleted as a plain file.
     */
    private boolean delete(FTPClient cl, String path, int type) {
        try {
            if (type == FTPFile.TYPE_DIRECTORY) {
                cl.deleteDirectory(path);
            } else {
                cl.deleteFile(path);
            }
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FTPIllegalReplyException e) {
            e.printStackTrace();
        } catch (FTPException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isDirExist(FTPClient cl, String target) {

        return true;
    }

    /**
     * Returns null on any failure, so callers must tell null apart from an empty listing.
     */
    public FTPFile[] listFiles(FTPClient cl) {
        try {
            return cl.list();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FTPIllegalReplyException e) {
            e.printStackTrace();
        } catch (FTPException e) {
            e.printStackTrace();
        } catch (FTPDataTransferException e) {
            e.printStackTrace();
        } catch (FTPAbortedException e) {
            e.printStackTrace();
        } catch (FTPListParseException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return null;
    }

    public String getRtspUrlPrefix() {
        return "rtsp://" + SERVER + ":" + RTSP_PORT + "/";
    }

}
