/*
 * Downloads a URL into a file under a given directory on a thread from JMThreadUtils' pool,
 * resuming from the local file's length with an HTTP Range request and reporting progress, the
 * chosen path, completion or failure to the listener on the UI thread. The constructor builds one
 * OkHttp client from the timeout set at that moment, and every download runs its request through
 * it. The current Call is kept so cancelDown can abort it and also raise the flag the copy loop
 * checks between buffers. progressCallTime and kilobytesPerMinute are instance state shared by
 * every download on the same object.
 */
package com.fennovel.smartframe.network.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.fennovel.smartframe.network.listener.MyFileDownloaderListener;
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

/**
 * 文件下载
 * 下载文件到所给的地址
 */
public class FileDownloader {
    private OkHttpClient mOkHttpClient;

    private int timeOutNum = 60;//超时时间（秒）
    private OkHttpClient.Builder okHttpClientBuilder;
    /**
     * Set true by cancelDown and cleared at the start of each download; the copy loop stops at the
     * next buffer once it sees true.
     */
    private boolean isDestroy = false;

    public FileDownloader() {
        initOkHttpClientBuilder();
        initOkHttpClient();
    }

    private MyFileDownloaderListener listener;

    /**
     * The client is already built in the constructor with 60, so a new value takes effect only
     * after initOkHttpClientBuilder and initOkHttpClient are called again.
     */
    public void setTimeOutNum(int timeOutNum) {
        this.timeOutNum = timeOutNum;
    }

    /**
     * Only cancels the current transfer; the next download call clears the flag again.
     */
    public void setDestroy() {
        cancelDown();
    }

    public void setListener(MyFileDownloaderListener listener) {
        this.listener = listener;
    }

    /**
     * With an empty name and resume on, the name comes from the URL's last path segment, or from
     * the server's fileName header when nothing is on disk yet.
     */
    public void download(final String url, final String saveDir) {
        download(url, saveDir, "", true, "", "");
    }

    public void download(final String url, final String saveDir, final String fileName) {
        download(url, saveDir, fileName, true, "", "");
    }

    /**
     * Returns the raw last path segment without the directory stripping that toFileName applies in
     * download; null when the URL has no path.
     */
    public String getUrlToFileName(String url) {
        Uri uri = Uri.parse(url);
        String fileName = uri.getLastPathSegment();
        return fileName;
    }

    /**
     * Last request issued, kept so cancelDown can abort a blocking execute or body read.
     */
    private Call call ;

