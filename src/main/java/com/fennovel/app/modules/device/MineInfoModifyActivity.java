/*
 * Lets the user edit one profile field (nickname, phone or email), chosen by the integer "modify"
 * extra as 0, 1 or 2. onCreate reads that mode, then initview fills in the labels, hint, length
 * cap and current value for it. initview must run before initNavigationBar, because it sets the
 * title that initNavigationBar uses. comfirm checks the input and sends an "editUser" request that
 * carries all three fields, with only the edited one replaced. The reply comes back through
 * EventBus to onEventMainThread, which updates the stored user and closes the screen when the code
 * is 0.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.device_mine_info_modify)
public class MineInfoModifyActivity extends BaseActivity {

    @ViewInject(R.id.mine_account_text)
    private TextView mAccountTitle;
    @ViewInject(R.id.mine_account_content_text)
    private ContainsEmojiEditText mAccountContent;
    @ViewInject(R.id.bt_confirm)
    Button btConfirm;
    /**
     * This is bound to the same view id as mAccountTitle, so both fields refer to one TextView.
     */
    @ViewInject(R.id.mine_account_text)
    TextView tvAccount;

    /**
     * Selects the field being edited: 0 is nickname, 1 is phone and 2 is email. Any other value
     * leaves the form unset and makes comfirm only close the progress dialog.
     */
    private int mModify ;
    private String mTitle;
    private final String USERNAME_TYPE="[\\u4e00-\\u9fa5\\w@\\u0020]*";//特殊字符暂时只支持@
    private final String PHONE_TYPE="0123456789";
    private final String EMAIL_TYPE="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before any request, so that the "editUser" reply event can reach
        // onEventMainThread. onDestroy undoes it.
        EventBus.getDefault().register(this);
        // A missing extra defaults to 0, so the screen opens in nickname mode.
        mModify = getIntent().getIntExtra("modify", 0);
        initview();
        initNavigationBar();
    }

    private void initview() {
        btConfirm.setText(mLanguageUtil.getString("common_ok"));
        // For modes 0 to 2 the switch below overwrites this label, since mAccountTitle is the same
        // view.
        tvAccount.setText(mLanguageUtil.getString("common_account"));
        mAccountContent.setHint(mLanguageUtil.getString("mine_server_text"));
        switch (mModify) {
            case 0:
                mTitle = mLanguageUtil.getString("common_client_text");
                mAccountTitle.setText(mLanguageUtil.getString("common_nick_text"));
                mAccountContent.setHint(mLanguageUtil.getString("nick_name_hint"));
                // The 50-character cap matches the upper bound that comfirm checks for nicknames.
                mAccountContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
                // The nickname is prefilled from SharedPre, while phone and email come from the
                // GlobalData user.
                mAccountContent.setText(SharedPre.getInstance(this).getUserName());
                break;
            case 1:
                mTitle = mLanguageUtil.getString("common_clientphone_text");
                mAccountTitle.setText(mLanguageUtil.getString("common_tel"));
                mAccountContent.setHint(mLanguageUtil.getString("please_enter_phone"));
                mAccountContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(20)});
                mAccountContent.setText(GlobalData.getUser().phone);
                break;
            case 2:
                mTitle = mLanguageUtil.getString("common_email");
                mAccountTitle.setText(mLanguageUtil.getString("common_email"));
                mAccountContent.setHint(mLanguageUtil.getString("please_enter_email"));
                mAccountContent.setText(GlobalData.getUser().email);
                mAccountContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
                break;
        }
        // Places the cursor after any prefilled text. This is skipped when the field is empty.
        if(!mAccountContent.getText().toString().isEmpty()){
            mAccountContent.setSelection(mAccountContent.getText().length());
        }

    }

    public void onEventMainThread(EventBusModel model) {
        // Only "editUser" replies are handled; other events reaching this subscriber are ignored.
        if (model.flag.equals(C.message.getSuccessFlag("editUser"))) {
            closeProgressDialog();
            // Code 0 means success. Any other code is shown as the message RetCode maps it to.
            if (model.getCode() == 0) {
                showToast(mLanguageUtil.getString("revise_success_hint"));
                switch (mModify) {
                    case 0:
                        // The nickname is always saved to preferences, but it is copied into the
                        // GlobalData user only when isNormalUser is set.
                        SharedPre.getInstance(this).saveUserName(mAccountContent.getText().toString());
                        if (GlobalData.isNormalUser){
                            UserInfo info =GlobalData.getUser();
                            info.name=mAccountContent.getText().toString();
                            GlobalData.setUser(info);
                        }
                        break;
                    case 1:
                        GlobalData.getUser().phone = mAccountContent.getText().toString();
                        break;
                    case 2:
                        GlobalData.getUser().email = mAccountContent.getText().toString();
                        break;
                }
                // The screen closes only on success, so after an error message the user can
                // correct the text and confirm again.
                finish();
            } else {
                showToast(RetCode.getCodeMsg(getApplicationContext(), model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("editUser"))) {
            closeProgressDialog();
            handlerFailureFlag(model);
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mTitle);
    }

    public void comfirm(View v) {
        // The text is trimmed, so length checks and the sent value ignore surrounding spaces. For
        // example, " ab " becomes "ab", which has length 2 and is rejected.
        String content = mAccountContent.getText().toString().trim();
        switch (mModify) {
            case 0:
                if (content.length() < 3 || content.length() > 50) {
                    showToast(mLanguageUtil.getString("nick_name_long"));
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                // Arguments go in the order id, name, phone, email. Each case puts content in its
                // own slot and takes the other two fields from the current user.
                mSProxy.Method("editUser", GlobalData.getUser().id, content, GlobalData.getUser().phone,GlobalData.getUser().email);
                break;
            case 1:
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                // The phone value is sent as typed after trimming, limited only by the
                // 20-character input filter.
                mSProxy.Method("editUser", GlobalData.getUser().id,GlobalData.getUser().name, content, GlobalData.getUser().email);
                break;
            case 2:
                if (!content.matches(EMAIL_TYPE)) {
                    showToast(mLanguageUtil.getString("please_enter_right_email"));
                    return;
                }
                showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                mSProxy.Method("editUser", GlobalData.getUser().id, GlobalData.getUser().name, GlobalData.getUser().phone,content);
                break;
            default:
                closeProgressDialog();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
