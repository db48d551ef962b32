package com.fennovel.app.common.listener;

/**
 * Callbacks for one file download; onProgress may fire many times before onFinish or onError ends
 * the transfer.
 */
public interface MyFileDownloaderListener {
    /**
     * 进度
     *
     * @param url             下载链接
     * @param progress        下载进度
     * @param downloadedBytes 已下载的字节数
     * @param totalBytes      总字节数
     */
    void onProgress(String url, int progress, long downloadedBytes, long totalBytes);

    /**
     * 下载完成,返回保存路径
     *
     * @param localURI 返回保存路径
     */
    void onFinish(String localURI);

    /**
     * 返回绝对路径,不限于下载完成
     *
     * @param saveAbsolutePath 返回绝对路径,不限于下载完成
     */
    void onSaveAbsolutePath(String saveAbsolutePath);

    /**
     * Reports the failure of a download; no onFinish is expected after it.
     */
    void onError(Throwable e);
}
