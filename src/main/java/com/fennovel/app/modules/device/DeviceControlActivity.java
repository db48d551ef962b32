/*
 * Shows one tracked device's status and gives quick commands plus links to related screens for it.
 * onCreate reads the intent extras to paint a status badge, then asks mSProxy for
 * "QueryFastInstruction". The reply comes back through EventBus to onEventMainThread, and
 * reSetRadioGroup uses it to set the lock state, the voltage row, which command buttons show, and
 * a password flag for each command. A command tap goes through sendCommand, which may prompt via
 * CommandDialog, and then through sendProxyCommand, which sends "FastSendIns" at most once per 60
 * seconds. An accepted command schedules three re-queries so the shown state refreshes.
 */
package com.fennovel.app.modules.device;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryFastInstructionModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.views.CommandDialog;
import com.fennovel.smartframe.utils.JMScreenUtils;
import com.fennovel.smartframe.utils.JMSizeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_device_control)
public class DeviceControlActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.device_control_rb_cutedwon)
	TextView mCuteDown;

	@ViewInject(R.id.device_control_rb_cute)
	TextView mCute;

	@ViewInject(R.id.device_control_rb_findcar)
	TextView mTraceCar;

	@ViewInject(R.id.device_control_rb_unset)
	TextView mCancleSet;

	@ViewInject(R.id.device_control_rb_set)
	TextView mSet;

	/**
	 * Per-command flags copied from the last QueryFastInstruction reply. Only the exact value "1"
	 * makes sendCommand ask for a password. They stay null until a reply arrives, and
	 * "1".equals(null) is false, so a command sent before then goes out without a prompt.
	 */
	private String setFortifyPassword;

	private String cancelFortifyPassword;

	private String intrOilElePassword;

	private String recOilElePassword;

	private String findCarPassword;

	private String fortifyType;

	@ViewInject(R.id.deviceStatusTv)
	TextView mDeviceStatus;
	@ViewInject(R.id.deviceNameTv)
	TextView deviceNameTv;
	@ViewInject(R.id.lockStatusTv)
	TextView lockStatusTv;
	@ViewInject(R.id.voltageTv)
	TextView voltageTv;
	@ViewInject(R.id.statusTimeTv)
	TextView statusTimeTv;
	@ViewInject(R.id.voltageLayout)
	LinearLayout voltageLayout;

	@ViewInject(R.id.statusLayout)
	LinearLayout statusLayout;

	@ViewInject(R.id.deviceStatusView)
	View deviceStatusView;

	private String vDeviceName = "";
	private String mImei = "";
	private String mTripFlag = "";
	private String mStatus;
	private String mIcon = "other";
	private String mName;
	private String mExpireFlag;
	private String mActivationFlag;
	private String mIdling;
	private String speedType;
	private String time;
	private String gpsSpeedTransferOfUnit;
	private boolean isCommandPower;
	private boolean isTrackPoint;
	private boolean isHasTag;
	private String carName = "car";
	private QueryFastInstructionModel mFastIns;
	private boolean isMapShow = false, isMapInitOK = false; // 地图是否显示，是否初始化
	private boolean flag = true, fortifyStatus = false;
	/**
	 * Set by onClick before each command: 0 arm, 1 disarm, 2 cut oil and power, and 3 for both
	 * restore and find car.
	 */
	private int commandType = 0;

	@ViewInject(R.id.instructionTitleTv)
	TextView instructionTitleTv;

	@ViewInject(R.id.commandLayout)
	LinearLayout commandLayout;
	@ViewInject(R.id.instructionLayout)
	LinearLayout instructionLayout;

	@ViewInject(R.id.trackingTv)
	TextView trackingTv;

	@ViewInject(R.id.tv_trace)
	TextView tvTrace;

	@ViewInject(R.id.tv_zilin)
	TextView tvCommand;

	@ViewInject(R.id.tv_nav)
	TextView tvNav;

	@ViewInject(R.id.tv_warn)
	TextView tvWarn;

	@ViewInject(R.id.tv_fence)
	TextView mFence;
	private SharedPreferences mSharedPreferences;
	/**
	 * Read once in onCreate from the "web_map_shared" preferences. It picks the web screen or the
	 * native screen for the history track.
	 */
	private boolean mIsShowWebMap;
	private int deviceType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registered before the query is sent so its reply event can reach onEventMainThread.
		// onDestroy unregisters it.
		EventBus.getDefault().register(this);
		mSp = SharedPre.getInstance(this);
		// Must run before getFastInstruction, because it fills mImei, which the query sends.
		getIntentDatas();
		mSharedPreferences = getSharedPreferences("web_map_shared", MODE_PRIVATE);
		mIsShowWebMap = mSharedPreferences.getBoolean("is_show_web_map", false);
		initView();
		// The dialog is closed in onEventMainThread when the QueryFastInstruction success or
		// failure event arrives.
		showProgressDialog(mLanguageUtil.getString("check_command"), true);
		getFastInstruction();
	}

	private void getFastInstruction() {
		// A network state of 0 is treated as no connection: a toast is shown and no request is
		// made.
		if (Functions.getNetworkState(this) == 0) {
			showToast(mLanguageUtil.getString("network_error_hint_phone"));
			return;
		}

		if (!mImei.isEmpty()) {
			mSProxy.Method("QueryFastInstruction", mImei);
		}
	}

	private void initView() {
		mSet.setText(mLanguageUtil.getString("device_command_arm"));
		mCancleSet.setText(mLanguageUtil.getString("device_command_disarm"));
		mTraceCar.setText(mLanguageUtil.getString("device_control_search"));
		tvCommand.setText(mLanguageUtil.getString("main_list_commond"));
		tvNav.setText(mLanguageUtil.getString("common_navagation"));
		tvTrace.setText(mLanguageUtil.getString("main_list_trace"));
		tvWarn.setText(mLanguageUtil.getString("main_alarm"));
		mFence.setText(mLanguageUtil.getString("common_fence"));
		trackingTv.setText(mLanguageUtil.getString("main_list_track"));
		mCute.setText(mLanguageUtil.getString("device_command_restoreoli"));
		mCuteDown.setText(mLanguageUtil.getString("device_command_oilpower"));
		instructionTitleTv.setText(mLanguageUtil.getString("shortcut_instruction"));
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) deviceNameTv.getLayoutParams();
		// Leaves 84dp beside the name. For example, a 1080px-wide screen at density 3 caps the
		// name at 1080 - 252 = 828px.
		layoutParams.matchConstraintMaxWidth = JMScreenUtils.getScreenWidth() - JMSizeUtils.dp2px(84.0F);
		deviceNameTv.setLayoutParams(layoutParams);
	}

	private void getIntentDatas() {
		// The caller must supply extras. mName, mActivationFlag, mExpireFlag, mStatus and
		// speedType are dereferenced below, so they must be non-null strings.
		mImei = getIntent().getExtras().getString("imei");
		mTripFlag = getIntent().getExtras().getString("tripflag");
		mStatus = getIntent().getExtras().getString("Status");
		mIcon = getIntent().getExtras().getString("icon");
		mName = getIntent().getExtras().getString("devicename");
		mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
		mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
		mIdling = getIntent().getExtras().getString("idling");
		speedType = getIntent().getExtras().getString("speedType");
		
		time = getIntent().getExtras().getString("device_time");
		gpsSpeedTransferOfUnit = getIntent().getExtras().getString("gpsSpeedTransferOfUnit");
		isCommandPower = getIntent().getExtras().getBoolean("commandStatus");
		isTrackPoint = getIntent().getExtras().getBoolean("isTrackPoint");
		isHasTag = getIntent().getExtras().getBoolean("isHasTag");
		// Hides the whole command entry when the caller reports no command permission. sendCommand
		// checks the same flag again for the quick buttons.
		if (!isCommandPower){
			commandLayout.setVisibility(View.GONE);
		} else {
			commandLayout.setVisibility(View.VISIBLE);
		}
	
		// Falls back to the IMEI when the device has no name.
		vDeviceName = mName.isEmpty() ? mImei : mName;
		initNavigationBar();
		deviceNameTv.setText(mName);

		// Order of precedence: unactivated beats expired, which beats live status. Both of the
		// first two branches use the gray badge and hide the time row.
		if (mActivationFlag.equalsIgnoreCase("0")) {
			mDeviceStatus.setTextColor(ContextCompat.getColor(this, R.color.common_button_text_color));
			statusTimeTv.setTextColor(ContextCompat.getColor(this, R.color.common_button_text_color));
			mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_unactivated"));
			statusTimeTv.setVisibility(View.GONE);
			statusLayout.setBackgroundResource(R.drawable.color_979797_4_bg);
			deviceStatusView.setBackgroundResource(R.drawable.oval_666666);
		} else if (mExpireFlag.equalsIgnoreCase("0")) {
			mDeviceStatus.setTextColor(ContextCompat.getColor(this, R.color.common_button_text_color));
			statusTimeTv.setTextColor(ContextCompat.getColor(this, R.color.common_button_text_color));
			mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_arrearage"));
			statusTimeTv.setVisibility(View.GONE);
			statusLayout.setBackgroundResource(R.drawable.color_979797_4_bg);
			deviceStatusView.setBackgroundResource(R.drawable.oval_666666);
		}  else {
			// The time row shows the idle duration text from Functions.getIdelTiem and is hidden
			// when that text is empty.
			if (time != null && !time.isEmpty()) {
				statusTimeTv.setText(Functions.getIdelTiem(time));
				if (Functions.getIdelTiem(time).equals("")){
					statusTimeTv.setVisibility(View.GONE);
				}

			} else {
				statusTimeTv.setVisibility(View.GONE);
			}
			// Only "0", "1" and "2" are handled. Any other value keeps the layout's default
			// styling.
			switch (mStatus) {
			case "0": // 离线
				mDeviceStatus.setTextColor(ContextCompat.getColor(this, R.color.common_button_text_color));
				statusTimeTv.setTextColor(ContextCompat.getColor(this, R.color.common_button_text_color));
				statusLayout.setBackgroundResource(R.drawable.color_979797_4_bg);
				statusTimeTv.setVisibility(View.VISIBLE);
				mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_offline"));
				deviceStatusView.setBackgroundResource(R.drawable.oval_666666);
				break;
			case "1": // 静止
				mDeviceStatus.setTextColor(ContextCompat.getColor(this, R.color.color_E86C70));
				statusTimeTv.setTextColor(ContextCompat.getColor(this, R.color.color_E86C70));
				statusLayout.setBackgroundResource(R.drawable.color_e86c70_4_bg);
				statusTimeTv.setVisibility(View.VISIBLE);
				mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_static"));
				deviceStatusView.setBackgroundResource(R.drawable.oval_e86c70);
				break;
			case "2": // 在线
				mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_running"));
				mDeviceStatus.setTextColor(ContextCompat.getColor(this, R.color.color_00DD00));
				statusTimeTv.setTextColor(ContextCompat.getColor(this, R.color.color_00DD00));
				statusTimeTv.setVisibility(View.VISIBLE);
				statusLayout.setBackgroundResource(R.drawable.color_00dd00_4_bg);
				// These icons show plain "online" with no speed. Other icons show the speed
				// followed by the hourly unit, for example "36" plus UnitUtils.getUnitHour("").
				if ("per".equals(mIcon) || "cow".equals(mIcon) || "plane".equals(mIcon)) {
					mDeviceStatus.setText(mLanguageUtil.getString("common_online"));
					statusTimeTv.setVisibility(View.GONE);
				} else {
					mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_running"));
					statusTimeTv.setText(gpsSpeedTransferOfUnit + UnitUtils.getUnitHour(""));
				}
				deviceStatusView.setBackgroundResource(R.drawable.oval_56c332);
				break;
			}

			// A static device ("1") that is also idling ("1") gets the orange idling badge in
			// place of the static one. A null mIdling skips this check.
			if (mIdling != null) {
				if (mStatus.equals("1") && mIdling.equals("1")) {
					mDeviceStatus.setTextColor(ContextCompat.getColor(this, R.color.color_f7a023));
					statusTimeTv.setTextColor(ContextCompat.getColor(this, R.color.color_f7a023));
					statusLayout.setBackgroundResource(R.drawable.color_f7a023_4_bg);
					statusTimeTv.setVisibility(View.VISIBLE);
					mDeviceStatus.setText(mLanguageUtil.getString("main_device_status_idling"));
					deviceStatusView.setBackgroundResource(R.drawable.oval_f7a023);
				}
			}

			// Runs after the idling override. A non-zero speedType on a device that is not offline
			// replaces the label with "online" and hides the time row, but keeps the colors chosen
			// above.
			if (!speedType.equalsIgnoreCase("0") && !mStatus.equalsIgnoreCase("0")) {
				mDeviceStatus.setText(mLanguageUtil.getString("common_online"));
				statusTimeTv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initNavigationBar() {
		// The default back button is hidden, and the left button gets the back icon instead. The
		// bar is made transparent over the page background.
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle("");
		getNavigation().setNavLeftButtonImageRes(R.drawable.icon_back);
		mNavigation.setNavBackgroundImageRes(R.color.common_transparent);
		getNavigation().getmStatusBar().setBackgroundColor(ContextCompat.getColor(this, R.color.common_background));
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy so no further events reach this activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@OnClick(value = { R.id.device_control_rb_cutedwon, R.id.device_control_rb_cute, R.id.device_control_rb_unset,
			R.id.device_control_rb_set, R.id.device_control_rb_findcar, R.id.device_data_value, R.id.traceLayout,
			R.id.trackingLayout, R.id.navLayout, R.id.warnLayout, R.id.fenceLayout, R.id.deviceDetalisLayout,R.id.commandLayout })
	@Override
	public void onClick(View v) {
		// Shared by the simpler navigation cases. The tracking case builds its own bundle1.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// Each command case sets commandType and then passes the server command name, the
		// localized label and that command's password flag.
		case R.id.device_control_rb_cutedwon: // 断油断电
			commandType = 2;
			sendCommand("interruptOilAndElect", mLanguageUtil.getString("device_command_oilpower"), intrOilElePassword);
			break;

		case R.id.device_control_rb_cute: // 恢复油电
			commandType = 3;
			sendCommand("recoveryOilAndElect", mLanguageUtil.getString("device_command_restoreoli"), recOilElePassword);
			break;

		case R.id.device_control_rb_unset: // 撤防
			commandType = 1;
			sendCommand("cancelDefence", mLanguageUtil.getString("device_command_disarm"), cancelFortifyPassword);
			break;

		case R.id.device_control_rb_set: // 设防
			commandType = 0;
			sendCommand("setDefence", mLanguageUtil.getString("device_command_arm"), setFortifyPassword);
			break;

		case R.id.device_control_rb_findcar: // 寻车
			// Uses the same commandType as restore.
			commandType = 3;
			sendCommand("findCar", mLanguageUtil.getString("device_control_search"), findCarPassword);
			break;
		case R.id.fenceLayout: // 围栏
			// Forwards this screen's incoming extras unchanged.
			startActivity(FenceApplyActivity.class, getIntent().getExtras());
			break;

		case R.id.deviceDetalisLayout: // 车辆详细
			Bundle bundle1 = new Bundle();
			bundle1.putString("imei", mImei);
			startActivity(DeviceDetailActivity.class, bundle1);
			break;

		case R.id.trackingLayout: // 车辆跟踪
			bundle1 = new Bundle();
			bundle1.putString("imei", mImei);
			bundle1.putString("devicename", mName);
			bundle1.putString("ActivationFlag", mActivationFlag);
			bundle1.putString("ExpireFlag", mExpireFlag);
			// Passes through the list this screen received. The user id is added only when a user
			// and its id exist.
			bundle1.putSerializable("arraylist", getIntent().getExtras().getSerializable("arraylist"));
			if (GlobalData.getUser() != null) {
				if (GlobalData.getUser().id != null) {
					bundle1.putSerializable("userid", GlobalData.getUser().id);
				}
			}
			// Map option 1 opens DeviceTrackActivity; any other value opens DeviceTrackActivity2.
			if (SharedPre.getInstance(this).getMapoption()==1) {
				startActivity(DeviceTrackActivity.class, bundle1);
			} else {
				startActivity(DeviceTrackActivity2.class, bundle1);
			}
			break;

		case R.id.traceLayout: // 历史轨迹
			bundle.putString("imei", mImei);
			bundle.putString("icon", mIcon);
			bundle.putString("devicename", mName);
			bundle.putString("tripflag", mTripFlag);
			bundle.putBoolean("isTrackPoint", isTrackPoint);
			bundle.putBoolean("isHasTag", isHasTag);
			if (mIsShowWebMap) {
				startActivity(DevicePointWebActivity.class, bundle);
			} else {
				startActivity(DevicePointActivity.class, bundle);
			}
			break;

		case R.id.navLayout: // 设备导航
			bundle.putString("imei", mImei);
			startActivity(NavigationActivity.class, bundle);
			break;

		case R.id.warnLayout: // 历史报警
			bundle.putString("imei", mImei);
			startActivity(AlarmActivity.class, bundle);
			break;
		case R.id.device_data_value:
			// Requests a voltage reading only when the last reply had powerValue present but
			// empty, which is the "show power value" prompt state. The flag "0" means this never
			// prompts. Before any reply arrives, mFastIns is null and the tap does nothing.
			if (mFastIns != null) {
				if (mFastIns.powerValue != null) {
					if (mFastIns.powerValue.isEmpty()) {
						sendCommand("powerValue", mLanguageUtil.getString("device_command_getvoltage"), "0");
					}
				}
			}
			break;
		case R.id.commandLayout:
			// The same account check that sendCommand makes, applied before opening the full
			// command screen.
			if (Functions.isTasteAccount(this)) {
				showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
				return;
			}
			bundle.putString("imei", mImei);
			bundle.putString("icon", mIcon);
			startActivity(CommandActivity.class, bundle);
			break;
		}
	}

	private void sendCommand(String commandName, String commandVal, String password) {
		Log.e("APi", "findCarPassword:  = " + findCarPassword);
		Log.e("APi", "setFortifyPassword:  = " + setFortifyPassword);
		Log.e("APi", "intrOilElePassword:  = " + intrOilElePassword);
		Log.e("APi", "recOilElePassword:  = " + recOilElePassword);
		Log.e("APi", "findCarPassword:  = " + findCarPassword);
		// The checks run in order: no logged-in user returns silently, then missing command
		// permission and the account check each show a toast.
		if (GlobalData.getUser() == null) {
			return;
		}
		if (!isCommandPower){
			showToast(mLanguageUtil.getString("ret_code_8218"));
			return;
		}
		//测试账号不允许发送
		if (Functions.isTasteAccount(this)) {
			showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
			return;
		}
		// Only an exact "1" flag needs the password dialog. Null or any other value sends right
		// away.
		if ("1".equals(password)) {
			showDialog(commandName, commandVal);
		} else {
			sendProxyCommand(commandName, commandVal);
		}
	}

	private void sendProxyCommand(String commandName, String commandVal) {
		// 发送前校验时间,60秒以内不许发送第二次
		if (System.currentTimeMillis() - sendCommandTime >= 60000) {
			showProgressDialog(mLanguageUtil.getString("send_command"), false);
			sendCommandTime = System.currentTimeMillis();
			mSProxy.Method("FastSendIns", mImei, commandName, commandVal);
		} else {
			showToast(mLanguageUtil.getString("command_wait_time_hint"));
		}
	}

	/**
	 * Written both when a command is sent and when its reply arrives, so the 60-second window in
	 * sendProxyCommand runs from the later of the two.
	 */
	private long sendCommandTime;

	/**
	 * EventBus calls this on the main thread, so it can touch views. The FastSendIns and
	 * QueryFastInstruction checks are separate if-chains, and each event is tested against both.
	 */
	public void onEventMainThread(EventBusModel event) {

		if (event.flag.equals(C.message.getSuccessFlag("FastSendIns"))) {
			closeProgressDialog();
			// Restarting the timer here makes the wait count from the reply, whether it succeeded
			// or failed.
			sendCommandTime = System.currentTimeMillis();
			PackageModel at = event.getData();
			// Only code 255 counts as accepted. Its payload is cast to a String and shown, then
			// the refresh starts. Any other code is turned into a message by RetCode.
			if (event.getCode() == 255) {
				String message = (String) at.getData();
				showToast(message);
				respondCommand();
			} else {
				showToast(RetCode.getCodeMsg(getApplication(), event.getCode()));
			}
		} else if (event.flag.equals(C.message.getFailureFlag("FastSendIns"))) {
			closeProgressDialog();
			sendCommandTime = System.currentTimeMillis();
			handlerFailureFlag(event);
		}
		if (event.flag.equals(C.message.getSuccessFlag("QueryFastInstruction"))) {
			closeProgressDialog();
			PackageModel pack = event.getData();
			// Code 0 with a record stores the model and applies it. Code 0 with an empty record
			// only shows a toast and keeps the earlier mFastIns.
			if (event.getCode() == 0) {
				if (!pack.isNullRecord) {
					mFastIns = (QueryFastInstructionModel) pack.getData();
					reSetRadioGroup(mFastIns);
				} else {
					showToast(mLanguageUtil.getString("device_trace_less_two_points"));
				}
			} else {
				showToast(RetCode.getCodeMsg(getApplication(), event.getCode()));
			}
		} else if (event.flag.equals(C.message.getFailureFlag("QueryFastInstruction"))) {
			closeProgressDialog();
			handlerFailureFlag(event);
		}
	}

	/**
	 * Message 0 re-runs the quick-instruction query. The no-argument Handler uses the looper of
	 * the thread that builds the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				Log.e("lzx", "handleMessage: 显示电压...");
				getFastInstruction();
			}
		}
	};
	private SharedPre mSp;

	private void respondCommand() {
		// Queries at once and again after 2 and 4 seconds, so the lock state and voltage shown get
		// up to three refreshes after a command.
		mHandler.sendEmptyMessage(0);
		mHandler.sendEmptyMessageDelayed(0, 2000);
		mHandler.sendEmptyMessageDelayed(0, 4000);
	}

	private void reSetRadioGroup(QueryFastInstructionModel mFastIns) {
		// Values other than "0" and "1" leave the lock label as it was.
		if ("0".equals(mFastIns.fortifyStatus)) {
			lockStatusTv.setText(mLanguageUtil.getString("device_unlock"));
		} else if ("1".equals(mFastIns.fortifyStatus)) {
			lockStatusTv.setText(mLanguageUtil.getString("device_lock"));
		}

		// A null powerValue hides the voltage row. An empty one shows a prompt that the
		// device_data_value tap acts on. Otherwise the value is put into the localized format.
		if (mFastIns.powerValue == null) {
			voltageLayout.setVisibility(View.GONE);
		} else {
			if (mFastIns.powerValue.isEmpty()) {
				voltageLayout.setVisibility(View.VISIBLE);
				voltageTv.setText(mLanguageUtil.getString("show_power_value"));
				instructionLayout.setVisibility(View.VISIBLE);
			} else {
				voltageLayout.setVisibility(View.VISIBLE);
				voltageTv.setText(String.format(mLanguageUtil.getString("device_date_value_text"), mFastIns.powerValue));
				instructionLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// Each *Show flag hides its button on "0" and shows it otherwise. These flags must be
		// non-null because equals is called on them. This method only ever makes instructionLayout
		// visible and never hides it.
		if(mFastIns.setFortifyShow.equals("0")){
			mSet.setVisibility(View.GONE);
		}else{
			mSet.setVisibility(View.VISIBLE);
			instructionLayout.setVisibility(View.VISIBLE);
		}

		if(mFastIns.cancelFortifyShow.equals("0")){
			mCancleSet.setVisibility(View.GONE);
		}else{
			mCancleSet.setVisibility(View.VISIBLE);
			instructionLayout.setVisibility(View.VISIBLE);
		}
		
		if(mFastIns.oilEleShow.equals("0")){
			mCuteDown.setVisibility(View.GONE);
			mCute.setVisibility(View.GONE);
		}else{
			mCuteDown.setVisibility(View.VISIBLE);
			mCute.setVisibility(View.VISIBLE);
			instructionLayout.setVisibility(View.VISIBLE);
		}

		if(mFastIns.findCarShow.equals("0")){
			mTraceCar.setVisibility(View.GONE);
		}else{
			mTraceCar.setVisibility(View.VISIBLE);
			instructionLayout.setVisibility(View.VISIBLE);
		}

		// Set to true only when the status is "0". Nothing here sets it back to false.
		if (mFastIns.fortifyStatus != null && mFastIns.fortifyStatus.equals("0")) {
			fortifyStatus = true;
		}
		Log.e("Api", "mFastIns.setFortifyPassword:  = " + mFastIns.setFortifyPassword);
		Log.e("Api", "mFastIns.cancelFortifyPassword:  = " + mFastIns.cancelFortifyPassword);
		Log.e("Api", "mFastIns.intrOilElePassword:  = " + mFastIns.intrOilElePassword);
		Log.e("Api", "mFastIns.recOilElePassword:  = " + mFastIns.recOilElePassword);
		// A null flag defaults to "0", so that command is sent without a password prompt.
		setFortifyPassword = mFastIns.setFortifyPassword == null ? "0" : mFastIns.setFortifyPassword;
		cancelFortifyPassword = mFastIns.cancelFortifyPassword == null ? "0" : mFastIns.cancelFortifyPassword;
		intrOilElePassword = mFastIns.intrOilElePassword == null ? "0" : mFastIns.intrOilElePassword;
		recOilElePassword = mFastIns.recOilElePassword == null ? "0" : mFastIns.recOilElePassword;
		findCarPassword = mFastIns.findCarPassword == null ? "0" : mFastIns.findCarPassword;
	}

	/***
	 * 显示输入指令框
	 */
	private void showDialog(final String commandName, final String commandVal) {
		// The listener on the dialog's negative button acts as confirm. It compares the input with
		// the user password stored in SharedPre. A match dismisses the dialog and sends, still
		// under the 60-second limit. An empty or wrong input shows a toast and keeps the dialog
		// open.
		final CommandDialog dialog = new CommandDialog(this);
		dialog.createDialog();
		dialog.setButtonNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputPwd = dialog.getCommandPassword();
				if (TextUtils.isEmpty(inputPwd)) {
					showToast(mLanguageUtil.getString("common_input_pwd"));
				} else {
					if (inputPwd.equals(mSp.getUserPswd())) {
						dialog.dismiss();
						sendProxyCommand(commandName, commandVal);
					} else {
						showToast(mLanguageUtil.getString("wrong_commmand_password"));
					}
				}
			}
		});
		dialog.show();
	}
	
	@Override
	protected int getStatusBarColor() {
		// Matches the status bar color that initNavigationBar sets.
		return R.color.common_background;
	}

	@Override
	protected boolean isBarDarkFont() {
		// Dark status bar icons to suit the light background.
		return true;
	}

}
