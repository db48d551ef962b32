package com.fennovel.app.remote;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.device.adapter.MediaCenterPagerAdapter;
//JOIN(VideoPlaybackJC400Activity) import com.fennovel.app.modules.jc400.VideoPlaybackJC400Activity;
//JOIN(VideoPlaybackJC450Activity) import com.fennovel.app.modules.jc450.VideoPlaybackJC450Activity;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.app.views.dialog.RemoteVideoDialog;
import com.fennovel.map.action.NetUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_media_center)
public class MediaCenterActivity extends BaseActivity implements RemoteVideoDialog.OnRemoteVideoClickListener {
    @ViewInject(R.id.tab_bar)
    private TabLayout mTabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager mViewPager;
    @ViewInject(R.id.ll_tab_layout)
    private LinearLayout ll_tab_layout;
    /**
     * These are static, so their values outlive this activity and are shared by any other
     * instance; each onCreate overwrites them from the new intent.
     */
    public static String status, mImei = "";
    /**
     * "1" means the remote media view and anything else the local one. The value is reset to "1"
     * in onDestroy so a new activity starts on the remote view.
     */
    public static String flag = "1";
    public static final int REQUESTCODE = 101;
    private MediaCenterPagerAdapter mPagerAdapter;
    private ArrayList<String> mFiles = new ArrayList<>();
    private ArrayList<String> mPaths = new ArrayList<>();
    public static String hasCamera, createTime = "", cameraSwitch, mPushTime, mMcType, mHasFJc400sFlag;
    @ViewInject(R.id.remote_video_layout)
    public ImageView remote_video_layout;
    @ViewInject(R.id.remote_photo_layout)
    public ImageView remote_photo_layout;
    @ViewInject(R.id.real_time_video_tv)
    private TextView real_time_video_tv;
    @ViewInject(R.id.real_time_video_layout_all)
    LinearLayout real_time_video_layout_all;
    @ViewInject(R.id.history_video_tv)
    private TextView history_video_tv;
    @ViewInject(R.id.history_video_layout_all)
    LinearLayout history_video_layout_all;
    @ViewInject(R.id.remote_video_tv)
    public TextView remote_video_tv;
    @ViewInject(R.id.remote_photo_tv)
    public TextView remote_photo_tv;
    RemotePhotographFragment mRemotePhotographFragment;
    RemoteVideoFragment mRemoteVideoFragment;
    @ViewInject(R.id.video_layout)
    LinearLayout video_layout;
    @ViewInject(R.id.photo_layout)
    LinearLayout photo_layout;
    private AlertDialog mAlertDialog;
    private String mTripFlag, mDeviceName;
    public static int videoType;
    private int playChannel = 1;
    private Bundle ptpBundle;
    private boolean isHistoryVideo = false;
    private RemoteVideoDialog remoteVideoDialog;
    private boolean isTrackPoint, isHasTag, isSettingHistoryFlag, isSettingLiveFlag, isSettingEventFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mctype is read before super.onCreate because the base class may inflate the layout and
        // set up navigation during its onCreate; initNavigationBar and the device checks depend on
        // mMcType. Extras must be present, otherwise getExtras() returns null and this throws.
        mMcType = (String) getIntent().getExtras().get("mctype");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        status = getIntent().getExtras().getString("status");
        mImei = getIntent().getExtras().getString("imei");
        hasCamera = getIntent().getExtras().getString("hasCamera");
        createTime = (String) getIntent().getExtras().get("createTime");
        cameraSwitch = (String) getIntent().getExtras().get("cameraSwitch");
        mDeviceName = (String) getIntent().getExtras().get("deviceName");
        mTripFlag = (String) getIntent().getExtras().get("tripFlag");
        mHasFJc400sFlag = (String) getIntent().getExtras().get("hasFJc400sFlag");
        videoType = getIntent().getExtras().getInt("videoType");
        mPushTime = getIntent().getExtras().getString("pushTime");
        isTrackPoint = getIntent().getExtras().getBoolean("isTrackPoint");
        isHasTag = getIntent().getExtras().getBoolean("isHasTag");
        isSettingHistoryFlag = getIntent().getExtras().getBoolean("isSettingHistoryFlag");
        isSettingLiveFlag = getIntent().getExtras().getBoolean("isSettingLiveFlag");
        isSettingEventFlag = getIntent().getExtras().getBoolean("isSettingEventFlag");
        if (TextUtils.isEmpty(mPushTime)) {
            mPushTime = "";
        }
        Log.d("jimilog", "jimilog onCreate mHasFJc400sFlag=" + mHasFJc400sFlag);
        remoteVideoDialog = new RemoteVideoDialog(this, mMcType, false, this);
        initNavigationBar();
        initView();
    }

    private void reqGetCameraList() {
        showProgressDialog("");
        mSProxy.Method("getCameraList", mImei);
    }

    private boolean isJC450() {
        return DeviceUtils.isJC450(mMcType);
    }

    private void initView() {
        real_time_video_tv.setText(mLanguageUtil.getString("common_live"));
        history_video_tv.setText(mLanguageUtil.getString("video_history"));
        remote_video_tv.setText(mLanguageUtil.getString("common_rec"));
        remote_photo_tv.setText(mLanguageUtil.getString("common_photo"));
        ArrayList<Fragment> fragments = new ArrayList<>();
        RemotePhotographFragment remotePhotographFragment = new RemotePhotographFragment();
        remotePhotographFragment.isSettingEventFlag = isSettingEventFlag;
        RemoteVideoFragment remoteVideoFragment = new RemoteVideoFragment();
        remoteVideoFragment.isSettingEventFlag = isSettingEventFlag;
        fragments.add(remotePhotographFragment);
        if (!isGT06nDevice()) {
            fragments.add(remoteVideoFragment);
        }
        // A limit below 1 is raised by ViewPager to its default of 1, so the neighbouring page is
        // still kept alive.
        mViewPager.setOffscreenPageLimit(0);
        mPagerAdapter = new MediaCenterPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mPagerAdapter);
        if (!isSettingLiveFlag) {
            real_time_video_layout_all.setVisibility(View.GONE);
            history_video_layout_all.setVisibility(View.GONE);
        }
        if (!isSettingHistoryFlag) {
            history_video_layout_all.setVisibility(View.GONE);
        }
        // Only when the video fragment was added (non-GT06n devices) do both pages exist. With a
        // single page the fragment fields stay null, and onClick checks them for null before use.
        if (mPagerAdapter.getCount() >= 2) {
            mRemotePhotographFragment = (RemotePhotographFragment) mPagerAdapter.getItem(0);
            mRemotePhotographFragment.setOnPhotoClickListener(new RemotePhotographFragment.OnPhotoClickListener() {
                @Override
                public void onClick(boolean isEditStatus) {
                    removeDeleteModel();
                }
            });
            mRemoteVideoFragment = (RemoteVideoFragment) mPagerAdapter.getItem(1);
            mRemoteVideoFragment.setOnVideoClickListener(new RemoteVideoFragment.OnVideoClickListener() {
                @Override
                public void onVideoClick(boolean isEditStatus) {
                    removeDeleteModel();
                }
            });
        }
        setOnClick(real_time_video_layout_all, r -> {
            isHistoryVideo = false;
            onReal_time_videoClick();
        });
        setOnClick(history_video_layout_all, r -> {
            isHistoryVideo = true;
            onReal_time_videoClick();
        });
        if (isF1()) {
            video_layout.setVisibility(View.GONE);
            photo_layout.setVisibility(View.GONE);
        }
        reqGetCameraList();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // A null createTime opens the full media center: title with a remote/local chooser, SD
        // sync button and tab bar. A non-null createTime opens a fixed photo/video view with these
        // hidden. createTime is set to "" here so later code never sees null.
        if (createTime == null) {
            createTime = "";
            ll_tab_layout.setVisibility(View.VISIBLE);
            getNavigation().setNavTitle(mLanguageUtil.getString("remote_media_center"));
            getNavigation().setShowRightImage((!isF1() && !isGT06nDevice() && !isVL802Device()));
            getNavigation().getRightIv().setImageResource(R.drawable.sd);
            // This replaces the resource set on the previous line with a copy scaled to 0.2 of its
            // size.
            getNavigation().getRightIv().setImageBitmap(ListFragment.getScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sd), 0.2f, 0.2f));
            getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDeleteModel();
                    Bundle bundle = new Bundle();
                    bundle.putString("imei", mImei);
                    bundle.putString("mctype", mMcType);
                    startActivity(MediaSyncActivity.class, bundle);
                }
            });
            if (!isGT06nDevice() && !isVL802Device()) {
                Drawable nav_up = getResources().getDrawable(R.drawable.below_down);
                nav_up.setBounds(0, 0, Functions.dip2px(this, 15), Functions.dip2px(this, 15));
                getNavigation().getNavTitle().setCompoundDrawablesRelative(null, null, nav_up, null);
                getNavigation().getNavTitle().setCompoundDrawablePadding(10);
                getNavigation().getNavTitle().setGravity(Gravity.CENTER_VERTICAL);
                getNavigation().getNavTitle().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        removeDeleteModel();
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", flag);
                        startActivity(RemoteAndLocalChooseActivity.class, bundle, REQUESTCODE);
                    }
                });
            } else {
                ll_tab_layout.setVisibility(View.GONE);
            }
        } else {
            getNavigation().setNavTitle(mLanguageUtil.getString("alerts_photo_video"));
            // An empty listener replaces any title click handler set before, so the title does
            // nothing in this mode.
            getNavigation().getNavTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            getNavigation().setShowRightImage(false);
            getNavigation().getNavTitle().setCompoundDrawablesRelative(null, null, null, null);
            getNavigation().getNavTitle().setCompoundDrawablePadding(10);
            getNavigation().getNavTitle().setGravity(Gravity.CENTER_VERTICAL);
            ll_tab_layout.setVisibility(View.GONE);
        }
    }

    private boolean isGT06nDevice() {
        return DeviceUtils.isGT06nDevice(mMcType);
    }

    private boolean isVL802Device() {
        return DeviceUtils.isVL802Device(mMcType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser returns flag "1" for remote and anything else for local. Both fragments are
        // told through their static listeners, which must already be set, or this throws.
        if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
            flag = data.getStringExtra("flag");
            RemotePhotographFragment.mMListener.onClick(flag);
            RemoteVideoFragment.mMListener.onClick(flag);
            if (flag.equals("1")) {
                getNavigation().setNavTitle(mLanguageUtil.getString("remote_media_center"));
            } else {
                getNavigation().setNavTitle(mLanguageUtil.getString("local_media_center"));
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            playChannel = data.getIntExtra("dialogPosition", -1);
            requestFileList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Resets the shared static flag so the next instance starts on the remote view.
        flag = "1";
    }

    /**
     * Order of checks: an offline device ("0") first, then a missing IMEI, then the network type.
     * getNetworkState value 2 shows a confirmation dialog before the request instead of going on
     * directly.
     */
    public void onReal_time_videoClick() {
        // status comes from the intent without a default, so a missing "status" extra makes this
        // throw.
        if (status.equals("0")) {
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("remote_video_device_offline"));
        } else if (mImei == null || mImei.isEmpty()) {
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("remote_video_online_unsupported"));
        } else {
            if (NetUtil.getNetworkState(getApplicationContext()) == 2) {
                tipsDialog();
            } else {
                removeDeleteModel();
                // videoType 1 goes straight to the file list. Every other type first lets the user
                // pick a camera in remoteVideoDialog, and onRemoteVideoClick continues from there.
                if (videoType == 1) {
                    requestFileList();
                } else {
                    remoteVideoDialog.show();
                }
            }
        }
    }

    /**
     * Leaves selection mode in each page that is in it, so no page stays in edit state when
     * navigating away. Index 0 is always the photo page and index 1, when present, the video page.
     * The choose-mode flags are static, shared by all instances of each fragment.
     */
    private void removeDeleteModel() {
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            if (i == 0) {
                Log.d("Test", "this is test RemotePhotographFragment.isChooseModel=" + RemotePhotographFragment.isChooseModel);
                RemotePhotographFragment fragment = (RemotePhotographFragment) mPagerAdapter.getItem(0);
                if (RemotePhotographFragment.isChooseModel) {
                    fragment.switchChooseModel();
                }
            } else if (i == 1) {
                Log.d("Test", "this is test RemoteVideoFragment.isChooseModel=" + RemoteVideoFragment.isChooseModel);
                RemoteVideoFragment remoteVideoFragment = (RemoteVideoFragment) mPagerAdapter.getItem(1);
                if (RemoteVideoFragment.isChooseModel) {
                    remoteVideoFragment.switchChooseModel();
                }
            }
        }
    }

    @OnClick({R.id.remote_video_layout, R.id.remote_photo_layout, R.id.remote_video_tv, R.id.remote_photo_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remote_video_layout:
            case R.id.remote_video_tv:
                if (mRemoteVideoFragment != null) {
                    mRemoteVideoFragment.onVideoClick();
                }
                break;
            case R.id.remote_photo_layout:
            case R.id.remote_photo_tv:
                if (mRemotePhotographFragment != null) {
                    mRemotePhotographFragment.onPhotoClick();
                }
                break;
        }
    }

    private void tipsDialog() {
        // The dialog is built once and reused, so its OK action reads videoType when clicked, not
        // when built.
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog(MediaCenterActivity.this).createDialog();
            mAlertDialog.setMsg(LanguageUtil.getInstance().getString("firmwarelist_net_dialog"));
            mAlertDialog.setOkButtonText(LanguageUtil.getInstance().getString("public_continue"));
            mAlertDialog.setOkOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    removeDeleteModel();
                    if (videoType == 1) {
                        requestFileList();
                    } else {
                        remoteVideoDialog.show();
                    }
                }
            });
        }
        mAlertDialog.show();
    }

    /**
     * ptpBundle is rebuilt here with the current channel and history choice before every launch.
     * Types 1 and 4 start playback directly. Type 2 and all other types first fetch signaling
     * info, and the playback activity starts when that reply arrives.
     */
    private void requestFileList() {
        initPtpBundle();
        if (videoType == 1) {
            //JOIN(VideoPlaybackOtherActivity) startActivity(VideoPlaybackOtherActivity.class, ptpBundle, -1);
        } else if (videoType == 2) {
            showProgressDialog("");
            getSignalingServiceInfo();
        } else if (videoType == 4) {
            //JOIN(VideoPlaybackJC450Activity) startActivity(VideoPlaybackJC450Activity.class, ptpBundle, -1);
        } else {
            showProgressDialog("");
            getSignalingServiceInfo();
        }
    }

    public void getSignalingServiceInfo() {
        mSProxy.Method("getSignalingServiceInfo");
    }

    private boolean isF1() {
        return DeviceUtils.isF1(mMcType);
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        // Replies are matched by flag and by caller, so events meant for other screens are
        // ignored. All three reply pairs are checked in turn on each event.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("getVideoplaybackFiles")) && eventBusModel.caller.contains("MediaCenterActivity")) {
            mFiles.clear();
            PackageModel s = (PackageModel) eventBusModel.getData();
            if (s.code == 0) {
                try {
                    // If the cast fails, mPaths keeps its previous list. A null data value would
                    // pass the cast and fail at size().
                    mPaths = (ArrayList<String>) s.getData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mPaths.size() > 0) {
                    for (String path : mPaths) {
                        // Empty path strings are dropped, so the files extra can be shorter than
                        // the server list.
                        if (!path.equals("")) {
                            mFiles.add(path);
                        }
                    }
                }
                initPtpBundle();
                ptpBundle.putStringArrayList("files", mFiles);
                // The list is only acted on while the progress dialog is still showing, so a reply
                // that arrives after the dialog is closed starts nothing.
                if (mProgressDialog.isShow()) {
                    if (videoType == 1) {
                        closeProgressDialog();
                        //JOIN(VideoPlaybackOtherActivity) startActivity(VideoPlaybackOtherActivity.class, ptpBundle, -1);
                    } else if (videoType == 2) {
                        getSignalingServiceInfo();
                    } else if (videoType == 4) {
                        closeProgressDialog();
                        //JOIN(VideoPlaybackJC450Activity) startActivity(VideoPlaybackJC450Activity.class, ptpBundle, -1);
                    } else {
                        getSignalingServiceInfo();
                    }
                }
            } else {
                closeProgressDialog();
                String errMsg;
                // Code 4012 is shown with the message for code 228 instead of its own.
                if (s.code == 4012) {
                    errMsg = RetCode.getCodeMsg(getApplicationContext(), 228);
                } else {
                    errMsg = RetCode.getCodeMsg(getApplicationContext(), s.code);
                }
                ToastUtil.showToast(getApplicationContext(), errMsg);
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("getVideoplaybackFiles")) && eventBusModel.caller.contains("MediaCenterActivity")) {
            closeProgressDialog();
            handlerFailureFlag(eventBusModel);
        }
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("getSignalingServiceInfo")) && eventBusModel.caller.contains("MediaCenterActivity")) {
            if (eventBusModel.getCode() == 0) {
                closeProgressDialog();
                PackageModel mPackageModel = (PackageModel) eventBusModel.getData();
                String playUrl = (String) mPackageModel.getData();
                // ptpBundle must already be built by requestFileList or the file-list reply.
                // Otherwise this throws on null.
                ptpBundle.putString("playUrl", playUrl);
                //JOIN(VideoPlaybackJC400Activity) startActivity(VideoPlaybackJC400Activity.class, ptpBundle, -1);
            } else {
                closeProgressDialog();
                ToastUtil.showToast(getApplicationContext(), RetCode.getCodeMsg(getApplicationContext(), eventBusModel.getCode()));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("getSignalingServiceInfo")) && eventBusModel.caller.contains("MediaCenterActivity")) {
            closeProgressDialog();
            handlerFailureFlag(eventBusModel);
        }
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("getCameraList")) && eventBusModel.caller.contains("MediaCenterActivity")) {
            closeProgressDialog();
            // The camera list call reports success as 10000, not 0 as the other two calls do.
            if (eventBusModel.getCode() == 10000) {
                PackageModel mPackageModel = (PackageModel) eventBusModel.getData();
                List cameraBeanList = (List) mPackageModel.getData();
                // A null list leaves the dialog's previous camera list in place.
                if (cameraBeanList == null) {
                    return;
                }
                remoteVideoDialog.setCameraBeanList(cameraBeanList);
            } else {
                ToastUtil.showToast(getApplicationContext(), RetCode.getCodeMsg(getApplicationContext(), eventBusModel.getCode()));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("getCameraList")) && eventBusModel.caller.contains("MediaCenterActivity")) {
            closeProgressDialog();
            handlerFailureFlag(eventBusModel);
        }
    }

    /**
     * Builds the extras shared by all playback screens. It is recreated each time, so earlier
     * extras such as "files" or "playUrl" are dropped.
     */
    private void initPtpBundle() {
        ptpBundle = new Bundle();
        ptpBundle.putString("imei", mImei);
        ptpBundle.putString("status", status);
        ptpBundle.putString("devicename", mDeviceName);
        ptpBundle.putString("tripflag", mTripFlag);
        ptpBundle.putString("hasFJc400sFlag", mHasFJc400sFlag);
        ptpBundle.putString("mctype", mMcType);
        // playChannel defaults to 1 until the user picks a channel from the dialog or the chooser
        // result.
        ptpBundle.putInt("jc450Channel", playChannel);
        ptpBundle.putBoolean("isTrackPoint", isTrackPoint);
        ptpBundle.putBoolean("isHasTag", isHasTag);
        ptpBundle.putBoolean("isSettingHistoryFlag", isSettingHistoryFlag);
        ptpBundle.putBoolean("isHistoryVideo", isHistoryVideo);
        ptpBundle.putSerializable("CameraBean", remoteVideoDialog.getCameraBeanList());
    }

    @Override
    public void onRemoteVideoClick() {
        // The channel number must be a decimal string. Otherwise parseInt throws
        // NumberFormatException.
        playChannel = Integer.parseInt(remoteVideoDialog.getStreamingChannelNum());
        requestFileList();
    }
}
