package com.fennovel.app.remote;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.misc.sync.AutoSyncFile;
import com.fennovel.app.modules.misc.sync.FTPManager;
import com.fennovel.app.modules.misc.sync.WifiUtils;
import com.fennovel.app.remote.sd.http.HttpChooseSdActivity;
import com.fennovel.app.remote.sd.jsx.ChooseSdActivity;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * The dashcam's SD card over its Wi-Fi (the phone joins the camera's access point, whose SSID contains the IMEI):
 * the camera's kind is picked here and its file list opened: P2P, HTTP, or FTP (photos or videos, once the camera
 * has answered where its FTP server is).
 */
public class MediaSyncActivity extends NewBaseActivity implements AutoSyncFile.IAutoSyncFileCallback {

    @ViewInject(R.id.sync_kind_p2p)
    TextView sync_kind_p2p;

    @ViewInject(R.id.sync_kind_http)
    TextView sync_kind_http;

    @ViewInject(R.id.sync_ftp_photo)
    TextView sync_ftp_photo;

    @ViewInject(R.id.sync_ftp_video)
    TextView sync_ftp_video;

    /**
     * This field is static, so it holds the IMEI of the most recently created instance and is
     * shared by every instance.
     */
    public static String mImei;
    private String mMcType;
    /**
     * The FTP list (1 photos, 2 videos) to open once the camera has answered.
     */
    private int mFtpType;
    private AutoSyncFile mAutoSyncFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImei = getIntent().getStringExtra("imei");
        mMcType = getIntent().getStringExtra("mctype");
        sync_kind_p2p.setText(mLanguageUtil.getString("remote_sync_kind_p2p"));
        sync_kind_http.setText(mLanguageUtil.getString("remote_sync_kind_http"));
        sync_ftp_photo.setText(mLanguageUtil.getString("album_picture_title"));
        sync_ftp_video.setText(mLanguageUtil.getString("remote_sync_sync_vedio"));
    }

    @Override
    protected void setListener() {
        setOnClick(R.id.sync_kind_p2p, unit -> startList(ChooseSdActivity.class));
        setOnClick(R.id.sync_kind_http, unit -> startList(HttpChooseSdActivity.class));
        setOnClick(R.id.sync_ftp_photo, unit -> startFtpList(1));
        setOnClick(R.id.sync_ftp_video, unit -> startFtpList(2));
    }

    private void startList(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("imei", mImei);
        intent.putExtra("mcType", mMcType);
        startActivity(intent);
    }

    /**
     * Opens the FTP list when the camera's FTP server is known; else joins the camera's access point first and
     * asks the camera over UDP (AutoSyncFile), then opens it.
     */
    private void startFtpList(int type) {
        mFtpType = type;
        // FTPManager.SERVER is static and is set only in notify. Once the camera has answered,
        // later taps skip the Wi-Fi join until SERVER is cleared.
        if (!TextUtils.isEmpty(FTPManager.SERVER)) {
            openFtpList();
            return;
        }
        String ssid = cameraSsid();
        // getInstance hands out a shared object, so the callback set here replaces any earlier
        // one.
        mAutoSyncFile = AutoSyncFile.getInstance(getApplicationContext());
        mAutoSyncFile.setCallback(this);
        // connectAp runs only after startSyncForAp has accepted the SSID. A missing access point
        // or a refusal ends in the disconnected toast with no dialog.
        if (ssid != null && mAutoSyncFile.startSyncForAp(ssid)) {
            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
            mAutoSyncFile.connectAp(ssid);
        } else {
            showToast(mLanguageUtil.getString("medium_wifi_disconnected"));
        }
    }

    /**
     * The access point around whose SSID contains the device's IMEI.
     */
    private String cameraSsid() {
        // These are the results of the last scan. If the camera's access point was not in range
        // then, this returns null, even if it is up now.
        List<ScanResult> results = WifiUtils.getInstance(this).mWifiManager.getScanResults();
        if (results != null && !TextUtils.isEmpty(mImei)) {
            for (ScanResult result : results) {
                // The first SSID containing the IMEI wins. With an empty IMEI, nothing is
                // searched.
                if (result.SSID != null && result.SSID.contains(mImei)) {
                    return result.SSID;
                }
            }
        }
        return null;
    }

    private void openFtpList() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", mFtpType);
        bundle.putString("mctype", mMcType);
        // The title is the label of the row that was tapped, so it follows the current language.
        bundle.putString("title", mFtpType == 1 ? sync_ftp_photo.getText().toString() : sync_ftp_video.getText().toString());
        // Any camera_type other than "1" to "5" keeps every video folder the camera named.
        bundle.putString("camera_type", "0");
        startActivity(new Intent(this, MediaSyncPhotoAndVideoActivity.class).putExtras(bundle));
    }

    @Override
    public void notify(Message msg) {
        switch (msg.what) {
            // The three port fields must arrive as decimal strings, because Integer.parseInt
            // throws on null or any other text.
            case AutoSyncFile.UDP_COMM_READ:
                // The camera's answer: where its FTP server is and which folders hold photos and videos.
                Bundle bundle = (Bundle) msg.obj;
                AutoSyncFile.mFtpIP = bundle.getString("ip");
                // Setting SERVER is what lets the next startFtpList open the list straight away.
                FTPManager.SERVER = bundle.getString("ip");
                FTPManager.PORT = Integer.parseInt(bundle.getString("port"));
                FTPManager.RTSP_PORT = Integer.parseInt(bundle.getString("rtsp_port"));
                FTPManager.FIRPORT = Integer.parseInt(bundle.getString("fir_port"));
                FTPManager.PHOTO_DIRS = bundle.getString("photo_dirs");
                FTPManager.VIDEO_DIRS = bundle.getString("video_dirs");
                closeProgressDialog();
                openFtpList();
                break;
            case AutoSyncFile.AUTO_SYNC_ERROR:
                // The pending sync is cancelled before the dialog closes, so it does not go on to
                // post a late answer.
                mAutoSyncFile.cancel();
                closeProgressDialog();
                showToast(mLanguageUtil.getString("remote_sync_ftp_conn_timeout_tips"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAutoSyncFile != null) {
            // The AutoSyncFile is shared, so the callback is cleared to keep a late camera answer
            // away from a destroyed screen.
            mAutoSyncFile.setCallback(null);
        }
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("sd_card"));
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_media_sync;
    }
}
