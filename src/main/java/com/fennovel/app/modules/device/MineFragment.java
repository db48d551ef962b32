/*
 * Shows the account page of the main screen: a localized menu of rows that open other screens,
 * plus a logout button. onAttach reads the stored company name before any view exists.
 * onActivityCreated shows that name, then initView fills the labels, flips the arrows for
 * right-to-left language flags and hides the server row for user type "3". onResume refreshes the
 * displayed user name each time the page comes back. Every row click goes through one onClick
 * switch, and logout asks for confirmation before clearing stored credentials, notifications and
 * the HTTP session and restarting at the login screen.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.setting.MessageSettingActivity;
import com.fennovel.app.modules.setting.SettingActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.OpinionActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MineFragment extends BaseFragment
{
    /**
     * Spacer at the top of the layout; initNavigationBar sizes it to the status bar height so the
     * content starts below the bar.
     */
    @ViewInject(R.id.statusBar)
    View mStatusBar;

    @ViewInject(R.id.mine_company_name)
    TextView mtvCompanyName;

    /**
     * The server row and its divider line are hidden together for user type "3" in initView.
     */
    @ViewInject(R.id.mine_server_layout)
    View mine_server_layout;
    @ViewInject(R.id.mine_server_layout_line)
    View mine_server_layout_line;

    @ViewInject(R.id.Logout)
    TextView Logout;

    /**
     * The six row arrows are rotated 180 degrees for right-to-left languages so they point the
     * other way.
     */
    @ViewInject(R.id.arrow1)
    ImageView arrow1;
    @ViewInject(R.id.arrow2)
    ImageView arrow2;

    @ViewInject(R.id.arrow3)
    ImageView arrow3;

    @ViewInject(R.id.arrow4)
    ImageView arrow4;

    @ViewInject(R.id.arrow5)
    ImageView arrow5;

    @ViewInject(R.id.arrow6)
    ImageView arrow6;

    @ViewInject(R.id.tv_server)
    TextView tvServer;

    @ViewInject(R.id.tv_settings)
    TextView tvSettings;

    @ViewInject(R.id.tv_command_log)
    TextView tvCommandLog;

    @ViewInject(R.id.tv_alert_settings)
    TextView tv_alert_settings;

    @ViewInject(R.id.tv_feedback)
    TextView tvFeedBack;

    @ViewInject(R.id.fence_manager)
    TextView tvFenceManager;

    /**
     * Looked up by hand in onCreateView rather than injected, and filled with the user name in
     * onResume.
     */
    private TextView mMineName;
    /**
     * Read in onAttach, so it holds the value stored when the fragment attached, not a live value.
     */
    private String companyName;
    private SharedPre sharedPre;

    @Override
    public void initNavigationBar()
    {
        // Full width, with the status bar height from ImmersionBar as its height.
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ImmersionBar.getStatusBarHeight(MineFragment.this));
        mStatusBar.setLayoutParams(ps);
        getNavigation().setNavTitle(mLanguageUtil.getString("myserver"));
        getNavigation().setShowBackButton(false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // onAttach runs before onCreateView and onActivityCreated, so companyName is already set
        // when onActivityCreated reads it.
        sharedPre = SharedPre.getInstance(activity);
        companyName = sharedPre.getUserCompany();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.device_mine_page, container,
                false);
        // Kept in a field so onResume can update the name without searching the view tree again.
        mMineName = (TextView) view.findViewById(R.id.mine_icon_name);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Shows the company name only for one specific application package and only when the
        // stored value is not empty; otherwise the view keeps its layout visibility.
        if ("com.fennovel.tuqiang.ecar".equals(getContext().getPackageName()) && !"".equals(companyName)) {
            mtvCompanyName.setText(companyName);
            mtvCompanyName.setVisibility(View.VISIBLE);
        }

        initView();
    }

    private void initView()
    {
        tvServer.setText(mLanguageUtil.getString("mine_server_text"));
        tvCommandLog.setText(mLanguageUtil.getString("mine_command_text"));
        tvFenceManager.setText(mLanguageUtil.getString("mine_fence_text"));
        tvFeedBack.setText(mLanguageUtil.getString("mine_feedback_text"));
        tvSettings.setText(mLanguageUtil.getString("common_setting_text"));
        tv_alert_settings.setText(mLanguageUtil.getString("common_msg_setting_text"));
        tv_alert_settings.setText(mLanguageUtil.getString("mine_alert_setting"));

        // The language flag comes from SPUtil under the key "FLAG" and defaults to "", so an unset
        // flag takes the left-to-right branch.
        if (new SPUtil(getActivity()).getString("FLAG", "").equals("ar") ||
                new SPUtil(getActivity()).getString("FLAG", "").equals("fa") ||
                new SPUtil(getActivity()).getString("FLAG", "").equals("iw")) {
            tvServer.setTextAlignment(17);
            tvCommandLog.setTextAlignment(17);

            arrow1.setRotation(180);
            arrow2.setRotation(180);
            arrow3.setRotation(180);
            arrow4.setRotation(180);
            arrow5.setRotation(180);
            arrow6.setRotation(180);
        } else {
            tvServer.setTextAlignment(66);
            tvCommandLog.setTextAlignment(66);
        }

        // Scales the logout icon to a 20 dp square, because setCompoundDrawables uses the bounds
        // set on the drawable.
        Drawable drawable = getResources().getDrawable(R.drawable.logout);
        drawable.setBounds(0, 0, Functions.dip2px(getActivity(), 20),Functions.dip2px(getActivity(),20));//第一0是距左边距离，第二0是距上边距离，后两个分别是宽高
        Logout.setCompoundDrawables(null,drawable,null,null);
        Logout.setText(mLanguageUtil.getString("common_exit_text"));

        // Hides the server entry for accounts whose stored user type is "3".
        if (SharedPre.getInstance(getContext()).getUserType().equals("3")) {
            mine_server_layout.setVisibility(View.GONE);
            mine_server_layout_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so a nickname changed in MineInfoActivity shows up here when the
        // user comes back.
        mMineName.setText(SharedPre.getInstance(getActivity()).getUserName());
    }

    private String EXPERIENCEACCOUNT = "12";

    /**
     * One handler for every clickable row; a click is routed by the id of the view that was
     * tapped.
     */
    @OnClick({
            R.id.mine_icon_layout,
            R.id.mine_command_layout,
            R.id.mine_server_layout,
            R.id.mine_setting_layout,
            R.id.mine_alert_settings_layout,
            R.id.mine_feedback_layout,
            R.id.mine_fence_layout,
            R.id.Logout})
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.mine_icon_layout:
                startActivity(MineInfoActivity.class);
                break;
            case R.id.mine_command_layout:
                startActivity(CommandLogActivity.class);
                break;
            case R.id.mine_setting_layout:
                startActivity(SettingActivity.class);
                break;
            case R.id.mine_server_layout:
                startActivity(MineServerProviderActivity.class);
                break;
            case R.id.mine_feedback_layout:
                startActivity(OpinionActivity.class);
                break;
            case R.id.mine_alert_settings_layout:
                startActivity(MessageSettingActivity.class);
                break;
            case R.id.mine_fence_layout:
                startActivity(FenceManagerActivity.class);
                break;
            case R.id.Logout:
                // Logout is not immediate: the dialog's OK listener dismisses the dialog and then
                // calls logout.
                final AlertDialog alertDialog = new AlertDialog(getActivity());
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
        }
    }

    private void logout()
    {
        // Resets the unit preference to kilometres.
        new SPUtil(getActivity()).putString("unit", "km,km/h");
        // Blanks the password, user ID, company, user type and parent flag stored for the session.
        SharedPre.getInstance(getMainActivity()).saveUserPswd("");
        SharedPre.getInstance(getMainActivity()).saveUserID("");
        SharedPre.getInstance(getMainActivity()).saveUserCompany("");
        SharedPre.getInstance(getMainActivity()).saveUserType("");
        SharedPre.getInstance(getMainActivity()).saveUserParentFlag("");

        // Writes the stored account back unchanged, so the account name is kept while the other
        // fields are blanked.
        SharedPre.getInstance(getMainActivity()).saveAccount(
                SharedPre.getInstance(getMainActivity()).getAccount());

        // Turns auto-login off so the next launch stops at the login screen.
        SharedPre.getInstance(getMainActivity()).saveAutoLogin(false);
        SharedPre.getInstance(getMainActivity()).setShowpanorama(true);

        SharedPre.getInstance(getMainActivity()).saveUserInfo(null);
        NotificationManager m = (NotificationManager) getMainActivity()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted.
        m.cancelAll();// 清除所有通知栏目

        // Drops the HTTP session held by OkHttp3Utils, then stops push through the static
        // MainActivity.instance.
        OkHttp3Utils.clearSession();
        MainActivity.instance.destroyJPush();
        Intent intent = new Intent(getMainActivity(), LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so Back
        // cannot return to the logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Global user state is cleared last, after the login screen has been started.
        GlobalData.logout();
    }

    /** @return the jmStatusBarMode */
    @Override
    protected StatusBarMode showBarStatus()
    {
        // Returns null instead of a StatusBarMode value.
        return null;
    }
}
