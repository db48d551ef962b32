/*
 * Downloads a URL into a file under a save folder on a background task. When asked, it resumes
 * from the existing file's length with an HTTP Range request, and it reports progress, the saved
 * path, completion or errors to a listener on the UI thread. Each download stores its Call and
 * clears the cancel flag, so cancelDown can abort the request and stop the copy loop. The save
 * name comes from the caller, else a fileName response header, else the URL's last path segment,
 * and any derived name must resolve inside the folder.
 */
package com.fennovel.app.common;

import android.net.Uri;
import android.text.TextUtils;

import com.fennovel.app.common.listener.MyFileDownloaderListener;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.smartframe.utils.JMFileUtils;
import com.fennovel.smartframe.utils.JMLogUtils;
import com.fennovel.smartframe.utils.JMThreadUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {


    private OkHttpClient mOkHttpClient;
    private OkHttpClient.Builder okHttpClientBuilder;
    /**
     * Used as seconds by initOkHttpClientBuilder, so the default is 3000 seconds.
     */
    private int timeOutNum = 3000;
    /**
     * Holds the most recent request so cancelDown can cancel it while the download runs on the
     * pool thread.
     */
    private Call call;
    private boolean isDestroy = false;
    /**
     * Time of the last throttled progress callback; it is kept across downloads on the same
     * instance.
     */
    private long progressCallTime = 0;
    /**
     * 上次进度回调以来下载的KB数
     */
    public int kilobytesPerMinute = 0;

    private DownloadManager.DownloadListenerImpl downImpl;

    /**
     * Takes effect only if initOkHttpClientBuilder and initOkHttpClient are called again, since
     * the constructor has already built the client.
     */
    public void setTimeOutNum(int timeOutNum) {
        this.timeOutNum = timeOutNum;
    }

    public void setDestroy() {
        cancelDown();
    }

    public void setDownImpl(DownloadManager.DownloadListenerImpl downImpl) {
        this.downImpl = downImpl;
    }

    public DownloadManager.DownloadListenerImpl getDownImpl() {
        return downImpl;
    }

    private MyFileDownloaderListener listener;

    public void setListener(MyFileDownloaderListener listener) {
        this.listener = listener;
    }

    public FileDownloader() {
        initOkHttpClientBuilder();
        initOkHttpClient();
    }

    public void download(final String downloadUrl, final String savePath) {

        // Resumes by default and sends no extra header.
        download(downloadUrl, savePath, "", true, "", "");

    }

    public void download(final String downloadUrl, final String savePath, final String fileName) {

        download(downloadUrl, savePath, fileName, true, "", "");

    }

    public String getUrlToFileName(String url) {

        Uri uri = Uri.parse(url);
        return uri.getLastPathSegment();

    }

    public void download(final String downloadUrl, final String savePath, final String fileName, final boolean isResume, String headKey, String headValue) {
        // Cleared for each new download so that an earlier cancel does not stop this one.
        isDestroy = false;

        JMThreadUtils.getSinglePool().execute(() -> {
            String saveFileName = "";


            // With no caller name the last URL segment is used; a segment that resolves outside
            // savePath is reported through onError before any request is made.
            if (TextUtils.isEmpty(fileName)) {//传过来文件名为空
                Uri uri = Uri.parse(downloadUrl);
                saveFileName = savePath + File.separator + uri.getLastPathSegment();
                if (!isInsideFolder(savePath, saveFileName)) {
                    IOException error = new IOException("Invalid file name: " + uri.getLastPathSegment());
                    JMThreadUtils.runOnUiThread(() -> {
                        if (listener != null) {
                            listener.onError(error);
                        }
                    });
                    return;
                }
            } else {
                saveFileName = savePath + File.separator + fileName;
            }


            long downloadedLength = 0; // 记录已下载的文件长度

            if (isResume) {
                try {
                    // A missing file yields an offset of 0.
                    downloadedLength = getDownloadedFileSize(saveFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            try {

                JMLogUtils.e("已经下载：" + downloadedLength);

                Request.Builder builder = new Request.Builder();


                if (!TextUtils.isEmpty(headKey) && !TextUtils.isEmpty(headValue)) {

                    builder.addHeader(headKey, headValue);

                }


                if (isResume) {
                    // Asks only for bytes from the current length onward, for example "bytes=400-"
                    // when 400 bytes are already on disk.
                    builder = builder.header("Range", "bytes=" + downloadedLength + "-");
                }

                Request request = builder.url(downloadUrl)
                        .build();

                JMLogUtils.e("网络请求");

                call = mOkHttpClient.newCall(request);

                Response response = call.execute();

                if (!response.isSuccessful()) {
                    // Non-2xx responses end up in the catch below and are reported through
                    // onError.
                    throw new IOException("Unexpected code " + response);
                }


                String acceptRangeType = response.header("Accept-Ranges");

                // Without byte-range support the offset is reset, so setLength below truncates the
                // file and the body is written from the start.
                if (acceptRangeType == null || !acceptRangeType.contains("bytes")) {
                    JMLogUtils.e("不支持断点");
                    downloadedLength = 0;
                }

                String downFileName = response.header("fileName");

                // A server-supplied name applies only when the caller gave none, and any existing
                // file with that name is deleted first.
                if (!TextUtils.isEmpty(downFileName) && TextUtils.isEmpty(fileName)) {
                    saveFileName = savePath + File.separator + downFileName;

                    if (!isInsideFolder(savePath, saveFileName)) {
                        throw new IOException("Invalid file name: " + downFileName);
                    }

                    if (JMFileUtils.isFileExists(saveFileName)) {
                        JMFileUtils.delete(saveFileName);

                    }

                    // The Range offset was measured on the URL-derived file, not this one, so the
                    // request is repeated without it and the download starts over.
                    if (downloadedLength > 0) {
                        response.close();
                        call = mOkHttpClient.newCall(builder.removeHeader("Range").build());
                        response = call.execute();
                        if (!response.isSuccessful()) {
                            throw new IOException("Unexpected code " + response);
                        }
                        downloadedLength = 0;
                    }

                }

                String finalSaveFileName = saveFileName;

                // contentLength is -1 when unknown; otherwise, with 400 bytes on disk and 600
                // still to come, the total is 1000.
                long totalLength = response.body().contentLength() + downloadedLength; // 获取文件总长度

                JMLogUtils.e("拿到数量：" + totalLength);

                // If the file on disk is already complete, finish is reported without reading the
                // body, but only when a listener is set; onFinish receives the caller's fileName,
                // which may be empty, not the resolved name.
                if (response.body().contentLength() >= 0 && getDownloadedFileSize(finalSaveFileName) >= totalLength && listener != null) {
                    JMLogUtils.e("拿到数量：" + totalLength + ", 本地的数量：" + getDownloadedFileSize(finalSaveFileName));
                    JMThreadUtils.runOnUiThread(() -> listener.onFinish(fileName));
                    return;
                }

                if (listener != null) {
                    // For 400 of 1000 bytes this gives 40.
                    int progress = (int) (((float) downloadedLength / totalLength) * 100);
                    // Copied into effectively final locals because the lambdas capture them.
                    long finalTotalLength = totalLength;
                    long finalDownloadedLength = downloadedLength;
                    JMThreadUtils.runOnUiThread(() -> listener.onProgress(fileName, progress, finalTotalLength, finalDownloadedLength));
                }

                InputStream is = response.body().byteStream();
                RandomAccessFile savedFile = new RandomAccessFile(finalSaveFileName, "rw");

                savedFile.seek(downloadedLength); // 跳过已下载的字节
                // Truncating to the offset drops any old tail beyond it, so the file matches the
                // bytes counted.
                savedFile.setLength(downloadedLength);

                if (listener != null) {
                    JMThreadUtils.runOnUiThread(() -> listener.onSaveAbsolutePath(finalSaveFileName));
                }


                byte[] b = new byte[1024 * 4];
                int total;
                long len = 0;

                while ((total = is.read(b)) != -1) {
                    // Checked between reads; returning here skips both onFinish and onError.
                    if (isDestroy) {
                        savedFile.close();
                        is.close();
                        return;
                    }

                    savedFile.write(b, 0, total);
                    downloadedLength += total;
                    len += total;

                    // Progress is posted at most about once per second; len counts the bytes since
                    // the last post and is reset after it.
                    if (listener != null && System.currentTimeMillis() - progressCallTime >= 1000) {
                        int progress = (int) (((float) downloadedLength / totalLength) * 100);


                        JMLogUtils.e("progress：" + progress);

                        progressCallTime = System.currentTimeMillis();

                        kilobytesPerMinute = (int) ((len / 1024.0d));
                        long finalTotalLength1 = totalLength;
                        long finalDownloadedLength1 = downloadedLength;

                        JMThreadUtils.runOnUiThread(() -> listener.onProgress(fileName, progress, finalTotalLength1, finalDownloadedLength1));
                        len = 0;
                    }
                }

                savedFile.close();
                is.close();
                if (listener != null) {
                    JMThreadUtils.runOnUiThread(() -> listener.onFinish(fileName));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Errors from any step above are posted to the UI thread, and the listener is read
                // when the post runs.
                JMThreadUtils.runOnUiThread(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        });

    }


    public void cancelDown() {
        // The flag stops the copy loop at its next read, and cancelling the Call aborts a request
        // still in progress.
        isDestroy = true;
        if (call != null) {
            call.cancel();
        }
    }

    private static boolean isInsideFolder(String folder, String filePath) {
        try {
            // Canonical paths resolve ".." segments and symbolic links, and the trailing separator
            // keeps a sibling such as "/data/dl2" from matching the base "/data/dl"; an
            // IOException counts as outside.
            String base = new File(folder + File.separator).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private long getDownloadedFileSize(String filePath) throws IOException {
        // "rw" creates the file when it does not exist yet
        try (RandomAccessFile raf = new RandomAccessFile(filePath, "rw")) {
            return raf.length();
        }
    }


    public void initOkHttpClient() {
        // Must run after initOkHttpClientBuilder, which the constructor ensures by calling that
        // first.
        mOkHttpClient = okHttpClientBuilder.build();
    }

    public void initOkHttpClientBuilder() {
        try {
            okHttpClientBuilder = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(timeOutNum, TimeUnit.SECONDS)
                    .readTimeout(timeOutNum, TimeUnit.SECONDS)
                    .writeTimeout(timeOutNum, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
