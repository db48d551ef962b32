/*
 * Keeps a single queue of download tasks and stores them in an xUtils DbUtils database, with at
 * most MAX_TASKS_NUM tasks counted as playing when play runs. Each task is a DownloadListenerImpl
 * record that is also the listener of its own IDownload downloader. Downloader callbacks update
 * the record's state, save it, pass the event on to registered listeners and call stateChangePlay,
 * which starts waiting tasks unless ALL_PAUSE is set. Tasks are loaded from the database by type
 * 1, the current user id (or "1") and mImei, then paused. A second list, mDownloadData2, is loaded
 * and paused the same way, but play and stateChangePlay never touch it.
 */
package com.fennovel.app.modules.misc.download;

import android.util.Log;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.remote.MediaCenterActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class DownloadManager {
    /**
     * Created when the class is first used; the constructor opens the database and loads the tasks
     * at that moment.
     */
    private static DownloadManager INSTANCE = new DownloadManager();
    /**
     * Shared by every record; the DownloadListenerImpl callbacks save themselves through it
     * directly.
     */
    public static DbUtils db;
    public static final int AUTO = 0;
    public static final int MANUAL = 1;
    /**
     * Limit on STATE_PLAY tasks that play counts; with 1, a second task is put in STATE_WAIT
     * instead of starting.
     */
    public static int MAX_TASKS_NUM = 1;
    public static  String DB_NAME = "hdit.db";
    public static  int DB_VERSION = 1;
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A persisted task record that also receives its downloader's callbacks; db stores its public
     * fields, with id as the key.
     */
    public static class DownloadListenerImpl implements IDownloadListener, Serializable {
        public long id;//db主键
        public String mUrl;//下载链接
        public String mFileSavePath;//文件本地保存路径
        public String mFileName;//文件名
        public long mFileLength;//文件大小
        public long mProgress;//下载进度
        /**
         * Holds one of the IDownload STATE_* values.
         */
        public Integer mState = 0;//状态
        public IDownload mDown = null;//下载器
        /**
         * Listeners added through registerNotify; each event is passed on only to those whose
         * flags pass check.
         */
        public List<IDownloadListener> mList = new Vector<IDownloadListener>(3);//通知接口对象列表
        /**
         * isExist compares this with MANUAL, and getDownloadData loads only records whose value is
         * 1.
         */
        public int mDownloadType;//下载类型

        public String mImei;

        public String mUserId;

        public String mDoneTime;//下载完成时间

        @Override
        public void onFinish() {
            LogUtil.log("onFinish()");
            File file = new File(mFileSavePath);
            if (file.length() != mFileLength || !file.exists() || !file.getAbsolutePath().endsWith(".tmp")) {
                downloadFail();
                return;
            }

            mState = IDownload.STATE_DONE;
            mDoneTime = sdf.format(new Date(System.currentTimeMillis()));
            //重命名文件
            file.renameTo(new File(file.getAbsolutePath().replace(".tmp", "")));
            mFileSavePath = file.getAbsolutePath().replace(".tmp", "");
            try {
                db.saveOrUpdate(this);
            } catch (DbException e) {
                e.printStackTrace();
            }

            try {
                // Runs after the save so the freed slot can start a waiting task.
                getIntance().stateChangePlay();
            } catch (DbException e) {
                e.printStackTrace();
            }

            for (IDownloadListener listen : mList) {
                if (check(FLAG_FINISH, listen.getNotifyFlags())) {
                    listen.onFinish();
                }
            }

        }

        @Override
        public void onProgress(long now) {

            if (mFileLength > 0) {
                if ((now * 100 / mFileLength) == (mProgress * 100 / mFileLength)) {
                    return;
                }
                mProgress = now;
                LogUtil.log(mFileName + " onProgress()" + mFileLength + "    " + (now * 100 / mFileLength));
                // A position past the file length fails the task, which deletes the partial file
                // and marks it interrupted.
                if (mFileLength > 0 && now > mFileLength) {
                    LogUtil.log("超过100" + "   length" + mFileLength + "    " + (now * 100 / mFileLength));
                    downloadFail();
                    return;
                }
            }
            for (IDownloadListener listen : mList) {
                if (check(FLAG_PROGRESS, listen.getNotifyFlags())) {
                    listen.onProgress(now);
                }
            }
        }

        /**
         * Pauses the downloader, then reports STATE_ERROR_IO through onError, which stores
         * STATE_INTERRUPT, then deletes the file and resets progress.
         */
        private void downloadFail() {
            if (null != mDown) {
                mDown.setState(IDownload.STATE_PAUSE);
            }
            onError(IDownload.STATE_ERROR_IO);
            File file = new File(mFileSavePath);
            if (file.exists()) {
                file.delete();
            }
            mProgress = 0;
        }


        @Override
        public void onStateChange(int newStete) {
            LogUtil.log("onStateChange()" + newStete);
            mState = newStete;
            try {
                db.saveOrUpdate(this);
            } catch (DbException e) {
                e.printStackTrace();
            }
            for (IDownloadListener listen : mList) {
                if (check(FLAG_STATE_CHANGE, listen.getNotifyFlags())) {
                    listen.onStateChange(newStete);
                }
            }

            try {
                if (newStete > 2 && getIntance() != null) {
                    getIntance().stateChangePlay();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(int error) {
            LogUtil.log("onError()" + error);
            // Every error code becomes STATE_INTERRUPT; only the listeners see the code itself.
            mState = IDownload.STATE_INTERRUPT;
            try {
                db.saveOrUpdate(this);
            } catch (DbException e) {
                e.printStackTrace();
            }

            for (IDownloadListener listen : mList) {
                if (check(FLAG_ERROR, listen.getNotifyFlags())) {
                    listen.onError(error);
                }
            }
            try {
                getIntance().stateChangePlay();
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

        /**
         * A listener gets the event unless its flags are FLAG_NOT; otherwise it needs FLAG_ALL or
         * a bit shared with the event. For example, flags 6 get progress (2 & 6 = 2) but not
         * finish (1 & 6 = 0).
         */
        private boolean check(int type, int flag) {
            return !(flag == IDownloadListener.FLAG_NOT) && ((flag & IDownloadListener.FLAG_ALL) != 0 || (type & flag) != 0);
        }

        @Override
        public int getNotifyFlags() {
            return FLAG_ALL;
        }

    }

    public int getDownloadInfoListCount() {
        return mDownloadData.size();
    }

    /**
     * Indexes straight into mDownloadData, so an index out of range throws.
     */
    public DownloadListenerImpl getDownloadInfo(int index) {
        return mDownloadData.get(index);
    }

    /**
     * Returns the first task with this URL, whatever its type, or null when none matches.
     */
    public DownloadListenerImpl getDownloadInfo(String url) {
        for (DownloadListenerImpl impl : mDownloadData) {
            if (impl.mUrl.equals(url)) {
                return impl;
            }
        }

        return null;
    }

    /**
     * Returns the live list, so callers see later changes and changes they make hit the queue.
     */
    public List<DownloadListenerImpl> getDownloadInfoList() {
        return mDownloadData;
    }

    private List<DownloadListenerImpl> mDownloadData2;

    public List<DownloadListenerImpl> getDownloadInfoList2() {
        return mDownloadData2;
    }

    private String mSaveFolder = FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH;
    private String mSavePicFolder = FileUtil.getExternalAppFilesPath() + C.CACHE_PATH;
    private Object mLock = new Object();
    private List<DownloadListenerImpl> mDownloadData = new ArrayList<DownloadListenerImpl>();
    /**
     * play creates this class by reflection, so it needs a no-argument constructor it can reach.
     */
    private Class<? extends IDownload> mDownloader = DownLoadFTPImpl.class;
    /**
     * Set by pauseAll and pauseAll2 and cleared by play; while it is set, callbacks do not start
     * waiting tasks.
     */
    private static boolean ALL_PAUSE = false;

    /**
     * Calls play for each STATE_WAIT task; play checks the limit again, so waiting tasks past the
     * limit stay waiting.
     */
    private void stateChangePlay() throws DbException {
        if (ALL_PAUSE) {
            return;
        }
        for (DownloadListenerImpl impl : mDownloadData) {
            if (IDownload.STATE_WAIT == impl.mState) {
                play(impl);
            }
        }
    }

    /**
     * Replaces mDownloadData with the records of type 1 for the current user (or "1" with no user)
     * and MediaCenterActivity.mImei; a null result becomes an empty list.
     */
    public void getDownloadData() {
        try {
            mDownloadData = db.findAll(Selector.from(DownloadListenerImpl.class).
                    where("mDownloadType", "=", 1)
                    .and(WhereBuilder.b("mUserId", "=", GlobalData.getUser() == null ? "1" : GlobalData.getUser().id))
                    .and(WhereBuilder.b("mImei", "=", MediaCenterActivity.mImei)));
            if (mDownloadData == null) {
                mDownloadData = new ArrayList<>();
            } else {
                // Rows to drop are gathered during the loop and removed afterwards, since removing
                // inside a for-each would throw ConcurrentModificationException.
                List<DownloadListenerImpl> willDeletList = new ArrayList<>();
                for (DownloadListenerImpl loader : mDownloadData) {
                    // A record is deleted from the database and the list only when its path is a
                    // regular file and FileUtil.isExist reports it missing.
                    if (new File(loader.mFileSavePath).isFile()) {
                        if (!FileUtil.isExist(loader.mFileSavePath)) {
                            willDeletList.add(loader);
                            db.delete(loader);
                        }
                    }
                }
                if (willDeletList.size() > 0) {
                    mDownloadData.removeAll(willDeletList);
                }
                // Pauses every loaded task so nothing resumes by itself after loading.
                pauseAll();
            }

        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }

    /**
     * Loads mDownloadData2 with the same query and cleanup; pauseAll2 then saves the list in a
     * single bulk write.
     */
    public void getDownloadData2() {
        try {
            mDownloadData2 = db.findAll(Selector.from(DownloadListenerImpl.class).
                    where("mDownloadType", "=", 1).
                    and(WhereBuilder.b("mUserId", "=", GlobalData.getUser() == null ? "1" : GlobalData.getUser().id)).
                    and(WhereBuilder.b("mImei", "=", MediaCenterActivity.mImei)));
            if (mDownloadData2 == null) {
                mDownloadData2 = new ArrayList<>();
            } else {
                List<DownloadListenerImpl> willDeletList = new ArrayList<>();
                for (DownloadListenerImpl loader : mDownloadData2) {
                    if (new File(loader.mFileSavePath).isFile()) {
                        if (!FileUtil.isExist(loader.mFileSavePath)) {
                            willDeletList.add(loader);
                            db.delete(loader);
                        }
                    }
                }
                if (willDeletList.size() > 0) {
                    mDownloadData2.removeAll(willDeletList);
                }
                pauseAll2();
            }

        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
    }


    /**
     * Opens the database and then loads the tasks. On a version change the upgrade listener drops
     * the whole database, so stored tasks are lost.
     */
    private DownloadManager() {
        DB_NAME = "tracksolid.db";
        DB_VERSION = 1;
        Log.e("test", DB_NAME + "***" + DB_VERSION);

        db = DbUtils.create(MainApplication.getInstance(), DB_NAME, DB_VERSION, new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
                try {
                    dbUtils.dropDb();
                    Log.e("test", DB_NAME + "***" + dbUtils.getDatabase().getPath() + "***" + oldVersion + "***" + newVersion);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

        });
        getDownloadData();
    }

    public static DownloadManager getIntance() {
        return INSTANCE;
    }

    /**
     * Interrupts each downloader, removes its listeners and empties the list in memory; the
     * database rows stay.
     */
    public void clear() {
        synchronized (mLock) {
            for (DownloadListenerImpl info : mDownloadData) {
                if (info.mDown != null) {
                    info.mDown.setState(IDownload.STATE_INTERRUPT);
                }
                info.mList.clear();
            }
            mDownloadData.clear();
        }
    }

    public void setDownloader(Class<? extends IDownload> c) {
        mDownloader = c;
    }

    /**
     * 开始新任务或者恢复暂停任务
     */
    public boolean play(DownloadListenerImpl info) throws DbException {
        // Clears ALL_PAUSE so that later callbacks start waiting tasks again.
        ALL_PAUSE = false;
        if (info == null) {
            return false;
        }
        int playNum = 0;
        int size = MAX_TASKS_NUM;

        // The limit is checked only when there are more tasks than MAX_TASKS_NUM. With a limit of
        // 1 and two tasks, one of them playing, the count reaches 1 and the task is set to wait
        // rather than started.
        if (mDownloadData.size() > size) {
            for (DownloadListenerImpl downloadListener : mDownloadData) {
                if (downloadListener.mState == IDownload.STATE_PLAY) {
                    playNum++;
                }
                if (playNum == size) {
                    synchronized (mLock) {
                        // Only normal, paused or interrupted tasks become waiting; a task that is
                        // waiting or done is left as it is, and true is still returned.
                        if ((info.mState == IDownload.STATE_NORMAL || info.mState == IDownload.STATE_PAUSE || info.mState == IDownload.STATE_INTERRUPT) && info.mState != IDownload.STATE_WAIT) {
                            info.mState = IDownload.STATE_WAIT;
                            db.saveOrUpdate(info);
                            // onStateChange saves and notifies, and since STATE_WAIT is 2 and not
                            // above 2, it does not call stateChangePlay again.
                            info.onStateChange(IDownload.STATE_WAIT);
                        }
                    }
                    return true;
                }
            }
        }
        // A task that is already playing is rejected, so a second download of it is never started.
        if (info.mState == IDownload.STATE_PLAY) {
            return false;
        }
        info.mState = IDownload.STATE_PLAY;

        synchronized (mLock) {
            // A downloader is made once per record and reused when the task resumes.
            if (info.mDown == null) {
                try {
                    info.mDown = mDownloader.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            // The record is set as the listener before the download starts, so the first callbacks
            // reach it.
            info.mDown.setOnDownloadListener(info);
            info.mDown.download(info.mUrl, info.mFileSavePath);
            Log.e("test", info.mUrl + "****" + info.mFileSavePath);
            db.saveOrUpdate(info);
            return true;
        }

    }

    /**
     * 暂停，下次不启动
     */
    public boolean pause(DownloadListenerImpl info) throws DbException {

        if (info == null) {
            return false;
        }

        synchronized (mLock) {
            if (info.mDown != null) {
                info.mDown.setState(IDownload.STATE_PAUSE);
            }
            // A waiting task has no running download, so onStateChange is called directly to save
            // it and notify; for other states only setState goes to the downloader.
            if (info.mState == IDownload.STATE_WAIT) {
                info.onStateChange(IDownload.STATE_PAUSE);
            }
            info.mState = IDownload.STATE_PAUSE;
            db.saveOrUpdate(info);
        }
        return true;
    }

    /**
     * Sets ALL_PAUSE first so callbacks raised while pausing do not start waiting tasks; a task
     * with no downloader is reported through onStateChange, and the list is saved in one bulk
     * write at the end.
     */
    public void pauseAll() throws DbException {
        synchronized (mLock) {
            ALL_PAUSE = true;
            for (DownloadListenerImpl info : mDownloadData) {
                if (info != null && info.mState != IDownload.STATE_PAUSE && info.mState != IDownload.STATE_DONE) {
                    if (info.mDown != null) {
                        info.mDown.setState(IDownload.STATE_PAUSE);
                    } else {
                        info.onStateChange(IDownload.STATE_PAUSE);
                    }
                    info.mState = IDownload.STATE_PAUSE;
                }

            }
            db.saveOrUpdateAll(mDownloadData);
        }
    }

    public void pauseAll2() throws DbException {
        synchronized (mLock) {
            ALL_PAUSE = true;
            for (DownloadListenerImpl info : mDownloadData2) {
                if (info != null && info.mState != IDownload.STATE_PAUSE && info.mState != IDownload.STATE_DONE) {
                    if (info.mDown != null) {
                        info.mDown.setState(IDownload.STATE_PAUSE);
                    }
                    info.mState = IDownload.STATE_PAUSE;
                }
            }
            db.saveOrUpdateAll(mDownloadData2);
        }
    }

    /**
     * 中断任务并保存记录
     */
    public boolean interrupt(DownloadListenerImpl info) throws DbException {
        // Sends STATE_INTERRUPT to the downloader and saves the record; mState itself is not
        // changed here.
        if (info == null) {
            return false;
        }
        synchronized (mLock) {
            if (info.mDown != null) {
                info.mDown.setState(IDownload.STATE_INTERRUPT);
            }
            db.saveOrUpdate(info);
        }
        return true;
    }

    /**
     * 添加新任务
     */
    public boolean addTask(String name, String url, long length, int type) {
        // Refuses a URL already held by a MANUAL task. The new task is saved and then started at
        // once, and any exception makes the result false.
        if (isExist(url)) {
            return false;
        }

        boolean flag = false;
        if (mSaveFolder != null) {
            try {
                DownloadListenerImpl info = new DownloadListenerImpl();
                info.mUserId = GlobalData.getUser() == null ? "1" : GlobalData.getUser().id;
                info.mImei = MediaCenterActivity.mImei;
                info.mUrl = url;
                // With folder "/v/" and name "a" this gives "/v/a.tmp"; onFinish needs the ".tmp"
                // ending to accept the file.
                info.mFileSavePath = mSaveFolder + name + ".tmp";
                info.mFileName = name;
                info.mFileLength = length;
                info.mDown = null;
                info.mState = IDownload.STATE_NORMAL;
                info.mDownloadType = type;
                synchronized (mLock) {
                    mDownloadData.add(info);
                    // saveBindingId inserts the row and writes the generated key back into id, so
                    // later saveOrUpdate calls update that row.
                    db.saveBindingId(info);
                }
                play(info);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }

        }

        return flag;
    }

    public boolean isExist(String url) {
        for (DownloadListenerImpl str : mDownloadData) {
            // Only MANUAL tasks count, so an AUTO task with the same URL does not block a new
            // task.
            if (str.mUrl.equals(url) && str.mDownloadType == MANUAL) {
                return true;
            }
        }
        return false;
    }

    public boolean delTask(DownloadListenerImpl info) throws DbException {
        synchronized (mLock) {

            // Pauses first so the downloader stops and the state is saved; the file and the row
            // are deleted only if the task was in the list.
            pause(info);
            boolean flag = mDownloadData.remove(info);

            if (flag) {
                FileUtil.deleteFile(new File(info.mFileSavePath));
                db.delete(info);
            }

            return flag;
        }
    }


    public boolean delTask2(DownloadListenerImpl info) throws DbException {
        synchronized (mLock) {
            // Unlike delTask, nothing is paused here; the task is only removed, with its file and
            // row.
            boolean flag = mDownloadData2.remove(info);

            if (flag) {
                FileUtil.deleteFile(new File(info.mFileSavePath));
                db.delete(info);
            }
            return flag;
        }
    }

    /**
     * 注册通知
     */
    public boolean registerNotify(DownloadListenerImpl info, IDownloadListener l) {
        // Done tasks and listeners already in the list are refused.
        if (info != null && !(info.mState == IDownload.STATE_DONE) && !info.mList.contains(l)) {
            return info.mList.add(l);
        }
        return false;
    }

    public boolean unRegisterNotify(DownloadListenerImpl info, IDownloadListener l) {
        return info != null ? info.mList.remove(l) : false;
    }

    /**
     * Only tasks added later use the new folder, because addTask fixes the path; the name is
     * joined on directly, so the folder needs a trailing separator.
     */
    public void setSaveFolder(String floder) {
        mSaveFolder = floder;
    }

    public String getSaveFolder() {
        return mSaveFolder;
    }

    public String getSavePicFolder() {
        return mSavePicFolder;
    }
}
