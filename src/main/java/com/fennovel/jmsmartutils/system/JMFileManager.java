package com.fennovel.jmsmartutils.system;

import com.fennovel.smartframe.utils.JMFileUtils;

import java.io.File;

/**
 * jmsmartutils names for {@link JMFileUtils}; delete(File) is inherited.
 */
public class JMFileManager extends JMFileUtils {

    /**
     * Forwards to getFileByPath under the jmsmartutils name.
     */
    public static File getFileData(String filePath) {
        return getFileByPath(filePath);
    }

    /**
     * Forwards to isFileExists.
     */
    public static boolean isExist(File file) {
        return isFileExists(file);
    }
}
