/*
 * Checks a server for a newer app version and runs the update dialogs and the download that
 * follow. checkUpdate sends a Volley JSON request. On success it stores the response fields in
 * instance fields, then isUpdate compares the server version code with the installed one and with
 * a stored ignored code. When an update is due, showNoticeDialog is shown. Confirming either opens
 * a store page, for one fixed package name, or shows a progress dialog and enqueues the APK with
 * DownloadManager. A ContentObserver on the downloads provider then starts a task that polls the
 * byte counts every two seconds and posts them to downLoadHandler, which updates the progress bar.
 * All texts come from mStringMap, which the caller must fill first, and mContext is cast to
 * Activity.
 */
package com.fennovel.version.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 更新管理器
 */

public class UpdateManager {

    /**
     * Version code the user chose to skip; read from UpdateShare in isUpdate and saved there by
     * the "not now" button when the ignore box is checked.
     */
    private int mIgnoreVersionCode;
    /**
     * Kept as the raw string from the response and parsed with Integer.parseInt in isUpdate and in
     * the ignore handler, so a non-numeric value throws NumberFormatException.
     */
    private String mVersionCode;
    private Dialog mProDialog;
    private CheckBox mCbIgnore;
    private String mVersionUrl;
    private Dialog mDialog;
    private Context mContext;
    private String mVersionName;
    private String mCreationTime;
    private String mVersionNo;
    private int mLocalVersion;
    private String mContent;
    private String mFileName;
    /**
     * Result of the last isUpdate call; it keeps its previous value when mVersionCode is null.
     */
    private boolean mIsUpdateVersion = false;
    private ProgressBar mDownloadPer;
    private TextView mLoadPercent;
    private ICloseDialoger mICloseDialoger;
    /**
     * Set for one second after a back press while a callback is installed; a second back press
     * inside that window fires mICallBack.
     */
    private boolean flag=false;
    private Handler handler=new Handler();

    public static final int HANDLE_DOWNLOAD = 0xb;
    private DownloadChangeObserver downloadObserver;

    /**
     * Id returned by enqueue; progress queries and the cancel button's remove call use it.
     */
    private long mDownloadId;
    private DownloadManager mManager;

    private static final String TAG = "version";

    private DownloadCompleteReceiver mCompleteReceiver;
    /**
     * Each new DownloadChangeObserver replaces it, and unregisterContentObserver shuts it down; a
     * shut-down executor cannot schedule again, so another download needs a new observer.
     */
    private ScheduledExecutorService scheduledExecutorService;


    /**
     * Must be set before checkUpdate; keys such as "versionUpdateTitle" and "version_is_latest"
     * are looked up directly, and a missing key gives null text.
     */
    public Map<String, String> mStringMap;

    /**
     * play商店中应用的包名
     */
    public final static String APP_PACKAGE_NAME = "com.fennovel.tuqiang.tracksolid";
    public ICallBack mICallBack;
    /**
     * 应用市场详情页链接前缀，后接包名
     */
    public final static String APP_IN_GOOGLE_PLAY = "market://details?id=";
    public static final String DOWNLOAD_FOLDER_NAME = "download";
    /**
     * 版本更新和忽略此次更新
     */
    public UpdateManager(Context pContext) {
        mContext = pContext;
    }
    /**
     * 版本更新和忽略此次更新
     */
    public UpdateManager(Context pContext, ICloseDialoger closeDialoger) {
        mContext = pContext;
        mICloseDialoger = closeDialoger;
    }

    public void setStopDialog(ICloseDialoger dialoger) {
        mICloseDialoger = dialoger;
    }

    /**
     *   对话框回调
     */
    public interface ICallBack{
        /**
         * Receives the notice dialog when back is pressed twice within one second.
         */
        void callBack(Dialog dialog);
    }

    public void setCallBack(ICallBack pICallBack) {
        mICallBack = pICallBack;
    }

