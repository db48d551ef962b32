/*
 * Lets the user search the alarm receive settings by text and switch individual ones on or off.
 * The full list is fetched once with "GetAppSet". Each text change then filters it in memory with
 * a case-insensitive match on the item value, and the adapter shows the matches. A switch tap
 * sends "SetAppSet" and shows a spinning loading image. The reply, handled in onEventMainThread,
 * updates the same entity object in mList and in the adapter. Results arrive as EventBus events,
 * so the activity stays registered from onCreate to onDestroy, and only events whose caller
 * contains the class name are handled.
 */
package com.fennovel.app.modules.setting.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.setting.AlarmReceiveSettingAdapter;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.views.LoadingView;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.fennovel.smartframe.utils.JMKeyboardUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 *Describe:消息设置搜索页面
 */
public class MessageSettingSearchActivity extends BaseActivity implements LoadingView.onNetworkRetryListener, AlarmReceiveSettingAdapter.OnAlarmSettingListener {
    @ViewInject(R.id.common_loadingview)
    LoadingView common_loadingview;//问题页面
    @ViewInject(R.id.common_listview)
    ListView mRefreshListView;//刷新视图
    private AlarmReceiveSettingAdapter mAdapter;//适配器
    /**
     * Full unfiltered settings from the last successful "GetAppSet"; stays null until then, and
     * filtering is skipped while it is null.
     */
    private ArrayList<AlarmReceiveEntity> mList;
    /**
     * Entity from the most recent switch tap; the "SetAppSet" reply changes this object.
     */
    private AlarmReceiveEntity mEntity;
    private String mConfigId;//配置id

    @ViewInject(R.id.common_search_text)
    ContainsEmojiEditText mSearchEt;
    @ViewInject(R.id.common_delete_icon)
    ImageView mDeleteIcon;//删除文字图标
    @ViewInject(R.id.common_search_rl)
    private LinearLayout common_search_rl;
    /**
     * Makes the keyboard open only after the first successful load, not on later reloads.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle paramBundle) {
        setContentView(R.layout.activity_message_setting_search);
        super.onCreate(paramBundle);
        EventBus.getDefault().register(this);
        initview();
        initview2();
        vAnimationDrawable = AnimationUtils.loadAnimation(this, R.anim.view_wait_progress_dialog);
        LinearInterpolator lin = new LinearInterpolator();
        vAnimationDrawable.setInterpolator(lin);
        // Spins the loading image about its own centre, one full turn every 2000 ms, repeating
        // until cleared in the event handler.
        rotate = new RotateAnimation(0f, +360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        rotate.setDuration(2000);//设置动画持续时间
        rotate.setRepeatCount(-1);//正数表示执行次数，-1表示一直执行
        rotate.setFillAfter(true);//是否保持最后的旋转角度
        rotate.setStartOffset(10);//执行前的等待时间
        mSearchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mDeleteIcon.setVisibility(View.VISIBLE);
                } else {
                    mDeleteIcon.setVisibility(View.GONE);
                }
                // Text typed before the list has loaded only toggles the delete icon; the list is
                // filtered once the data arrives.
                if (mList != null) {
                    handlerAdapter();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setOnClick(mDeleteIcon, v -> mSearchEt.setText(""));
        setOnClick(R.id.common_search_back, v -> this.finish());
        if(showBarStatus()== StatusBarMode.Screen) setTitleBarMarginTop(common_search_rl);
    }

    /**
     * Describe:刷新列表
     *
     */
    private void handlerAdapter() {
        // An empty query shows no rows at all, not the full list.
        if (mSearchEt.getText().toString().isEmpty()) {
            mAdapter.setData(new ArrayList<>());
            common_loadingview.setVisibility(View.GONE);
        } else {
            // Items with a null value never match. Matching is a case-insensitive substring test:
            // for example, the query "SOS" matches a value "sos alarm" but not "alarm".
            List<AlarmReceiveEntity> alarmResultData = mList.stream().filter(itemBean ->
                    itemBean.getValue() != null && itemBean.getValue().toLowerCase().contains(mSearchEt.getText().toString().toLowerCase()))
                    .collect(Collectors.toList());
            // The no-result view is shown only for a non-empty query that matched nothing.
            if (alarmResultData.isEmpty()) {
                mAdapter.setData(new ArrayList<>());
                common_loadingview.setVisibility(View.VISIBLE);
                common_loadingview.showNoResultData();
            } else {
                common_loadingview.setVisibility(View.GONE);
                mAdapter.setData(alarmResultData);
            }
        }
    }

    private void initview2() {
        mSearchEt.setHint(mLanguageUtil.getString("alert_search_hint"));
        mAdapter = new AlarmReceiveSettingAdapter(this, this);
        mRefreshListView.setAdapter(mAdapter);
        // Keeps the list from taking focus, so the search field keeps the keyboard focus.
        mRefreshListView.setFocusable(false);
        common_loadingview.setNetworkRetryListener(this);
        getNetData();
    }

