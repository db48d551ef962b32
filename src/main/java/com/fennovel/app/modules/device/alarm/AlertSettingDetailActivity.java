/*
 * Shows and edits one alarm type's video-upload settings: whether video uploads, which camera
 * channels send it, and which file type is attached. It starts from the stored value, display
 * flags and enabled cameras passed in by the list screen. The chosen channels are drawn as chips
 * and kept in sendInsChanner as a comma-joined id string. Each change, from the upload checkbox,
 * the channel dialog or the file-type dialog, calls saveAlertSetting, which sends the whole
 * current state. The reply comes back as an EventBus event to onEventMainThread.
 */
package com.fennovel.app.modules.device.alarm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.AlertSettingBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NodeBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.FlowLayout;
import com.fennovel.app.views.dialog.SelFileTypeDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_alert_setting_detail)
public class AlertSettingDetailActivity extends BaseActivity implements AlertChannelDialog.OnAlertChannelListener, SelFileTypeDialog.OnSelTypeListener {

    @ViewInject(R.id.channelLayout)
    LinearLayout channelLayout;
    @ViewInject(R.id.channelLine)
    View channelLine;
    @ViewInject(R.id.openLayout)
    LinearLayout openLayout;
    @ViewInject(R.id.openLine)
    View openLine;
    @ViewInject(R.id.typeLayout)
    LinearLayout typeLayout;
    @ViewInject(R.id.typeLine)
    View typeLine;
    @ViewInject(R.id.flowLayout)
    FlowLayout flowLayout;
    @ViewInject(R.id.typeTextTv)
    TextView typeTextTv;
    @ViewInject(R.id.channelTitle)
    TextView channelTitle;
    @ViewInject(R.id.openTv)
    TextView openTv;
    @ViewInject(R.id.typeTitle)
    TextView typeTitle;
    @ViewInject(R.id.upload_video_cb)
    CheckBox mUploadVideoCb;

    private String imei;
    private AlertChannelDialog alertChannelDialog;
    private String titleStr;
    private SelFileTypeDialog selFileTypeDialog;

    private AlertSettingBean.DvrSettingValue dvrSettingValue = null;
    private AlertSettingBean.DvrDisplays dvrDisplays = null;
    private ArrayList<AlertSettingBean.CameraConfigs> cameraConfigs = null;

    private String sendInsChanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // dvrSettingValue is null when the alarm type has no stored value; initview then ticks
        // every camera and uses file type 2.
        imei = getIntent().getStringExtra("imei");
        titleStr = getIntent().getStringExtra("titleStr");
        dvrSettingValue = (AlertSettingBean.DvrSettingValue) getIntent().getSerializableExtra("dvrSettingValue");
        dvrDisplays = (AlertSettingBean.DvrDisplays) getIntent().getSerializableExtra("dvrDisplays");
        cameraConfigs = (ArrayList<AlertSettingBean.CameraConfigs>) getIntent().getSerializableExtra("cameraConfigs");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        alertChannelDialog = new AlertChannelDialog(this);
        alertChannelDialog.setListener(this);

