/*
 * A process-wide singleton that registers itself as the camera SDK's download, state, file-list
 * and delete listener and passes each callback on to the listeners added through the
 * set...Listener methods. It also runs a one-at-a-time download queue. addTask appends a waiting
 * entry (state 2) and calls download, which starts the first waiting entry (state 1) through the
 * SDK's video or photo call, chosen by file extension. At 100%, onFileDownload marks the entry
 * done (state 5), saves it, moves it to mDownloadData and starts the next. Paused entries are
 * state 3. onDestroy clears the queue and releases the SDK, so initListener must run again before
 * reuse.
 */
package com.fennovel.app.remote.sd.jsx;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.jmsmartutils.system.JMDate;
import com.fennovel.jmsmartutils.system.JMThread;
import com.bririrel.sdk.DeleteFileListener;
import com.bririrel.sdk.DownloadStateListener;
import com.bririrel.sdk.FileListener;
import com.bririrel.sdk.JJCarCamera;
import com.bririrel.sdk.StateListener;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceWifiManager implements DownloadStateListener, FileListener, DeleteFileListener, StateListener {
    /**
     * Built eagerly when the class loads. The constructor reads DownloadManager.db,
     * GlobalData.getUser() and MediaCenterActivity.mImei, so these must be ready before the class
     * is first touched. The imei filter on the done list is applied only at that moment.
     */
    private static DeviceWifiManager INSTANCE = new DeviceWifiManager();
    /**
     * Copied from DownloadManager.db in the constructor.
     */
    public static DbUtils db;
    /**
     * Set when download starts a file. It is cleared on completion, pause, delTask of the active
     * entry, allPause and onDestroy. While it is set, download returns without starting anything.
     */
    private boolean isDown;//是否正在下载
    /**
     * Serializes addTask and delTask; download synchronizes on the instance itself.
     */
    private Object mLock = new Object();
    /**
     * Holds waiting, active and paused entries until they finish or are deleted; lookups by file
     * name return the first match.
     */
    private ArrayList<DownloadManager.DownloadListenerImpl> waitDownList = new ArrayList<>();//等待下载的文件与当前下载列表
    /**
     * Finished downloads for the current user and camera: loaded once in getDownloadData and
     * appended in onFileDownload.
     */
    private List<DownloadManager.DownloadListenerImpl> mDownloadData;//已经下载的文件列表
    private OnFileDownloadListener onFileDownloadListener;
    /**
     * The last file passed to delete, kept for getDelFileBean.
     */
    private FileBean lastDelFileBean;
    /**
     * Last connect state from the SDK; 0 before any callback.
     */
    private int onConnectState;
    /**
     * Adding the same listener twice makes it receive each callback twice; a remove drops only one
     * occurrence.
     */
    private List<WifiFileListener> wifiFileListenerList = new ArrayList<>();
    private List<WifiDeleteFileListener> wifiDeleteFileListenerList = new ArrayList<>();
    private List<WifiStateListener> wifiStateListenerList = new ArrayList<>();

    private DeviceWifiManager() {
        // db must be assigned before getDownloadData queries it.
        db = DownloadManager.db;
        initListener();
        getDownloadData();
    }

    public static DeviceWifiManager getIntance() {
        return INSTANCE;
    }

    public void setWifiDeleteFileListener(boolean isAdd, WifiDeleteFileListener wifiDeleteFileListener) {
        if (isAdd) {
            wifiDeleteFileListenerList.add(wifiDeleteFileListener);
        } else {
            wifiDeleteFileListenerList.remove(wifiDeleteFileListener);

        }

    }

    public void setWifiFileListener(boolean isAdd, WifiFileListener wifiFileListener) {
        if (isAdd) {
            wifiFileListenerList.add(wifiFileListener);
        } else {
            wifiFileListenerList.remove(wifiFileListener);
        }

    }

    public void setWifiStateListener(boolean isAdd, WifiStateListener wifiStateListener) {
        if (isAdd) {
            wifiStateListenerList.add(wifiStateListener);
        } else {
            wifiStateListenerList.remove(wifiStateListener);
        }

    }
    /**
     * Called from the constructor and again by ChooseSdActivity, because onDestroy sets all four
     * SDK listeners to null.
     */
    public void initListener() {
        JJCarCamera.getInstance().setDownloadListener(this);
        JJCarCamera.getInstance().setStateListener(this);
        JJCarCamera.getInstance().setFileListener(this);
        JJCarCamera.getInstance().setDeleteFileListener(this);//设置删除监听器
    }

    /**
     * Entries in waitDownList are dropped without deleting their partial files; mDownloadData is
     * kept.
     */
    public void onDestroy() {
        isDown = false;
        waitDownList.clear();
        JJCarCamera.getInstance().setDownloadListener(null);
        JJCarCamera.getInstance().setStateListener(null);
        JJCarCamera.getInstance().setFileListener(null);
        JJCarCamera.getInstance().setDeleteFileListener(null);//设置删除监听器
        JJCarCamera.getInstance().destroy();
    }

    private void getDownloadData() {
        try {
            // Loads type-1 records matching the current user id and camera imei; a null result
            // becomes an empty list below.
            this.mDownloadData = db.findAll(Selector.from(DownloadManager.DownloadListenerImpl.class)
                    .where("mDownloadType", "=", 1)
                    .and(WhereBuilder.b("mUserId", "=", GlobalData.getUser().id))
                    .and(WhereBuilder.b("mImei", "=", MediaCenterActivity.mImei)));
            if (mDownloadData == null) {
                this.mDownloadData = new ArrayList<>();
            }else {//判断文件是否存在，不存在，数据库也要删除
                List<DownloadManager.DownloadListenerImpl> deleteData = new ArrayList<>();
                // Rows are deleted from the database inside the loop, but list removal waits for
                // removeAll after it, because removing from a list while a for-each iterates it
                // throws ConcurrentModificationException.
                for (DownloadManager.DownloadListenerImpl item : mDownloadData) {
                    // A record is dropped from the list and the database only when its path is not a
                    // regular file and FileUtil reports it as missing.
                    if(!new File(item.mFileSavePath).isFile()){
                        if(!FileUtil.isExist(item.mFileSavePath)){//文件不存在,删除数据库
                            deleteData.add(item);
                            db.delete(item);
                        }
                    }
                }

                if (deleteData.size()>0){
                    mDownloadData.removeAll(deleteData);
                }
            }
        } catch (DbException e) {
            // The error is only logged; if the query throws, mDownloadData keeps its previous
            // value, which on the first load is null.
            LogUtils.e(e.getMessage(), e);
        }
    }

    /**
     * 获取已经下载的列表数据
     */
    public List<DownloadManager.DownloadListenerImpl> getDownloadInfoList() {
        // Returns the live list, so callers see later additions and removals.
        return mDownloadData;
    }
    /**
     * 获取现在下载的列表数据
     */
    public List<DownloadManager.DownloadListenerImpl> getWaitDownloadInfoList() {
        return waitDownList;
    }

    public void setOnFileDownloadListener(OnFileDownloadListener onFileDownloadListener) {
        this.onFileDownloadListener = onFileDownloadListener;
    }

    /**
     * The save path is the app files path plus FTP_DIR plus the camera's file name. This is the
     * same folder initSDK hands to the SDK. Type 1 matches the getDownloadData filter. Adding the
     * same name twice queues two entries. Any exception is printed and the task is dropped.
     */
    public void addTask(FileBean fileBean) {
        try {
            DownloadManager.DownloadListenerImpl info = new DownloadManager.DownloadListenerImpl();
            info.mUserId = GlobalData.getUser().id;
            info.mImei = MediaCenterActivity.mImei;
            info.mUrl = "";
            info.mFileSavePath = FileUtil.getExternalAppFilesPath() + C.FTP_DIR + fileBean.fileName;
            info.mFileName = fileBean.fileName;
            info.mFileLength = fileBean.fileSize;
            info.mDown = null;
            info.mState = 2;//等待下载
            info.mDownloadType = 1;
            synchronized (mLock) {
                waitDownList.add(info);
                download();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches entries by mFileName, not by identity. It returns false, having deleted nothing from
     * a list, when no entry has that name.
     */
    public boolean delTask(DownloadManager.DownloadListenerImpl info) {
        synchronized (mLock) {
            boolean isFound = false;
            // A done entry loses its list entry, its file and its database row; the row is deleted
            // through the passed info object.
            if (info.mState == 5) {//----删除已经下载的任务
                for (int i = 0; i < mDownloadData.size(); i++) {
                    if (mDownloadData.get(i).mFileName.equals(info.mFileName)) {
                        isFound = true;
                        mDownloadData.remove(i);
                        FileUtil.deleteFile(new File(info.mFileSavePath));
                        try {
                            db.delete(info);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        return isFound;
                    }
                }
            } else {//-----删除正在下载,停止正在下载的任务
                // For the active entry, the SDK transfer stops and isDown is cleared before the
                // entry and its partial file are removed.
                if (info.mState == 1) {//当前在下载
                    JJCarCamera.getInstance().stopDownService();
                    isDown = false;
                }
                for (int i = 0; i < waitDownList.size(); i++) {
                    if (waitDownList.get(i).mFileName.equals(info.mFileName)) {
                        waitDownList.remove(i);
                        FileUtil.deleteFile(new File(info.mFileSavePath));
                        isFound = true;
                        break;
                    }
                }
                if (info.mState == 1) {//当前在下载,暂停后等待执行download方法
                    // The service restarts after 200 ms and download runs 1000 ms later, so the
                    // next waiting entry starts once the SDK is back.
                    JMThread.runOnUiThreadDelayed(() -> {
                        JJCarCamera.getInstance().startDownService();
                        JMThread.runOnUiThreadDelayed(() -> {
                            download();
                        }, 1000);
                    }, 200);
                }
            }

            return isFound;
        }
    }

    /**
     * Stopping the active entry restarts the service and, via the delayed download, moves on to
     * the next state-2 entry. The paused entry, now state 3, stays in waitDownList and is skipped.
     * The method always returns true.
     */
    public boolean pause(DownloadManager.DownloadListenerImpl info) {
        if (info.mState == 1) {//当前在下载的需要暂停
            JJCarCamera.getInstance().stopDownService();
            JMThread.runOnUiThreadDelayed(() -> {
                JJCarCamera.getInstance().startDownService();
                JMThread.runOnUiThreadDelayed(() -> {
                    download();
                }, 1000);
            }, 200);
        }
        // isDown is cleared at once, so the delayed download is not blocked.
        if (info.mState == 1) {
            isDown = false;
        }
        info.mState = 3;
        return true;
    }

    /**
     * Resets the entry to waiting. download starts it only if nothing else is active and it is the
     * first state-2 entry; otherwise it waits its turn. The method always returns true.
     */
    public boolean play(DownloadManager.DownloadListenerImpl info) {
        info.mState = 2;//等待下载
        JJCarCamera.getInstance().startDownService();
        JMThread.runOnUiThreadDelayed(() -> {
            download();
        }, 1000);
        return true;
    }


    /**
     * Entry states are left as they are. An entry left at state 1 is not picked again by download,
     * which only starts state 2.
     */
    public void allPause() {
        JJCarCamera.getInstance().stopDownService();
        isDown = false;
    }

    /**
     * 开始下载等待列表中的下一个文件
     */
    public synchronized void download() {
        if (isDown)
            return;
        if (waitDownList.size() > 0) {
            DownloadManager.DownloadListenerImpl downInfo = null;
            // Takes the first state-2 entry in queue order; if none exists, nothing starts.
            for (int i = 0; i < waitDownList.size(); i++) {
                if (waitDownList.get(i).mState == 2) {
                    downInfo = waitDownList.get(i);
                    break;
                }
            }
            if (downInfo == null)
                return;
            String downFileName = downInfo.mFileName;
            downInfo.mState = 1;

            // The SDK calls take a SparseArray of names; here it holds one name under key 0.
            SparseArray<String> startDownFileNames = new SparseArray<>();
            startDownFileNames.put(0, downFileName);
            isDown = true;
            // The download listener is set again before each start, in case it was cleared.
            JJCarCamera.getInstance().setDownloadListener(this);
            if (!isPicture(downFileName)) {
                downloadList(0, startDownFileNames);
            } else {
                downloadPhotoList(startDownFileNames);
            }
        }
    }

    /**
     * 判断是否是图片格式文件
     */
    private boolean isPicture(String fileName) {
        // The check is case-sensitive: "a.jpg" and "b.png" count as pictures, while "a.mp4" and
        // "A.JPG" take the video path. An empty name also counts as a picture.
        return fileName.endsWith(".jpg") || fileName.endsWith(".png") || TextUtils.isEmpty(fileName);
    }

    public FileBean getDelFileBean() {
        return lastDelFileBean;
    }

    /**
     * 删除文件
     */
    public void delete(FileBean fileBean) {
        // Remembers the file, then deletes it as a photo or a video by extension; the SDK reports
        // back through onFileDelResult.
        this.lastDelFileBean = fileBean;
        if(isPicture(fileBean.fileName)){//图片
            deletePhoto(fileBean);
        }else{//视频
            deleteVideo(fileBean);
        }
    }
    public void deleteVideo(FileBean fileBean) {
        SparseArray<String> delFileNames = new SparseArray<>();
        delFileNames.put(0, fileBean.fileName);
        // The SDK takes photo names first and video names second, so a video delete passes an
        // empty photo array.
        deleteFile(new SparseArray<>(), delFileNames);
    }

    public void deletePhoto(FileBean fileBean) {
        SparseArray<String> delFileNames = new SparseArray<>();
        delFileNames.put(0, fileBean.fileName);
        deleteFile(delFileNames, new SparseArray<>());
    }

    /**
     * 下载视频
     */
    private void downloadList(int resolution, SparseArray<String> startDownFileNames) {
        Log.e("MainActivity", "启动下载视频 : " + startDownFileNames.get(0));
        JJCarCamera.getInstance().downloadList(resolution, startDownFileNames);
    }

    /**
     * 下载图片
     */
    private void downloadPhotoList(SparseArray<String> startDownFileNames) {
        Log.e("MainActivity", "启动下载图片");
        JJCarCamera.getInstance().downloadPhotoList(startDownFileNames);
    }

    /**
     * @param delPhotoFileNames-删除图片名列表
     * @param delFileNames-删除视频名列表
     */
    private void deleteFile(SparseArray<String> delPhotoFileNames, SparseArray<String> delFileNames) {
        JJCarCamera.getInstance().deleteFile(delPhotoFileNames, delFileNames);
    }

    @Override
    public void onFileDownload(int downloadCurrSize, int state, String name) {
        Log.e("DeviceWifiManager", "onFileDownload:  " + downloadCurrSize + "  ；state : " + state + " ; name : " + name);
        // Progress for names not in waitDownList, or for entries with no length, is ignored and
        // not passed on.
        DownloadManager.DownloadListenerImpl info = getWaitDownloadListenerImpl(name, null);
        if(info!=null&&info.mFileLength>0){
            // Percent done is current * 100 / length. Example: length 5,000,000, current
            // 5,000,000 gives 500000000 / 5000000 = 100. The integer division rounds down, so 100 is
            // reached only at full size.
            if ((int) (downloadCurrSize * 100L / info.mFileLength) >= 100){//100%
                // The database save is posted to the UI thread, while the list moves and the next
                // download happen here straight away.
                info.mState = 5;
                info.mDoneTime = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                JMThread.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            db.saveBindingId(info);//下载成功才保存数据库
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                });

                mDownloadData.add(info);
                waitDownList.remove(info);
                isDown = false;
                download();
            } else if (isDown) {
                info.mState = 1;
            }

            // Called on every accepted progress event, including the final one after the entry has
            // moved to mDownloadData.
            if (onFileDownloadListener != null) {
                onFileDownloadListener.onFileDown(info, downloadCurrSize);
            }
        }
    }


    @Override
    public void onConnectState(int connectState) {
        // Caches the state for getOnConnectState, then forwards it to every state listener.
        this.onConnectState = connectState;
        for(int i = 0;i<wifiStateListenerList.size();i++){
            wifiStateListenerList.get(i).onConnectState(connectState);
        }

    }

    public int getOnConnectState() {
        return onConnectState;
    }

    @Override
    public void onWifiState(int wifiState) {
        for(int i = 0;i<wifiStateListenerList.size();i++){
            wifiStateListenerList.get(i).onWifiState(wifiState);
        }
    }

    @Override
    public void onPlayTypeChange(int playType) {
        for(int i = 0;i<wifiStateListenerList.size();i++){
            wifiStateListenerList.get(i).onPlayTypeChange(playType);
        }
    }

    @Override
    public void onImageShot() {
        for(int i = 0;i<wifiStateListenerList.size();i++){
            wifiStateListenerList.get(i).onImageShot();
        }
    }

    @Override
    public void onFileDelResult(final int[] photoDelResultCode, final int[] videoDelResultCode) {
        for(int i = 0;i<wifiDeleteFileListenerList.size();i++){
            wifiDeleteFileListenerList.get(i).onFileDelResult(photoDelResultCode,videoDelResultCode);
        }

    }

    @Override
    public void onFileList(final int resultCode, int currentPageIndex, int totalPages, final SparseArray<com.bririrel.sdk.FileBean> fileListData) {
        for(int i = 0;i<wifiFileListenerList.size();i++){
            wifiFileListenerList.get(i).onFileList(resultCode,currentPageIndex,totalPages,fileListData);
        }
    }

    /**
     * 按文件名在等待下载列表中查找任务
     */
    public DownloadManager.DownloadListenerImpl getWaitDownloadListenerImpl(String fileName, DownloadManager.DownloadListenerImpl def) {
        for (int i = 0; i < this.waitDownList.size(); i++) {
            DownloadManager.DownloadListenerImpl item = this.waitDownList.get(i);
            if (item.mFileName.equals(fileName)) {
                return item;
            }
        }
        return def;
    }

    /**
     * 按文件名在已下载列表中查找任务
     */
    public DownloadManager.DownloadListenerImpl getDownloadListenerImpl(String fileName, DownloadManager.DownloadListenerImpl def) {
        for (int i = 0; i < this.mDownloadData.size(); i++) {
            DownloadManager.DownloadListenerImpl item = this.mDownloadData.get(i);
            if (item.mFileName.equals(fileName)) {
                return item;
            }
        }
        return def;
    }
    /**
     * Only one such listener is held; setOnFileDownloadListener replaces the previous one.
     */
    public interface OnFileDownloadListener {
        void onFileDown(DownloadManager.DownloadListenerImpl info, int downloadCurrSize);
    }

    public interface WifiFileListener{
        void onFileList(int resultCode, int currentPageIndex, int totalPages, final SparseArray<com.bririrel.sdk.FileBean> fileListData);
    }

    public interface WifiDeleteFileListener{
        void onFileDelResult(final int[] photoDelResultCode, final int[] videoDelResultCode);
    }

    public interface WifiStateListener{
        void onWifiState(int wifiState);
        void onConnectState(int connectState);
        void onPlayTypeChange(int playType);
        void onImageShot();
    }


}
