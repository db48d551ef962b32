/*
 * Lists the photos or videos stored on a connected camera, one page at a time, and lets the user
 * delete items. The activity registers itself with DeviceWifiManager for file-list, delete and
 * connection callbacks in onCreate and unregisters in onDestroy. Requests go out through
 * JJCarCamera, and the answers come back in onFileList, which hands each page to
 * PhotoAndVideoAdapter. A delete starts in the adapter's onDel, is confirmed in a bottom dialog,
 * is sent in onActivityResult, and ends in onFileDelResult.
 */
package com.fennovel.app.remote.sd.jsx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.remote.ActivityDialogInBottom2;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.bririrel.sdk.JJCarCamera;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PhotoAndVideoListActivity extends NewBaseActivity implements DeviceWifiManager.WifiFileListener, DeviceWifiManager.WifiDeleteFileListener, DeviceWifiManager.WifiStateListener, PullToRefreshBase.OnRefreshListener, PhotoAndVideoAdapter.OnDelListener {

    @ViewInject(R.id.common_listview)
    PullToRefreshListView   mRefreshView;

    @ViewInject(R.id.common_loadingview)
    private LoadingView     mLoadingView;
    private PhotoAndVideoAdapter photoAndVideoAdapter;

    private int         type;           /*1: 图片列表   其他: 视频列表*/
    /**
     * The page counter starts at 1. Only a pull from the list's end increments it, and a delete
     * that leaves a short list resets it to 1.
     */
    private int         currentPage = 1;
    /**
     * This is the page count reported by the latest onFileList callback. It is only used to decide
     * whether to reload after a delete.
     */
    private int         totalPage;

    protected WaitProgressDialog mProgressDialog = null;
    /**
     * This holds the item chosen in onDel until the confirmation dialog returns, so
     * onActivityResult knows what to delete.
     */
    private FileBean    delModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing, the default of 1 selects the photo list.
        type = getIntent().getIntExtra("type", 1);

        // Only pulling from the end is enabled, so the gesture loads the next page and there is no
        // pull-down reload.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefreshView.setOnRefreshListener(this);

        photoAndVideoAdapter = new PhotoAndVideoAdapter(this, new ImageHelper(this));
        photoAndVideoAdapter.setOnDelListener(this);
        mRefreshView.setAdapter(photoAndVideoAdapter);
        // A tap toggles the item's isopen flag. Opening an item also scrolls its row into view,
        // and the full notifyDataSetChanged redraws every row with the new flag.
        mRefreshView.setOnItemClickListener((parent, view, position, id) -> {
            FileBean fileBean = (FileBean) parent.getItemAtPosition(position);
            if(fileBean.isopen) {
                fileBean.isopen = false;
            }else {
                fileBean.isopen = true;
                mRefreshView.getRefreshableView().smoothScrollToPosition(position);
            }

            photoAndVideoAdapter.notifyDataSetChanged();
        });


        // The listeners are registered before the current state is read, so later state changes
        // and file lists reach this activity. Passing the current state through onConnectState
        // loads page 1 at once if the device is already in state 3.
        setWifiListener(true);
        onConnectState(DeviceWifiManager.getIntance().getOnConnectState());
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The footer check keeps the page count from advancing unless the pull came from the end.
        if (refreshView.isFooterShown()) {
            currentPage++;
            getFileList();
        }
    }


    private void setWifiListener(boolean flag) {
        DeviceWifiManager.getIntance().setWifiDeleteFileListener(flag, this);
        DeviceWifiManager.getIntance().setWifiFileListener(flag, this);
        DeviceWifiManager.getIntance().setWifiStateListener(flag, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregisters all three listeners, so the manager stops calling back into a destroyed
        // activity.
        setWifiListener(false);
    }


    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getIntent().getStringExtra("title"));

        getNavigation().setShowRightImage(true);
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.syn_download_list);
        bitmap = ListFragment.getScaledBitmap(bitmap, 1.0f, 1.0f);
        getNavigation().getRightIv().setImageBitmap(bitmap);
        getNavigation().getRightIv().setOnClickListener(v -> startActivity(new Intent(PhotoAndVideoListActivity.this, DownWifiListActivity.class)));
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_photo_and_video_list;
    }


    /**
     * A type of 1 requests photos and any other value requests videos, both for currentPage. The
     * reply arrives asynchronously in onFileList.
     */
    private void getFileList() {
        if (type == 1) {
            JJCarCamera.getInstance().getPhotoList(currentPage);
        } else {
            JJCarCamera.getInstance().getFileList(currentPage);
        }
    }

    @Override
    public void onImageShot() {

    }

    @Override
    public void onPlayTypeChange(int playType) {

    }

    @Override
    public void onFileDelResult(final int[] ids, final int[] optTypes) {
        // The adapter and the dialog are touched only inside runOnUiThread, because this callback
        // may arrive on another thread. The dialog is the one created in onActivityResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                photoAndVideoAdapter.del(DeviceWifiManager.getIntance().getDelFileBean());
                mProgressDialog.dismiss();
            }
        });

        // When fewer than 10 items remain and the device reported more than one page, the list is
        // reloaded from page 1.
        if (photoAndVideoAdapter.getList().size() < 10 && this.totalPage != 1) {
            this.currentPage = 1;
            getFileList();
        }
    }

    @Override
    public void onFileList(int i, int totalPage, int currentPage, final SparseArray<com.bririrel.sdk.FileBean> files) {
        // The total is stored on the calling thread. Only the view updates are posted to the UI
        // thread.
        this.totalPage = totalPage;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshView.onRefreshComplete();
                mLoadingView.setVisibility(View.GONE);
                // The adapter receives the activity's own page counter, not the currentPage
                // parameter of the callback.
                photoAndVideoAdapter.setDatList(PhotoAndVideoListActivity.this.currentPage, files);
            }
        });
    }

    @Override
    public void onWifiState(int state) {
        Log.e("MainActivity", "wifi连接状态 : " + state);
        // Wi-Fi states 0 and 1 show the no-result view with the localized ret_code_229 text. Other
        // states are only logged.
        if (state == 0 || state == 1) {
            runOnUiThread(() -> {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData(mLanguageUtil.getString("ret_code_229"));
            });
        }
    }

    @Override
    public void onConnectState(int state) {
        // Connection state 3 fetches the current page, and states above 3 show the same no-result
        // message. Lower states only log.
        if (state == 3) {
            getFileList();
        } else if (state > 3) {
            runOnUiThread(() -> {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData(mLanguageUtil.getString("ret_code_229"));
            });
        }
        Log.e("MainActivity", "设备连接状态 : " + state);
    }

    @Override
    public void onDel(FileBean bean) {
        delModel = bean;
        Bundle menuBundle = new Bundle();
        menuBundle.putStringArray("menulist", new String[]{mLanguageUtil.getString("common_text_OK")});
        Intent mInent = new Intent(PhotoAndVideoListActivity.this, ActivityDialogInBottom2.class);
        mInent.putExtras(menuBundle);
        startActivityForResult(mInent, 1);
    }

    @Override
    public void onNotData() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The position defaults to -1 when the dialog returns none, and only 0 (the single OK
            // entry) triggers the delete.
            int position = data.getIntExtra("dialogPosition", -1);
            if (requestCode == 1) {//删除
                if (position == 0) {
                    // A fresh progress dialog is shown for each confirmed delete, and
                    // onFileDelResult dismisses it.
                    mProgressDialog = new WaitProgressDialog();
                    mProgressDialog.show(this, mLanguageUtil.getString("delete_ing"), true);
                    DeviceWifiManager.getIntance().delete(delModel);
                }
            }
        }
    }
}
