/*
 * Collects user feedback (an issue type picked from a dialog, a description, a contact name and an
 * email) and sends it through mSProxy as "AddSuggestion". The reply comes back later as an
 * EventBus event, which onEventMainThread handles by showing a toast and, on success, closing the
 * screen. Tapping the navigation title ten times asks instead for "uploadLog" credentials. Their
 * success event hands the credentials to a background pool, which posts the local log file as a
 * multipart form and reports the HTTP status on the UI thread. The activity registers on EventBus
 * in onCreate and unregisters in onDestroy, so events that arrive after destruction do not reach
 * it.
 */
package com.fennovel.app.modules.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UploadLogInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.Constant;
import com.fennovel.jmsmartutils.system.JMFileManager;
import com.fennovel.jmsmartutils.system.JMThread;
import com.fennovel.smartframe.utils.JMLogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@ContentView(R.layout.user_opinion_activity2)
public class OpinionActivity extends BaseActivity {

    // 标签
    @ViewInject(R.id.user_opinion_list_item_track)
    CheckBox mCheckBox0;
    @ViewInject(R.id.user_opinion_list_item_in)
    CheckBox mCheckBox1;
    @ViewInject(R.id.user_opinion_list_item_command)
    CheckBox mCheckBox2;
    @ViewInject(R.id.user_opinion_list_item_1)
    CheckBox mCheckBox3;
    @ViewInject(R.id.device_list_item_2)
    CheckBox mCheckBox4;
    @ViewInject(R.id.user_opinion_list_item_3)
    CheckBox mCheckBox5;
    @ViewInject(R.id.user_opinion_list_item_4)
    CheckBox mCheckBox6;
    @ViewInject(R.id.device_list_item_5)
    CheckBox mCheckBox7;

    @ViewInject(R.id.bt_submit)
    Button buSubmit;

    @ViewInject(R.id.feedback_issue_type)
    TextView feedback_issue_type;

    @ViewInject(R.id.feedback_desc)
    TextView feedback_desc;

    @ViewInject(R.id.feedback_issue_type_et)
    EditText feedback_issue_type_et;

    // 意见反馈内容
    @ViewInject(R.id.user_option_content)
    EditText mContent;
    // 联系人
    @ViewInject(R.id.user_option_contacts)
    EditText mContacts;
    // 邮箱
    @ViewInject(R.id.user_option_phone)
    EditText mPhone;

    @ViewInject(R.id.account_name)
    TextView tvAccountName;
    @ViewInject(R.id.tv_phone_num)
    TextView tvPhoneNumber;

    // 标签集合
    private ArrayList<CheckBox> mCheckBoxes;

    private StringBuffer mString;

