/*
 * Callbacks for a file download: saved path, progress and size, finish, error.
 */
package com.fennovel.smartframe.network.listener;

public interface MyFileDownloaderListener {
    void onSaveAbsolutePath(String path);

    void onProgress(int progress, long downloadSize);

    void onFinish();

    void onError(Throwable e);
}
