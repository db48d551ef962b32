/*
 * Lists photos, videos or folders from the device's FTP server and supports opening folders and
 * deleting entries. onCreate reads the fragment arguments to pick a mode and build the candidate
 * directories, and onActivityCreated then runs init followed by getDirData. Every FTP call runs on
 * a new worker thread. The thread logs in, fills the shared mResult and mDatList lists, and
 * reports back through mHandler message codes, which update the loading view and adapter on the
 * main thread. Deleting goes through showDelDialog, onActivityResult and deleteFile, and a
 * successful delete reloads the list through getDirData.
 */
package com.fennovel.app.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.misc.sync.FTPManager;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.view.annotation.ViewInject;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Expects to be hosted by MediaSyncPhotoAndVideoActivity, which onAttach stores for pushing and
 * popping nested instances. Each opened folder gets its own instance with its own lists.
 */
public class FileSyncFragment extends BaseFragment implements View.OnClickListener, LoadingView.onNetworkRetryListener {

    /**
     * Photo subpaths used when FTPManager.PHOTO_DIRS is empty on non-JC450 devices. onCreate joins
     * each one to two roots, so these six entries become twelve candidate directories.
     */
    final String[] PHOTO_PATHS = new String[]{"/DVRMEDIA/CarRecorder/PHOTO", "/DVRMEDIA/Remote/PHOTO", "/HDIT/Remote/PHOTO","/Remote/PHOTO","/CarRecorder/PHOTO","/sdcard/DVRMEDIA/Remote/PHOTO"};
    /**
     * Relative JC450 photo subpaths, so each can be joined to each of the three JC450 roots below.
     */
    final String[] JC450_PHOTO_PATHS = {"DCIM/PIC_B", "DCIM/PIC_F", "DCIM/PIC_L", "DCIM/PIC_R", "DCIM/PIC_S", "DCIM/PIC_W"};
    /**
     * Default video subpaths. onCreate replaces this array with the "videoPath" argument before it
     * is read.
     */
    String[] VIDEO_PATHS = new String[]{"/DVRMEDIA/CarRecorder/GENERAL", "/DVRMEDIA/Remote/GENERAL", "/HDIT/Remote/VIDEO","/Remote/VIDEO","/CarRecorder/GENERAL", "/DVRMEDIA/Remote/VIDEO","/DVRMEDIA/CarRecorder/EVENT","/DVRMEDIA/CarRecorder/USB","/DVRMEDIA/Remote/USB", "/CarRecorder/USB"};
    private static final String JC450_DIR_STORAGE = "/sdcard/";
    private static final String JC450_DIR_UDISK3 = "/udisk3/";
    private static final String JC450_DIR_CARD = "/card/";
    /**
     * INDIR and OUTDIR are the two roots put in front of the default photo and video subpaths on
     * non-JC450 devices.
     */
    public static final String INDIR = "/mnt/sdcard";
    public static final String OUTDIR = "/mnt/sdcard2";

    /**
     * Set in onAttach only when the host is MediaSyncPhotoAndVideoActivity. Item clicks and
     * popFragment both dereference it.
     */
    MediaSyncPhotoAndVideoActivity mMainActivity;
    private @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    protected ImageHelper     mImageHelper;
    String title, camera_type;
    /**
     * Shared FTPManager instance. Each worker thread asks it for a client and logs in and out
     * around its own work.
     */
    public FTPManager mFtpManager = FTPManager.getInstance();
    /**
     * Directories scanned when type > 0, built in onCreate. It is left null in the
     * single-directory mode, which uses dir instead.
     */
    private String[] dirs;
    /**
     * Directory listed when type <= 0, taken from the "dir" argument. It stays empty in the photo
     * and video modes.
     */
    private String dir = "";
    private @ViewInject(R.id.common_listview)
    PullToRefreshListView mListView;
    /**
     * Entries handed to the adapter. getDirData clears it on the calling thread, and its worker
     * thread then fills it.
     */
    private List<FileBean> mResult = new ArrayList<>();
    /**
     * .dat files collected by getFileList. The handler passes them to the adapter next to mResult.
     */
    private List<FileBean> mDatList = new ArrayList<>();
    private FileSyncAdapter mAdapter;
    /**
     * Mode from the "type" argument: 1 for photos, 2 for videos filtered by camera_type, 0 or
     * below for one directory. It also selects the filtering in getFileList and the handler
     * branches.
     */
    private int type;
    /**
     * The file whose delete button was pressed in the list (FileSyncAdapter), and its FTPFile type.
     */
    public String filename;
    public int filetype;