        // Hands the dialog the same bean objects. They are handed over again at the end of
        // initview, after their isSel flags are set.
        alertChannelDialog.setChannelBeanList(cameraConfigs);
        selFileTypeDialog = new SelFileTypeDialog(this);
        selFileTypeDialog.setOnNodeSelListener(this);
        initview();
    }

    private void initview() {
        channelTitle.setText(mLanguageUtil.getString("fence_setting_upload_video"));
        openTv.setText(mLanguageUtil.getString("setting_video_camera_text"));
        typeTitle.setText(mLanguageUtil.getString("alert_setting_file_type"));
        // Each section shows only when dvrDisplays says the device supports it; a missing
        // dvrDisplays hides all three.
        if (dvrDisplays != null && dvrDisplays.isShowChannerSupport()) {
            channelLayout.setVisibility(View.VISIBLE);
            channelLine.setVisibility(View.VISIBLE);
        } else {
            channelLayout.setVisibility(View.GONE);
            channelLine.setVisibility(View.GONE);
        }
        if (dvrDisplays != null && dvrDisplays.isSendInsSupport()) {
            openLayout.setVisibility(View.VISIBLE);
            openLine.setVisibility(View.VISIBLE);
        } else {
            openLayout.setVisibility(View.GONE);
            openLine.setVisibility(View.GONE);
        }
        if (dvrDisplays != null && dvrDisplays.isHasStandardAgreement()) {
            typeLayout.setVisibility(View.VISIBLE);
            typeLine.setVisibility(View.VISIBLE);
        } else {
            typeLayout.setVisibility(View.GONE);
            typeLine.setVisibility(View.GONE);
        }

        List<AlertSettingBean.CameraConfigs> cameraConfigList = new ArrayList<>();

        if (dvrSettingValue != null) {
            sendInsChanner = dvrSettingValue.sendInsChanner;
            mUploadVideoCb.setChecked(dvrSettingValue.isSendInsSwitch());
            // Example: sendInsChanner "1,3" with cameras on channels 1, 2 and 3 ticks cameras 1
            // and 3 and lists them, in that order, for the chips.
            String[] selectChannels = sendInsChanner.split(",");
            for (String channel : selectChannels) {
                for (int i = 0; i < cameraConfigs.size(); i++) {
                    if (cameraConfigs.get(i).channel.equals(channel)) {
                        cameraConfigs.get(i).isSel = true;
                        cameraConfigList.add(cameraConfigs.get(i));
                        break;
                    }
                }
            }
            // isSave false draws the chips and rebuilds sendInsChanner from the matched cameras
            // without sending a save request.
            onAlertChannel(cameraConfigList,false);
            selFileTypeDialog.setCurrentItem01(dvrSettingValue.getAttachmentType());
        } else {
            // No stored value means every enabled camera counts as chosen.
            for (int i = 0; i < cameraConfigs.size(); i++) {
                cameraConfigs.get(i).isSel = true;
            }
            onAlertChannel(cameraConfigs,false);
            selFileTypeDialog.setCurrentItem01(2);
        }
        // Called directly because the checkbox was set before its change listener is attached
        // below.
        handlerChannelLayout(mUploadVideoCb.isChecked());

        alertChannelDialog.setChannelBeanList(cameraConfigs);
        typeTextTv.setText(selFileTypeDialog.getSelNodeBean().name);
        setOnClick(R.id.channelLayout, frame -> {
            alertChannelDialog.setSendInsChanner(sendInsChanner);
            alertChannelDialog.show();
        });

        // The click listener saves with the checkbox's new state; the change listener below only
        // shows or hides the channel row.
        setOnClick(mUploadVideoCb, frame -> {
            saveAlertSetting();
        });

        setOnClick(typeLayout, frame -> {
            selFileTypeDialog.show();
        });

        mUploadVideoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handlerChannelLayout(isChecked);
            }
        });

    }

    /**
     * Only hides or shows the channel row when the device supports channel choice; otherwise the
     * row stays hidden from initview.
     */
    private void handlerChannelLayout(boolean isChecked) {
        if (dvrDisplays != null && dvrDisplays.isShowChannerSupport()) {
            if (!isChecked) {
                channelLayout.setVisibility(View.GONE);
                channelLine.setVisibility(View.GONE);
            } else {
                channelLayout.setVisibility(View.VISIBLE);
                channelLine.setVisibility(View.VISIBLE);
            }
        }
    }

    private void saveAlertSetting() {
        // The switch goes to the server as "1" or "0", along with the channel string and the
        // selected file type's type, all as text.
        int sendInsSwitch = mUploadVideoCb.isChecked() ? 1 : 0;
        showProgressDialog("");
        mSProxy.Method("saveAlertSetting", imei, dvrDisplays.alarmType, String.valueOf(sendInsSwitch), sendInsChanner,String.valueOf(selFileTypeDialog.getSelNodeBean().type));
    }


    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(titleStr);
    }


    public void onEventMainThread(EventBusModel model) {
        // Only save replies are handled here; a code of 10000 counts as success, and any other
        // code is shown through RetCode.
        if (model.flag.equals(C.message.getSuccessFlag("saveAlertSetting"))) {
            closeProgressDialog();
            if (model.getCode() == 10000) {
                ToastUtil.showToast(this, mLanguageUtil.getString("settiing_success"));
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("saveAlertSetting"))) {
            closeProgressDialog();
            handlerFailureFlag(model);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering events to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAlertChannel(List<AlertSettingBean.CameraConfigs> cameraConfigs, boolean isSave) {
        // Chips are rebuilt from scratch, one per camera, each labelled with name or else
        // channelName.
        flowLayout.removeAllViews();
        StringBuilder chars = new StringBuilder();
        for (int i = 0; i < cameraConfigs.size(); i++) {
            View layout = LayoutInflater.from(this).inflate(R.layout.tv_alert_setting_detail, null);
            TextView text = layout.findViewById(R.id.text);
            if (!TextUtils.isEmpty(cameraConfigs.get(i).name)) {
                text.setText(cameraConfigs.get(i).name);
            } else {
                text.setText(cameraConfigs.get(i).channelName);
            }
            chars.append(cameraConfigs.get(i).channel).append(",");
            flowLayout.addView(layout);
        }
        // Drops the trailing comma: channels 1 and 3 give "1,3," and then "1,3". An empty list
        // leaves sendInsChanner as it was.
        if (!TextUtils.isEmpty(chars)) {
            sendInsChanner = chars.substring(0, chars.length() - 1);
        }
        // Only choices confirmed in the channel dialog are saved; the first render in initview
        // passes false.
        if (isSave){
            saveAlertSetting();
        }

    }

    @Override
    public void onSelTypeClick(NodeBean selNodeBean) {
        // A new file type is saved at once; saveAlertSetting reads the type from selFileTypeDialog
        // itself.
        typeTextTv.setText(selNodeBean.name);
        saveAlertSetting();
    }
}
