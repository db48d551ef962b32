/*
 * Connects to the camera's SD card over the camera's Wi-Fi and opens either its photo list or its
 * video list. onCreate reads the "imei" extra, shows a connecting dialog, sets up the camera SDK
 * in initSDK, and registers a connectivity receiver. The activity joins DeviceWifiManager as a
 * WifiStateListener: connect state 3 dismisses the dialog and any higher state shows a failure
 * toast. The receiver compares the current SSID with the imei and warns, at most once a second,
 * when the phone is on another network. onDestroy unregisters the receiver and tears down the
 * manager and SDK.
 */
package com.fennovel.app.remote.sd.jsx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.misc.sync.WifiUtils;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.bririrel.sdk.JJCarCamera;
import com.lidroid.xutils.view.annotation.ViewInject;

import kotlin.Unit;

public class ChooseSdActivity extends NewBaseActivity implements DeviceWifiManager.WifiStateListener {
    /**
     * Taken from the "imei" extra; the receiver passes it to String.contains, so the extra must be
     * supplied.
     */
    private String imei;
    @ViewInject(R.id.album_picture)
    TextView album_picture;
    @ViewInject(R.id.sync_vedio)
    TextView sync_vedio;

    /**
     * Shown in onCreate and dismissed on connect state 3 or on an SSID mismatch; it stays up for
     * states below 3.
     */
    protected WaitProgressDialog mProgressDialog = null;
    private NetworkConnectChangedReceiver networkConnectChangedReceiver;
    /**
     * Time of the last mismatch warning. It starts at 0, so the first mismatch always passes the
     * 1000 ms check.
     */
    private long networkTime;

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imei = getIntent().getStringExtra("imei");
        album_picture.setText(mLanguageUtil.getString("album_picture_title"));
        sync_vedio.setText(mLanguageUtil.getString("remote_sync_sync_vedio"));
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, mLanguageUtil.getString("connecting"),true);
        initSDK();

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        // Paired with unregisterReceiver in onDestroy; Android throws if a receiver that was never
        // registered is unregistered, so the two must stay matched.
        registerReceiver(networkConnectChangedReceiver, filter);
    }

    private void initSDK() {
        // The SDK is set up once per process (P2P reader, LAN search, frame reader) before its
        // first connection.
        if (JJCarCamera.getInstance().mApplication == null) {
            JJCarCamera.getInstance().init(getApplication());
        }
        JJCarCamera.getInstance().connectState = -1;
        JJCarCamera.getInstance().connDevice(this, null);

        // The SDK folder is relative to the external storage root: the root and its slash are cut
        // off the app files path, and FTP_DIR is appended without its last character. Example:
        // root "/r", app path "/r/a/", FTP_DIR "d/" gives "a/d". This is the folder that addTask
        // builds its save paths in, and it assumes the app path starts with the root.
        String sd_file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String filePath = com.fennovel.app.common.FileUtil.getExternalAppFilesPath();
        filePath = filePath.substring(sd_file_path.length()+1,filePath.length()) + C.FTP_DIR.substring(0, C.FTP_DIR.length() - 1);
        JJCarCamera.getInstance().setFileFolder(filePath);
        JJCarCamera.getInstance().setPrintLog(false);
        JJCarCamera.getInstance().setPrintLogLeave(4);
        // DeviceWifiManager.onDestroy sets all SDK listeners to null, so they must be pointed back
        // at the manager for each new session.
        DeviceWifiManager.getIntance().initListener();
        DeviceWifiManager.getIntance().setWifiStateListener(true,this);
    }

    @Override
    public void onWifiState(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkConnectChangedReceiver);
        DeviceWifiManager.getIntance().onDestroy();
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_choose_sd;
    }

    @Override
    protected void setListener() {
        // Type 1 opens pictures and type 0 opens videos; the label's current text becomes the list
        // screen's title.
        setOnClick(R.id.album_picture, unit -> {
            startPhotoAndVideo(1,album_picture.getText().toString());
        });

        setOnClick(R.id.sync_vedio, unit -> {
            startPhotoAndVideo(0,sync_vedio.getText().toString());
        });

    }

    private void startPhotoAndVideo(int type,String title) {
        Intent intent = new Intent(this,PhotoAndVideoListActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        startActivity(intent);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("sd_card"));
        getNavigation().setShowRightImage(true);
        getNavigation().getRightIv().setImageBitmap(ListFragment.getScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.syn_download_list), 1f, 1f));
        // The right icon opens the transfer list, DownWifiListActivity.
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseSdActivity.this,DownWifiListActivity.class));
            }
        });
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public void onConnectState(int state) {
        // State 3 is handled as connected. States above 3 count as failure and leave the dialog
        // up; states below 3 change nothing.
        if(state == 3){
            mProgressDialog.dismiss();
        }else if(state > 3){
            // The toast is posted to the UI thread, while the dismiss above is called directly.
            runOnUiThread(() -> showToast(mLanguageUtil.getString("medium_connect_fail")));
        }
    }

    @Override
    public void onImageShot() {

    }

    @Override
    public void onPlayTypeChange(int playType) {

    }


    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                String name = WifiUtils.getInstance(ChooseSdActivity.this).getSSID();
                Log.e("MainActivity", "获取的wifi名称：" + name);
                // An empty SSID or Android's "<unknown ssid>" placeholder gives no network to
                // compare, so nothing is done.
                if (!TextUtils.isEmpty(name)) {
                    if (!name.equals("<unknown ssid>")) {
                        // Throttled to one warning per 1000 ms. Example: mismatches at 5000 ms and
                        // 5400 ms warn once, since 5400 - 5000 = 400 is not above 1000.
                        if (System.currentTimeMillis() - networkTime > 1000 && !name.contains(imei)) {//相机不一致情况
                            networkTime = System.currentTimeMillis();
                            mProgressDialog.dismiss();
                            ToastUtil.showToast(ChooseSdActivity.this,mLanguageUtil.getString("medium_wifi_disconnected"));
                        }
                    }
                }
            }
        }
    }
}
