package com.fennovel.smartframe.utils;

import java.io.File;

/**
 * File checks and deletion by path.
 */
public class JMFileUtils {

    /**
     * Null for a blank path.
     */
    public static File getFileByPath(String filePath) {
        // A whitespace-only path counts as blank, so "  " gives null rather than a File.
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        return isFileExists(getFileByPath(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean delete(String filePath) {
        return delete(getFileByPath(filePath));
    }

    /**
     * Deletes a file, or a directory with all it holds; true when nothing is left.
     */
    public static boolean delete(File file) {
        if (file == null) return false;
        // A file that does not exist already counts as deleted.
        if (!file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null on an I/O error; the final delete then fails if children
            // remain.
            if (children != null) {
                for (File child : children) {
                    // Stops at the first child that cannot be deleted and leaves the rest in
                    // place.
                    if (!delete(child)) return false;
                }
            }
        }
        return file.delete();
    }

    /**
     * Length in bytes, 0 when the file is missing.
     */
    public static long getLength(String filePath) {
        File file = getFileByPath(filePath);
        return isFileExists(file) ? file.length() : 0;
    }
}