    /**
     * 检查版本更新
     *
     */
    @SuppressWarnings("static-access")
    public void checkUpdate(String pUrl, final int pMode) {
        // pMode 0 is a silent check: no failure toast, and the ignore box is shown. pMode 1 shows
        // error and "latest" toasts, hides the ignore box, and lets isUpdate offer a version the
        // user had ignored.
        Log.e("UpdateManager", "--pUrl--: " + pUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(pUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject pJsonObject) {

                        // The caller's loading dialog is closed first, on both the success and the
                        // error path.
                        if (mICloseDialoger != null) {
                            mICloseDialoger.closeDialog();
                        }

                        Log.e("UpdateManager", "--response--: " + pJsonObject.toString());

                        try {
                            int code = pJsonObject.getInt("code");

                            // A code of 0 means the data object is present; a missing key throws
                            // JSONException, which the outer catch handles, so no dialog is shown.
                            if (code == 0) {
                                JSONObject jsonObject = pJsonObject.getJSONObject("data");

                                mVersionName = jsonObject.getString("appName");

                                mCreationTime = jsonObject.getString("updateDate");
                                mFileName = jsonObject.getString("fileName");

                                mVersionNo = jsonObject.getString("versionNo");

                                mVersionCode = jsonObject.getString("versionCode");

                                mVersionUrl = jsonObject.getString("downUrl");

                                Log.e("UpdateManager", "--mVersionUrl--: " + mVersionUrl);

                            } else if (pMode != 0 && code == 1003) {
                                Toast.makeText(mContext, mStringMap.get("version_is_latest"), Toast.LENGTH_SHORT).show();
                            }

                            // If looking up this package's own info fails, pkgname stays null and
                            // isUpdate is still called with it.
                            String pkgname = null;
                            try {
                                pkgname = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Runs for every response code, so when code is not 0 the decision
                            // uses fields left from an earlier response, if there was one; the
                            // dialog is skipped while the activity is finishing.
                            if (isUpdate(pkgname, pMode) && !((Activity) (mContext)).isFinishing()) {

                                showNoticeDialog(pMode);
                            }
                        } catch (JSONException pE) {
                            pE.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                if (mICloseDialoger != null) {
                    mICloseDialoger.closeDialog();
                }
                Log.d(TAG, "onErrorResponse: " + pVolleyError.toString());
                if (pMode == 1) {
                    Toast.makeText(mContext, mStringMap.get("version_operation_failed"), Toast.LENGTH_SHORT).show();
                }
            }
        }
        );

        RequestHelper.getInstance(mContext).getRequestQueue().add(jsonObjectRequest);
    }

    /*
	 *判断是否需要更新
	 */
    protected boolean isUpdate(String packageName, int mode) {

        // With no server code loaded yet, nothing is compared and the previous result is returned.
        if (mVersionCode != null) {
            int vsCode = Integer.parseInt(mVersionCode);

            try {
                mLocalVersion = mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException pE) {
                pE.printStackTrace();
            }

            mIgnoreVersionCode = UpdateShare.getInstance(mContext).getVersionCode();
            //如果有版本更新 再判断是不是当此版本忽略了
            if (vsCode > mLocalVersion && vsCode != mIgnoreVersionCode) {
                mIsUpdateVersion = true;
            } else if (mode == 1) {

                if (mLocalVersion >= vsCode) {
                    mIsUpdateVersion = false;
                    Toast.makeText(mContext, mStringMap.get("version_is_latest"), Toast.LENGTH_SHORT).show();
                } else if (mLocalVersion < vsCode) {
                    mIsUpdateVersion = true;
                }
            } else {
                mIsUpdateVersion = false;
            }
        }
        return mIsUpdateVersion;
    }

    /*
     *显示提示对话框
      */
    @SuppressLint("InflateParams")
    protected void showNoticeDialog(final int pMode) {
        // 构造对话框
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.version_update_dialog, null);
        ImageView wifiIndicator = (ImageView) layout.findViewById(R.id.version_update_wifi_indicator);

        wifiIndicator.setContentDescription(mStringMap.get("versionGprsCondition"));

        TextView title = (TextView) layout.findViewById(R.id.version_update_dialog_title);
        title.setText(mStringMap.get("versionUpdateTitle"));
        TextView ignore = (TextView) layout.findViewById(R.id.version_update_id_ignore);
        ignore.setText(mStringMap.get("versionIgnore"));
        // The indicator is made visible only when this check returns false; otherwise it keeps the
        // visibility from its layout.
        if (!ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI)) {
            wifiIndicator.setVisibility(View.VISIBLE);
        }
        Button btnOk = (Button) layout.findViewById(R.id.version_update_id_ok);
        btnOk.setText(mStringMap.get("versionUpdateNow"));
        Button btnCancel = (Button) layout.findViewById(R.id.version_update_id_cancel);
        btnCancel.setText(mStringMap.get("versionNotNow"));
        mCbIgnore = (CheckBox) layout.findViewById(R.id.version_update_id_check);
        mCbIgnore.setText(mStringMap.get("versionIgnore"));
        TextView content = (TextView) layout.findViewById(R.id.version_update_content);
        TextView version = (TextView) layout.findViewById(R.id.version);

