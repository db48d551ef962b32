/*
 * Screen that reads and saves a device's sound level, shown as a three-stop slider labelled low,
 * medium and high. onCreate registers with EventBus, configures the slider and requests the
 * "SOUND" status through mSProxy. onEventMainThread applies the value in the reply to the slider.
 * Save sends the slider position as SOUND_SIZE, and a successful reply closes the screen. The
 * EventBus registration in onCreate is paired with unregistering in onDestroy.
 */
package com.fennovel.app.remote;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.CarSettingStatusEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.seekbar.SignSeekBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Locale;

@ContentView(R.layout.activity_sound)
public class SoundActivity extends BaseActivity {
    @ViewInject(R.id.seekbar)
    private SignSeekBar signSeekBar;
    /**
     * Three labels, one for each slider stop from 1 to 3.
     */
    private String[] arry = {mLanguageUtil.getString("setting_low_text"),mLanguageUtil.getString("setting_medium_text"),mLanguageUtil.getString("setting_high_text")};

    /**
     * Level shown when the device gives no value; starts at 2 to match the slider's initial
     * progress.
     */
    private int settingValue=2;
    private String imei;
    @ViewInject(R.id.sound)
    private  TextView sound;
    @ViewInject(R.id.save)
    private Button save;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        // min 1 and max 3 with 2 sections gives stops at 1, 2 and 3, which line up with the three
        // labels.
        signSeekBar.getConfigBuilder()
                .min(1).max(3).progress(2).sectionCount(2).thumbColor(ContextCompat.getColor(this,R.color.common_white))
                .sectionTextColor(ContextCompat.getColor(this,R.color.common_text_color))
                .sectionTextSize(16).setUnit("").bottomSidesLabels(arry).sectionTextPosition(2).build();
        signSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                String.format(Locale.CHINA, "onChanged int:%d, float:%.1f", progress, progressFloat);
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
                String.format(Locale.CHINA, "onActionUp int:%d, float:%.1f", progress, progressFloat);
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                String.format(Locale.CHINA, "onFinally int:%d, float:%.1f", progress, progressFloat);
            }
        });
        getCarSettingStatus();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current stop as text; for example, the medium stop sends SOUND_SIZE=2.
                enabledCarSettingStatus(""+signSeekBar.getProgress());
            }
        });

        sound.setText(mLanguageUtil.getString("setting_voice_text"));
        save.setText(mLanguageUtil.getString("common_save_text"));

    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("setting_voice_text"));

    }

    private void getCarSettingStatus(){
        showProgressDialog(mLanguageUtil.getString("common_loading"),false);
        mSProxy.Method("getCarSettingStatus",imei,"SOUND");
    }
    /**
     * Handles replies for both requests in independent if-chains; events with other flags fall
     * through unchanged.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("getCarSettingStatus"))) {
            closeProgressDialog();
            PackageModel info=model.getData();
            if(model.getCode()==0) {
                // Only the first entry's settingValue is used, and its settingProperty is not
                // checked; an empty list leaves settingValue unchanged, and a non-numeric value
                // makes Integer.parseInt throw.
                if(((List) info.data).size()>0){
                  settingValue=Integer.parseInt(((CarSettingStatusEntity) ((List) info.data).get(0)).settingValue);
                }
                // Runs even when the list was empty, which resets the slider to the last known
                // level.
                signSeekBar.setProgress(settingValue);
            }else{
                showToast(RetCode.getCodeMsg(this,model.getCode()));
            }
        }else if(model.flag.equals(C.message.getFailureFlag("getCarSettingStatus"))){
            handlerFailureFlag(model);
            // On failure the slider is reset to the last known level, which is 2 unless an earlier
            // reply changed it.
            signSeekBar.setProgress(settingValue);
            closeProgressDialog();
        }

        // This flag must match the method name passed to mSProxy in enabledCarSettingStatus below.
        if (model.flag.equals(C.message.getSuccessFlag("enabledCarSettingStatus"))) {
            closeProgressDialog();
            PackageModel info=model.getData();
            Log.e("test","onSuccess: "+info.code+";"+info.msg+";"+(String) info.data);
            // Success shows a toast and finishes the activity; an error code keeps the screen open
            // and shows that code's message.
            if(model.getCode()==0) {
                closeProgressDialog();
                showToast(mLanguageUtil.getString("settiing_success"));
                finish();
            }else{
                showToast(RetCode.getCodeMsg(this,model.getCode()));
            }
        }else if(model.flag.equals(C.message.getFailureFlag("enabledCarSettingStatus"))){
            handlerFailureFlag(model);
            closeProgressDialog();
        }
    }

    private void enabledCarSettingStatus(String value1){
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        mSProxy.Method("enabledCarSettingStatus",imei,"SOUND","SOUND_SIZE="+value1);
    }
    /**
     * Unregisters from EventBus, matching the register call in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
