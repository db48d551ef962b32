/*
 * Shows the voice recordings of one device, named by the "imei" extra, and lets the user ask the
 * device to record, delete or clear entries, and play them back. A page request from PageHelper
 * goes out through mSProxy, and the reply comes back on the EventBus in onEventMainThread. There
 * the server rows are merged with rows from MessageCenterDao into mTotalMessage, which is sorted
 * and handed to DeviceRecordAdapter. Command, delete and clear replies come back the same way and
 * edit that list in place. Playback runs on a background LoadSource thread that downloads the file
 * if it is not cached, then prepares mediaPlayer on the main thread.
 */
package com.fennovel.app.modules.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceRecordAdapter;
import com.fennovel.app.modules.device.adapter.SelectRecordTimeAdapter;
import com.fennovel.app.modules.misc.db.dao.MessageCenterDao;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.app.views.wheelview.views.OnWheelChangedListener;
import com.fennovel.app.views.wheelview.views.OnWheelScrollListener;
import com.fennovel.app.views.wheelview.views.WheelView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observer;

/**
 * 设备录音
 *
 */
@ContentView(R.layout.activity_device_record)
public class DeviceRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, PageHelper.onPageHelperListener {
    /**
     * 发送
     */
    @ViewInject(R.id.bt_send)
    private Button send;

    /**
     * 控制条
     */
    @ViewInject(R.id.device_record_control_bar)
    private View controlBar;

    /**
     * 清空
     */
    @ViewInject(R.id.tv_clear)
    TextView textClear;

    /**
     * 删除
     */
    @ViewInject(R.id.tv_delete)
    TextView textDelete;

    /**
     * 取消
     */
    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * loading
     */
    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;

    /**
     * 下拉刷新控件
     */
    @ViewInject(R.id.common_listview)
    private PullToRefreshListView mRefreshListView;

    /**
     * Tracks which page is loading; its nextPage() calls back into onNextPage with the row range
     * to fetch.
     */
    private PageHelper mPageHelper;

    /**
     * mTotalMessage is the list the adapter shows and every index in this class points into it;
     * mTotalDB holds local rows for the current page, mTotalWeb the server rows just received, and
     * mTotalWebLast the previous page's server rows, used to bound the next local query.
     */
    private List<MessageEntity> mTotalMessage, mTotalDB, mTotalWeb, mTotalWebLast;

    private DeviceRecordAdapter mAdapter;

    /**
     * True from the moment a record command is sent until its reply arrives; while set, a footer
     * pull or a push notification does not reload the list.
     */
    private boolean mIsSendSound = false;

    /**
     * The single player in use; it is released and set to null when the user switches recordings,
     * enters select mode or pulls the footer.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Index into mTotalMessage of the recording last started, or -1 when none has been started.
     */
    private int currentPlaying = -1;

    /**
     * Text sizes used by setTextviewSize for the selected wheel item (maxSize) and for every other
     * item (minSize).
     */
    private int maxSize = 24;

    private int minSize = 18;

    private ArrayList<String> mSelectTimes;

    private SelectRecordTimeAdapter mTimeAdapter;

    private String mImei;

    private String mIsSetTime;

    private String mMcType;

    /**
     * Label of the wheel item currently chosen; getSelectTime turns it into seconds.
     */
    private String mCurrentText = DEF_TIMES;

    /**
     * Holder of the row whose recording is loading or playing; the download-failure handler and
     * the prepare listener update its icons.
     */
    private DeviceRecordAdapter.ViewHoder mViewHoder;

    /**
     * mFilePath is the download URL and mFileName the cache file name of the tapped recording;
     * mPath is the full cache path that LoadSource builds and preSound plays.
     */
    private String mFilePath = "";

    private String mFileName = "";

    private String mPath = "";

    private AlertDialog mAlertDialog;

    private static final String DEF_TIMES = "30秒";

    /**
     * The last loader started, kept so that its spinner can be reset when another recording is
     * tapped.
     */
    private LoadSource loadSource;

    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume.
     */
    private int mPosition;

    /**
     * Set after page 1 loads so the list scrolls to its last row; cleared for later pages.
     */
    private boolean mIsNeedShowLast = false;

    private boolean isOpenSwitch = false;

