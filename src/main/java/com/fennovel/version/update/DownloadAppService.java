/*
 * Hands an APK download to the system DownloadManager from a background service, taking the URL,
 * file name and notification title from the start intent. onStartCommand copies those extras into
 * fields, registers one completion receiver per service instance, and starts DownloadRunnable on a
 * new thread; DownloadRunnable reads the same fields when it runs. If the intent or the URL is
 * missing, the service stops itself. If the downloads provider is disabled, the URL is opened with
 * an ACTION_VIEW intent instead. The receiver is unregistered in onDestroy.
 */
package com.fennovel.version.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;

/**
 * 下载App
 */
public class DownloadAppService extends Service {

    /**
     * Created and registered only while it is null, so repeated start commands share one receiver
     * until onDestroy unregisters it.
     */
    DownloadCompleteReceiver mCompleteReceiver;
    public static final String DOWNLOAD_URL = "download_url";

    public static final String DOWNLOAD_FOLDER_NAME = "download";
    public static final String DOWNLOAD_FILE_NAME = "file_name";
    public static final String DOWNLOAD_APP_NAME = "app_name";

    private String mDownloadUrl;
    private String mFileName;
    private String mApkName;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The URL and the app name are read through getExtras(), which expects the intent to
            // carry an extras bundle; the file name is read with getStringExtra.
            String downloadUrl = intent.getExtras().getString(DOWNLOAD_URL);
            String fileName = intent.getStringExtra(DOWNLOAD_FILE_NAME);
            String apkName = intent.getExtras().getString(DOWNLOAD_APP_NAME);
            // These fields are shared with DownloadRunnable, which reads them when its thread
            // runs, not when the runnable is built.
            mFileName = fileName;
            mApkName = apkName;
            mDownloadUrl = downloadUrl;
            if (downloadUrl != null) {
                if (mCompleteReceiver == null) {
                    mCompleteReceiver = new DownloadCompleteReceiver();
                    registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }

                new Thread(new DownloadRunnable(downloadUrl)).start();
                return super.onStartCommand(intent, flags, startId);
            }
        }
        // Reached when the intent is null or carries no URL, so a start without a URL leaves no
        // service running.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    class DownloadRunnable implements Runnable{
        public DownloadRunnable(String downloadUrl) {
            // Writes the outer mDownloadUrl field instead of keeping a private copy, so the
            // runnable downloads whatever URL that field holds when run() executes.
            mDownloadUrl = downloadUrl;
        }

        @Override
        public void run() {
            startDownload();
        }

        private void startDownload() {
            // Creates the public "download" directory if needed, so the destination set below
            // exists; the result of mkdirs is not checked.
            File file = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
            if (!file.exists() || !file.isDirectory()) {
                file.mkdirs();
            }

            boolean isDownloadManagerAvailable = isDownloadManagerAvailable(getApplicationContext());
            // With the downloads provider disabled, the URL goes to whatever activity handles
            // ACTION_VIEW; NEW_TASK is needed because the application context is not an activity.
            if (!isDownloadManagerAvailable) {

                final Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mDownloadUrl);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(content_url);
                getApplicationContext().startActivity(i);

                return;
            }

            DownloadManager mManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mDownloadUrl));
            request.setMimeType("application/vnd.android.package-archive");
            // 下载过程中在通知栏显示进度
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.allowScanningByMediaScanner();
            // Only the last path segment of mFileName is kept, so the file lands directly in the
            // download folder.
            request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, baseFileName(mFileName));
            request.setAllowedNetworkTypes(3);
            request.setVisibleInDownloadsUi(true);

            request.setTitle(mApkName);
            mManager.enqueue(request);

        }
    }

    private static String baseFileName(String name) {
        // Example: "updates/app.apk" becomes "app.apk"; a null name is returned unchanged.
        return name == null ? null : new File(name).getName();
    }

    /**
     * Returns false when the downloads provider package is disabled in any of the three listed
     * ways, or when the lookup throws, for example because the package is not installed.
     */
    public boolean isDownloadManagerAvailable(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompleteReceiver != null) {
            unregisterReceiver(mCompleteReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used through startService.
        return null;
    }
}
