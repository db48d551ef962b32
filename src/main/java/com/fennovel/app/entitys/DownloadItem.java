/*
 * Pairs a download-list callback and a download-manager listener with two display flags,
 * isShowDele starting false and isAllPause starting true.
 */
package com.fennovel.app.entitys;

import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.remote.DownloadListAdapter;

import java.io.Serializable;

public class DownloadItem implements Serializable {
    public DownloadListAdapter.DownloadCallBack mCallBack;
    public boolean isShowDele=false;
    public boolean isAllPause=true;
    public DownloadManager.DownloadListenerImpl mDownloadListenerImpl;
}