    @Override
    public void initNavigationBar() {
    }

    private void getNetData() {
        mSProxy.Method("GetAppSet");
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }

    /**
     * Position in the filtered list of the last switch tap; -1 means no tap yet.
     */
    private int currentPosition = -1;

    @Override
    public void onAlarmClick(AlarmReceiveEntity entity, int position, CheckBox mAlarmSwitch) {
        mLoadingImg.setVisibility(View.VISIBLE);
        mLoadingImg.setAnimation(rotate);
        mLoadingImg.startAnimation(vAnimationDrawable);
        // Tapping a different row clears mConfigId, so setAppSet takes the new entity's id.
        if (currentPosition != position) {
            mConfigId = null;
        }
        currentPosition = position;
        mEntity = entity;

        // The checkbox state at tap time sets both flag and configureId to "1" (on) or "0" (off).
        if (mAlarmSwitch.isChecked()) {
            mEntity.setFlag("1");
            mEntity.setConfigureId("1");
        } else {
            mEntity.setFlag("0");
            mEntity.setConfigureId("0");
        }
        setAppSet(mEntity);
    }

    private void setAppSet(AlarmReceiveEntity entity) {
        // mConfigId is only filled when it is null, so repeated taps on the same row keep the
        // earlier value until a reply replaces it. The request itself always sends the entity's
        // own configureId.
        if (mConfigId == null) {
            mConfigId = entity.getConfigureId();
        }
        mSProxy.Method("SetAppSet", entity.getId(),
                entity.getParentId(),
                entity.getConfigureId());
    }


    @ViewInject(R.id.views_loading_layout_imgx)
    private ImageView mLoadingImg;
    RotateAnimation rotate;
    Animation vAnimationDrawable;//显示加载

    private void initview() {
        setBaseLoadingView(common_loadingview);
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetAppSet")) && event.caller.contains("MessageSettingSearchActivity")) {
            PackageModel<List<AlarmReceiveEntity>> msg = event.getData();
            // A non-zero code is shown as "no result" rather than as a network error.
            if (msg.code == 0) {
                // The cast needs the payload to be an ArrayList, because mList is declared as one.
                mList = (ArrayList<AlarmReceiveEntity>) msg.getData();
                common_loadingview.setVisibility(View.GONE);
                // Filters the new list against any text already typed.
                handlerAdapter();
                if (isFirst) {
                    isFirst = false;
                    mSearchEt.requestFocus();
                    JMKeyboardUtils.showSoftInput(mSearchEt);
                }
            } else {
                common_loadingview.setVisibility(View.VISIBLE);
                common_loadingview.showNoResultData();
            }
            // The spinner is stopped on both success and error codes, but not in the failure
            // branch below.
            closeProgressDialog();
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
        } else if (event.flag.equals(C.message.getFailureFlag("GetAppSet")) && event.caller.contains("MessageSettingSearchActivity")) {
            updateNetworkErrorText(event);
            common_loadingview.setVisibility(View.VISIBLE);
            // The network error view offers a retry, which calls onNetworkRetryEvent and fetches
            // the list again.
            common_loadingview.showNetworkError();
        }

        if (event.flag.equals(C.message.getSuccessFlag("SetAppSet")) && event.caller.contains("MessageSettingSearchActivity")) {
            PackageModel<String> msg = event.getData();
            // Only a code of 0 changes local state; any other code shows a toast and leaves the
            // entity as the tap set it.
            if (event.getCode() == 0) {
                // currentPosition is a position in the filtered list, not in mList
                int index = mList.indexOf(mEntity);
                // indexOf finds the entity by equals, so a missing entity gives -1 and nothing is
                // replaced.
                if (index >= 0) {
                    mList.set(index, mEntity);
                }
                // The toggled entity is the same object the adapter holds, so it is changed
                // directly, even if a new search has since replaced the filtered list.
                if ("0".equals(mEntity.getAppConfig())) {
                    mEntity.setAppConfig("1");
                } else {
                    mEntity.setAppConfig("0");
                }
                // The reply's data becomes the new config id for this row and for the entity.
                mConfigId = msg.getData().toString();
                mEntity.setConfigureId(mConfigId);
            } else {
                showToast(RetCode.getCodeMsg(MessageSettingSearchActivity.this, event.getCode()));
            }
            closeProgressDialog();
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
        } else if (event.flag.equals(C.message.getFailureFlag("SetAppSet")) && event.caller.contains("MessageSettingSearchActivity")) {
            // Failure reporting goes to the base handler; the spinner and dialog are still cleared
            // here.
            handlerFailureFlag(event);
            closeProgressDialog();
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
