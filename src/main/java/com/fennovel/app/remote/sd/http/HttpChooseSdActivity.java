/*
 * Shows the SD card screen with two entries, album pictures and synced videos, and warns when the
 * phone's Wi‑Fi is no longer the device's network. Tapping an entry opens
 * HttpPhotoAndVideoListActivity with type 1 or 2, the entry's label as title, and the mcType taken
 * from the launching intent. onCreate registers a connectivity receiver and onDestroy unregisters
 * it. On each connectivity broadcast the receiver reads the current SSID, and if the name does not
 * contain the device imei it dismisses the progress dialog and shows a disconnect toast. The right
 * icon of the navigation bar opens HttpDownWifiListActivity.
 */
package com.fennovel.app.remote.sd.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.misc.sync.WifiUtils;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HttpChooseSdActivity extends NewBaseActivity {


    @ViewInject(R.id.sync_vedio)
    TextView sync_vedio;

    @ViewInject(R.id.album_picture)
    TextView album_picture;

    protected WaitProgressDialog mProgressDialog = null;

    private String imei;// 设备的imei号
    private String mMcType;

    private NetworkConnectChangedReceiver networkConnectChangedReceiver;//监听网络的变化
    private long networkTime;//过滤广播接收器多次发广播,获取的结果不对

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the receiver is registered below, because onReceive compares every SSID
        // against imei.
        imei = getIntent().getStringExtra("imei");
        // mcType is only forwarded to HttpPhotoAndVideoListActivity in startPhotoAndVideo.
        mMcType = getIntent().getStringExtra("mcType");
        album_picture.setText(mLanguageUtil.getString("album_picture_title"));
        sync_vedio.setText(mLanguageUtil.getString("remote_sync_sync_vedio"));
        // Created before the receiver is registered, since onReceive calls dismiss on it.
        mProgressDialog = new WaitProgressDialog();
        // 监听网络的变化
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        networkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        registerReceiver(networkConnectChangedReceiver, intentFilter);

    }

    @Override
    protected void onDestroy() {
        // Pairs with the single registerReceiver call in onCreate.
        super.onDestroy();
        //取消接收广播
        unregisterReceiver(networkConnectChangedReceiver);
    }

    /**
     * 监听网络的变化
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                WifiUtils instance = WifiUtils.getInstance(HttpChooseSdActivity.this);
                String wifiName = instance.getSSID();
                Log.e("MainActivity", "获取的wifi名称：" + wifiName);
                // Four conditions must all hold: the SSID is known, it is not the placeholder
                // "<unknown ssid>", more than 1000 ms have passed since the last warning, and the
                // SSID does not contain imei. For example, a warning at t=5000 ms followed by
                // another broadcast at t=5600 ms gives 600 ≤ 1000, so the second toast is skipped.
                if (!TextUtils.isEmpty(wifiName) && !wifiName.equals("<unknown ssid>") && System.currentTimeMillis() - networkTime > 1000 && !wifiName.contains(imei)) {
                    // Stamped only when a warning is shown, so the 1000 ms window counts from the
                    // last toast and not from the last broadcast.
                    networkTime = System.currentTimeMillis();
                    mProgressDialog.dismiss();
                    ToastUtil.showToast(HttpChooseSdActivity.this, mLanguageUtil.getString("medium_wifi_disconnected"));
                }


            }

        }
    }

    @Override
    protected void setListener() {

        setOnClick(R.id.album_picture, unit -> {
            // Type 1 is the album and type 2 the videos. The title passed on is the localized
            // label text set in onCreate.
            startPhotoAndVideo(1, album_picture.getText().toString());
        });

        setOnClick(R.id.sync_vedio, unit -> {
            startPhotoAndVideo(2, sync_vedio.getText().toString());
        });


    }

    private void startPhotoAndVideo(int type, String title) {
        Intent photoVideo = new Intent(this, HttpPhotoAndVideoListActivity.class);
        photoVideo.putExtra("type", type);
        photoVideo.putExtra("title", title);
        photoVideo.putExtra("mcType", mMcType);
        startActivity(photoVideo);
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        // This screen uses no presenter.
        return null;
    }


    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }


    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("sd_card"));
        getNavigation().setShowRightImage(true);

        Bitmap originBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.syn_download_list);
        originBitmap = ListFragment.getScaledBitmap(originBitmap, 1.0f, 1.0f);
        getNavigation().getRightIv().setImageBitmap(originBitmap);
        // The right icon opens the download list screen, which is separate from the two entries
        // above.
        getNavigation().getRightIv().setOnClickListener(view -> {
            Intent in_sync = new Intent(this, HttpDownWifiListActivity.class);
            startActivity(in_sync);
        });
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_choose_sd;
    }
}
