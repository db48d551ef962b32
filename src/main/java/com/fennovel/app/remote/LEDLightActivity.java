/*
 * Screen with one checkbox that reads and sets the LED switch of the device named by the imei
 * extra in the launching intent. On creation it registers with the event bus, then asks the
 * service proxy for the current LED setting. Replies arrive as events in onEventMainThread, which
 * ticks the checkbox to match. Tapping the checkbox sends the new value as LED_ALL=0 or 1, and a
 * successful reply closes the screen. Registration is undone in onDestroy.
 */
package com.fennovel.app.remote;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.CarSettingStatusEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * LED灯界面
 * LED：0=off,1=on
 */
@ContentView(R.layout.activity_ledlight)
public class LEDLightActivity extends BaseActivity {
    private String imei;
    @ViewInject(R.id.led_cb)
    private CheckBox led_cb;
    @ViewInject(R.id.led_tv)
    private TextView led_tv;
    /**
     * Last known LED state, 0 off and 1 on; it starts at 0, so the checkbox shows off if the
     * status request fails before any value arrives.
     */
    private int settingValue = 0;
            
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        getCarSettingStatus();
        led_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click arrives, so its new state is
                // what gets sent.
                if (led_cb.isChecked())
                    settingValue = 1;
                else
                    settingValue = 0;
                Log.d("LEDLightActivity","this is LEDLightActivity setOnClickListener settingValue=" + settingValue);
                enabledCarSettingStatus(""+settingValue);
            }
        });
        led_tv.setText(mLanguageUtil.getString("setting_led_text"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("setting_led_text"));
    }

    /**
     * 拉取车机里面的状态
     */
    private void getCarSettingStatus() {
        // The loading dialog stays up until a status reply, success or failure, closes it.
        showProgressDialog(mLanguageUtil.getString("common_loading"), false);
        mSProxy.Method("getCarSettingStatus", imei, "LED");
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("getCarSettingStatus"))) {
            closeProgressDialog();
            PackageModel packageModel = eventBusModel.getData();
            // Code 0 means success; any other code is shown as a message toast and the checkbox is
            // left as it was.
            if (eventBusModel.getCode() == 0) {
                // Only the first entry of the returned list is read; an empty list keeps the
                // previous settingValue, and any nonzero value counts as on.
                if (((List) packageModel.data).size() > 0)
                    settingValue = Integer.parseInt(((CarSettingStatusEntity)((List) packageModel.data).get(0)).settingValue);
                if (settingValue == 0)
                    led_cb.setChecked(false);
                else
                    led_cb.setChecked(true);
            } else {
                showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
            }
        }
        else if (eventBusModel.flag.equals(C.message.getFailureFlag("getCarSettingStatus"))) {
            // A failed status request still syncs the checkbox with the current settingValue.
            handlerFailureFlag(eventBusModel);
            if (settingValue == 0)
                led_cb.setChecked(false);
            else
                led_cb.setChecked(true);
            closeProgressDialog();
        }

        // A separate if rather than else-if, so each event is tested against both the status flags
        // and the set flags.
        if(eventBusModel.flag.equals(C.message.getSuccessFlag("enabledCarSettingStatus"))){
            closeProgressDialog();
            PackageModel data = eventBusModel.getData();
            Log.e("test", "onSuccess: "+data.code+";"+data.msg+";"+(String) data.data);
            if(eventBusModel.getCode() == 0){
                closeProgressDialog();
                showToast(mLanguageUtil.getString("settiing_success"));
                // A successful set closes the screen; on a nonzero code the screen stays open with
                // the checkbox in its new state.
                finish();
            }else{
                showToast(RetCode.getCodeMsg(LEDLightActivity.this,eventBusModel.getCode()));
            }
        }else if(eventBusModel.flag.equals(C.message.getFailureFlag("enabledCarSettingStatus"))){
            handlerFailureFlag(eventBusModel);
            closeProgressDialog();
        }

    }

    private void enabledCarSettingStatus(String value){
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // Checking the box, for example, sends the imei, the key "LED" and "LED_ALL=1".
        mSProxy.Method("enabledCarSettingStatus",imei,"LED","LED_ALL="+value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