        // The dialog is created empty and gets the custom layout only after show(), because
        // AlertDialog sets up its own content when first shown.
        mDialog = new AlertDialog.Builder(mContext).create();
        /**
         *  监听back 按钮
         */
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Example: a back press at 0 s finds flag false, sets it to true and consumes the
                // key; a press at 0.5 s finds it true and calls the callback; the delayed task
                // clears it one second after each press. Without a callback the key is not
                // consumed, so back behaves normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            flag = false;
                        }
                    }, 1000);
                    if (mICallBack != null) {
                        if (flag) {
                            mICallBack.callBack(mDialog);
                        }
                        flag = true;
                        return true;
                    }
                }
                return false;
            }
        });
        mDialog.show();
        mDialog.getWindow().setContentView(layout);
        mDialog.setCanceledOnTouchOutside(false);// 不可点击邊缘关闭对话框
        // 初始化控件
        if (pMode == 1) {
            mCbIgnore.setVisibility(View.GONE);
        }
        if (mVersionNo != null && mCreationTime != null) {

            // The format string from the map gets three arguments: the version number, a newline
            // and the update date; a missing "app_version" key leaves the format null.
            version.setText(String.format(mStringMap.get("app_version"),mVersionNo, "\n", mCreationTime));

        }
        if (mContent != null) {
            content.setText(Html.fromHtml(mContent));
        }
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View pV) {
                mDialog.dismiss();
                // app配置的谷歌商店
                if (getAppPkName().equalsIgnoreCase(APP_PACKAGE_NAME)) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(APP_IN_GOOGLE_PLAY + APP_PACKAGE_NAME));
                    mContext.startActivity(i);
                } else {
                    // 显示下载对话框
                    toDownloadService();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                // Checking the box saves the server code, so later silent checks skip this
                // version; the dialog is dismissed whether or not the box is checked.
                if (mCbIgnore.isChecked()) {
                    mIgnoreVersionCode = Integer.parseInt(mVersionCode);

                    UpdateShare.getInstance(mContext).saveVersionCode(mIgnoreVersionCode);
                    Log.d(TAG, "onClick: " + mCbIgnore.isChecked());
                    mDialog.dismiss();
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * 切换后台下载
     */
    private void toDownloadService() {
        // The progress dialog is shown only while the activity is alive, but the download is
        // started in both cases.
        if (!((Activity) (mContext)).isFinishing()) {
            // 显示下载提示对话框
            showDownLoadDialog();
        }
        initApkData();
    }

    /**
     * 获取App 包名
     */
    private String getAppPkName() {
        // Falls back to "" so the comparison with APP_PACKAGE_NAME simply fails.
        try {
            return mContext.getPackageName();
        } catch (Exception pE) {
            return "";
        }
    }
    /**
     *下载提示对话框
     */
    @SuppressLint("InflateParams")
    private void showDownLoadDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.version_download_dialog, null);
        TextView waitHint = (TextView) layout.findViewById(R.id.version_update_wait_hint);
        waitHint.setText(mStringMap.get("version_common_wait"));
        TextView downloading = (TextView) layout.findViewById(R.id.version);
        downloading.setText(mStringMap.get("version_common_downloading"));
        mDownloadPer = (ProgressBar) layout.findViewById(R.id.download_progress);
        mLoadPercent = (TextView) layout.findViewById(R.id.load_percent);
        TextView hiddenBtn = (TextView) layout.findViewById(R.id.fill_hidden);
        hiddenBtn.setText(mStringMap.get("version_common_hide"));
        TextView cancelBtn = (TextView) layout.findViewById(R.id.fill_cancle);
        cancelBtn.setText(mStringMap.get("version_common_action_cancel"));
        // "Hide" only closes the dialog and stops polling, so the system download continues;
        // "cancel" also removes the download when mManager has been set.
        mProDialog = new AlertDialog.Builder(mContext).create();

        hiddenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                dismissDialog();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mManager != null) {
                    mManager.remove(mDownloadId);
                }
                dismissDialog();
            }
        });
        mProDialog.show();
        mProDialog.getWindow().setContentView(layout);
        mProDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // Stops the observer and the poller before the dialog closes; the isShowing check makes a
        // second call harmless.
        unregisterContentObserver();
        if (mProDialog.isShowing()) {
            mProDialog.dismiss();
        }
    }

    /**
     * 获取apk名称
     */
    public String getApkName() {
        return mContext.getString(R.string.app_name);
    }

    /**
     * 获取apk
     */
    private void initApkData(){
        // Without a download URL from the server, nothing happens.
        if (mVersionUrl != null) {
            // A new receiver is registered each time this method runs with a URL.
            mCompleteReceiver = new DownloadCompleteReceiver();
            mContext.registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            boolean isDownloadManagerAvailable = isDownloadManagerAvailable(mContext);
            // With the downloads provider disabled, the URL is opened through ACTION_VIEW instead,
            // and no progress polling is started.
            if (!isDownloadManagerAvailable) {

                final Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(mVersionUrl);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(content_url);
                mContext.startActivity(i);

                return;
            }

            startDownload();
        }
    }

    /**
     *   信息改变 注册监听
     */

    private void registerContentObserver() {

        if (downloadObserver != null) {
            // Watches the downloads provider's own table without descendants; registration is
            // skipped until startDownload has created an observer.
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }
    }
    private void unregisterContentObserver() {
        if (downloadObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(downloadObserver);
        }
        if (scheduledExecutorService != null) {
            // shutdownNow cancels the fixed-rate poll, so no more progress messages are scheduled.
            scheduledExecutorService.shutdownNow();
        }
    }

    /**
     *  信息改变监听者
     */
    private class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            // The no-argument Handler binds to the thread that created UpdateManager, so onChange
            // is delivered on that thread's looper.
            super(downLoadHandler);
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            // Every change notification schedules another two-second poll that starts at once; the
            // isShutdown check keeps it from scheduling on an executor that has already been shut
            // down.
            if (!scheduledExecutorService.isShutdown()) {
                scheduledExecutorService.scheduleAtFixedRate(progressRunnable, 0, 2, TimeUnit.SECONDS);
            }
        }
    }
    /**
     * 查询下载进度并通知界面
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Array order is bytes so far, total bytes, status; the status travels boxed in
            // msg.obj.
            int[] bytesAndStatus = getBytesAndStatus(mDownloadId);
            downLoadHandler.sendMessage(
                    downLoadHandler.obtainMessage(HANDLE_DOWNLOAD, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
        }
    };
    public Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HANDLE_DOWNLOAD:
                    // Example: arg1 512000 and arg2 1024000 give 0.5, so the bar and the label
                    // show 50. A total of -1, before the size is known or when no row was found,
                    // is skipped. Reaching 1.0 closes the dialog and stops polling.
                    if (msg.arg1 >= 0 && msg.arg2 > 0) {

                        float currentPercent = (float) msg.arg1 / msg.arg2;

                        mDownloadPer.setProgress((int) (currentPercent * 100));
                        mLoadPercent.setText((int) (currentPercent * 100) + "%");

                        if (currentPercent == 1.0f) {
                            dismissDialog();
                        }
                    }
                default:
                    break;
            }
        }
    };

    /**
     * 开始下载
     */
    private void startDownload() {
        // The public "download" directory is created if needed, so the destination below exists.
        File file = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }

        mManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The observer is registered before enqueue, so the first change from the new download is
        // seen, and its constructor creates the executor that the polling uses.
        downloadObserver = new DownloadChangeObserver();
        registerContentObserver();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mVersionUrl));
        request.setMimeType("application/vnd.android.package-archive");
        // 下载过程中在通知栏显示进度
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.allowScanningByMediaScanner();
        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, baseFileName(mFileName));
        request.setAllowedNetworkTypes(3);
        request.setVisibleInDownloadsUi(true);

        request.setTitle(mContext.getString(R.string.app_name));
        // The id is stored for progress queries and for cancel.
        mDownloadId = mManager.enqueue(request);
    }

    /**
     * 只保留文件名部分，使文件留在下载目录中
     */
    private static String baseFileName(String name) {
        // Example: "updates/app.apk" becomes "app.apk"; null passes through unchanged.
        return name == null ? null : new File(name).getName();
    }
    /**
     * 判断android系统DownloadManager是否可用
     */
    public boolean isDownloadManagerAvailable(Context context) {
        try {
            // Returns false when the downloads provider package is disabled or the lookup throws,
            // for example because the package is not installed.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                    state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     *  通过Query查询下载进度
     */
    private int[] getBytesAndStatus(long downloadId) {
        // Defaults of -1, -1 and 0 are returned when no row matches; the handler ignores them
        // because the total is not positive.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = mManager.query(query);

            if (cursor != null && cursor.moveToFirst()) {

                /**
                 * 已经下载的字节数
                 */
                bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                /**
                 * 下载文件的总字节数
                 */
                bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                /**
                 * 下载状态
                 */
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // The cursor is closed in finally, even when getColumnIndexOrThrow throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }
}