    /**
     * @param url               下载链接
     * @param saveDir           储存下载文件的目录
     * @param fileName          下载文件的名称
     * @param resume            断点续传标志
     * @param headerName        附加请求头名称
     * @param headerValue       附加请求头的值
     */
    public void download(final String url, final String saveDir, final String fileName, boolean resume, String headerName, String headerValue) {
        // Cleared here on the caller thread, so a cancel made before this call does not stop the
        // new transfer.
        isDestroy = false;
        JMThreadUtils.getSinglePool().execute(() -> {
            String savePath;
            // Example: ".../files/a.zip?x=1" with an empty fileName gives saveDir/a.zip, since
            // only the last path segment is kept.
            if (TextUtils.isEmpty(fileName)) {
                Uri uri = Uri.parse(url);
                String urlFileName = toFileName(uri.getLastPathSegment());
                savePath = saveDir + File.separator + urlFileName;
            } else {
                savePath = saveDir + File.separator + fileName;
            }
            long downSize = 0;
            try {
                // The file is opened in rw mode, which creates it empty if absent, so a fresh
                // download starts at 0; an IOException here also leaves downSize at 0.
                if (resume) {
                    downSize = getDownloadedFileSize(savePath); // 获取已下载的文件大小
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                JMLogUtils.e("down file size：" + downSize);
                Request.Builder builder = new Request.Builder();
                if (!TextUtils.isEmpty(headerName) && !TextUtils.isEmpty(headerValue)) {
                    builder.addHeader(headerName, headerValue);
                }
                // The Range header is always sent, as bytes=0- for a fresh start; e.g. 1024 bytes
                // already on disk asks for bytes=1024-.
                Request request = builder.header("Range", "bytes=" + downSize + "-")
                        .url(url)
                        .build();
                call = mOkHttpClient.newCall(request);
                Response response = call.execute();
                // Non-2xx responses, such as 416 for a range past the end, go to the catch block
                // and reach listener.onError.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                String ranges = response.header("Accept-Ranges");
                boolean seekAble;
                if (ranges == null) {
                    seekAble = false;
                } else {
                    seekAble = ranges.contains("bytes");
                }
                // If the server does not advertise byte ranges, writing restarts at offset 0 and
                // the existing file is cut to that length before writing.
                if (!seekAble) downSize = 0;
                // toFileName drops any directory part of the header value, so the file lands
                // directly in saveDir.
                String headFileName = toFileName(response.header("fileName"));
                // Only used when the caller gave no name and nothing is being resumed. A timestamp goes before the extension,
                // e.g. "a.zip" becomes "a_1700000000000.zip", and any file already at that path is
                // deleted.
                if (!TextUtils.isEmpty(headFileName) && TextUtils.isEmpty(fileName) && downSize == 0) {//后端响应头有设置文件名称
                    int dotIndex = headFileName.lastIndexOf(".");
                    if (dotIndex != -1) {
                        String baseName = headFileName.substring(0, dotIndex);
                        String extensionName = headFileName.substring(dotIndex);
                        long timestamp = System.currentTimeMillis();
                        headFileName = baseName + "_" + timestamp + extensionName;
                    }
                    savePath = saveDir + File.separator + headFileName;
                    if (JMFileUtils.isFileExists(savePath)) {
                        JMFileUtils.delete(savePath);
                    }
                }
                // The body length is what remains after the range, so adding downSize gives the
                // full size; e.g. 1024 on disk plus 3072 remaining gives 4096, first reported as
                // 25%.
                long contentLength = response.body().contentLength();
                long localFileSize = downSize + contentLength;
                JMLogUtils.e("local file size：" + localFileSize);
                if (listener != null) {
                    final int progress = (int) ((float) downSize / localFileSize * 100f);
                    JMThreadUtils.runOnUiThread(() -> {
                        listener.onProgress(progress, localFileSize);
                    });
                }

                // Optional header with the expected full size, compared with the file length once
                // the copy ends.
                String httpFileSize = response.header("File-Size");
                JMLogUtils.e("File size：" + httpFileSize);
                /**
                 * read stream from server
                 */
                InputStream is = response.body().byteStream();
                RandomAccessFile saveFile = new RandomAccessFile(savePath, "rw");
                // Seeking and then cutting the length to the same offset discards anything past
                // the resume point, so a restart from 0 empties the old file before writing.
                saveFile.seek(downSize);
                saveFile.setLength(downSize);
                int len;
                if (listener != null) {
                    // savePath may have been reassigned above, so it is copied to a final local
                    // for the lambda.
                    final String absolutePath = savePath;
                    JMThreadUtils.runOnUiThread(() -> {
                        listener.onSaveAbsolutePath(absolutePath);
                    });
                }
                byte[] buffer = new byte[4096];
                long kbTempNum = 0;
                // On cancel both streams are closed and the task returns without calling any
                // listener method.
                while ((len = is.read(buffer)) != -1) {
                    if (isDestroy) {
                        saveFile.close();
                        is.close();
                        return;
                    }
                    saveFile.write(buffer, 0, len);
                    downSize += len;
                    kbTempNum += len;
                    //不在UI线程执行
                    if (listener != null) {
                        // Progress reports are throttled to at most one per second;
                        // progressCallTime starts at 0, so the first download on an instance
                        // reports after its first buffer.
                        if (System.currentTimeMillis() - progressCallTime >= 1000) {
                            final int progress = (int) ((float) downSize / localFileSize * 100f);
                            JMLogUtils.e("progress：" + progress);
                            progressCallTime = System.currentTimeMillis();
                            // Bytes read since the last report divided by 1024; e.g. 512000 bytes
                            // gives 500.
                            kilobytesPerMinute = (int) (kbTempNum / 1024d);
                            kbTempNum = 0;
                            JMThreadUtils.runOnUiThread(() -> {
                                listener.onProgress(progress, localFileSize);
                            });
                        }
                    }
                }
                saveFile.close();
                is.close();
                // With a positive File-Size, a shorter file counts as failed and onError receives
                // null instead of onFinish; a non-numeric value throws and reaches onError through
                // the catch.
                if (!TextUtils.isEmpty(httpFileSize) && Long.parseLong(httpFileSize) > 0) {
                    long localDownSize = JMFileUtils.getLength(savePath);
                    if (localDownSize < Long.parseLong(httpFileSize)) {//下载失败
                        JMThreadUtils.runOnUiThread(() -> {
                            if (listener != null) {
                                listener.onError(null);
                            }
                        });
                        return;
                    }
                }
                if (listener != null) {
                    JMThreadUtils.runOnUiThread(() -> {
                        listener.onFinish();
                    });
                }
            } catch (Exception e) {
                // Any failure, including an execute or read aborted by cancelDown, is reported
                // through onError on the UI thread.
                e.printStackTrace();
                JMThreadUtils.runOnUiThread(() -> {
                    if (listener != null) {
                        listener.onError(e);
                    }
                });
            }
        });
    }

    /**
     * Written only by the download thread; holds the KiB counted between the last two progress
     * reports.
     */
    public int kilobytesPerMinute =0;//上一个进度回调周期内下载的kb数
    private long progressCallTime = 0;

    public void cancelDown() {
        isDestroy = true;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Keeps only the last path component; null stays null, and "." or ".." become empty, which the
     * header check in download treats as no name.
     */
    private static String toFileName(String name) {
        if (name == null) {
            return null;
        }
        String baseName = new File(name).getName();
        if (".".equals(baseName) || "..".equals(baseName)) {
            return "";
        }
        return baseName;
    }

    /**
     * Uses rw mode, so a missing file is created empty and 0 is returned.
     */
    private long getDownloadedFileSize(String filePath) throws IOException {
        long downSize;
        try (RandomAccessFile tempFile = new RandomAccessFile(filePath, "rw")) {
            downSize = tempFile.length();
        }
        return downSize;
    }

    public void initOkHttpClient() {
        mOkHttpClient = okHttpClientBuilder.build();
    }

    /**
     * Must run before initOkHttpClient, which builds from this builder; the same timeout applies
     * to connect, read and write.
     */
    public void initOkHttpClientBuilder() {
        try {
            okHttpClientBuilder = new OkHttpClient().newBuilder();
            okHttpClientBuilder.connectTimeout(timeOutNum, TimeUnit.SECONDS).readTimeout(timeOutNum, TimeUnit.SECONDS)
                    .writeTimeout(timeOutNum, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
