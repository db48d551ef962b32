package com.fennovel.jmsmartutils.system;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fennovel.jmsmartutils.Utils;

import java.io.File;

public class JMIntent {
    /**
     * get install app intent by  file path.
     *
     * @param filePath The path of file.
     * @return install app intent
     */
    public static Intent getInstallAppIntent(final String filePath) {
        return getInstallAppIntent(JMFileManager.getFileData(filePath));
    }

    /**
     * get install app intent by  file.
     *
     * @param file The file.
     * @return install app intent
     */
    public static Intent getInstallAppIntent(final File file) {
        // A null file gives a null intent rather than an exception, so callers must check the
        // result.
        if (file == null) return null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String type = "application/vnd.android.package-archive";
        // The authority must match a FileProvider declared as the package name plus
        // ".JM.provider". FileProvider throws if the file lies outside that provider's configured
        // paths.
        Uri data = FileProvider.getUriForFile(Utils.getApp(), Utils.getApp().getPackageName()+".JM.provider", file);
        intent.setDataAndType(data, type);
        // NEW_TASK is needed because the intent may be started from the application context.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

}
