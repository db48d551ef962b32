/*
 * Declares the state codes, the error codes and the three calls DownloadManager makes on a
 * downloader: set listener, change state, and download a URL to a path.
 */
package com.fennovel.app.modules.misc.download;

public interface IDownload {
	public static int STATE_NORMAL=0;
	public static int STATE_PLAY = 1;
	public static int STATE_WAIT = 2;
	public static int STATE_PAUSE = 3;
	public static int STATE_INTERRUPT = 4;
	public static int STATE_DONE = 5;
	
	/**
	 * Error codes passed to onError; the manager's own failure path uses STATE_ERROR_IO.
	 */
	public static int STATE_ERROR_IO=16;
	public static int STATE_ERROR_SPACE_FULL=32;
	public static int STATE_ERROR_TIME_OUT=48;
	public static int STATE_ERROR_NETWORKS=64;
	public static int STATE_ERROR_SERVER=80;
	
	public void setOnDownloadListener(IDownloadListener listener);
	public void setState(int state);
	public void download(String url,String file_as);
	
}
