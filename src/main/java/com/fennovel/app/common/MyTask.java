/*
 * Wraps one okdownload DownloadTask for a single file, fetched over one connection with a fixed
 * User-Agent header. It exposes enqueueing, cancelling, completion status and progress read from
 * the task's breakpoint info.
 */
package com.fennovel.app.common;

import com.fennovel.app.MyDownLoadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;

public class MyTask {
	private DownloadTask task;

	public MyTask(String url, File file, String filename) {
		DownloadTask.Builder builder = new DownloadTask.Builder(url, file)
				.setFilename(filename)
				// the minimal interval millisecond for callback progress
				.setMinIntervalMillisCallbackProcess(16)
				// ignore the same task has already completed in the past.
				.setPassIfAlreadyCompleted(false).setConnectionCount(1);
		builder.addHeader("User-Agent", "Mozilla/5.0");
		task = builder.build();
	}

	public boolean isDownCompleted() {
		StatusUtil.Status status = StatusUtil.getStatus(task);
		return status.equals(StatusUtil.Status.COMPLETED);
	}

	public File getDownFile() {
		return task.getFile();
	}

	public void enqueue(MyDownLoadListener downloadListener) {
		task.enqueue(downloadListener);
	}

	public void cancelDown() {
		task.cancel();
	}

	/**
	 * Scales downloaded/total bytes to progress as the maximum: 512 of 2048 bytes with progress
	 * 100 gives 25. The int cast truncates, and the result is 0 when there is no breakpoint info
	 * or the total length is 0.
	 */
	public int getDownProgress(int progress) {
		BreakpointInfo breakpointInfo = StatusUtil.getCurrentInfo(task);
		if (breakpointInfo == null) {
			return 0;
		}
		long offset = breakpointInfo.getTotalOffset();
		long totalLength = breakpointInfo.getTotalLength();
		if (totalLength == 0) {
			return 0;
		}
		return (int) ((float) offset / (float) totalLength * (float) progress);
	}
}
