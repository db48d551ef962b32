/*
 * Sets up log4j on Android so that it logs to both logcat and a size-rotated file under the app's
 * external files directory. It creates the file and its folders first, and leaves logging
 * unchanged if the file cannot be made.
 */
package com.fennovel.app.common;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.log4j.Level;

public class ConfigureLog4J {

    //配置log4j
    public static void configure() {
        final LogConfigurator logConfigurator = new LogConfigurator();
        Date date = new Date();

        final String fileName = FileUtil.getExternalAppFilesPath() + File.separator + "myTracksolid" + File.separator +"log"+ File.separator +"test.log";
        boolean fileExists = false;
        File file = new File(fileName);
        // Missing parent folders are created first, because createNewFile fails when its folder
        // does not exist.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                fileExists = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            fileExists = true;
        }
        // This is reached when createNewFile returned false or threw, and configure stops before
        // log4j is touched.
        if (fileExists == false) {
            return;
        }

        logConfigurator.setFileName(fileName);
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.INFO);
        // Each file is capped at 1024*1024*5 = 5,242,880 bytes, with one backup kept.
        logConfigurator.setMaxFileSize(1024 * 1024 * 5);
        logConfigurator.setMaxBackupSize(1);
        logConfigurator.setImmediateFlush(true);
        logConfigurator.setUseLogCatAppender(true);
        logConfigurator.setUseFileAppender(true);
        logConfigurator.setResetConfiguration(true);
        logConfigurator.setInternalDebugging(true);
        logConfigurator.configure();

    }
}
