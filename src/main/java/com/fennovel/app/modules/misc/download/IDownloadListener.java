/*
 * Download event callbacks; getNotifyFlags returns a mask of FLAG_* bits that
 * DownloadListenerImpl.check compares with each event type.
 */
package com.fennovel.app.modules.misc.download;

public interface IDownloadListener {
	public static int FLAG_NOT = 0;
	public static int FLAG_FINISH = 1;
	public static int FLAG_PROGRESS = 2;
	public static int FLAG_STATE_CHANGE = 4;
	public static int FLAG_ERROR = 8;
	public static int FLAG_ALL = 16;

	void onFinish();

	void onProgress(long progress);

	void onStateChange(int state);

	void onError(int error);

	int getNotifyFlags();

}