    /**
     * Every directory named in dirs, appended by getDirData. findFilePathList skips these paths
     * during its recursive scan.
     */
    private List<String> vStrings = new ArrayList<>();

    private int i = 1;
    /**
     * Parent folders of photos (mpList) and videos (mvList) found by findFilePathList. Each path
     * is stored only once.
     */
    private List<String> mpList = new ArrayList<>();
    private List<String> mvList = new ArrayList<>();

    /**
     * Working copy of mpList or mvList, from which adjacent nested paths are pruned before
     * listing.
     */
    private List<String> mList = new ArrayList<>();


    private @ViewInject(R.id.pd_remote_file)
    ProgressBar pd_remote_file;
    private LinearLayout ll_listview_footer;

    private MainActivity mainActivity = null;

    /**
     * One-item menu for the delete dialog. onActivityResult deletes only when index 0, this item,
     * is chosen.
     */
    private String [] mDelMenuItems ;
    private String mMcType;

    private final int FTP_LOG_FAIL = 1;  //登录失败
    private final int FTP_FILE_NOT_EXIST = 2; //远程路径文件不存在
    private final int FTP_GET_RESULT_DONE = 3; //查询远程文件结果完毕
    private final int FTP_DELETE_FAILURE = 4;//删除远程文件目录失败
    private final int FTP_DELETE_SUCCESS = 5;//删除远程文件目录成功
    private final int FTP_ADD_FILE = 6;
    private final int FTP_THREAD_SUCCESS = 7; //线程执行成功

