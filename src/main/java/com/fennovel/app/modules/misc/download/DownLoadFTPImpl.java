/*
 * Downloads one file over FTP on a background thread, resuming from the bytes already in the save
 * file, and reports progress and state changes to an IDownloadListener. download records the
 * starting offset and starts DownloadThread. That thread takes a client from FTPManager and
 * forwards ftp4j transfer events, posting each listener call through a Handler. setState(3) calls
 * pause, which aborts a running transfer, or reports state 3 directly if no client has been taken
 * yet. Completion, failure and the abort exception each log the client out through FTPManager.
 */
package com.fennovel.app.modules.misc.download;

import android.os.Handler;

import com.fennovel.app.modules.misc.sync.FTPManager;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;

public class DownLoadFTPImpl implements IDownload{
	
	private IDownloadListener mCallBack;
	private int mState = 0;
	private long mProgress = 0;
	File mFile;
	FTPClient mClient;

	@Override
	public void download(final String url, final String savePath) {

		mFile = new File(savePath);
		if (mFile.exists()) {
			// Resume offset: a partly written file of 4096 bytes makes the transfer restart at
			// byte 4096 rather than at 0.
			mProgress = mFile.length() ;
		} else {
			mProgress = 0 ;
		}
		
		DownloadThread thread = new DownloadThread(url, savePath);
		thread.start();
	}

	@Override
	public void setState(int state) {
		mState = state ;
		if (state == 3) {
			pause();
		}
	}
	
	private void pause(){
		if (mClient != null) {
			// The abort runs on its own thread so that setState returns without waiting on the FTP
			// server's reply.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						mClient.abortCurrentDataTransfer(true);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (FTPIllegalReplyException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			mState =3;
			if (mCallBack != null) {
				mCallBack.onStateChange(3);
			}
		}
	}

	@Override
	public void setOnDownloadListener(IDownloadListener l) {
		mCallBack = l;
	}
	
	private class DownloadThread extends Thread {

		/**
		 * Created when the thread object is built, on the thread that calls download, so posted
		 * callbacks run on that thread's Looper; new Handler() throws if that thread has no
		 * Looper.
		 */
		Handler mHandler = new Handler();
		String mUrl;
		String mSavePath;

		public DownloadThread(String url, String savePath) {
			mUrl = url;
			mSavePath = savePath;
		}

		@Override
		public void run() {
			super.run();
			try {
				mClient = FTPManager.getFTPClientInstance();
				mClient.download(mUrl, new File(mSavePath), mProgress,
						new FTPDataTransferListener() {

							@Override
							public void transferred(int length) {
								// Progress is read from the file's size on disk rather than summed
								// from length, so it stays an absolute byte count that includes
								// the resumed part.
								mProgress = mFile.length();
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										mCallBack.onProgress(mProgress);
									}
								});
							}

							@Override
							public void started() {
								mState = 1;
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										mCallBack.onStateChange(1);
									}
								});
							}

							@Override
							public void failed() {
								error();
							}

							@Override
							public void completed() {
								// State 5 marks completion; the client is logged out before
								// onFinish is posted, because onFinish starts the next task on the
								// same shared client.
								mState = 5;
								try {
									FTPManager.getInstance().logout(
											mClient);
								} catch (Exception e) {
									e.printStackTrace();
								}
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										mCallBack.onFinish();
									}
								});
							}

							@Override
							public void aborted() {
								mState = 3;
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										mCallBack.onStateChange(3);
									}
								});
							}
						});
			} catch (IllegalStateException e) {
				error();
				e.printStackTrace();
			} catch (IOException e) {
				error();
				e.printStackTrace();
			} catch (FTPIllegalReplyException e) {
				error();
				e.printStackTrace();
			} catch (FTPException e) {
				error();
				e.printStackTrace();
			} catch (FTPDataTransferException e) {
				error();
				e.printStackTrace();
			} catch (FTPAbortedException e) {
				// An aborted transfer only logs the client out here and reports no error; state 3
				// is reported from the aborted listener event.
				try {
					FTPManager.getInstance().logout(mClient);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			} catch (Exception e) {
				error();
				e.printStackTrace();
			}
		}
		
		private void error(){
			// Sets state 16, posts onError(16) and then logs the client out; both failed() and the
			// catch blocks call it.
			mState = 16;
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mCallBack.onError(16);
				}
			});
			try {
				FTPManager.getInstance().logout(
						mClient);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
