/*
 * Screen that reads and saves a vehicle's SOS recording settings for one device, identified by the
 * "imei" intent extra: clip length in seconds on a slider, and which cameras record (internal,
 * external or both). onCreate registers with EventBus, configures the slider, then asks mSProxy
 * for the current "SOS" settings. The reply arrives as an EventBusModel in onEventMainThread,
 * which fills the slider and checkboxes. Save builds one combined property string and sends it
 * through mSProxy, and a successful reply closes the screen. The EventBus registration in onCreate
 * is paired with unregistering in onDestroy.
 */
package com.fennovel.app.remote;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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

/**
 * Implements the slider listener itself, but the saved length is read from the bar with
 * getProgress when save is clicked rather than tracked through these callbacks.
 */
@ContentView(R.layout.activity_sos)
public class SOSActivity extends BaseActivity implements SignSeekBar.OnProgressChangedListener {
    @ViewInject(R.id.seekbar2)
    private SignSeekBar signSeekBar2;
    /**
     * Device identifier from the launching intent, passed as the second argument of every mSProxy
     * request here; a missing extra leaves it null for both requests.
     */
    private String imei;
    @ViewInject(R.id.save)
    private Button save;

    @ViewInject(R.id.vibration__video_length)
    private TextView vibration__video_length;

    @ViewInject(R.id.sensitivity)
    private TextView sensitivity;
    @ViewInject(R.id.vibration__video_camera)
    private TextView vibration__video_camera;
    private String[] arry = {mLanguageUtil.getString("setting_low_text"),mLanguageUtil.getString("setting_medium_text"),
            mLanguageUtil.getString("setting_high_text")};
    /**
     * One label per whole second from 3 to 10, eight entries to match the eight stops of the
     * slider configured in onCreate.
     */
    private String[] arry2 = {"3s","4s","5s","6s","7s","8s","9s","10s"};
    private int settingValue1=2;
    /**
     * Last known clip length; starts at 5 like the slider, is overwritten by a SOS_LEN value from
     * the device, and is put back on the slider when the status request fails.
     */
    private int settingValue2=5;
    @ViewInject(R.id.internal_camera)
    CheckBox internal_camera;
    @ViewInject(R.id.external_camera)
    CheckBox external_camera;

    @ViewInject(R.id.internal_camera_press)
    private ImageView internal_camera_press;

    @ViewInject(R.id.external_camera_press)
    private ImageView external_camera_press;

