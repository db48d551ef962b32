/*
 * Wraps one OkDownload DownloadTask for a URL and target file, using a single connection, with
 * enqueue, cancel, a completion check and two polling helpers. The task is built once in the
 * constructor; enqueue starts it with the given listener. getDownKb and getDownProgress read the
 * task's stored breakpoint info and return 0 while none exists. getDownKb keeps the last offset it
 * saw, so each call returns only the growth since the previous call.
 */
package com.fennovel.smartframe.network.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fennovel.smartframe.network.listener.MyDownLoadListener;
import com.fennovel.smartframe.utils.JMFileUtils;
import com.fennovel.smartframe.utils.JMPathUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;

public class MyTask {
    private DownloadTask task;

    public MyTask(String downloadUrl, File outPutDirectory, String filename, String headerName, String headerValue) {
        DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl, /** set parent path **/
                outPutDirectory)
                .setFilename(filename)
                // the minimal interval millisecond for callback progress
                .setMinIntervalMillisCallbackProcess(16)
                // do re-download even if the task has already been completed in the past.
                .setPassIfAlreadyCompleted(false)
                .setConnectionCount(1);
        // The header is added only when a name is given; its value may be empty.
        if (!TextUtils.isEmpty(headerName)) {
            builder.addHeader(headerName, headerValue);
        }
        task = builder.build();
    }

    public MyTask(String downloadUrl, File outPutDirectory, String filename) {
        this(downloadUrl, outPutDirectory, filename, "", "");
    }

    public MyTask(String downloadUrl, String filename) {
        // The default directory is a track folder under the app's external download path.
        this(downloadUrl, JMFileUtils.getFileByPath(JMPathUtils.getExternalAppDownloadPath() + File.separator + "track"), filename);
    }

    public boolean isDownCompleted() {
        // True only when OkDownload reports the task as fully completed, not while it is pending
        // or running.
        return StatusUtil.getStatus(task).equals(StatusUtil.Status.COMPLETED);
    }

    public File getDownFile() {
        return task.getFile();
    }

    public void enqueue(MyDownLoadListener listener) {
        task.enqueue(listener);
    }

    public void cancelDown() {
        task.cancel();
    }

    private long lastDownData = 0;

    public int getDownKb() {
        BreakpointInfo currentInfo = StatusUtil.getCurrentInfo(task);
        if (currentInfo == null) {
            return 0;
        }
        long offset = currentInfo.getTotalOffset();
        // Divides by 1000; e.g. an offset moving from 2000000 to 2500000 returns 500. The first
        // call counts from 0, so it returns everything downloaded so far.
        int kbNum = (int) ((double) (offset - lastDownData) / 1000);
        lastDownData = offset;
        Log.e("MainActivity", "kbNum : " + kbNum + ", offset : " + offset);
        return kbNum;
    }

    public int getDownProgress(int scale) {
        BreakpointInfo currentInfo = StatusUtil.getCurrentInfo(task);
        if (currentInfo == null) {
            return 0;
        }
        long offset = currentInfo.getTotalOffset();
        long total = currentInfo.getTotalLength();
        // An unknown total returns 0 instead of dividing by zero; e.g. 300 of 1200 bytes with
        // scale 100 gives 25.
        if (total == 0) return 0;
        return (int) (((float) offset / total) * scale);
    }

}
