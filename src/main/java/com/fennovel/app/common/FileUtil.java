package com.fennovel.app.common;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fennovel.app.MainApplication;
import com.fennovel.smartframe.utils.JMLogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the app under its external files folder: media, caches and language packs; and the
 * app's log.
 */
public class FileUtil {
    public static String getExternalAppFilesPath() {
        File dir = MainApplication.context.getExternalFilesDir(null);
        if (dir == null) {
            // Internal storage stands in when external storage isn't available.
            dir = MainApplication.context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static void initDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children go first, as File.delete fails on a folder that isn't empty.
        file.delete();
    }

    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** A stable local name for a remote media file: its time and the hash of its URL. */
    public static String getCacheFileName(String time, String url, String suffix) {
        // Only the time's digits are kept, e.g. "12:30:45", a URL and ".mp4" give "123045_" plus
        // the URL hash in hex plus ".mp4"; String.hashCode is the same on every run.
        return time.replaceAll("[^0-9]", "") + "_" + Integer.toHexString(url.hashCode()) + suffix;
    }

    /** The MD5 of a file as 32 lower-case hex digits, or "" when it can't be read. */
    public static String getFileMD5(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x keeps a byte's leading zero, so each byte takes two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Uri getUriForFile(File file) {
        // The authority must match the FileProvider this app declares, or getUriForFile throws.
        return FileProvider.getUriForFile(MainApplication.context, MainApplication.context.getPackageName() + ".JM.provider", file);
    }

    public static Uri getUriForPhotoFile(File file) {
        return getUriForFile(file);
    }

    /** Appends a line, with its time, to the app's log, the one the feedback screen uploads. */
    public static synchronized void writeFileStr(String str) {
        File file = new File(JMLogUtils.getLogFilePath());
        // The log folder is made first, else FileWriter can't create the file.
        initDir(file.getParent());
        // true appends, so earlier lines stay.
        try (FileWriter writer = new FileWriter(file, true)) {
            // Locale.US keeps the time in ASCII digits whatever the phone's language; synchronized
            // keeps this process's lines from mixing.
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + str + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
