/*
 * Drives a settings screen whose list header holds local sound and vibration switches, a
 * do-not-disturb entry and a master alarm switch, with one list row per AlarmReceiveEntity below
 * it. Each server call goes out through mSProxy.Method, and its reply comes back as an
 * EventBusModel in onEventMainThread. That method picks a branch by the request's success or
 * failure flag and by the caller name. GetConfigure fills mArgs for DisturbWindow, GetAppSet fills
 * mList and the adapter, and SetAppSet or SetAppSetAll send changes, with a spinning image shown
 * until their reply arrives. A rejected or failed write puts the switches back to their earlier
 * state.
 */
package com.fennovel.app.modules.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.Configure;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DisturbWindow;
import com.fennovel.app.modules.setting.search.MessageSettingSearchActivity;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 消息设置
 */
public class MessageSettingActivity extends BaseActivity implements
		View.OnClickListener, LoadingView.onNetworkRetryListener, AlarmReceiveSettingAdapter.OnAlarmSettingListener {

	@ViewInject(R.id.loadingview)
	LoadingView mLoadingView;
	@ViewInject(R.id.common_listview)
	ListView mRefreshListView;
	@ViewInject(R.id.common_loadingview)
	LoadingView common_loadingview;
	private AlarmReceiveSettingAdapter mAdapter;

	@ViewInject(R.id.alarm_receive_setting_item_cb)
	CheckBox mAlarmCBx;
	@ViewInject(R.id.common_msg_noise_cb)
	CheckBox mSoundCB;
	@ViewInject(R.id.common_msg_shake_cb)
	CheckBox mShakeCB;
	@ViewInject(R.id.alarm_receive_setting_item_tv)
	TextView tvSettingsItem;
	@ViewInject(R.id.alarm_receive_setting_layout)
	View layoutView;
    /**
     * Text views for the sound and vibration rows, taken from the inflated header in initview
     * rather than injected.
     */
    TextView tvVoice;
    TextView tvShake;

	private ArrayList<AlarmReceiveEntity> mList;
	/**
	 * Ten GetConfigure values in reply order: user id, message, dayall, start time, end time,
	 * sound, shock, language, time zones and isltAuto. The whole array goes to DisturbWindow and
	 * is replaced by what it returns.
	 */
	private String[] mArgs = new String[10];
	/**
	 * Request code used both to start DisturbWindow and to recognise its result.
	 */
	private static final int DISTURB = 1;

	/**
	 * Last sound and vibration values confirmed by a SetConfigure reply, as "0" or "1";
	 * initCheckBox falls back to these.
	 */
	private String origSoundCB = "0";
	private String origShakeCB = "0";
	/**
	 * Taken from the first clicked row while still null, then from each successful SetAppSet
	 * reply.
	 */
	private String mConfigId;

	/**
	 * Row position and entity of the SetAppSet request in flight; a second row click before the
	 * reply overwrites both.
	 */
	private int currentPosition = -1;
	private AlarmReceiveEntity mEntity;

	@ViewInject(R.id.views_loading_layout_imgx)
	private ImageView mLoadingImg;
	/**
	 * Both animations are built in onCreate and run on mLoadingImg while a SetAppSet or
	 * SetAppSetAll request is pending.
	 */
	Animation vAnimationDrawable;
	RotateAnimation rotate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.setting_msg_setting_activity);
		super.onCreate(savedInstanceState);
		// Registered before any request is sent, so the replies to GetConfigure here and to
		// GetAppSet in initview2 reach onEventMainThread.
		EventBus.getDefault().register(this);

		mSProxy.Method("GetConfigure", SharedPre.mSharedPre.getUserID());

		// initview must run first: it reassigns the header's check boxes and text views and adds
		// the header before initview2 sets the adapter. Older platform versions reject a header
		// added after setAdapter.
		initview();
		initview2();
		
		vAnimationDrawable = AnimationUtils.loadAnimation(this,
				R.anim.view_wait_progress_dialog);
		LinearInterpolator interpolator = new LinearInterpolator();
		vAnimationDrawable.setInterpolator(interpolator);
		// Spins a full turn about the image centre; with a repeat count of -1 it keeps turning
		// until a reply handler calls clearAnimation.
		rotate = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		rotate.setDuration(2000);// 设置动画持续周期
		rotate.setRepeatCount(-1);// 设置重复次数
		rotate.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
		rotate.setStartOffset(10);// 执行前的等待时间

		// 从本地保存的设置恢复CheckBox的状态
        mSoundCB.setChecked(SharedPre.getInstance(this).getNoise());
        mShakeCB.setChecked(SharedPre.getInstance(this).getVibrate());

	}

	private void initview2(){
		tvSettingsItem.setText(mLanguageUtil.getString("common_msg_alarm_text"));
		// Replaces the listener set in initview, so master-switch clicks come here and not to
		// onClick. The box has already toggled when this runs, so appSet carries the new state,
		// "1" or "0", as the only SetAppSetAll argument.
		mAlarmCBx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String appSet = "";
				if (mAlarmCBx.isChecked()) {
					appSet = "1";
				} else {
					appSet = "0";
				}
				mLoadingImg.setVisibility(View.VISIBLE);
				mLoadingImg.setAnimation(rotate);
				mLoadingImg.startAnimation(vAnimationDrawable);
				mSProxy.Method("SetAppSetAll", appSet);
			}
		});
		mAdapter = new AlarmReceiveSettingAdapter(this, this);

		mRefreshListView.setAdapter(mAdapter);
		mRefreshListView.setFocusable(false);

		common_loadingview.setNetworkRetryListener(this);

		// Loads the rows; the reply fills mList and the master switch in onEventMainThread.
		getNetData();
	}

	private void getNetData() {
		mSProxy.Method("GetAppSet");
	}

	@Override
	public void onNetworkRetryEvent() {
		getNetData();
	}

	private void changeMCB(){
		// Checks the master switch as soon as any row's appConfig is "1", and unchecks it only on
		// reaching the last row with none. For example, configs "0","1","0" stop at index 1 with
		// the box checked. An empty list leaves the switch as it was, and mList must be non-null,
		// so this runs only after GetAppSet has succeeded.
		for (int i=0; i<mList.size(); i++){
			if ("1".equals(mList.get(i).getAppConfig())){
				mAlarmCBx.setChecked(true);
				break;
			} else {
				if (i == mList.size()-1){
					 mAlarmCBx.setChecked(false);
				 }
			}
		}
	}

	@Override
	public void onAlarmClick(AlarmReceiveEntity bean, int position, CheckBox cb) {
		mLoadingImg.setVisibility(View.VISIBLE);
		mLoadingImg.setAnimation(rotate);
		mLoadingImg.startAnimation(vAnimationDrawable);
		currentPosition = position;
		// The row's check box has already toggled, so checked writes "1" and unchecked writes "0"
		// into both the bean's flag and its configureId before SetAppSet goes out.
		if (cb.isChecked()){
			bean.setFlag("1");
			bean.setConfigureId("1");
		} else {
			bean.setFlag("0");
			bean.setConfigureId("0");
		}
		// Kept so the SetAppSet success branch can store this bean back into mList at
		// currentPosition.
		mEntity = bean;
		setAppSet(bean);
	}

	public void resetClick(){
		// Rebinds the adapter to mList to redraw the rows after a rejected or failed SetAppSet.
		mAdapter.setData(mList);
	}

	public void resetAll(){
		// Flips the master switch back after a failed SetAppSetAll, undoing the toggle the click
		// made.
		if (mAlarmCBx.isChecked()){
			mAlarmCBx.setChecked(false);
		}else {
			mAlarmCBx.setChecked(true);
		}
	}

	private void setAppSet(AlarmReceiveEntity bean) {
		// mConfigId takes the bean's value only while unset.
		if (mConfigId == null){
			mConfigId = bean.getConfigureId();
		}
		// Sends the row's id, its parent id and the configureId set in onAlarmClick.
		mSProxy.Method("SetAppSet", bean.getId(), bean.getParentId(),
				bean.getConfigureId());
	}

	private void initview() {
		// The header's children overwrite the fields injected from the content layout, so every
		// later access uses the header's widgets.
		View headerView = LayoutInflater.from(this).inflate(R.layout.head_setting_msg_setting_activity, null);
        tvVoice = (TextView) headerView.findViewById(R.id.common_msg_noise_tv);
        tvShake = (TextView) headerView.findViewById(R.id.common_msg_shake_tv);
        mAlarmCBx = (CheckBox) headerView.findViewById(R.id.alarm_receive_setting_item_cb);
        mSoundCB = (CheckBox) headerView.findViewById(R.id.common_msg_noise_cb);
        mShakeCB = (CheckBox) headerView.findViewById(R.id.common_msg_shake_cb);
        tvSettingsItem = (TextView) headerView.findViewById(R.id.alarm_receive_setting_item_tv);
        layoutView = headerView.findViewById(R.id.alarm_receive_setting_layout);

		LinearLayout voiceLayout = (LinearLayout) headerView.findViewById(R.id.voiceLayout);
		View voiceLine = headerView.findViewById(R.id.voice_line);
		// The voice row and its divider are hidden; the sound check box is still wired to onClick
		// below.
		voiceLayout.setVisibility(View.GONE);
		voiceLine.setVisibility(View.GONE);

		TextView tvDisturb = (TextView) headerView.findViewById(R.id.disturb_tv);
		tvDisturb.setText(mLanguageUtil.getString("common_distub_text"));
		headerView.findViewById(R.id.disturb_layout).setOnClickListener(this);
		mRefreshListView.addHeaderView(headerView);

		setBaseLoadingView(common_loadingview);

        tvShake.setText(mLanguageUtil.getString("common_msg_shake_text"));
        tvVoice.setText(mLanguageUtil.getString("common_msg_noise_text"));

		mAlarmCBx.setOnClickListener(this);
		mSoundCB.setOnClickListener(this);
		mShakeCB.setOnClickListener(this);
	}

	/**
	 * 绑定Model
	 *
	 * @param eventbus_model
	 */
	public void onEventMainThread(EventBusModel eventbus_model) {
		// Each block matches one request's flag and needs the caller name to contain
		// MessageSettingActivity, so replies to other screens pass through. The blocks are
		// separate ifs, so each event is tested against every request.
		if (eventbus_model.flag.equals(C.message
				.getSuccessFlag("GetConfigure"))  && eventbus_model.caller.contains("MessageSettingActivity") ) {
			if (eventbus_model.getData().code == 0) {
				Configure result = (Configure) eventbus_model.getData()
						.getData();
				// The slot order fixed here is what DisturbWindow receives; initOrigCB later reads
				// slots 5 and 6.
				mArgs[0] = GlobalData.getUser().id;
				mArgs[1] = result.message;
				mArgs[2] = result.dayall;
				mArgs[3] = result.startTime;
				mArgs[4] = result.endTime;
				mArgs[5] = result.sound;
				mArgs[6] = result.shock;
				mArgs[7] = result.language;
				mArgs[8] = result.timeZones;
				mArgs[9] = result.isltAuto;
			}
		} else if (eventbus_model.flag.equals(C.message
				.getFailureFlag("GetConfigure"))) {
			if(eventbus_model.caller.contains("MessageSettingActivity")){

			}

		}

		if (eventbus_model.flag.equals(C.message
				.getSuccessFlag("SetConfigure")) && eventbus_model.caller.contains("MessageSettingActivity") ) {
			// Success saves the confirmed sound and vibration values to preferences. A non-zero
			// code shows its message and restores the boxes to the last confirmed values.
			if (eventbus_model.getCode() == 0) {
				initOrigCB();
			} else {
				showToast(RetCode.getCodeMsg(this,eventbus_model.getCode()));
				initCheckBox();
			}
		} else if (eventbus_model.flag.equals(C.message
				.getFailureFlag("SetConfigure")) && eventbus_model.caller.contains("MessageSettingActivity") ) {
			handlerFailureFlag(eventbus_model);
			initCheckBox();
		}

		/*
		 * 报警
		 */
		if (eventbus_model.flag.equals(C.message
				.getSuccessFlag("GetAppSet")) && eventbus_model.caller.contains("MessageSettingActivity") ) {
			PackageModel pack = eventbus_model.getData();
			if (pack.code == 0){
				// Replaces the list wholesale, then syncs the master switch from the new rows.
				mList = (ArrayList<AlarmReceiveEntity>) pack.getData();
				mAdapter.setData(mList);
				changeMCB();
				common_loadingview.setVisibility(View.GONE);
				layoutView.setVisibility(View.VISIBLE);
			} else{
				common_loadingview.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
				layoutView.setVisibility(View.GONE);
			}
			// The spinner is stopped whether or not the list loaded.
			closeProgressDialog();
			mLoadingImg.clearAnimation();
			mLoadingImg.setVisibility(View.GONE);
		} else if (eventbus_model.flag.equals(C.message
				.getFailureFlag("GetAppSet")) && eventbus_model.caller.contains("MessageSettingActivity") ) {
			updateNetworkErrorText(eventbus_model);
			common_loadingview.setVisibility(View.VISIBLE);
			common_loadingview.showNetworkError();
			layoutView.setVisibility(View.GONE);
		}

		/*
		 * 更新给服务器
		 */
		if (eventbus_model.flag.equals(C.message
				.getSuccessFlag("SetAppSet"))){
			// A change made on the search screen reloads this list so its rows match the server.
			if (eventbus_model.caller.contains("MessageSettingSearchActivity") ){
				getNetData();
			}
		}
		if(eventbus_model.flag.equals(C.message
				.getSuccessFlag("SetAppSet")) && eventbus_model.caller.contains("MessageSettingActivity") ) {
			PackageModel<String> pack = eventbus_model.getData();
			if (eventbus_model.getCode() == 0){
				// mEntity already carries the new flag. The adapter's appconfig is set to the
				// opposite of mEntity's appConfig, so "0" becomes "1".
				mList.set(currentPosition, mEntity);
				if ("0".equals(mEntity.getAppConfig())){
					mAdapter.setAppconfig(currentPosition,"1");
				} else {
					mAdapter.setAppconfig(currentPosition,"0");
				}
				// The reply data becomes the new configure id and is copied into the adapter item
				// at the same position.
				mConfigId = pack.getData().toString();
				//更新ConfigureId
				AlarmReceiveEntity entity = (AlarmReceiveEntity) mAdapter.getItem(currentPosition);
				entity.setConfigureId(mConfigId);
				changeMCB();
			}else {
				showToast(RetCode.getCodeMsg(this,eventbus_model.getCode()));
				resetClick();
			}
			closeProgressDialog();
			mLoadingImg.clearAnimation();
			mLoadingImg.setVisibility(View.GONE);
		} else if (eventbus_model.flag.equals(C.message
				.getFailureFlag("SetAppSet")) && eventbus_model.caller.contains("MessageSettingActivity") ) {
			resetClick();
			handlerFailureFlag(eventbus_model);
			closeProgressDialog();
			mLoadingImg.clearAnimation();
			mLoadingImg.setVisibility(View.GONE);
		}

		/*
		 * 一键全开
		 */
		if (eventbus_model.flag.equals(C.message
				.getSuccessFlag("SetAppSetAll")) && eventbus_model.caller.contains("MessageSettingActivity") ) {
			 if (eventbus_model.getCode() == 0){
				 // Success reloads all rows instead of editing them in place, and the reload's
				 // reply resyncs the master switch.
				 getNetData();
			 } else {
				 showToast(RetCode.getCodeMsg(this,eventbus_model.getCode()));
				 resetAll();
			 }
			closeProgressDialog();
			mLoadingImg.clearAnimation();
			mLoadingImg.setVisibility(View.GONE);
		} else if (eventbus_model.flag.equals(C.message
				.getFailureFlag("SetAppSetAll")) && eventbus_model.caller.contains("MessageSettingActivity") ) {
			closeProgressDialog();
			mLoadingImg.clearAnimation();
			mLoadingImg.setVisibility(View.GONE);
			resetAll();
			handlerFailureFlag(eventbus_model);
		}
	}

	private void initOrigCB() {
		// Reads sound from slot 5 and shock from slot 6, so a GetConfigure reply must have filled
		// them first; only "1" saves true.
		origSoundCB = mArgs[5];
		origShakeCB = mArgs[6];
		if (origSoundCB.equals("1")) {
			SharedPre.getInstance(MessageSettingActivity.this).saveNoise(true);
		} else {
			SharedPre.getInstance(MessageSettingActivity.this)
					.saveNoise(false);
		}
		if (origShakeCB.equals("1")) {
			SharedPre.getInstance(MessageSettingActivity.this).saveVibrate(
					true);
		} else {
			SharedPre.getInstance(MessageSettingActivity.this).saveVibrate(
					false);
		}
	}

	private void initCheckBox() {
		// Any value other than "0" checks a box; with the default "0", both boxes go unchecked.
		mSoundCB
				.setChecked(origSoundCB.equals("0") ? false : true);
		mShakeCB
				.setChecked(origShakeCB.equals("0") ? false : true);
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false); // 设置是否显示返回按钮
		getNavigation().setNavTitle(mLanguageUtil.getString("mine_alert_setting")); // 设置顶部标题
		getNavigation().setShowRightImage(true);
		getNavigation().getRightIv().setImageResource(R.drawable.common_search_icon);
		// The search icon opens MessageSettingSearchActivity, whose SetAppSet replies trigger a
		// reload here.
		getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(MessageSettingSearchActivity.class);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering keeps replies still in flight from reaching a destroyed screen.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_msg_noise_cb:
			// 声音
			SharedPre.getInstance(MessageSettingActivity.this).saveNoise(mSoundCB.isChecked());
			break;
		case R.id.common_msg_shake_cb:
			// 震动
			SharedPre.getInstance(this).saveVibrate(mShakeCB.isChecked());
			break;
		case R.id.disturb_layout:
			// Do-not-disturb hours: DisturbWindow edits slots 2 to 4 of the GetConfigure reply and saves them all.
			if (mArgs[2] != null) {
				Bundle bundle = new Bundle();
				bundle.putStringArray("arg", mArgs);
				startActivity(DisturbWindow.class, bundle, DISTURB);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DISTURB && resultCode == RESULT_OK) {
			// The returned array replaces mArgs whole, so the next open of DisturbWindow starts
			// from the edited values.
			mArgs = data.getStringArrayExtra("arg");
		}
	}

}