    private PopupWindow mPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the page calls below, because it is where mPageHelper is
        // created; the extras are read without a null check, so the caller must supply them.
        super.onCreate(savedInstanceState);
        mImei = (String) getIntent().getExtras().get("imei");
        mMcType = (String) getIntent().getExtras().get("mctype");
        mIsSetTime = (String) getIntent().getExtras().get("isSetTime");
        // Registers for onEventMainThread; onDestroy unregisters, so both must stay paired.
        EventBus.getDefault().register(this);
        mTotalMessage = new ArrayList<>();
        mTotalDB = new ArrayList<>();
        mTotalWeb = new ArrayList<>();
        mTotalWebLast = new ArrayList<>();
        initView();
        mRefreshListView.setRefreshing();
        // reset() followed by nextPage() asks for page 1, which arrives later as a
        // GetDownloadWaypoint event.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    private void initView() {
        send.setText(mLanguageUtil.getString("send_record_command"));
        tvCancel.setText(mLanguageUtil.getString("common_cancel_text"));
        textDelete.setText(mLanguageUtil.getString("common_delete"));
        textClear.setText(mLanguageUtil.getString("common_emptied_text"));
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        // Mode BOTH enables both pulls: onRefresh treats the header pull as "load another page"
        // and the footer pull as "reload from page 1".
        mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setBackgroundColor(getResources().getColor(R.color.common_white));
        // The adapter starts with no data; mTotalMessage is passed in through setData once the
        // first page arrives.
        mAdapter = new DeviceRecordAdapter(this, null);
        mRefreshListView.setAdapter(mAdapter);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_redio"));
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().getRightIv().setBackgroundResource(R.drawable.delete_record_item_icon);
        // Tapping the delete icon switches into select mode; playback is stopped first because a
        // row may be checked while it is playing.
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded, select mode is not entered at all.
                if (mTotalMessage.size() == 0) {
                    showToast(mLanguageUtil.getString("no_data_to_delete"));
                    return;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopAnim();
                }
                getNavigation().setShowRightImage(false);
                // In select mode the right-hand button shows the "all" label in place of the icon;
                // cancle() restores the icon.
                getNavigation().getRightButton().setText(mLanguageUtil.getString("common_all_text"));
                getNavigation().getRightButton().setBackgroundResource(0);
                mAdapter.setSelectStatus(true);
                mAdapter.notifyDataSetChanged();
                controlBar.setVisibility(View.VISIBLE);
                send.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 删除
     */
    public void delete(View view) {
        // Scans for the first checked row; the loop breaks as soon as it finds one, so isChecked
        // is true only if at least one row is checked.
        boolean isChecked = false;
        for (int i = 0; i < mTotalMessage.size(); i++) {
            isChecked = mTotalMessage.get(i).isChecked();
            if (isChecked) {
                break;
            }
        }
        if (isChecked) {
            mAlertDialog = new AlertDialog.Builder(this).setMessage(mLanguageUtil.getString("is_sure_delete")).setPositiveButton(mLanguageUtil.getString("common_ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mAlertDialog.dismiss();
                    List<MessageEntity> list;
                    StringBuffer buffer = new StringBuffer();
                    list = new ArrayList<>();
                    // Walks the list backwards and splits checked rows: rows with stype 0 go to
                    // the server as a comma-joined list of keys, and all other rows go into list
                    // for local deletion only.
                    for (int j = mTotalMessage.size() - 1; j > -1; j--) {
                        if (mTotalMessage.get(j).isChecked()) {
                            if (mTotalMessage.get(j).getStype() == 0) {
                                buffer.append(mTotalMessage.get(j).getKey() + ",");
                            } else {
                                list.add(mTotalMessage.get(j));
                            }
                        }
                    }
                    // When no checked row has stype 0, the rows are removed from the database and
                    // the screen right away, with no server call.
                    if (buffer.length() == 0) {
                        if (list.size() != 0) {
                            for (MessageEntity entity : list) {
                                MessageCenterDao.getInstance(DeviceRecordActivity.this).delete(GlobalData.getUser().account, mImei, entity.getStype(), entity.getTimestamps());
                            }
                            mTotalMessage.removeAll(list);
                            mAdapter.setData(mTotalMessage);
                            cancle(null);
                        }
                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showLoadingView();
                        // Drops the trailing comma, so keys "a," and "b," become "a,b".
                        buffer = buffer.delete(buffer.length() - 1, buffer.length());
                        mSProxy.Method("DeleteRecord", buffer.toString());
                    }
                }
            }).setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    mAlertDialog.dismiss();
                }
            }).show();
        } else {
            showToast(mLanguageUtil.getString("common_filtrate_selecte_hint"));
        }
    }

    /**
     * Runs after a successful DeleteRecord or ClearRecord reply; it removes either the checked
     * rows or, when mIsClear is set, every row, from both the database and mTotalMessage.
     */
    public void deleteMethod() {
        List<MessageEntity> list;
        list = new ArrayList<>();
        for (int j = mTotalMessage.size() - 1; j > -1; j--) {
            if (mTotalMessage.get(j).isChecked() || mIsClear) {
                Log.e("DeviceRecord", "删除了数据库中的数据: -----------");
                MessageCenterDao.getInstance(this).delete(GlobalData.getUser().account, mImei, mTotalMessage.get(j).getStype(), mTotalMessage.get(j).getTimestamps());
                list.add(mTotalMessage.get(j));
                // Rows with stype 0 may have a cached audio file under the app's file path, named
                // by getFname(); that file is deleted as well.
                if (mTotalMessage.get(j).getStype() == 0) {
                    String path = FileUtil.getExternalAppFilesPath() + C.FILE_PATH + mTotalMessage.get(j).getFname();
                    File file = new File(path);
                    file.delete();
                }
            }
        }
        mTotalMessage.removeAll(list);
        // mIsClear is reset here so that a later delete goes by the check boxes again.
        mIsClear = false;
        mAdapter.setData(mTotalMessage);
        cancle(null);
    }

    /**
     * Set by the clear dialog so that deleteMethod treats every row as checked when the
     * ClearRecord reply arrives.
     */
    private boolean mIsClear = false;

    /**
     * 清空
     */
    public void clear(View view) {
        mAlertDialog = new AlertDialog.Builder(this).setMessage(mLanguageUtil.getString("common_confirm_empty")).setPositiveButton(mLanguageUtil.getString("common_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The flag is set before the request is sent, because the reply handler reads it
                // through deleteMethod.
                mIsClear = true;
                mAlertDialog.dismiss();
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
                mSProxy.Method("ClearRecord", mImei);
            }
        }).setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mAlertDialog.dismiss();
            }
        }).show();
    }

    /**
     * 取消
     */
    public void cancle(View view) {
        // Leaves select mode: it unchecks every row, shows the delete icon again, hides the
        // control bar and brings back the send button.
        for (int i = 0; i < mTotalMessage.size(); i++) {
            mTotalMessage.get(i).setChecked(false);
        }
        getNavigation().setShowRightImage(true);
        mAdapter.setSelectStatus(false);
        controlBar.setVisibility(View.GONE);
        send.setVisibility(View.VISIBLE);
        mAdapter.setData(mTotalMessage);
    }

    /**
     * A header pull loads the next page, or only shows a toast when there are no more pages; a
     * footer pull stops playback and reloads from page 1.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (refreshView.isHeaderShown()) {
            if (!mPageHelper.hasNextPage()) {
                showToast(mLanguageUtil.getString("data_nomore"));
                mRefreshListView.onRefreshComplete();
            } else {
                mPageHelper.nextPage();
            }
        } else if (refreshView.isFooterShown()) {
            // A reload would replace the pending placeholder, and the command reply edits whatever
            // row is last in mTotalMessage, so the footer pull is skipped while a send is pending.
            if (mIsSendSound) {
                mRefreshListView.onRefreshComplete();
                return;
            }
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                mediaPlayer.release();
                mediaPlayer = null;
            }
            stopAnim();
            mPageHelper.reset();
            mPageHelper.nextPage();
        }
    }

    /**
     * Called by PageHelper with the row range of the requested page; the request is skipped when
     * no user id is known, so no reply event follows.
     */
    @Override
    public void onNextPage(int start, int end) {
        if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
            mSProxy.Method("GetDownloadWaypoint", GlobalData.getUser().id, mImei, start + "", end + "");
        }
    }

    /**
     * Handles every EventBus message for this screen; each block below matches one flag, and a
     * single event can match more than one block.
     */
    public void onEventMainThread(EventBusModel vEvent) {
        // A push of type 5 from the JPush receiver for this same device reloads page 1, unless the
        // screen is closing or a record command is still waiting for its reply.
        if (vEvent.type == 5 && vEvent.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") && vEvent.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            NotifiPushModel vModel = (NotifiPushModel) vEvent.data;
            if (vModel.imei.equals(mImei)) {
                if (!isFinishing()) {
                    if (!mIsSendSound) {
                        mPageHelper.reset();
                        mPageHelper.nextPage();
                    }
                }
            }
        }
        // 获取录音数据
        if (vEvent.flag.equals(C.message.getSuccessFlag("GetDownloadWaypoint"))) {
            PackageModel model = vEvent.getData();
            if (model.code == 0) {
                if (model.isNullRecord) {
                    mTotalWeb = new ArrayList<>();
                } else {
                    mTotalWeb = (List<MessageEntity>) model.getData();
                }
                // A page of fewer than 10 server rows is treated as the last one, so all local
                // rows are loaded; on later pages, rows with stype 1 already shown are removed
                // first because the full local set is appended again below.
                if (mTotalWeb.size() == 0 || mTotalWeb.size() < 10) {
                    mTotalDB = MessageCenterDao.getInstance(this).queryAllMessage(GlobalData.getUser().account, mImei);
                    if (mPageHelper.getCurPageIdx() != 1) {
                        List<MessageEntity> temp = new ArrayList<>();
                        for (MessageEntity entity : mTotalMessage) {
                            if (entity.getStype() != 1) {
                                temp.add(entity);
                            }
                        }
                        mTotalMessage = temp;
                    }
                } else {
                    // With a full page, the server rows are sorted and their first timestamp
                    // bounds a window for the local query; the other bound is the current time on
                    // page 1, or, on later pages, the previous page's first timestamp (this page's
                    // last timestamp when there was no previous page).
                    SortClass sc = new SortClass();
                    Collections.sort(mTotalWeb, sc);
                    if (mPageHelper.getCurPageIdx() == 1) {
                        mTotalDB = MessageCenterDao.getInstance(this).queryMessage(GlobalData.getUser().account, mImei, mTotalWeb.get(0).getTimestamps(), new Date().getTime());
                    } else {
                        mTotalDB = MessageCenterDao.getInstance(this).queryMessage(GlobalData.getUser().account, mImei, mTotalWeb.get(0).getTimestamps(), mTotalWebLast.size() == 0 ? mTotalWeb.get(mTotalWeb.size() - 1).getTimestamps() : mTotalWebLast.get(0).getTimestamps());
                    }
                }
                if (mTotalWeb != null || mTotalWeb.size() > 0) {
                    // The page just received becomes the bound for the next page's local query.
                    mTotalWebLast = mTotalWeb;
                }
                if (mPageHelper.getCurPageIdx() == 1) {
                    // On page 1 an empty result on both sides shows the "no data" view; otherwise
                    // the shown list is rebuilt from scratch.
                    if (mTotalWeb.size() == 0 && mTotalDB.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        // clear() and addAll() keep the same list object, the one the adapter and
                        // the other handlers hold.
                        mTotalMessage.clear();
                        mTotalMessage.addAll(mTotalWeb);
                        mTotalMessage.addAll(mTotalDB);
                        SortClass sc = new SortClass();
                        Collections.sort(mTotalMessage, sc);
                        mAdapter.setData(mTotalMessage);
                        mLoadingView.setVisibility(View.GONE);
                        mIsNeedShowLast = true;
                    }
                } else {
                    // Later pages are appended to the rows already shown, and the whole list is
                    // sorted again.
                    mIsNeedShowLast = false;
                    mTotalMessage.addAll(mTotalWeb);
                    mTotalMessage.addAll(mTotalDB);
                    SortClass sc = new SortClass();
                    Collections.sort(mTotalMessage, sc);
                    mAdapter.setData(mTotalMessage);
                }
                // The server row count tells PageHelper whether more pages remain.
                mPageHelper.pageDone(mTotalWeb.size());
                mAdapter.notifyDataSetChanged();
            } else {
                showToast(model.msg);
            }
            mRefreshListView.onRefreshComplete();
            // After a later page, the list moves to the position just after the count of newly
            // fetched server rows; after page 1, mIsNeedShowLast scrolls it to the last row.
            if (mPageHelper.getCurPageIdx() != 1) {
                mRefreshListView.setSelection(mTotalWeb.size() + 1);
            }
            if (mIsNeedShowLast) {
                mRefreshListView.setSelection(mAdapter.getCount() - 1);
            }
        }
        // 发送录音请求
        if (vEvent.flag.equals(C.message.getSuccessFlag("SendRecordCommand"))) {
            // The command reply always updates the last row of mTotalMessage, which is the
            // placeholder added by sendSoundComment, because reloads are held off while
            // mIsSendSound is set.
            mIsSendSound = false;
            PackageModel model = vEvent.getData();
            if (model.code == 0) {
                // Code 0: the row takes the timestamp returned by the server, gets status 0 and is
                // stored locally.
                MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
                entity.setTimestamps((Long) model.getData());
                entity.setStatus(0);
                entity.setNotes(mLanguageUtil.getString("record_send_successful"));
                MessageCenterDao.getInstance(this).add(entity);
            } else if (model.code == 10009) {
                MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
                entity.setStatus(1);
                entity.setNotes(mLanguageUtil.getString("record_sending_wait"));
                MessageCenterDao.getInstance(this).add(entity);
            } else {
                showToast(RetCode.getCodeMsg(this, model.code));
                MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
                entity.setStatus(1);
                entity.setNotes(mLanguageUtil.getString("record_send_failed"));
                MessageCenterDao.getInstance(this).add(entity);
            }
            mAdapter.setData(mTotalMessage);
            mAdapter.notifyDataSetChanged();
        }
        // A failed page load shows the network error view over the list.
        if (vEvent.flag.equals(C.message.getFailureFlag("GetDownloadWaypoint"))) {
            LogUtil.e("DeviceRecord_Error", vEvent.msg);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }
        // A failed command request stores the placeholder with status 1 and the "failed" note, as
        // a refused one would be.
        if (vEvent.flag.equals(C.message.getFailureFlag("SendRecordCommand"))) {
            LogUtil.e("DeviceRecord_Error", vEvent.msg);
            mIsSendSound = false;
            MessageEntity entity = mTotalMessage.get(mTotalMessage.size() - 1);
            entity.setStatus(1);
            entity.setNotes(mLanguageUtil.getString("record_send_failed"));
            MessageCenterDao.getInstance(this).add(entity);
            mAdapter.setData(mTotalMessage);
            mAdapter.notifyDataSetChanged();
        }
        // Delete and clear share one reply path; only code 0 removes rows, through deleteMethod.
        if (vEvent.flag.equals(C.message.getSuccessFlag("DeleteRecord")) || vEvent.flag.equals(C.message.getSuccessFlag("ClearRecord"))) {
            PackageModel model = vEvent.getData();
            if (model.code == 0) {
                deleteMethod();
            }
            // A refused clear leaves the rows, and later deletes go by the check boxes again.
            mIsClear = false;
            mLoadingView.setVisibility(View.GONE);
            showToast(RetCode.getCodeMsg(this, model.code));
        }
        if (vEvent.flag.equals(C.message.getFailureFlag("DeleteRecord")) || vEvent.flag.equals(C.message.getFailureFlag("ClearRecord"))) {
            // The flag is reset on failure as well, so a failed clear cannot turn a later delete
            // into "delete all".
            mIsClear = false;
            mLoadingView.setVisibility(View.GONE);
            showToast(RetCode.getCodeMsg(this, vEvent.getData().code));
        }
    }

    /**
     * Adds a local placeholder row of stype 1 at the end of the list, with the requested duration
     * in seconds, scrolls to it and sends SendRecordCommand; the reply is applied to this row in
     * onEventMainThread.
     */
    private void sendSoundComment(String comTime) {
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
        MessageEntity entity = new MessageEntity();
        entity.setUsername(GlobalData.getUser().account);
        entity.setDevice(mImei);
        entity.setStype(1);
        entity.setTimestamps(new Date().getTime());
        // comTime must be a whole number of seconds, such as "10" or "60", or parseInt throws.
        entity.setDuration(Integer.parseInt(comTime));
        entity.setNotes(mLanguageUtil.getString("record_command_sending_wait"));
        mTotalMessage.add(entity);
        mAdapter.setData(mTotalMessage);
        mAdapter.notifyDataSetChanged();
        mRefreshListView.setSelection(mAdapter.getCount() - 1);
        mIsSendSound = true;
        mSProxy.Method("SendRecordCommand", GlobalData.getUser().id, mImei, comTime);
        log("DeviceRecord", "----------" + getSelectTime());
    }

    /**
     * 获取选择的时间
     */
    private String getSelectTime() {
        // Reads the leading digits of the wheel label: "30秒" gives "30"; a minute label such as
        // "1分钟" fails to parse as "1分", so its first character is used, 1 * 60 = "60".
        String time = mCurrentText.substring(0, 2);
        try {
            Integer.parseInt(time);
            return time;
        } catch (NumberFormatException e) {
            Log.e("DeviceRecord", "getSelectTime: " + e);
            return Integer.parseInt(mCurrentText.substring(0, 1)) * 60 + "";
        }
    }

    /**
     * Resends the command for a failed row by a direct HTTP call, not through mSProxy. Status -1
     * marks the row as in progress until the reply arrives.
     */
    public void onFailClick(int position) {
        mIsSendSound = true;
        final MessageEntity vEntity = mTotalMessage.get(position);
        vEntity.setStatus(-1);
        vEntity.setNotes(mLanguageUtil.getString("record_command_sending_wait"));
        mAdapter.setData(mTotalMessage);
        Map<String, String> params = new HashMap<>();
        // The URL carries the device, the user id and the row's stored duration in seconds.
        params.put("url", Constant.API_HOST + "/api?method=sendRecordCommand&imei=" + mImei + "&userId=" + GlobalData.getUser().id + "&second=" + vEntity.getDuration());
        ConnectServiceImpl.DynamicUrl(params, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport error marks the row failed on screen only; the database row is not
                // changed here.
                mIsSendSound = false;
                vEntity.setStatus(1);
                vEntity.setNotes(mLanguageUtil.getString("record_send_failed"));
                mAdapter.setData(mTotalMessage);
                mAdapter.notifyDataSetChanged();
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    mIsSendSound = false;
                    String json = value.string();
                    LogUtil.e(json);
                    PackageModel model = new Gson().fromJson(json, new TypeToken<PackageModel>() {
                    }.getType());
                    // Code 0 and code 10009 write the new status to the existing database row with
                    // update(); other codes change the row on screen only.
                    if (model.code == 0) {
                        vEntity.setStatus(0);
                        vEntity.setNotes(mLanguageUtil.getString("record_send_successful"));
                        MessageCenterDao.getInstance(DeviceRecordActivity.this).update(vEntity);
                    } else if (model.code == 10009) {
                        vEntity.setStatus(1);
                        vEntity.setNotes(mLanguageUtil.getString("record_sending_wait"));
                        MessageCenterDao.getInstance(DeviceRecordActivity.this).update(vEntity);
                    } else {
                        showToast(RetCode.getCodeMsg(MainApplication.getInstance(), model.code));
                        vEntity.setStatus(1);
                        vEntity.setNotes(mLanguageUtil.getString("record_send_failed"));
                    }
                    mAdapter.setData(mTotalMessage);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both animation helpers mark only the row at currentPlaying and push the list to the adapter
     * again; with no current row they do nothing.
     */
    public void startAnim() {
        if (currentPlaying != -1) {
            mTotalMessage.get(currentPlaying).setPlaying(true);
            mAdapter.setData(mTotalMessage);
        }
    }

    public void stopAnim() {
        if (currentPlaying != -1) {
            try {
                // The list may have shrunk since currentPlaying was set, by a delete or a reload;
                // the index then falls outside the list and every row is marked as not playing.
                mTotalMessage.get(currentPlaying).setPlaying(false);
            } catch (IndexOutOfBoundsException e) {
                for (MessageEntity entity : mTotalMessage) {
                    entity.setPlaying(false);
                }
            }
            mAdapter.setData(mTotalMessage);
        }
    }

    /**
     * Row taps in the adapter call this; playback is handled by startVideo.
     */
    public void onVoiceClick(DeviceRecordAdapter.ViewHoder vHoder, List<MessageEntity> vList, int vPosition) {
        startVideo(vHoder, vList, vPosition);
    }

    /**
     * A tap on the row already loaded toggles it: playing pauses and rewinds to 0, and paused
     * resumes. Any other row releases the old player, shows the loading spinner and starts a fresh
     * load.
     */
    private void startVideo(final DeviceRecordAdapter.ViewHoder vHoder, List<MessageEntity> vList, final int i) {
        mViewHoder = vHoder;
        mFilePath = mTotalMessage.get(i).getDownloadRUL();
        mFileName = mTotalMessage.get(i).getFname();
        // This toggle needs a player; if the player was released, for example by select mode, the
        // row is loaded again from the start.
        if (currentPlaying == i) {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.seekTo(0);
                    stopAnim();
                } else {
                    startAnim();
                    mediaPlayer.start();
                }
                return;
            }
        }
        if (loadSource != null) {
            // Restores the previous row's icon so that its spinner does not stay visible.
            loadSource.stopDownloadAnim();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            mediaPlayer.release();
            mediaPlayer = null;
            stopAnim();
        }
        mViewHoder.getVoice().setCompoundDrawables(null, null, null, null);
        mViewHoder.getLoadSound().setVisibility(View.VISIBLE);
        // The new player must be assigned before LoadSource is built, because LoadSource keeps the
        // value of mediaPlayer that is current at construction.
        mediaPlayer = new MediaPlayer();
        loadSource = new LoadSource(mViewHoder);
        new Thread(loadSource).start();

        // currentPlaying is set once the load has started, so the checks above compare the tap
        // against the previous row.
        currentPlaying = i;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only file name, URL and position are kept; the player itself is not kept, so onResume
        // resumes only when mediaPlayer still exists.
        mFileName = savedInstanceState.getString("filename");
        mFilePath = savedInstanceState.getString("filepath");
        mPosition = savedInstanceState.getInt("position");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("filename", mFileName);
        outState.putString("filepath", mFilePath);
        outState.putInt("position", mPosition);
        super.onSaveInstanceState(outState);
    }

    /** Prepares the loaded file on the main thread, only if its player is still the one in use. */
    private void preSound(MediaPlayer player) {
        // The check runs on the main thread, where mediaPlayer is changed; a load finishing after
        // the user tapped another row is dropped because its player no longer matches.
        runOnUiThread(() -> {
            if (player == mediaPlayer) {
                preSound();
            }
        });
    }

    /**
     * 准备声音资源
     */
    private void preSound() {
        // Uses mPath, set by LoadSource.run, as the source; prepareAsync returns at once and the
        // prepared listener starts playback.
        try {
            mediaPlayer.setDataSource(mPath);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Once prepared, the row's spinner is swapped for the voice animation icon and playVoid
        // starts playback, since the player is not playing yet.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mViewHoder.getLoadSound().setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                Drawable drawable = getResources().getDrawable(R.drawable.device_record_voice_anim);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mViewHoder.getVoice().setCompoundDrawables(drawable, null, null, null);
                playVoid();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A finish at position 0 changes nothing. Otherwise, when the finished row allows
                // playing on, the first later row not yet played is started with its own holder; a
                // row whose isPlayNext is false stops here.
                if (mp.getCurrentPosition() > 0) {
                    stopAnim();
                    if (!((MessageEntity) mAdapter.getItem(currentPlaying)).isPlayNext()) {
                        return;
                    }
                    for (int i = currentPlaying + 1; i < mTotalMessage.size(); i++) {
                        if (!((MessageEntity) mAdapter.getItem(i)).hasPlayed()) {
                            startVideo(mAdapter.getList().get(i).getHolder(), mAdapter.getList(), i);
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Toggles the current player: playing pauses and rewinds to 0, otherwise it starts; any
     * exception from the player is caught and printed.
     */
    public void playVoid() {
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaPlayer.seekTo(0);
                stopAnim();
            } else {
                startAnim();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread for download failures, message 101, and resets the spinner and icon
     * on the row in mViewHoder.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 101) {
                mViewHoder.getLoadSound().setVisibility(View.GONE);
                Drawable drawable = getResources().getDrawable(R.drawable.device_record_voice_anim);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mViewHoder.getVoice().setCompoundDrawables(drawable, null, null, null);
            }
        }
    };

    /**
     * Builds the cache path for mFileName and either plays the cached file or hands it to a
     * download thread; it runs on a background thread started by startVideo.
     */
    class LoadSource implements Runnable {

        private DeviceRecordAdapter.ViewHoder vHoder;
        /** The player made for this load; a later tap releases or replaces it. */
        private final MediaPlayer player = mediaPlayer;

        public LoadSource(DeviceRecordAdapter.ViewHoder vHoder) {
            // The holder kept here lets stopDownloadAnim reset this row even after mViewHoder
            // points at another row.
            this.vHoder = vHoder;
        }

        public void stopDownloadAnim() {
            vHoder.getLoadSound().setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.device_record_voice_anim);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            vHoder.getVoice().setCompoundDrawables(drawable, null, null, null);
        }

        @Override
        public void run() {
            String fileName = mFileName;
            // The cache file name is read when the thread runs, not when it was built, so it comes
            // from the last tapped row.
            mPath = FileUtil.getExternalAppFilesPath() + C.FILE_PATH + fileName;
            if (!new File(mPath).exists()) {
                // The player goes on to the download task so that preSound can still match it
                // against the current one when the download ends.
                DownLoadFileThreadTask work = new DownLoadFileThreadTask(mFilePath, mPath, player);
                new Thread(work).start();
            } else {
                preSound(player);
            }
        }
    }

    /**
     * Downloads one recording to its cache path, then either prepares it for playback or posts
     * message 101 to reset the row's icons.
     */
    private class DownLoadFileThreadTask implements Runnable {

        private String path, filepath;
        private final MediaPlayer player;

        public DownLoadFileThreadTask(String vPath, String vFilePath, MediaPlayer player) {
            this.path = vPath;
            this.filepath = vFilePath;
            this.player = player;
        }

        @Override
        public void run() {
            try {
                File file = getFile(path, filepath);
                // getFile returns null without an exception when the server gives no usable body;
                // the row then only gets its icons reset.
                if (file != null) {
                    preSound(player);
                } else {
                    Message message = new Message();
                    message.what = 101;
                    mHandler.sendMessage(message);
                }
            } catch (Exception e) {
                // A download broken midway leaves no part of the file to be taken as cached.
                new File(filepath).delete();
                Message message = new Message();
                message.what = 101;
                mHandler.sendMessage(message);
                e.printStackTrace();
            }
        }
    }

    /**
     * 下载语音 Load File
     */
    public static File getFile(String url, String fileName) throws IOException {
        // Creates the cache directory if needed; mkdir creates only the last level, so its parent
        // must already exist.
        File file1 = new File(FileUtil.getExternalAppFilesPath() + C.FILE_PATH);
        if (!file1.exists() && !file1.isDirectory()) {
            file1.mkdir();
        }
        URL url1 = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
        conn.setRequestMethod("GET");
        // Only the connect wait is limited, to 5000 ms; reading the body has no timeout set here.
        conn.setConnectTimeout(5000);
        // A file is written only for status 200 with a positive Content-Length; any other reply
        // returns null and writes nothing.
        if (conn.getResponseCode() == 200 && conn.getContentLength() > 0) {
            InputStream is = conn.getInputStream();
            File file2 = new File(fileName);
            FileOutputStream fos = new FileOutputStream(file2);
            // Copies the body in 1024-byte chunks until read() returns -1 at the end of the
            // stream.
            byte[] buff = new byte[1024];
            int b = -1;
            while ((b = is.read(buff)) != -1) {
                fos.write(buff, 0, b);
            }
            fos.flush();
            fos.close();
            is.close();
            return file2;
        } else {
            return null;
        }
    }

    /**
     * Copies a row's check box state into its entity, which delete() later reads.
     */
    public void onCheckboxClick(CheckBox vCheckBox, int vPosition) {
        mTotalMessage.get(vPosition).setChecked(vCheckBox.isChecked());
        mAdapter.setData(mTotalMessage);
    }

    @Override
    protected void onPause() {
        // Only a player that is playing is paused, and its position is saved for onResume.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            stopAnim();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Playback resumes only when onPause saved a position above 0; the position is then
        // cleared so a later resume does not seek again.
        if (mediaPlayer != null && mPosition > 0 && mFilePath != null) {
            try {
                mediaPlayer.start();
                mediaPlayer.seekTo(mPosition);
                mPosition = 0;
                startAnim();
            } catch (Exception ext) {
                Log.e("DeviceRecord", ext.toString());
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources; unregistering stops events from reaching this
        // destroyed screen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 选择时间
     */
    public void selectTime(final View view) {
        // When isSetTime is "1", or the device type is "JM11", no wheel is shown and a fixed
        // 10-second command is sent.
        if (mIsSetTime.equalsIgnoreCase("1") || mMcType.equals("JM11")) {
            if (!mIsSendSound) {
                sendSoundComment("10");
            } else {
                showToast(mLanguageUtil.getString("record_command_sending"));
            }
            return;
        }
        View vPop = View.inflate(this, R.layout.device_record_time_pop, null);
        final WheelView timeSelectView = (WheelView) vPop.findViewById(R.id.time_select_view);
        final TextView tvComplete = (TextView) vPop.findViewById(R.id.time_select_complete);
        TextView tvCancle = (TextView) vPop.findViewById(R.id.time_select_cancle);
        TextView tvTitle = (TextView) vPop.findViewById(R.id.tv_select_time);
        tvCancle.setText(mLanguageUtil.getString("common_cancel_text"));
        tvComplete.setText(mLanguageUtil.getString("common_complete"));
        tvTitle.setText(mLanguageUtil.getString("select_time"));
        // The wheel offers 30 seconds, then 1 to 5 minutes; each label starts with its number,
        // which getSelectTime depends on.
        mSelectTimes = new ArrayList<>();
        mSelectTimes.add("30" + mLanguageUtil.getString("common_second"));
        for (int i = 1; i <= 5; i++) {
            mSelectTimes.add("" + i + mLanguageUtil.getString("common_minute"));
        }
        // Resets to the 30-second default because the wheel starts at item 0 and the label from an
        // earlier popup must not carry over.
        mCurrentText = DEF_TIMES;
        mTimeAdapter = new SelectRecordTimeAdapter(this, mSelectTimes, 0, maxSize, minSize);
        timeSelectView.setShadowItems(1.5f);
        timeSelectView.setVisibleItems(5);
        timeSelectView.setCyclic(true);
        timeSelectView.setViewAdapter(mTimeAdapter);
        timeSelectView.setCurrentItem(0);
        // Both the scroll-finish and the change listeners copy the centred label into mCurrentText
        // and resize the visible labels.
        timeSelectView.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mTimeAdapter.getItemText(wheel.getCurrentItem());
                mCurrentText = currentText;
                setTextviewSize(mCurrentText, mTimeAdapter);
            }
        });
        timeSelectView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mTimeAdapter.getItemText(wheel.getCurrentItem());
                mCurrentText = currentText;
                setTextviewSize(mCurrentText, mTimeAdapter);
            }
        });

        mPopupWindow = new PopupWindow(vPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x888888));
        mPopupWindow.showAtLocation(mRefreshListView, Gravity.BOTTOM, 0, 0);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // The command is sent only if no other command is waiting; otherwise a toast says
                // one is already being sent.
                if (!mIsSendSound) {
                    sendSoundComment(getSelectTime());
                } else {
                    showToast(mLanguageUtil.getString("record_command_sending"));
                }
            }
        });
    }

    /**
     * Enlarges the visible wheel label that matches the chosen text, after removing
     * adapter.getType() from it, and shrinks all others; for example "1" plus the type shows at
     * size 24 when "1" is chosen, the rest at 18.
     */
    public void setTextviewSize(String curriteItemText, SelectRecordTimeAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            String currentText = textvew.getText().toString().replace(adapter.getType(), "");

            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxSize);
            } else {
                textvew.setTextSize(minSize);
            }
        }
    }
}
