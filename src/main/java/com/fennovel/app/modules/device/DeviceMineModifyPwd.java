/*
 * Changes the logged-in user's password. confirm() requires both fields to be filled, the new and
 * confirm fields to match, and the confirm text to have at least 8 characters with a digit and a
 * letter. It then sends "EditPassword" with the user's phone, old and new password. Replies arrive
 * on the EventBus in onEventMainThread. When the intent's "keyword" extra equals
 * "initial_password", the stored user info is cleared at start and the screen cannot be swiped or
 * navigated away. On success the new password and user are saved, and one second later a
 * "reg_login" request is sent whose success returns RESULT_OK.
 */
package com.fennovel.app.modules.device;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
@ContentView(R.layout.device_mine_info_code)
public class DeviceMineModifyPwd extends BaseActivity{

    @ViewInject(R.id.mine_oldpwd_tv)
    ContainsEmojiEditText mOldpwd;
    @ViewInject(R.id.mine_newpwd_tv)
    ContainsEmojiEditText mNewpwd;
    @ViewInject(R.id.mine_confirmpwd_tv)
    ContainsEmojiEditText mConfirmpwd;
    @ViewInject(R.id.pwd_hint)
    TextView mPwdHint;
    @ViewInject(R.id.bt_confirm)
    Button mButtonConfirm;

    /**
     * The "keyword" extra must equal this value to enter initial-password mode.
     */
    private final String KEYWORD = "initial_password";
    private String initialPassword;// 初始密码标识
    private SharedPre mSp;
    /**
     * Each pattern needs only one match anywhere in the password; letters are ASCII only.
     */
    private final String NUMBERREGEX = "\\d";
    private final String CHARACTERRREGEX = "[A-Za-z]";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOldpwd.setFilteringChinese(true);
        mNewpwd.setFilteringChinese(true);
        mConfirmpwd.setFilteringChinese(true);
        mSp = SharedPre.getInstance(this);
        EventBus.getDefault().register(this);
        initViews();

        // isinitialPassword reads initialPassword, which only getIntentDate sets, and
        // getIntentDate is called only from initNavigationBar.
        if (isinitialPassword()) {
            // Clears the saved user in initial-password mode; it is saved again only after
            // EditPassword succeeds.
            mSp.saveUserInfo(null);
        }
    }

    private void initViews() {
        mOldpwd.setHint(mLanguageUtil.getString("common_input_opwd"));
        mNewpwd.setHint(mLanguageUtil.getString("common_input_npwd"));
        mConfirmpwd.setHint(mLanguageUtil.getString("common_input_apwd"));
        mButtonConfirm.setText(mLanguageUtil.getString("common_commit_text"));
        mPwdHint.setText(mLanguageUtil.getString("pwd_length_hint"));
    }

    private void getIntentDate() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initialPassword = extras.getString("keyword");
        }
    }

    @Override
    public void initNavigationBar() {
        getIntentDate();
        if (isinitialPassword()) {
            getNavigation().setNavTitle(mLanguageUtil.getString("modify_primary_pwd"));
            // Initial-password mode hides the left nav view and disables swipe-back, so the screen
            // has no nav-bar or swipe exit.
            getNavigation().hiddenLeftView(true);
            setSwipeBackEnable(false);
        }else{
            getNavigation().setNavTitle(mLanguageUtil.getString("common_modify_pwd"));
            setSwipeBackEnable(true);
        }
        getNavigation().setShowBackButton(false);
    }

    public void onEventMainThread(EventBusModel evb) {
        if (evb.flag.equals(C.message.getSuccessFlag("EditPassword"))){
            if(evb.getData().code==0){
                showToast(mLanguageUtil.getString("revise_success_hint"));
                if (isinitialPassword()) {
                    // Saves the confirm field, which confirm() required to equal the new password.
                    // modifyLogin later reads this password back from mSp.
                    mSp.saveUserPswd(mConfirmpwd.getText().toString());
                    mSp.saveUserInfo(GlobalData.getUser());
                    // The progress dialog stays open through the one-second delay and the
                    // reg_login call; the reg_login handler below closes it.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }else{
                    closeProgressDialog();
                    finish();
                }
            }else{
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, evb.getCode()));
            }
        }else if (evb.flag.equals(C.message.getFailureFlag("EditPassword"))){
            closeProgressDialog();
            handlerFailureFlag(evb);
        }

       // This is a separate if rather than an else branch. Only reg_login events whose caller is
       // "DeviceMineModifyPwd.modifyLogin" are handled, so other logins are ignored.
       if (evb.flag.equals(C.message.getSuccessFlag("reg_login")) &&
               "DeviceMineModifyPwd.modifyLogin".equals(evb.caller)) {
            closeProgressDialog();
            if(evb.getData().code==0){
               setResult(RESULT_OK);
               finish();
            }else{
                showToast(RetCode.getCodeMsg(this, evb.getCode()));
            }
       }else if (evb.flag.equals(C.message.getFailureFlag("reg_login")) &&
               "DeviceMineModifyPwd.modifyLogin".equals(evb.caller)) {
            closeProgressDialog();
            handlerFailureFlag(evb);
       }

    }

    public void confirm(View view) {
        boolean emptys = Functions.isEmptys(mOldpwd.getText().toString(),mNewpwd.getText().toString());
        boolean equals = Functions.isEquals(mConfirmpwd.getText().toString(),mNewpwd.getText().toString());
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.common_shake);
        if(emptys){
            showToast(mLanguageUtil.getString("user_pswd__not_null"));
            return;
        }
        if(!equals){
            showToast(mLanguageUtil.getString("user_password_not_equ"));
            return;
        }

        // Length and the digit and letter checks use the trimmed confirm text. For example,
        // "abc12345" passes, while "12345678" has no letter and gets the hint toast.
        if (mConfirmpwd.getText().toString().trim().length()>=8 && checkPassword(mConfirmpwd.getText().toString().trim())) {
            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
            mSProxy.Method("EditPassword",GlobalData.getUser().phone,mOldpwd.getText().toString(),mNewpwd.getText().toString());
        } else {
            showToast(mLanguageUtil.getString("pwd_length_hint"));
        }
    }

    /** 匹配密码 */
    private boolean matchPassword(String password, String regex) {
        // find() searches for the pattern anywhere in the string rather than matching the whole
        // string.
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(password);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private boolean isinitialPassword() {
        return (initialPassword != null && initialPassword.equals(KEYWORD));
    }


    /**
     * Message 0, sent with a one-second delay after EditPassword succeeds in initial mode, starts
     * the re-login.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                modifyLogin();
            }
        }
    };

    private void modifyLogin() {
        try {
            Des d = new Des("DES_KEY_PLACEHOLDER");
            // Encrypts the stored account and password with a Des instance, then sends them as
            // "reg_login". If encryption throws, the exception is printed and no request is sent.
            mSProxy.Method("reg_login",d.encrypt(mSp.getAccount()),d.encrypt(mSp.getUserPswd()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("尊敬的客户,由于您的账户密码设置过于简单,存在极大的账户安全问题。" +
                "为保障您的账户安全,请及时修改密码!" +
                "选择确认键继续修改密码,选择取消将退出应用。");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              finish();
            }
        });
        // The dialog cannot be dismissed by back or an outside tap. Confirm only dismisses it;
        // cancel also finishes the activity.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 校验密码是否符合标准（必须同时包含数字和字母）
     */
    private boolean checkPassword(String password) {
        // Both checks must pass, so "abcdefgh" and "12345678" each fail.
        return matchPassword(password, NUMBERREGEX) && matchPassword(password, CHARACTERRREGEX);
    }

}
