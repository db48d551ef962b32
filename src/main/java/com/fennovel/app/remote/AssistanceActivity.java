/*
 * Shows and changes the remote assistance setting of the device whose IMEI arrives in the intent.
 * onCreate registers for EventBus events, wires the checkbox, a confirm dialog and the save
 * button, and then asks mSProxy for the current "ASSISTANCE" setting. Every server answer comes
 * back through onEventMainThread. A read answer sets the box. A write answer either finishes the
 * screen on code 0 or sets the box to the opposite of the value that was sent. settingValue links
 * the click handlers to the write answer.
 */
package com.fennovel.app.remote;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.CarSettingStatusEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.AlertDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 远程协助
 */
@ContentView(R.layout.activity_assistance)
public class AssistanceActivity extends BaseActivity {
    /**
     * Read once from the "imei" extra and sent with both the read request and the write request.
     */
    private String imei;
    /**
     * Set to "1" or "0" only by clicks on the checkbox, so it stays null until the user touches
     * the box; the write-reply branches compare it against "1".
     */
    private String settingValue;
    @ViewInject(R.id.remote_assistance_cb)
    private CheckBox remote_assistance_cb;
    @ViewInject(R.id.remote_assistance_tv)
    private TextView remote_assistance_tv;
    @ViewInject(R.id.save)
    private Button save;
    /**
     * The device's current setting, "1" when on, once getCarSettingStatus has answered; null until
     * then, which counts as off.
     */
    private String openFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to come before the read request at the end of onCreate, or its answer
        // could arrive before this activity is subscribed.
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        // openFlag is still null here, so the box starts unchecked until the device's setting arrives.
        if(openFlag != null && openFlag.equals("1")){
            remote_assistance_cb.setChecked(true);
        }else {
            remote_assistance_cb.setChecked(false);
        }
        save.setText(mLanguageUtil.getString("common_save_text"));
        remote_assistance_tv.setText(mLanguageUtil.getString("setting_car_remote_assistance"));
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save resends whatever value the last checkbox click stored, without asking for
                // confirmation again.
                enabledCarSettingStatus(settingValue + "");
            }
        });
        // One dialog is used only for turning assistance on; its OK and cancel listeners are
        // attached below.
        final AlertDialog mConfirmDialog = new AlertDialog(this).createDialog();
        remote_assistance_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning on needs confirmation through the dialog, while turning off sends "0" at
                // once with no dialog.
                if(remote_assistance_cb.isChecked()){
                    mConfirmDialog.setMsg(mLanguageUtil.getString("setting_car_remote_assistance_alert"));
                    settingValue = "1";
                    mConfirmDialog.show();
                }else {
                    settingValue = "0";
                    enabledCarSettingStatus(settingValue);
                }
            }
        });
        mConfirmDialog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK sends the "1" that the checkbox click stored just before the dialog opened.
                enabledCarSettingStatus(settingValue);
                mConfirmDialog.dismiss();
            }
        });
        mConfirmDialog.setCancelOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling restores the box to the openFlag state rather than simply unticking
                // it; with openFlag still null this means unchecked.
                if(openFlag != null && openFlag.equals("1")){
                    remote_assistance_cb.setChecked(true);
                }else {
                    remote_assistance_cb.setChecked(false);
                }
                mConfirmDialog.dismiss();
            }
        });
        // The answer arrives as the getCarSettingStatus success event and is handled in
        // onEventMainThread.
        mSProxy.Method("getCarSettingStatus", imei, "ASSISTANCE");
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(true);
        getNavigation().setNavTitle(mLanguageUtil.getString("setting_car_remote_assistance"));
    }

    /**
     * The progress dialog shown here is closed by either the success or the failure event of
     * enabledCarSettingStatusAssistance.
     */
    private void enabledCarSettingStatus(String settingValue) {
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        mSProxy.Method("enabledCarSettingStatusAssistance", imei, settingValue);
    }

    public void onEventMainThread(EventBusModel event) {
        // Read answers are used only when the code is 0 and the record is not empty; if several
        // entries carry "ASSISTANCE", the last one decides openFlag and the box.
        if (event.flag.equals(C.message.getSuccessFlag("getCarSettingStatus")) && event.getCode() == 0
                && !event.getData().isNullRecord) {
            for (Object status : (List) event.getData().data) {
                if ("ASSISTANCE".equals(((CarSettingStatusEntity) status).settingProperty)) {
                    openFlag = ((CarSettingStatusEntity) status).settingValue;
                    remote_assistance_cb.setChecked("1".equals(openFlag));
                }
            }
        }
        if (event.flag.equals(C.message.getSuccessFlag("enabledCarSettingStatusAssistance"))) {
            closeProgressDialog();
            PackageModel msgModel = (PackageModel)event.getData();
            int code = msgModel.code;
            String retMsg = msgModel.msg;
            String retInfo = (String)msgModel.data;
            Log.e("test", "onSuccess: "+code + ";" + retMsg + ";" + retInfo);
            // On code 0 the box shows what was sent and the screen closes; otherwise it shows the
            // opposite, for example settingValue "1" with code 3 leaves it unchecked and toasts
            // the server message.
            if(code == 0){
                if("1".equals(settingValue)){
                    remote_assistance_cb.setChecked(true);
                }else {
                    remote_assistance_cb.setChecked(false);
                }
                showToast(mLanguageUtil.getString("settiing_success"));
                finish();
            }else {
                if("1".equals(settingValue)){
                    remote_assistance_cb.setChecked(false);
                }else {
                    remote_assistance_cb.setChecked(true);
                }
                showToast(retMsg);
            }
        } else if (event.flag.equals(C.message.getFailureFlag("enabledCarSettingStatusAssistance"))) {
            handlerFailureFlag(event);
            // On a transport failure the box is set to the opposite of the value that was sent,
            // posted 100 ms later on a new Handler rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if("1".equals(settingValue)){
                        remote_assistance_cb.setChecked(false);
                    }else {
                        remote_assistance_cb.setChecked(true);
                    }
                }
            },100);
            closeProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