    /**
     * Registration comes before initView so that the activity is already listening by the time any
     * request can be sent from the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initView();
    }

    /**
     * Every injected view is read here, so the layout injection must already be done when onCreate
     * calls this.
     */
    private void initView() {
        feedback_issue_type.setText(mLanguageUtil.getString("feedback_issue_type"));
        feedback_issue_type_et.setHint(mLanguageUtil.getString("common_trace_text"));
        feedback_desc.setText(mLanguageUtil.getString("feedback_description"));
        mContacts.setHint(mLanguageUtil.getString("mine_feedback_your_name"));
        mPhone.setHint(mLanguageUtil.getString("mine_feedback_your_email"));
        tvPhoneNumber.setText(mLanguageUtil.getString("common_tel"));
        tvAccountName.setText(mLanguageUtil.getString("my_app_pepole"));
        mContent.setHint(mLanguageUtil.getString("my_app_feedback"));
        mCheckBox0.setText(mLanguageUtil.getString("common_track_text"));
        mCheckBox1.setText(mLanguageUtil.getString("common_trace_text"));
        mCheckBox2.setText(mLanguageUtil.getString("common_command_text"));
        mCheckBox3.setText(mLanguageUtil.getString("common_fence_text"));
        mCheckBox4.setText(mLanguageUtil.getString("common_alarm_text"));
        mCheckBox5.setText(mLanguageUtil.getString("common_my_question_text"));
        mCheckBox6.setText(mLanguageUtil.getString("common_func_text"));
        mCheckBox7.setText(mLanguageUtil.getString("common_other_text"));
        buSubmit.setText(mLanguageUtil.getString("common_commit_text"));
        // 设计标签组
        mCheckBoxes = new ArrayList<CheckBox>();
        mCheckBoxes.add(mCheckBox0);
        mCheckBoxes.add(mCheckBox1);
        mCheckBoxes.add(mCheckBox2);
        mCheckBoxes.add(mCheckBox3);
        mCheckBoxes.add(mCheckBox4);
        mCheckBoxes.add(mCheckBox5);
        mCheckBoxes.add(mCheckBox6);
        mCheckBoxes.add(mCheckBox7);

        // Holds the same eight label keys as the checkboxes, in the same order, so the dialog
        // index maps straight to a label; picking the second row writes the common_trace_text
        // string into the field.
        final String[] question = {mLanguageUtil.getString("common_track_text"), mLanguageUtil.getString("common_trace_text"), mLanguageUtil.getString("common_command_text"),
                mLanguageUtil.getString("common_fence_text"), mLanguageUtil.getString("common_alarm_text"), mLanguageUtil.getString("common_my_question_text"), mLanguageUtil.getString("common_func_text"), mLanguageUtil.getString("common_other_text")};
        // The edit field works as a picker: a tap opens a list dialog, and the chosen row replaces
        // the field's text.
        feedback_issue_type_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(OpinionActivity.this);
                builder.setItems(question, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        feedback_issue_type_et.setText(question[which]);
                    }
                });
                builder.show();
            }
        });

    }


    @Override
    public void initNavigationBar() {
        // The back button is hidden, and the title doubles as a hidden trigger for the log upload.
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_opinion_feedback_text"));
        getNavigation().getNavTitle().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps one to nine only count; the tenth resets the count to 0 and starts
                // uploadLog, so the upload fires again on every tenth tap after that.
                clickTitleNum++;
                if (clickTitleNum >= 10) {
                    clickTitleNum = 0;
                    uploadLog();
                }
            }
        });
    }

    /**
     * Number of title taps since the last log upload; it is reset to 0 whenever it reaches 10.
     */
    private int clickTitleNum = 0;

    public void uploadLog() {
        showProgressDialog("");
        // The reply arrives as the uploadLog success or failure flag, and onEventMainThread only
        // acts on it when the event's caller contains "OpinionActivity".
        mSProxy.Method("uploadLog", GlobalData.getUser().id);
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        // Every delivered event closes the progress dialog first, whatever flag it carries.
        closeProgressDialog();

        // Unlike the uploadLog branch, this one does not check the caller. A data code of 0 shows
        // the success toast and finishes the activity; any other code shows the message that
        // RetCode maps the event code to.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("AddSuggestion"))) {
            if (eventBusModel.getData().code == 0) {
                showToast(mLanguageUtil.getString("opinion_fed_back_success"));
                OpinionActivity.this.finish();
            } else {
                showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("AddSuggestion"))) {
            closeProgressDialog();
            handlerFailureFlag(eventBusModel);
        }

        if (eventBusModel.flag.equals(C.message.getSuccessFlag("uploadLog")) && eventBusModel.caller.contains("OpinionActivity")) {
            if (eventBusModel.getCode() == 0) {
                // The payload carries the upload host, target directory, access key id, policy and
                // signature used by uploadFile.
                UploadLogInfo uploadLogInfo = (UploadLogInfo) eventBusModel.getData().getData();
                if (uploadLogInfo == null) {
                    closeProgressDialog();
                    return;
                }
                // File reading and the blocking HTTP call run on the single-thread pool, so they
                // stay off the main thread.
                JMThread.getSinglePool().execute(() -> uploadFile(uploadLogInfo));
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("uploadLog")) && eventBusModel.caller.contains("OpinionActivity")) {
            handlerFailureFlag(eventBusModel);
            closeProgressDialog();
        }
    }

    private void uploadFile(UploadLogInfo uploadLogInfo) {
        // The log path comes from JMLogUtils; if no file exists there, the upload ends quietly
        // without a request.
        File file = new File(JMLogUtils.getLogFilePath());
        if (!JMFileManager.isExist(file)) {
            closeProgressDialog();
            return;
        }
        // The storage key is the server-given directory plus the local file name, so a dir of
        // "logs/" and a file named "app.log" give "logs/app.log".
        String s = uploadLogInfo.dir + file.getName();//上传到oss的路径
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        // The credential fields come before the file part, and success_action_status asks the
        // server to answer with 200 on success, which is the value checked below.
        builder.addFormDataPart("ossAccessKeyID", uploadLogInfo.ossAccessKeyID);
        builder.addFormDataPart("signature", uploadLogInfo.signature);
        builder.addFormDataPart("policy", uploadLogInfo.policy);
        builder.addFormDataPart("key", s);
        builder.addFormDataPart("success_action_status", "200");
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        Log.e("MainActivity", "连接地址：" + s);
        // The call blocks this pool thread and returns the HTTP status as an int.
        int i = ConnectServiceImpl.uploadAlyFile(uploadLogInfo.host, builder.build());
        // The toast and the dialog must be touched on the UI thread. The success toast appears
        // only for status 200, but the dialog is closed for any status.
        JMThread.runOnUiThread(() -> {
            if (i == 200) {
                showToast(mLanguageUtil.getString("ret_code_0"));
            }
            Log.e("MainActivity", "状态码：" + i);
            closeProgressDialog();
        });
    }

    // 提交按钮被点击的时候调用
    public void confirm(View view) {
        //确认提交
        boolean flag = false;
        for (CheckBox mCheckBox : mCheckBoxes) {
            if (mCheckBox.isChecked()) {
                flag = true;
                break;
            }
        }

        // The checks run in this order: content, contact name, empty email, then email format. The
        // first one that fails shows its toast and returns, so nothing is sent.
        if (mContent.getText().toString().trim().equals("")) {
            showToast(mLanguageUtil.getString("opinion_input_please"));
            return;
        }

        // Builds the indexes of the checked boxes, each followed by a comma; checking boxes 0 and
        // 3 gives "0,3,".
        mString = new StringBuffer();
        for (int i = 0; i < mCheckBoxes.size(); i++) {
            if (mCheckBoxes.get(i).isChecked()) {

                mString.append(i + ",");
            }
        }
        // The issue type is sent exactly as shown and may be empty. The content is also sent
        // untrimmed, so "  hi " passes the trimmed check above and goes out with its spaces, while
        // the contact name and the email are trimmed.
        String xianshi = feedback_issue_type_et.getText().toString();
        String content = mContent.getText().toString();
        String contacts = mContacts.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();

        if (contacts.equals("")) {
            showToast(mLanguageUtil.getString("feedback_contract_not_null"));
            return;
        }
        if (phone.equals("")) {
            showToast(mLanguageUtil.getString("user_email_numb_not_null"));
            return;
        }
        // Only a value that Functions.accountMatch accepts for Constant.MAP_TYPE gets through.
        if (!Functions.accountMatch(Constant.MAP_TYPE, phone)) {
            showToast(mLanguageUtil.getString("please_enter_right_mailbox_code"));
            return;
        }


        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // Arguments go in the order type, content, email, contact name, with the email before the
        // contact name. The result comes back as an AddSuggestion event.
        mSProxy.Method("AddSuggestion", xianshi, content, phone, contacts);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
