/*
 * Shows the details of one instruction-log entry passed in the QueryInstructionLogResult extra.
 * initViews first fills the label views with localized text, then onCreate copies the entry's
 * fields into the value views. The navigation bar gets a localized title and no back button.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 命令详情
 */
@ContentView(R.layout.command_detail_activity)
public class CommandDetailActivity extends BaseActivity {

    @ViewInject(R.id.device_command_commands_tv)
    TextView command;
    @ViewInject(R.id.device_command_imei_tv)
    TextView imei;
    @ViewInject(R.id.device_command_time_tv)
    TextView time;
    @ViewInject(R.id.device_command_result_tv)
    TextView content;
    @ViewInject(R.id.device_command_sos_tv)
    TextView name;
    @ViewInject(R.id.send_time)
    TextView mTextSendTime;

    @ViewInject(R.id.device_command_send_tv)
    TextView type;
    @ViewInject(R.id.device_command_sos_status)
    TextView status;
    @ViewInject(R.id.device_command_perform_tv)
    TextView platfrom;
    @ViewInject(R.id.device_command_down_tv)
    TextView sender;

    @ViewInject(R.id.text_command)
    TextView mTextCommand;
    @ViewInject(R.id.text_imie)
    TextView mTextImei;
    @ViewInject(R.id.text_content)
    TextView mTextContent;
    @ViewInject(R.id.text_perform)
    TextView mTextPerform;
    @ViewInject(R.id.text_sender)
    TextView mTextSender;
    @ViewInject(R.id.text_send_type)
    TextView mTextSendType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Labels are set before the values. The name view gets a label text here that onCreate
        // overwrites right after.
        initViews();

        // The extra must be present, because every field below is read from it.
        QueryInstructionLogResult result = (QueryInstructionLogResult) getIntent().getSerializableExtra("QueryInstructionLogResult");

        // codeName is shown when non-empty, otherwise receiveDevice. For example, an empty
        // codeName makes this view show the same IMEI as the imei view.
        name.setText(result.codeName.equals("") ? result.receiveDevice : result.codeName);

        // "0" selects device_command_on_text and "1" selects device_command_off_text; any other
        // value leaves the view's layout text.
        if ("0".equals(result.isOffLine)) {
            type.setText(mLanguageUtil.getString("device_command_on_text"));
        } else if ("1".equals(result.isOffLine)) {
            type.setText(mLanguageUtil.getString("device_command_off_text"));
        }
        // The remaining fields are copied as received, with no formatting.
        status.setText(result.status);
        command.setText(result.code);
        time.setText(result.sendTime);
        imei.setText(result.receiveDevice);
        content.setText(result.content);
        platfrom.setText(result.platform);
        sender.setText(result.sender);
    }

    private void initViews() {
        name.setText(mLanguageUtil.getString("device_command_sos_text"));
        mTextSendType.setText(mLanguageUtil.getString("device_command_send_text"));
        mTextCommand.setText(mLanguageUtil.getString("main_list_commond"));
        mTextSendTime.setText(mLanguageUtil.getString("device_command_time_text"));
        mTextImei.setText(mLanguageUtil.getString("common_imei"));
        mTextContent.setText(mLanguageUtil.getString("device_command_result_text"));
        mTextPerform.setText(mLanguageUtil.getString("device_command_perform_text"));
        mTextSender.setText(mLanguageUtil.getString("device_command_down_text"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_command_detail_text"));
    }
}
