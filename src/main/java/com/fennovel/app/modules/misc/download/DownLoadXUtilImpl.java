/*
 * Downloads over HTTP with the xUtils HttpUtils client, resuming into an existing file, and
 * forwards its callbacks to the IDownloadListener. onStart reports state 1, onCancelled reports 3,
 * onLoading passes the current byte count, onSuccess calls finish and onFailure reports error 16.
 * setState(3) cancels the stored HttpHandler if it is not already cancelled. The listener must be
 * set before download, because every callback calls mCallBack without a null check.
 */
package com.fennovel.app.modules.misc.download;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class DownLoadXUtilImpl implements IDownload{

	private IDownloadListener mCallBack;
	HttpHandler<File> handler;
	private int mState = 0;
	
	@Override
	public void download(final String url,final String savePath) {
		HttpUtils http = new HttpUtils();
		// The request thread pool size follows DownloadManager.MAX_TASKS_NUM.
		http.configRequestThreadPoolSize(DownloadManager.MAX_TASKS_NUM);
		handler = http.download(url,
				savePath, 
			    true, // 如果文件存在，是否支持断点续传  
			    false, // 如果从请求返回信息中获取到文件名，下载完成后是否自动重命名  
			    new RequestCallBack<File>() {

	        @Override
	        public void onStart() {
	        	mCallBack.onStateChange(1);
	        }
	        
	        @Override
	        public void onCancelled() {
	        	mCallBack.onStateChange(3);
	        }

	        @Override
	        public void onLoading(long total, long current, boolean isUploading) {
	        	if (mCallBack instanceof DownloadManager.DownloadListenerImpl) {
					DownloadManager.DownloadListenerImpl tmp = (DownloadManager.DownloadListenerImpl)mCallBack;
					// Stores the total length only while the listener's mFileLength is still 0, so
					// later onLoading calls don't overwrite it.
					if (tmp.mFileLength == 0 ) {
						tmp.mFileLength = total;
					}
				}
	            mCallBack.onProgress(current);
	        }

	        @Override
	        public void onSuccess(ResponseInfo<File> responseInfo) {
	        	mCallBack.onFinish();
	        }


			@Override
			public void onFailure(HttpException error, String msg) {
				mCallBack.onError(16);
			}
	});

		
	}

	@Override
	public void setState(int state) {
		this.mState = state;
		if (mState == 3) {
			// A null handler means download has not been called yet, so there is nothing to
			// cancel.
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			}
		}
	}

	@Override
	public void setOnDownloadListener(IDownloadListener l) {
		mCallBack = l;
	}

}
