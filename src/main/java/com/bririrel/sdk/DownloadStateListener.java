package com.bririrel.sdk;

/**
 * Listener for the outcome of saving a file locally; fileType arrives as a String, not an int.
 */
public interface DownloadStateListener {

    /**
     * 监听文件下载状态
     *
     * @param state    下载状态
     * @param fileId   保存本地文件录像或则图片的唯一标识id
     * @param fileType 保存本地文件是  1图片  2视频
     */
    void onFileDownload(int state, int fileId, String fileType);

}