    /**
     * Created without a Looper, so it binds to the thread that constructs the fragment. Worker
     * threads post result codes here, and all view changes for those results happen in this
     * method.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent only when mResult was empty after the scan.
                case FTP_FILE_NOT_EXIST:
                    if(isDetached())
                        return;
                    try {
                        closeProgressDialog();
                        log("lun", "^^^^^^ result ^^^^^^^: " + mResult.size());
                        // In the photo and video modes an error text is shown, then replaced by
                        // the no-result view because the list is empty. The single-directory mode
                        // instead hides the loading view and shows an empty list.
                        if (type > 0) {
                            mLoadingView.showNetworkError(mLanguageUtil.getString("remote_sync_ftp_file_not_exist"));
                            if(mResult.size() == 0)
                                mLoadingView.showNoResultData();
                        } else {
                            mLoadingView.setVisibility(View.GONE);
                            mAdapter.setData(mResult);
                            mAdapter.setmDatList(mDatList);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FTP_LOG_FAIL:
                    closeProgressDialog();
                    mLoadingView.showNetworkError(mLanguageUtil.getString("remote_sync_ftp_login_failure"));
                    break;
                // Sorting happens here on the main thread, just before the adapter receives
                // mResult, so rows follow the date prefixes of their names.
                case FTP_GET_RESULT_DONE:
                    closeProgressDialog();
                    try {
                        mLoadingView.setVisibility(View.GONE);
                        sort();
                        mAdapter.setData(mResult);
                        mAdapter.setmDatList(mDatList);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FTP_DELETE_FAILURE:
                    closeProgressDialog();
                    showToast(mLanguageUtil.getString("ftp_delete_failure"));
                    break;
                // A successful delete reloads the current listing, which clears and refills
                // mResult.
                case FTP_DELETE_SUCCESS:
                    closeProgressDialog();
                    showToast(mLanguageUtil.getString("ftp_delete_success"));
                    getDirData();
                    break;
                // Sent by getDirDataToThread after each scanned root; it hides the inline progress
                // bar and redraws the list.
                case FTP_THREAD_SUCCESS:
                    pd_remote_file.setVisibility(View.GONE);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * init must run before getDirData, because the handler delivers results through mAdapter and
     * the retry listener, and init sets up both.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        getDirData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading or delete dialog so it does not stay on screen after the fragment
        // is destroyed.
        closeProgressDialog();
    }

    /**
     * Sets up the list. Folder rows open a new FileSyncFragment on the host's stack, and file rows
     * toggle their isopen flag to expand or collapse.
     */
    private void init() {
        mDelMenuItems = new String[]{
                mLanguageUtil.getString("common_text_OK")};
        // A retry tap on the loading view calls onNetworkRetryEvent, which reruns getDirData.
        mLoadingView.setNetworkRetryListener(this);
        mImageHelper = new ImageHelper(getContext());
        mAdapter = new FileSyncAdapter(getContext(), this,mImageHelper);
        // 禁用下拉刷新
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                FileBean fileBean = (FileBean) parent.getItemAtPosition(position);
                // A folder row opens a child fragment. The bundle carries dir, title, mctype and
                // camera_type but not "type", so the child reads type 0 and lists just that one
                // directory.
                if (fileBean.fileInfo.getType() == FTPFile.TYPE_DIRECTORY) {
                    FileSyncFragment fragment = new FileSyncFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("dir", fileBean.absPath);
                    bundle.putString("title", title);
                    bundle.putString("mctype",mMcType);
                    bundle.putString("camera_type", camera_type);
                    fragment.setArguments(bundle);
                    Log.e("test",fileBean.absPath+"*************************");
                    mMainActivity.pushFragment(fragment, fileBean.absPath);

                } else {
                    // Tapping a file row flips its isopen flag, and in both branches the list is
                    // redrawn at the end.
                    if (fileBean.isopen) {
                        fileBean.isopen = false;
                    } else {
                        fileBean.isopen = true;
                        // The scroll is posted 150 ms later, so it runs after notifyDataSetChanged
                        // below has redrawn the opened row.
                        JMThread.runOnUiThreadDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mListView.getRefreshableView().smoothScrollToPosition(position);
                            }
                        }, 150);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MediaSyncPhotoAndVideoActivity) {
            Log.e("test","****************");
            mMainActivity = (MediaSyncPhotoAndVideoActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MediaSyncPhotoAndVideoActivity) {
            Log.e("test","################");
            mMainActivity = (MediaSyncPhotoAndVideoActivity) context;
        }
    }

    /**
     * Pops one entry from the host's back stack if there is one and reports whether it did. With
     * an empty stack nothing changes and false is returned.
     */
    synchronized public boolean popFragment() {
        FragmentManager fm = mMainActivity.getSupportFragmentManager();
        boolean isPop = false;
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            isPop = true;
        }
        return isPop;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popFragment();
            }
        });
        getNavigation().setNavTitle(getTitleName());


        getNavigation().setShowRightImage(true);
        getNavigation().getRightIv().setImageBitmap(ListFragment.getScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.syn_download_list), 1, 1));
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), DownloadList.class);
                startActivity(intent);
            }

        });
        if (type == 1) {
            getNavigation().setVisibility(View.GONE);
        }
    }


    /**
     * With no dir the plain title is used. For example, dir "/mnt/sdcard/DVRMEDIA/Remote/PHOTO"
     * contains "PHOTO", so it gets the album picture title.
     */
    private String getTitleName() {
        if (TextUtils.isEmpty(dir)) {
            return title;
        }
        if (type == 1 || dir.contains("PHOTO")) {
            return mLanguageUtil.getString("album_picture_title");
        }
        return title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote_file_sync, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("test","啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦啦");
        // getArguments must not be null. A missing "type" reads as 0, which selects the
        // single-directory mode.
        type = getArguments().getInt("type");
        mMcType = getArguments().getString("mctype");
        VIDEO_PATHS = getArguments().getStringArray("videoPath");
        if (type <= 0) {
            dir = getArguments().getString("dir");
            title = getArguments().getString("title");
        }
        switch (type) {
            case 1:
                // A non-empty, comma-separated PHOTO_DIRS from FTPManager takes precedence over
                // the built-in paths.
                if (FTPManager.PHOTO_DIRS.length() > 0) {
                    dirs = FTPManager.PHOTO_DIRS.split(",");
                } else {
                    if (!DeviceUtils.isJC450(mMcType)) {
                        dirs = new String[PHOTO_PATHS.length * 2];
                        for (int i = 0; i < PHOTO_PATHS.length; i++) {
                            // Each subpath yields two candidates. For example,
                            // "/DVRMEDIA/Remote/PHOTO" becomes "/mnt/sdcard/DVRMEDIA/Remote/PHOTO"
                            // and "/mnt/sdcard2/DVRMEDIA/Remote/PHOTO". A path containing the full
                            // sdcard form is kept unchanged, with an INDIR-prefixed copy added.
                            if (PHOTO_PATHS[i].contains("/sdcard/DVRMEDIA/CarRecorder/Remote/PHOTO")) {
                                dirs[i * 2] = PHOTO_PATHS[i];
                                dirs[i * 2 + 1] = INDIR + PHOTO_PATHS[i];
                            } else {
                                dirs[i * 2] = INDIR + PHOTO_PATHS[i];
                                dirs[i * 2 + 1] = OUTDIR + PHOTO_PATHS[i];
                            }

                        }
                    } else {
                        // JC450 uses three roots per subpath. For example, "DCIM/PIC_B" gives
                        // "/sdcard/DCIM/PIC_B", "/udisk3/DCIM/PIC_B" and "/card/DCIM/PIC_B".
                        dirs = new String[JC450_PHOTO_PATHS.length * 3];
                        for (int i = 0; i < JC450_PHOTO_PATHS.length; i++) {
                            dirs[i * 3] = JC450_DIR_STORAGE + JC450_PHOTO_PATHS[i];
                            dirs[i * 3 + 1] = JC450_DIR_UDISK3 + JC450_PHOTO_PATHS[i];
                            dirs[i * 3 + 2] = JC450_DIR_CARD + JC450_PHOTO_PATHS[i];
                        }
                    }
                }
                break;
            case 2:
                // camera_type must be present when VIDEO_DIRS is non-empty, since the loop below
                // calls equals on it.
                camera_type = getArguments().getString("camera_type");
                title = getArguments().getString("title");
                if (FTPManager.VIDEO_DIRS.length() > 0) {
                    List<String> list = new ArrayList<String>();
                    dirs = FTPManager.VIDEO_DIRS.split(",");
                    // Substring filter by camera_type: 1 front, 2 rear, 3 serious accident, 4
                    // vehicle condition, 5 DMS. For example, VIDEO_DIRS
                    // "/mnt/sdcard/DVRMEDIA/CarRecorder/GENERAL,/mnt/sdcard/DVRMEDIA/CarRecorder/USB"
                    // with camera_type "2" leaves only the USB folder. An unknown code matches
                    // nothing, so all directories are kept.
                    for (int i = 0; i < dirs.length; i++) {
                        if (camera_type.equals("1")) {
                            // 前摄像头
                            if (dirs[i].contains("/CarRecorder/GENERAL")|| dirs[i].contains("/DVRMEDIA/Remote/GENERAL")||dirs[i].contains("/DVRMEDIA/CarRecorder/GENERAL")|| dirs[i].contains("DVRMEDIA/CarRecorder/Forward")) {
                                list.add(dirs[i]);
                            }
                        } else if (camera_type.equals("2")) {
                            // 后摄像头
                            if (dirs[i].contains("/CarRecorder/USB")|| dirs[i].contains("/DVRMEDIA/Remote/USB")||dirs[i].contains("/DVRMEDIA/CarRecorder/USB")|| dirs[i].contains("DVRMEDIA/CarRecorder/Inward")) {
                                list.add(dirs[i]);
                            }
                        } else if (camera_type.equals("3")) {
                            // 重大事故视频
                            if (dirs[i].contains("/DVRMEDIA/CarRecorder/EVENT")) {
                                list.add(dirs[i]);
                            }
                        } else if (camera_type.equals("4")) {
                            // 车况视频
                            if (dirs[i].contains("/Remote/VIDEO") || dirs[i].contains("/DVRMEDIA/Remote/VIDEO")) {
                                list.add(dirs[i]);
                            }
                        }else if (camera_type.equals("5")) {
                            // DMS视频
                            if (dirs[i].contains("/DVRMEDIA/CarRecorder/DMS")) {
                                list.add(dirs[i]);
                            }
                        }
                    }
                    // 有匹配的目录时只保留匹配项
                    if (!list.isEmpty()) {
                        dirs = list.toArray(new String[list.size()]);
                    }
                    Log.e("test",dirs.length+"**"+FTPManager.VIDEO_DIRS);
                } else {
                    if (!DeviceUtils.isJC450(mMcType)) {
                        dirs = new String[VIDEO_PATHS.length * 2];
                        for (int i = 0; i < VIDEO_PATHS.length; i++) {
                            // Video paths that already name an sdcard root are kept unchanged,
                            // with an INDIR-prefixed copy added. The others get INDIR and OUTDIR
                            // copies, as for photos.
                            if (VIDEO_PATHS[i].contains("/storage/sdcard0") || VIDEO_PATHS[i].contains("/sdcard")) {
                                dirs[i * 2] = VIDEO_PATHS[i];
                                dirs[i * 2 + 1] = INDIR + VIDEO_PATHS[i];
                            } else {
                                dirs[i * 2] = INDIR + VIDEO_PATHS[i];
                                dirs[i * 2 + 1] = OUTDIR + VIDEO_PATHS[i];
                            }
                        }
                    } else {
                        // Same three JC450 roots as for photos, applied to each video subpath.
                        dirs = new String[VIDEO_PATHS.length * 3];
                        for (int i = 0; i < VIDEO_PATHS.length; i++) {
                            dirs[i * 3] = JC450_DIR_STORAGE + VIDEO_PATHS[i];
                            dirs[i * 3 + 1] = JC450_DIR_UDISK3 + VIDEO_PATHS[i];
                            dirs[i * 3 + 2] = JC450_DIR_CARD + VIDEO_PATHS[i];
                        }
                    }
                }
                break;
        }
    }


    /**
     * Replaces any open dialog with a "deleting" one, then deletes on a worker thread. Logout is
     * called here only after a successful login, because ftpLogin already logs out when it fails.
     * Whichever code is posted, the handler closes the dialog.
     */
    private void deleteFile(final String filename, final int filetype) {
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(getActivity(), mLanguageUtil.getString("delete_ing"), true);
        new Thread() {
            @Override
            public void run() {
                FTPClient client = mFtpManager.getFtpClient();
                if (ftpLogin(client)) {
                    if (!mFtpManager.deleteDirOrFile(client, filename, filetype)) {
                        sendMessage(mHandler, FTP_DELETE_FAILURE);
                    } else {
                        sendMessage(mHandler, FTP_DELETE_SUCCESS);
                    }
                    ftpLogOut(client);
                } else {
                    sendMessage(mHandler, FTP_LOG_FAIL);
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * requestCode 1 is the delete dialog opened by showDelDialog, and dialogPosition 0 is its
     * single OK item. A missing extra reads as -1 and nothing is deleted. filename and filetype
     * must already be set when the result arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            int i = data.getIntExtra("dialogPosition", -1);
            switch (requestCode) {
                case 1:
                    if (i == 0) {
                        deleteFile(filename, filetype);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the bottom menu activity for a result with request code 1, which onActivityResult
     * handles.
     */
    public void showDelDialog() {
        Bundle bundle = new Bundle();
        bundle.putStringArray("menulist", mDelMenuItems);
        startActivity(ActivityDialogInBottom2.class, bundle, 1);
    }

    @Override
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getContext(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }


    /**
     * Clears the lists on the calling thread, then a worker logs in and lists either every
     * directory in dirs (type > 0) or the single dir. It posts FTP_GET_RESULT_DONE if anything was
     * found, FTP_FILE_NOT_EXIST if nothing was, or FTP_LOG_FAIL.
     */
    private void getDirData() {
        mResult.clear();
        mDatList.clear();
        mpList.clear();
        mvList.clear();
        // Records the candidate directories in vStrings so that findFilePathList does not walk
        // them again.
        if (dirs != null) {
            for (int i = 0; i < dirs.length; i++) {
                vStrings.add(dirs[i]);
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                FTPClient client = mFtpManager.getFtpClient();

                if (ftpLogin(client)) {
                    if (type > 0) {//查询所有照片和视频格式的文件夹
                        // Results from every candidate directory are added to one list, and
                        // missing or unreadable directories add nothing.
                        for (String s : dirs) {
                            mResult.addAll(getFileList(client, s));
                            Log.e("test",s);
                        }
                        sendMessage(mHandler, FTP_ADD_FILE);
                    } else {
                        mResult.addAll(getFileList(client, dir));
                    }

                    // The final code depends only on whether mResult ended up empty.
                    if (mResult.size() == 0) {
                        sendMessage(mHandler, FTP_FILE_NOT_EXIST);
                    } else {
                        sendMessage(mHandler, FTP_GET_RESULT_DONE);
                    }
                } else {
                    sendMessage(mHandler, FTP_LOG_FAIL);
                }

            }
        }).start();

    }

    /**
     * Searches from /mnt/sdcard for folders holding media of the current type, prunes nested
     * paths, then lists each remaining folder with getFileListTheard. It reports the outcome with
     * the same codes as getDirData.
     */
    private void getDirDataToThread(){
        mpList.clear();
        mvList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FTPClient client = mFtpManager.getFtpClient();

                String[] strdirs = new String[]{"/mnt/sdcard"};


                if (ftpLogin(client)) {
                    if (type > 0) {//查询所有照片和视频格式的文件夹
                        for (String s : strdirs) {
                            findFilePathList(client, s);

                            // type 1 takes the photo folders; any other positive type takes the
                            // video folders.
                            if (type == 1) {
                                mList.clear();
                                mList.addAll(mpList);

                            } else{

                                mList.clear();
                                mList.addAll(mvList);

                            }

                            // Compares each path with the next one and drops the deeper path when
                            // it contains the shallower one. For example, ["/mnt/sdcard/A/B/C",
                            // "/mnt/sdcard/A/B"] splits into 6 and 5 parts, so index 0 is removed
                            // and only "/mnt/sdcard/A/B" is kept.
                            for (int i = 0; i < mList.size() - 1; i++) {
                                String str1Parent = mList.get(i);
                                String strParent = mList.get(i + 1);
                                String[] str1Length = str1Parent.split("/");
                                String[] strLength = strParent.split("/");
                                // & evaluates both int comparisons here. The "> 3" guard skips
                                // shallow paths: "/mnt/sdcard" splits into 3 parts and is never
                                // used to prune.
                                if (str1Length.length > strLength.length & strLength.length > 3) {
                                    if (str1Parent.contains(strParent)) {
                                        mList.remove(i);
                                    }
                                } else if (str1Length.length < strLength.length & str1Length.length > 3) {
                                    if (strParent.contains(str1Parent)) {
                                        mList.remove(i + 1);
                                    }
                                }
                            }
                            for (String str1 : mList) {
                                mResult.addAll(getFileListTheard(client, str1));
                            }
                            sendMessage(mHandler, FTP_THREAD_SUCCESS);
                        }
                    } else {
                        mResult.addAll(getFileList(client, dir));
                    }

                    if (mResult.size() == 0) {
                        sendMessage(mHandler, FTP_FILE_NOT_EXIST);
                    } else {
                        sendMessage(mHandler, FTP_GET_RESULT_DONE);
                    }
                } else {
                    sendMessage(mHandler, FTP_LOG_FAIL);
                }

            }
        }).start();

    }

    /**
     * Returns the entries of one directory, or an empty list if it does not exist or cannot be
     * entered. It also moves the client's working directory, so callers must not rely on the
     * previous one.
     */
    private List<FileBean> getFileList(FTPClient mFTPClient, String dir) {
        List<FileBean> list = new ArrayList<FileBean>();
        FTPFile[] ftpFiles = null;
        boolean b = mFtpManager.isDirExist(mFTPClient, dir);
        if (b) {
            boolean b1 = mFtpManager.changeDirectory(mFTPClient, dir);
            if (!b1) {
                return list;
            }
            ftpFiles = mFtpManager.listFiles(mFTPClient);
        } else {
            return list;
        }

        if (ftpFiles != null && ftpFiles.length > 0) {
            // The server's view of the current directory is the base for each entry's path. A root
            // of "/" becomes "" so that names become "/DVRMEDIA" rather than "//DVRMEDIA".
            String abDir = mFtpManager.currentDirToLun(mFTPClient, dir);
            for (FTPFile ftpFile : ftpFiles) {
                final FileBean bean = new FileBean();
                bean.fileInfo = ftpFile;
                if (abDir.equals("/"))
                    abDir = "";
                bean.absPath = abDir + "/" + bean.fileInfo.getName();
                Log.e("test",bean.absPath);
                // In photo and video modes on non-JC450 devices, an entry is kept only if it is a
                // directory that can be entered and is not empty. This top level therefore lists
                // subfolders, and opening one drills down.
                if(type>0 && !DeviceUtils.isJC450(mMcType)){
                    if (mFtpManager.isDirExist(mFTPClient, bean.absPath)) {
                        boolean b1 = mFtpManager.changeDirectory(mFTPClient, bean.absPath);
                        if (b1) {
                            FTPFile[] ftpFiles1 = mFtpManager.listFiles(mFTPClient);
                            if (ftpFiles1 != null && ftpFiles1.length > 0) {
                                list.add(bean);
                            }
                        }
                    }
                }else{
                    // Otherwise only media files are kept, matched case-sensitively by extension,
                    // so a name ending ".MP4" is dropped.
                    String fileName = abDir + "/" + bean.fileInfo.getName();
                    if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".3gp") ||fileName.endsWith(".mp4") || fileName.endsWith(".ogg") || fileName.endsWith(".avi") || fileName.endsWith(".ts")) {
                        bean.absPath = fileName;
                        list.add(bean);
                    } else if (fileName.endsWith(".dat")) {
                        mDatList.add(bean);
                    }
                }
            }
        }
        return list;
    }


    /**
     * Like getFileList, but it keeps only media of the current mode: png and jpg for photos, 3gp,
     * mp4, ogg and ts for videos. Any other type returns an empty list.
     */
    private List<FileBean> getFileListTheard(FTPClient mFTPClient, String dir) {
        List<FileBean> list = new ArrayList<FileBean>();
        FTPFile[] ftpFiles = null;
        boolean b = mFtpManager.isDirExist(mFTPClient, dir);
        if (b) {
            boolean b1 = mFtpManager.changeDirectory(mFTPClient, dir);
            if (!b1) {
                return list;
            }
            ftpFiles = mFtpManager.listFiles(mFTPClient);
        } else {
            return list;
        }

        if (ftpFiles != null && ftpFiles.length > 0) {
            String abDir = mFtpManager.currentDirToLun(mFTPClient, dir);
            for (FTPFile ftpFile : ftpFiles) {
                final FileBean bean = new FileBean();
                bean.fileInfo = ftpFile;
                if (abDir.equals("/"))
                    abDir = "";
                String fileName = abDir + "/" + bean.fileInfo.getName();
                if (type == 1) {//照片
                    if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                        bean.absPath = fileName;
                        list.add(bean);
                    }

                } else if (type == 2) {//视频
                    if (fileName.endsWith(".3gp") || fileName.endsWith(".mp4") || fileName.endsWith(".ogg") || fileName.endsWith(".ts")) {
                        bean.absPath = fileName;
                        list.add(bean);
                    }

                }

            }
        }
        return list;
    }

    /**
     * Walks folders recursively, skipping any path in vStrings, and records the parent folder of
     * each matching media file into mpList or mvList.
     */
    private void findFilePathList(FTPClient mFTPClient, String dir) {
        FTPFile[] ftpFiles = null;
        if (vStrings.contains(dir)) {
            return;
        } else {
            boolean b = mFtpManager.isDirExist(mFTPClient, dir);
            if (b) {
                boolean b1 = mFtpManager.changeDirectory(mFTPClient, dir);
                if (!b1) return;
                ftpFiles = mFtpManager.listFiles(mFTPClient);
            } else {
                return;
            }

            if (ftpFiles != null && ftpFiles.length > 0) {
                String abDir = mFtpManager.currentDirToLun(mFTPClient, dir);
                for (FTPFile ftpFile : ftpFiles) {
                    final FileBean bean = new FileBean();
                    bean.fileInfo = ftpFile;
                    if (abDir.equals("/"))
                        abDir = "";
                    String fileName = abDir + "/" + bean.fileInfo.getName();
                    // Entries of type 1 are treated as folders and walked only while the path has
                    // fewer than 7 parts. For example, "/mnt/sdcard/DVRMEDIA/CarRecorder/GENERAL"
                    // has 6 parts and is entered, while a folder one level deeper is not.
                    if (bean.fileInfo.getType() == 1) {
                        if (fileName.split("/").length < 7) {
                            findFilePathList(mFTPClient, fileName);
                        }
                    } else {
                        if (type == 2) {//视频
                            if (bean.fileInfo.getName().endsWith(".3gp") || bean.fileInfo.getName().endsWith(".mp4")) {
                                // getParentDir turns the file path into its folder path, and the
                                // contains checks keep each folder once however many files it
                                // holds.
                                bean.absPath = mFtpManager.getParentDir(fileName);
                                if (!mvList.contains(bean.absPath)) {
                                    mvList.add(bean.absPath);
                                }
                            }
                        } else if (type == 1) {//照片
                            if (bean.fileInfo.getName().endsWith(".jpg") || bean.fileInfo.getName().endsWith(".png")) {
                                bean.absPath = mFtpManager.getParentDir(fileName);
                                log("lun", "=============  vbean.absPath ==============" + bean.absPath);
                                if (!mpList.contains(bean.absPath)) {
                                    mpList.add(bean.absPath);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Connects and then logs in. If either step fails the client is logged out and false is
     * returned, so callers only need to log out after a true result.
     */
    private boolean ftpLogin(FTPClient client) {
        if (!FTPManager.connectFtp(client)) {
            ftpLogOut(client);
            return false;
        }
        if (!mFtpManager.loginFtp(client)) {
            ftpLogOut(client);
            return false;
        }

        return true;
    }


    /**
     * Exceptions from logout are printed and swallowed, so a failed logout never stops a worker
     * thread.
     */
    private void ftpLogOut(FTPClient client) {
        try {
            mFtpManager.logout(client);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        getDirData();
    }

    /**
     * Sorts mResult newest first, treating each entry's name as starting with year, month and day
     * separated by underscores.
     */
    public void sort() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy_M_d");
        Collections.sort(mResult, new Comparator<FileBean>() {
            @Override
            public int compare(FileBean goods1, FileBean goods2) {
                try {
                    // parse reads only a leading match and ignores any text after the date part.
                    Date dt1 = format.parse(goods1.fileInfo.getName());
                    Date dt2 = format.parse(goods2.fileInfo.getName());
                    // An earlier dt1 returns 1, which places later dates first.
                    if (dt1.before(dt2)) {
                        return 1;

                    } else if (dt1.after(dt2)) {
                        return -1;
                    }
                } catch (ParseException e) {
                    Log.e("test", "ComparatorDate--compare--SimpleDateFormat.parse--error");
                }
                return 0;
            }
        });
    }

}
