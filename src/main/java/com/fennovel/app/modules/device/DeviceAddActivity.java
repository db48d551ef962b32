/*
 * Lets the user bind a tracking device to the logged-in account by typing or scanning a
 * 15-character IMEI. The scan path asks for camera permission if needed, opens ZxingActivity with
 * localized labels and takes its result in onActivityResult. Both paths end in confirtImei, which
 * sends BindDevice through mSProxy. Replies come back through EventBus to onEventMainThread,
 * matched by flag and caller. A successful bind fetches GetDeviceInfo and opens DeviceEditActivity
 * with a filled EditBean, while code 40003 switches the API host and logs in again before retrying
 * the bind.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.entitys.NodeInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.zxing.ZxingActivity;
import com.fennovel.app.service.AssistProcessService;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceAddActivity extends BaseActivity
		implements OnClickListener {
	/**
	 * Intent extra key under which the map of localized scanner labels is passed to ZxingActivity.
	 */
	public  final static String SCANKEY = "scan_interface";
	private Intent mIntent;
	@ViewInject(R.id.common_search_text)
	EditText mImeiInputET;
	@ViewInject(R.id.device_add_confirm)
	Button mConfirm;
	/**
	 * Labels for the scanner screen, keyed by the same names used to look them up in
	 * mLanguageUtil; filled in initScanWork.
	 */
	private  HashMap<String, String> scanMap = new HashMap<String, String>();

	@ViewInject(R.id.device_add_confirm)
	Button mButton;
	private Animation mAnimaShake;
	@ViewInject(R.id.common_search_icon)
	ImageView mScan;
	
	/**
	 * Filled from the GetDeviceInfo reply and handed to DeviceEditActivity as a serializable
	 * extra.
	 */
	private EditBean mEditBean;
	/**
	 * IMEI of the current bind attempt, kept so the later GetDeviceInfo call and the edit screen
	 * use the same value.
	 */
	private String mImei = "";
	public final static int REQUESTCODE = 0x4E;//78
	public final static int RESULTCODE = 0x4D;//77
	/**
	 * Name of the screen that opened this one, from the "RegisterSuccessActivity" extra; checked
	 * on back and forwarded to the edit screen.
	 */
	private String mRegisterSuccessActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_add_activity);
		super.onCreate(savedInstanceState);
		initScanWork();
		mEditBean = new EditBean();
		// Registered before any request is sent so that BindDevice, GetDeviceInfo and reg_login
		// replies reach onEventMainThread; paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		initViews();
		mRegisterSuccessActivity = getIntent().getStringExtra("RegisterSuccessActivity");
		//设备添加失败抖动
		mAnimaShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.common_shake);
	}
	private void initScanWork(){
        scanMap.put("back", mLanguageUtil.getString("back"));
        scanMap.put("item_text_scan",mLanguageUtil.getString("item_text_scan"));
        scanMap.put("light_on",mLanguageUtil.getString("light_on"));
        scanMap.put("light_off",mLanguageUtil.getString("light_off"));
        scanMap.put("item_text_hint",mLanguageUtil.getString("item_text_hint"));
        
    	// The scanner intent is built once and reused by both the icon click and the permission
    	// callback.
    	mIntent = new Intent(this, ZxingActivity.class);  
    	mIntent.putExtra(SCANKEY, scanMap);
	}
	private void initViews() {
		mImeiInputET.setHint(mLanguageUtil.getString("common_input_imei_text"));
		mButton.setText(mLanguageUtil.getString("device_add"));
	}
	
	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("device_add"));
		getNavigation().setOnBackClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When this screen was opened with "MainActivity", going back starts MainActivity
				// in a fresh task that clears the stack; in either case this screen then finishes.
				if(mRegisterSuccessActivity.equalsIgnoreCase("MainActivity")){
					Intent intent =  new Intent(DeviceAddActivity.this, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);		
				}
				DeviceAddActivity.this.finish();
			}
		});
	}
	@OnClick({R.id.common_search_icon, R.id.device_add_confirm})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_search_icon:
			// Without camera permission, it is requested with request code 1, and the scanner is
			// started later from onRequestPermissionsResult.
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			    requestPermissions(new String[]{Manifest.permission.CAMERA},1);
			}else{
				startActivityForResult(mIntent, REQUESTCODE);  
			}
			break;
		case R.id.device_add_confirm:
			// Empty input shakes the field. Otherwise the text must be exactly 15 characters: a
			// 14-character entry shows the format error toast and sends nothing.
			if (mImeiInputET.getText().toString().isEmpty()) {
				mImeiInputET.startAnimation(mAnimaShake);
			} else {
				mImei = mImeiInputET.getText().toString();
				if(mImei.length()==15){
					confirtImei();
				}else{
					showToast(mLanguageUtil.getString("login_imei_format_error"));
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 请求相机服务权限
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    switch (requestCode) {
	        case 1:
	            // Only request code 1 is handled here: granted opens the scanner, denied shows a
	            // toast asking for the camera permission.
	            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            	startActivityForResult(mIntent, REQUESTCODE);  
	            } else if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
	                showToast(mLanguageUtil.getString("please_allow_camera_permission"));
	            }
	            break;
	        default:
	            break;
	    }
	}
	/**
	 * Sends BindDevice with mImei and the current user id, behind a progress dialog; nothing is
	 * sent when there is no user or no user id. It is also called again after a successful
	 * re-login.
	 */
	private void confirtImei() {
		if(GlobalData.getUser()!=null){
			if(GlobalData.getUser().id!=null){
				showProgressDialog(mLanguageUtil.getString("device_add"));
				mSProxy.Method("BindDevice", mImei,GlobalData.getUser().id);
			}
		}
		
	}

	/**
	 * Requests details of the just-bound IMEI; the reply is matched by caller
	 * "DeviceAddActivity.getInfo".
	 */
	private void getInfo() {
		mSProxy.Method("GetDeviceInfo", mImei);
	}
	/*****************
	 * onEventMainThread method
	 ****************/
	public void onEventMainThread(EventBusModel message) {
		// Replies are matched on both flag and caller string, so results of the same method
		// requested by other screens are ignored here.
		if (message.flag.equals(C.message.getSuccessFlag("BindDevice"))
				&& message.caller.equals("DeviceAddActivity.confirtImei")) {
			PackageModel packageModel = message.getData();
			// Code 0 means bound, so the details are fetched next. Code 40003 carries another
			// node, and the bind is retried there after re-login with the dialog still open. Code
			// 50000 shows a message formatted with the expiration value. Any other code is mapped
			// to a message by RetCode.
			if (packageModel.code == 0) {
				closeProgressDialog();
				showToast(mLanguageUtil.getString("device_success_added"));
				getInfo();
			}else if (packageModel.code == 40003) {
				NodeInfo info = (NodeInfo) packageModel.getData();
				// Constant.API_HOST is static, so every later request in the app goes to the node
				// URL with "/" appended.
				Constant.API_HOST = info.nodeUrl +"/";
				reLogin();
			}else if (packageModel.code == 50000) {
				NodeInfo nodeInfo= (NodeInfo) packageModel.getData();
				closeProgressDialog();
				showToast(String.format(mLanguageUtil.getString("ret_code_50000"), nodeInfo.getExpirationInt()));
			}else {
				closeProgressDialog();
				showToast(RetCode.getCodeMsg(DeviceAddActivity.this.getApplication(), message.getData().code));
			}
		} else if (message.flag.equals(C.message.getFailureFlag("BindDevice"))
				&& message.caller.equals("DeviceAddActivity.confirtImei")) {
			closeProgressDialog();
			handlerFailureFlag(message);
		}
		if (message.flag.equals(C.message.getSuccessFlag("GetDeviceInfo"))
				&& message.caller.equals("DeviceAddActivity.getInfo")) {
			closeProgressDialog();
			DeviceInfoDetail infoDetail = (DeviceInfoDetail) message.getData().getData();
			// A null detail only closes the dialog, leaving the user on this screen.
			if (infoDetail != null) {
				setEditBean(infoDetail);
			}
		} else if (message.flag.equals(C.message.getFailureFlag("GetDeviceInfo"))
				&& message.caller.equals("DeviceAddActivity.getInfo")) {
			closeProgressDialog();
			handlerFailureFlag(message);
		}
		if (message.flag.equals(C.message.getSuccessFlag("reg_login"))
				&& "DeviceAddActivity.reLogin".equals(message.caller)) {
			// A successful re-login stores the user and the new node host in preferences so later
			// sessions use the switched server. It then retries the bind on the switched server.
			if (message.getCode() == 0) {
				UserInfo userInfo = (UserInfo) message.getData().getData();

				AssistProcessService.isAutoLogining = false;
				GlobalData.setUser(userInfo);

				SharedPre.getInstance(this).saveUserInfo(userInfo);
				SPUtil sp = new SPUtil(this);
				sp.putString("node", Constant.API_HOST);
				MainActivity.instance.setAliasAndTags();
				confirtImei();
			}else{
				closeProgressDialog();
				showToast(RetCode.getCodeMsg(this, message.getCode()));
			}
		} else if (message.flag.equals(C.message.getFailureFlag("reg_login"))
				&& "DeviceAddActivity.reLogin".equals(message.caller)) {
			closeProgressDialog();
			handlerFailureFlag(message);
		}
	}
	/**
	 * Copies the device fields into mEditBean, then opens DeviceEditActivity with the IMEI, the
	 * bean and the origin screen, and finishes this one.
	 */
	private void setEditBean(DeviceInfoDetail infoDetail){
		mEditBean.setDeviceName(infoDetail.deviceName);
		mEditBean.setDriverName(infoDetail.driverName);
		mEditBean.setSim(infoDetail.sim);
		mEditBean.setDriverPhone(infoDetail.driverPhone);
		mEditBean.setVehicleNumber(infoDetail.vehicleNumber);
		// The icon is set before the loop because getIconBean compares each entry against it.
		// Example: icon "car" and allIcon "car,truck" give two beans with only "car" selected.
		mEditBean.setIcon(infoDetail.icon.isEmpty() ? "other" : infoDetail.icon);
		String[]  icons = infoDetail.allIcon.split(",");
		ArrayList<IconBean> iconsList = new ArrayList<IconBean>();
		for (int i = 0; i < icons.length; i++) {
			iconsList.add(getIconBean(icons[i]));
		}
		mEditBean.setAllIcon(iconsList);
		Bundle b = new Bundle();
		b.putString("imei", mImei);
		b.putSerializable("editbean",mEditBean);
		b.putString("DeviceAddActivity", mRegisterSuccessActivity);
		startActivity(DeviceEditActivity.class, b);
		finish();
	}
	/**
	 * The match is case-insensitive, so "Car" is selected when the current icon is "car".
	 */
	private IconBean getIconBean(String iconSrc) {
		IconBean bean = new IconBean();
		bean.setIconSrc(iconSrc);
		bean.setSelect(iconSrc.equalsIgnoreCase(mEditBean.getIcon()));
		return bean;
	}
	/******************
	 * auto login
	 ******************/
	private void reLogin(){
		try {
			// The stored account and password are each encrypted with Des before being sent as
			// reg_login; any exception is only printed and no request is sent.
			Des des = new Des("DES_KEY_PLACEHOLDER");
			SharedPre pre = SharedPre.getInstance(this);
			String username = des.encrypt(pre.getAccount());
			String password = des.encrypt(pre.getUserPswd());
			mSProxy.Method("reg_login", username, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Only a successful return from the scanner request is handled. The scanned text fills the
        // field and is bound at once when non-empty, without the 15-character check used for typed
        // input.
        if(requestCode == REQUESTCODE&& resultCode == RESULT_OK) {    
            Bundle bundle = data.getExtras();  
            String scanResult = bundle.getString("result");
            mImei = scanResult;
            mImeiInputET.setText(scanResult);
            // imei confirm
            if (!mImei.isEmpty()) {
				confirtImei();
			}
        }  
    } 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
}
