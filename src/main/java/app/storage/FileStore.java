package app.storage;

import android.os.Environment;

import app.log.CameraLog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/**
 * The file a download is written to: StreamDownloader opens it (new file through the buffered
 * stream, resumed file through the random access file), then appends chunks and closes it.
 */
public class FileStore {
    public static FileOutputStream fileOutputStream;
    public static BufferedOutputStream bufferedOutputStream;
    public static RandomAccessFile randomAccessFile;
    public static FileChannel fileChannel;

    /**
     * Photos (file type 1) go to the image folder, everything else to the movie folder.
     */
    public static String getPath(String name, int fileType) {
        String dir = fileType == 1 ? StoragePaths.IMAGE_DIR : StoragePaths.MOVIE_DIR;
        return Environment.getExternalStorageDirectory().getAbsolutePath() + dir + name;
    }

    /** Appends a chunk; false when it was not stored (no file open, or the write failed). */
    public static boolean receiveData(boolean resume, byte[] data, int length) {
        try {
            if (resume && randomAccessFile != null) {
                randomAccessFile.write(data, 0, length);
            } else if (bufferedOutputStream != null) {
                bufferedOutputStream.write(data, 0, length);
            } else {
                return false;
            }
        } catch (IOException e) {
            CameraLog.error("FileStore", "receiveData: " + e.getMessage());
            return false;
        }
        return true;
    }

    public static void close() {
        try {
            if (bufferedOutputStream != null) bufferedOutputStream.close();
            if (fileOutputStream != null) fileOutputStream.close();
            if (fileChannel != null) fileChannel.close();
            if (randomAccessFile != null) randomAccessFile.close();
        } catch (IOException e) {
            CameraLog.error("FileStore", "close: " + e.getMessage());
        }
        bufferedOutputStream = null;
        fileOutputStream = null;
        fileChannel = null;
        randomAccessFile = null;
    }
}
