/*
 * Shows the signed-in user's profile (account, nickname, phone, email) and offers editing, a
 * password change, logout and account deletion. onCreate registers with EventBus, fills the labels
 * and prepares the deletion dialog. onResume re-reads the profile so edits made in other screens
 * appear. Account deletion goes through LogonDialog, whose onLogon callback sends the encrypted
 * password to the server through mSProxy. The reply arrives as an EventBusModel in
 * onEventMainThread, which logs out on success. Tapping the title eight times shares the last file
 * in the crash folder listing, and the EventBus registration made in onCreate is removed in
 * onDestroy.
 */
package com.fennovel.app.modules.device;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.views.dialog.LogonDialog;
import com.fennovel.jmsmartutils.Utils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * The xUtils annotations supply the content view and the injected fields, so the views are bound
 * before initView runs.
 */
@ContentView(R.layout.device_mine_info)
public class MineInfoActivity extends BaseActivity
        implements LogonDialog.OnLogonListener
{
    @ViewInject(R.id.mine_exit_bt)
    Button tvExit;

    @ViewInject(R.id.logon_bt)
    Button logonBt;

    @ViewInject(R.id.mine_account_text)
    TextView tvAccount;

    @ViewInject(R.id.mine_command_text)
    TextView tvName;

    @ViewInject(R.id.mine_tel_text)
    TextView tvPhone;

    @ViewInject(R.id.mine_email_text)
    TextView tvEmail;

    @ViewInject(R.id.mine_pwd_tv)
    TextView tvMinePwd;

    /**
     * Bound to the same view as tvAccountName, so the setText call that runs last decides what it
     * shows. initView and onResume both write the account after the label.
     */
    @ViewInject(R.id.mine_account_tv)
    TextView mAccount;

    @ViewInject(R.id.arrow1)
    ImageView arrow1;

    @ViewInject(R.id.mine_account_tv)
    TextView tvAccountName;

    @ViewInject(R.id.mine_nick_tv)
    TextView mNick;

    @ViewInject(R.id.mine_email_tv)
    TextView mEmail;

    @ViewInject(R.id.mine_tel_tv)
    TextView mTel;

    /**
     * Declared, but this file never assigns or uses it.
     */
    private AlertDialog mDialog;

    /**
     * Confirmation dialog for account deletion; its listener is this activity, through onLogon.
     */
    private LogonDialog logonDialog;

    /**
     * Counts taps on the navigation title and resets to 0 when the crash-log share fires.
     */
    private int clickTitleNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registration is needed before any userDelete reply is posted, otherwise
        // onEventMainThread never runs.
        EventBus.getDefault().register(this);

        initView();

        // Same right-to-left check as the main page, applied to this screen's single arrow.
        if (new SPUtil(this).getString("FLAG", "").equals("ar") ||
                new SPUtil(this).getString("FLAG", "").equals("fa") ||
                new SPUtil(this).getString("FLAG", "").equals("iw")) {

            arrow1.setRotation(180);

        }

        // 逻销
        logonDialog = new LogonDialog(this);
        // The entered password comes back through onLogon.
        logonDialog.setOnLogonListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Repeats the profile fill from initView so values changed in MineInfoModifyActivity
        // appear after returning.
        mAccount.setText(SharedPre.getInstance(this).getAccount());

        mNick.setText(SharedPre.getInstance(this).getUserName());
        mTel.setText(GlobalData.getUser().phone);
        mEmail.setText(GlobalData.getUser().email);

    }

    private void initView()
    {
        tvExit.setText(mLanguageUtil.getString("common_exit_text"));
        logonBt.setText(mLanguageUtil.getString("delete_account_button_title"));
        tvMinePwd.setText(mLanguageUtil.getString("common_modify_pwd"));
        tvEmail.setText(mLanguageUtil.getString("common_email"));
        tvPhone.setText(mLanguageUtil.getString("common_tel"));
        tvName.setText(mLanguageUtil.getString("common_nick"));
        tvAccountName.setText(mLanguageUtil.getString("mine_server_text"));
        tvAccount.setText(mLanguageUtil.getString("common_account"));

        mAccount.setText(SharedPre.getInstance(this).getAccount());

        mNick.setText(SharedPre.getInstance(this).getUserName());
        mTel.setText(GlobalData.getUser().phone);
        mEmail.setText(GlobalData.getUser().email);

    }

    @Override
    public void initNavigationBar()
    {
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().setNavTitle(mLanguageUtil.getString("person_res"));

        getNavigation().getNavTitleView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickTitleNum++;
                        // Fires on the eighth tap. Taps 1 to 7 only increase the count, and the
                        // counter restarts after firing.
                        if (clickTitleNum>=8) {
                            clickTitleNum = 0;

                            // The crash folder lies under the external app files path, in a folder
                            // named from a fixed prefix and the app name.
                            String crashDirPath = FileUtil.getExternalAppFilesPath() + "/yunzhixun_" + MineInfoActivity.this.getString(R.string.app_name) + "/crash/";
                            File file = new File(crashDirPath);
                            File[] fileList = file.listFiles();
                            // A missing or unreadable folder gives null from listFiles, so both
                            // null and empty end the handler without sharing.
                            if (fileList==null || fileList.length == 0){
                                return;
                            }
                            String AUTHORITY = Utils.getApp().getPackageName() + ".JM.provider";
                            // The file is exposed through the app's FileProvider authority
                            // (package name plus ".JM.provider"), which has to match the provider
                            // declared for the app.
                            Uri uriFile = FileProvider.getUriForFile(Utils.getApp(), AUTHORITY, fileList[fileList.length - 1]);

                            // The app name is sent as the text extra and the file URI as the
                            // stream.
                            Intent result = getShareFileIntent(MineInfoActivity.this.getString(R.string.app_name), uriFile);
                            startActivity(result);

                        }
                    }
                });
    }

    private Intent getShareFileIntent(String filePath, Uri uriFile) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, filePath);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriFile);
        // A send intent with type text/plain, started as a new task.
        return getIntent(shareIntent, true);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when isNewTask is true; otherwise the intent is returned as
     * it is.
     */
    private Intent getIntent(Intent intent, boolean isNewTask) {
        return isNewTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }

    @OnClick({
            R.id.mine_command_layout,
            R.id.mine_feedback_layout,
            R.id.mine_exit_bt,
            R.id.mine_email_layout,
            R.id.mine_tel_layout,
            R.id.mine_icon_layout,
            R.id.logon_bt
    })
    public void onClick(View view)
    {
        // Only the modify cases fill this bundle; the others ignore it.
        Bundle bundle = new Bundle();
        switch (view.getId())
        {
            case R.id.mine_command_layout:

                // Trial accounts get a toast and cannot edit. Each edit branch returns here before
                // anything starts.
                if (Functions.isTasteAccount(this))
                {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }

                // The "modify" extra selects the field for MineInfoModifyActivity: 0 for nickname,
                // 1 for phone, 2 for email.
                bundle.putInt("modify", 0);
                startActivity(MineInfoModifyActivity.class, bundle);

                break;
            case R.id.mine_email_layout:

                if (Functions.isTasteAccount(this))
                {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }

                bundle.putInt("modify", 2);
                startActivity(MineInfoModifyActivity.class, bundle);
                break;

            case R.id.mine_tel_layout:

                if (Functions.isTasteAccount(this))
                {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }

                bundle.putInt("modify", 1);
                startActivity(MineInfoModifyActivity.class, bundle);
                break;
            case R.id.mine_feedback_layout:

                if (Functions.isTasteAccount(this))
                {
                    showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    return;
                }

                // The mine_feedback_layout row opens the password change screen.
                startActivity(DeviceMineModifyPwd.class);
                break;
            case R.id.mine_exit_bt:
                // Fully qualified because android.app.AlertDialog is already imported here.
                final com.fennovel.app.views.AlertDialog alertDialog = new com.fennovel.app.views.AlertDialog(this);
                alertDialog.createDialog();
                alertDialog.setMsg(mLanguageUtil.getString("is_exit_current_account"));
                alertDialog.setWarnIconVisibity(true);
                alertDialog.setOkOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        alertDialog.dismiss();

                        logout();
                    }
                });
                alertDialog.show();
                break;

            case R.id.logon_bt: {
                // Only shows the dialog; deletion starts when the dialog calls onLogon.
                logonDialog.show();
            } break;
        }
    }

    private void logout()
    {
        // The same reset as the main page's logout, except the kept account name is read from the
        // displayed text.
        new SPUtil(this).putString("unit", "km,km/h");

        SharedPre.getInstance(this).saveUserPswd("");
        SharedPre.getInstance(this).saveUserID("");
        SharedPre.getInstance(this).saveUserCompany("");
        SharedPre.getInstance(this).saveUserType("");
        SharedPre.getInstance(this).saveUserParentFlag("");

        // Takes the account from the on-screen view, which initView and onResume fill from
        // SharedPre.
        SharedPre.getInstance(this).saveAccount(
                mAccount.getText().toString());
        SharedPre.getInstance(this).saveAutoLogin(false);
        SharedPre.getInstance(this).setShowpanorama(true);

        SharedPre.getInstance(this).saveUserInfo(null);

        // Uses the activity field from BaseActivity to get the notification service.
        NotificationManager m = (NotificationManager) activity.getSystemService(
                android.content.Context.NOTIFICATION_SERVICE);
        m.cancelAll();// 清除所有通知栏目

        OkHttp3Utils.clearSession();

        MainActivity.instance.destroyJPush();
        Intent intent = new Intent(this, LoginActivity.class);
        // Clears the task so no profile or main screen is left behind the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        GlobalData.logout();
    }

    @Override
    public void onLogon(String pswd) {
        // An empty or null password only shows a toast; no request is sent.
        if (TextUtils.isEmpty(pswd)) {
            showToast(mLanguageUtil.getString("user_pswd__not_null"));
            return;
        }

        // Stays "" when no user is loaded, and the request is still sent with an empty id.
        String gid = "";
        if (GlobalData.getUser() != null) {
            gid = GlobalData.getUser().id;
        }

        try {
            showProgressDialog("");

            String finalGid = gid;

            // The password is DES-encrypted before sending. The result arrives later as userDelete
            // success or failure flags on EventBus, not as a return value.
            mSProxy.Method("userDelete", finalGid,
                    new Des("DES_KEY_PLACEHOLDER").encrypt(pswd));
        } catch (Exception e) {
            // If building or sending the request throws, the progress dialog stays open because
            // only the event handler closes it.
            e.printStackTrace();
        }
        return;
    }

    public void onEventMainThread(EventBusModel model)
    {
        // Flags are matched by name, so events for other requests fall through both branches and
        // are ignored.
        if (model.flag
                .equals(C.message.getSuccessFlag("userDelete")))
        {
            closeProgressDialog();

            // The success flag carries a server code: 0 means the account was deleted and the user
            // is logged out, and any other code is turned into a message by RetCode.
            if (model.getCode() == 0) {

                showToast(mLanguageUtil.getString("common_title_success"));

                logout();
            }else {
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), model.getCode()));
            }

        }
        else if (model.flag
                .equals(C.message.getFailureFlag("userDelete")))
        {

            closeProgressDialog();

            // Transport or request failures go to the shared BaseActivity handler.
            handlerFailureFlag(model);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Balances the register call in onCreate so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
