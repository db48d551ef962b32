/*
 * One form screen adds either a driver or a vehicle, chosen by the integer type extra (1 for
 * driver, anything else for vehicle, default 1). The type is read before super.onCreate because
 * the base onCreate calls initNavigationBar, which titles the page by type; initview then relabels
 * the four inputs. Save checks the required fields, shows the progress dialog and sends addDriver
 * or addVehicle through the service proxy with the current user's id. The outcome arrives as an
 * EventBusModel on the main thread: code 10000 closes the dialog, toasts and finishes after 200
 * ms, other codes toast their message, and failure flags go to handlerFailureFlag.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_add_mation_info)
public class AddMationInfoActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.nameTitle)TextView nameTitle;
	@ViewInject(R.id.idTitle)TextView idTitle;
	@ViewInject(R.id.noTitle)TextView noTitle;
	@ViewInject(R.id.phoneTitle)TextView phoneTitle;
	@ViewInject(R.id.nameEt)ContainsEmojiEditText nameEt;
	@ViewInject(R.id.idEt)ContainsEmojiEditText idEt;
	@ViewInject(R.id.noEt)ContainsEmojiEditText noEt;
	@ViewInject(R.id.phoneEt)ContainsEmojiEditText phoneEt;
	@ViewInject(R.id.save)Button save;
	@ViewInject(R.id.idStar) TextView idStar;
	@ViewInject(R.id.noStar) TextView noStar;
	private int type;//1:添加司机 2:添加车辆
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		type=getIntent().getIntExtra("type", 1);
		super.onCreate(savedInstanceState);
		// Registered so reply events reach onEventMainThread; unregistered again in onDestroy.
		EventBus.getDefault().register(this);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initview(){
		if(type==1){
			nameTitle.setText(mLanguageUtil.getString("common_edit_driver_text"));
			idTitle.setText(mLanguageUtil.getString("driver_code"));
			noTitle.setText(mLanguageUtil.getString("driving_license_no"));
			phoneTitle.setText(mLanguageUtil.getString("common_communication_text"));
		}else{
			// Vehicle mode hides the required-star markers of the second and third fields,
			// matching reqVehicle, which checks only the first field.
			idStar.setVisibility(View.INVISIBLE);
			noStar.setVisibility(View.INVISIBLE);
			nameTitle.setText(mLanguageUtil.getString("common_edit_car_text"));
			idTitle.setText(mLanguageUtil.getString("device_detail_vin"));
			noTitle.setText(mLanguageUtil.getString("device_detail_vehicle_brand"));
			phoneTitle.setText(mLanguageUtil.getString("device_detail_vehicle_model"));
		}
		nameEt.setHint(mLanguageUtil.getString("sensor_info_input_hint"));
		idEt.setHint(mLanguageUtil.getString("sensor_info_input_hint"));
		noEt.setHint(mLanguageUtil.getString("sensor_info_input_hint"));
		phoneEt.setHint(mLanguageUtil.getString("sensor_info_input_hint"));
		save.setText(mLanguageUtil.getString("common_save_text"));
		save.setOnClickListener(this);
	}
	
	private void reqDriver(){
		// Name, driver code and licence number are required in that order; the first empty one
		// shows its hint and stops. The phone may be empty.
		String name=nameEt.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			showToast(mLanguageUtil.getString("hint_please_enter_name"));
			return;
		}
		String no=idEt.getText().toString().trim();
		if(TextUtils.isEmpty(no)){
			showToast(mLanguageUtil.getString("driver_code_hint"));
			return;
		}
		String no1=noEt.getText().toString().trim();
		if(TextUtils.isEmpty(no1)){
			showToast(mLanguageUtil.getString("driving_license_no_hint"));
			return;
		}
		String phone=phoneEt.getText().toString().trim();
		showProgressDialog("");
		// The driver code comes first, then name, licence number, phone and user id, which differs
		// from the on-screen order of the fields.
		mSProxy.Method("addDriver", no,name,no1,phone,GlobalData.getUser().id);
	}
	
	private void reqVehicle(){
		// Only the first field is required; the other three are sent as entered, possibly empty.
		String brand=nameEt.getText().toString().trim();
		if(TextUtils.isEmpty(brand)){
			showToast(mLanguageUtil.getString("hint_please_enter_no"));
			return;
		}
		String vin=idEt.getText().toString().trim();
		String model=noEt.getText().toString().trim();
		String info=phoneEt.getText().toString().trim();
		showProgressDialog("");
		mSProxy.Method("addVehicle", brand,vin,model,info,GlobalData.getUser().id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			if(type==1){
				reqDriver();
			}else{
				 reqVehicle();
			}
			break;
		}
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		if(type==1){
			getNavigation().setNavTitle(mLanguageUtil.getString("add_driver_title"));	
		}else{
			getNavigation().setNavTitle(mLanguageUtil.getString("add_vehicle_title"));
		}
	}
	
	/*******************读取消息处理 start*********************/	
	/** 异步消息回调接口*/
	@SuppressWarnings("unused")
	public void onEventMainThread(EventBusModel event){
		// One handler serves both request kinds, because a screen sends only the one its type
		// chooses.
		if (event.flag.equals(C.message.getSuccessFlag("addDriver"))
				||event.flag.equals(C.message.getSuccessFlag("addVehicle"))) {
			//请求成功返回
			if (event.getCode()==10000) {
				// The toast is raised before finish runs, after a 200 ms delay on the UI thread.
				JMThread.runOnUiThreadDelayed(new Runnable() {					
					@Override
					public void run() {
						closeProgressDialog();
						showToast(RetCode.getCodeMsg(AddMationInfoActivity.this, 0));
						finish();						
					}
				}, 200);	
			}else{
				closeProgressDialog();
				showToast(RetCode.getCodeMsg(AddMationInfoActivity.this, event.getCode()));
			}
		} else if (event.flag.equals(C.message.getFailureFlag("addDriver"))
				||event.flag.equals(C.message.getFailureFlag("addVehicle"))) {
			/**
			 * 根据错误标记处理网络错误消息
			 */
			handlerFailureFlag(event);
			// Closed after the failure message so the dialog does not stay over the error.
			closeProgressDialog();
		}			
	}
	/*******************读取消息处理 end*********************/	

}