    @ViewInject(R.id.internal_camera_text)
    private TextView internal_camera_text;
    @ViewInject(R.id.external_camera_text)
    private TextView external_camera_text;
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        // min 3 and max 10 with 7 sections gives one stop per second, since (10 - 3) / 7 = 1, so
        // the progress is a whole number of seconds that is sent unchanged as SOS_LEN.
        signSeekBar2.getConfigBuilder()
                .min(3).max(10).progress(5).sectionCount(7).thumbColor(ContextCompat.getColor(this,R.color.common_white))
                .sectionTextColor(ContextCompat.getColor(this,R.color.common_text_color))
                .sectionTextSize(16).setUnit("").bottomSidesLabels(arry2).sectionTextPosition(2).build();
        signSeekBar2.setOnProgressChangedListener(this);
        // Issues the status request; the reply comes back later in onEventMainThread under the
        // getCarSettingStatus success or failure flag.
        getCarSettingStatus();
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one camera must be chosen; with neither checked nothing is sent and a
                // toast asks for a selection.
                if (internal_camera.isChecked()==false&&external_camera.isChecked()==false){
                    showToast(mLanguageUtil.getString("fence_setting_selecte_camera"));
                    return;
                }
                // Both checked gives "inout" and only internal gives "in"; otherwise only external
                // can be checked, because the check above has already returned when neither is, so
                // the result is "out".
                String type=(internal_camera.isChecked()&&external_camera.isChecked())?"inout":
                        internal_camera.isChecked()?"in":"out";
                // Example: slider at 6 with only the internal camera checked sends
                // SOS_CAMERA=in,SOS_LEN=6.
                enabledCarSettingStatus(""+signSeekBar2.getProgress(),type);
            }
        });

        sensitivity.setText(mLanguageUtil.getString("setting_vibration_sensitivity"));
        vibration__video_length.setText(mLanguageUtil.getString("setting_vibration_video_length"));
        save.setText(mLanguageUtil.getString("common_save_text"));
        internal_camera_text.setText(mLanguageUtil.getString("remote_video_internal_camera"));
        external_camera_text.setText(mLanguageUtil.getString("remote_video_external_camera"));
        vibration__video_camera.setText(mLanguageUtil.getString("setting_video_camera_text"));



        // Swaps the checkbox background between pressed and normal icons and shows or hides the
        // overlay image; it also fires for setChecked calls that change the state, such as those
        // in onEventMainThread.
        internal_camera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    internal_camera.setBackgroundResource(R.drawable.icon_customize_62_pop_inward_camera_press);
                    internal_camera_press.setVisibility(View.VISIBLE);
                }else{
                    internal_camera.setBackgroundResource(R.drawable.icon_customize_62_pop_inward_camera);
                    internal_camera_press.setVisibility(View.GONE);
                }
            }
        });

        // Same pattern for the external camera, with its own pair of icons and overlay image.
        external_camera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    external_camera.setBackgroundResource(R.drawable.icon_customize_62_pop_font_camera_press);
                    external_camera_press.setVisibility(View.VISIBLE);
                }else{
                    external_camera.setBackgroundResource(R.drawable.icon_customize_62_pop_font_camera_normal);
                    external_camera_press.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void initNavigationBar() {
    getNavigation().setShowBackButton(false);
    getNavigation().setNavTitle("SOS");

    }

    private void getCarSettingStatus(){
        showProgressDialog(mLanguageUtil.getString("common_loading"),false);
        mSProxy.Method("getCarSettingStatus",imei,"SOS");
    }

    @Override
    public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
        signSeekBar.getId();
    }

    @Override
    public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

    }
    /**
     * Receives every EventBusModel posted while registered and dispatches by flag; the status and
     * save branches are separate if-chains, so each event is tested against both requests, and
     * events with other flags are ignored.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("getCarSettingStatus"))) {
            closeProgressDialog();
            PackageModel info=model.getData();
            // Code 0 means the reply holds a list of CarSettingStatusEntity; each entry is matched
            // by settingProperty, and entries with other properties are skipped.
            if(model.getCode()==0) {
                if(((List) info.data).size()>0){
                    for(int i=0;i<((List) info.data).size();i++){
                        if(((CarSettingStatusEntity) ((List) info.data).get(i)).settingProperty.equals("SOS_LEN")){
                            // A non-numeric value makes Integer.parseInt throw
                            // NumberFormatException, which is not caught here.
                            settingValue2=Integer.parseInt(((CarSettingStatusEntity) ((List) info.data).get(i)).settingValue);
                            signSeekBar2.setProgress(settingValue2);
                        }else  if(((CarSettingStatusEntity) ((List) info.data).get(i)).settingProperty.equals("SOS_CAMERA")){
                            // Boxes are only ever set to checked here, never cleared: "inout"
                            // checks both, "out" checks the external camera, and any other value
                            // checks the internal camera.
                            if(((CarSettingStatusEntity) ((List) info.data).get(i)).settingValue.equals("inout")){
                                internal_camera.setChecked(true);
                                external_camera.setChecked(true);
                            }else if(((CarSettingStatusEntity) ((List) info.data).get(i)).settingValue.equals("out")){
                                external_camera.setChecked(true);
                            }else {
                                internal_camera.setChecked(true);
                            }
                        }
                    }
                }
            }else{
                // On an error code both cameras end up checked, so save would send "inout" unless
                // the user changes them.
                showToast(RetCode.getCodeMsg(this,model.getCode()));
                internal_camera.setChecked(true);
                external_camera.setChecked(true);
            }
        }else if(model.flag.equals(C.message.getFailureFlag("getCarSettingStatus"))){
            handlerFailureFlag(model);
            // Falls back to the last known length, which is 5 unless an earlier reply set it.
            signSeekBar2.setProgress(settingValue2);
            closeProgressDialog();
            internal_camera.setChecked(true);
            external_camera.setChecked(true);
        }
        // This flag must match the method name passed to mSProxy in enabledCarSettingStatus,
        // "enabledCarSettingStatusx", or the save reply is never handled.
        if (model.flag.equals(C.message.getSuccessFlag("enabledCarSettingStatusx"))) {
            closeProgressDialog();
            PackageModel info=model.getData();
            Log.e("test","onSuccess: "+info.code+";"+info.msg+";"+(String) info.data);
            // Success shows a toast and finishes the activity; an error code keeps the screen open
            // and shows the message for that code.
            if(model.getCode()==0) {
                closeProgressDialog();
                showToast(mLanguageUtil.getString("settiing_success"));
                finish();
            }else{
                showToast(RetCode.getCodeMsg(this,model.getCode()));
            }
        }else if(model.flag.equals(C.message.getFailureFlag("enabledCarSettingStatusx"))){
            handlerFailureFlag(model);
            closeProgressDialog();
        }
    }

    private void enabledCarSettingStatus(String value1,String value2){
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // value2 is the camera ("in", "out" or "inout"), value1 the recording length
        mSProxy.Method("enabledCarSettingStatusx",imei,"SOS","SOS_CAMERA="+value2+",SOS_LEN="+value1,value2);
    }
    /**
     * Unregisters so the finished activity stops receiving events; this pairs with the register
     * call at the start of onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
