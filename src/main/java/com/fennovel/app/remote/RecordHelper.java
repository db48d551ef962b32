/*
 * Keeps one shared instance that writes a row for a recorded video file into the DownloadManager
 * database. init must run before saveFileToDb, since it fetches the DbUtils from
 * DownloadManager.db after calling DownloadManager.getIntance.
 */
package com.fennovel.app.remote;

import android.util.Log;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

public class RecordHelper {

    private static RecordHelper mRecordHelper = new RecordHelper();
    DownloadManager.DownloadListenerImpl mRecordImpl;
    private DbUtils db;


    public static RecordHelper getIntance() {
        return mRecordHelper;
    }

    public void init() {
        DownloadManager.getIntance();
        db = DownloadManager.db;
    }

    /**
     * Builds a fresh record for each call. The record gets the current user id and
     * MediaCenterActivity.mImei, type 1, state 5, an empty URL, and a path under the app's video
     * folder. A database error is only logged.
     */
    public void saveFileToDb(String mFileName) {
        mRecordImpl = new DownloadManager.DownloadListenerImpl();
        mRecordImpl.mUserId = GlobalData.getUser().id;
        mRecordImpl.mImei = MediaCenterActivity.mImei;
        mRecordImpl.mDownloadType = 1;
        mRecordImpl.mFileName = mFileName;
        mRecordImpl.mFileSavePath = FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH + mFileName;
        mRecordImpl.mState = 5;
        mRecordImpl.mUrl = "";
        try {
            db.saveOrUpdate(mRecordImpl);
        } catch (DbException e) {
            Log.e("RecordHelper", "saveFileToDb: 保存录制视频出错！！！");
            e.printStackTrace();
        }
    }

}
