/*
 * Screen where a signed-in user creates a sub-account under a parent account passed in the
 * launching Intent. onCreate labels every view through mLanguageUtil, reads the parent details,
 * fixes the starting account type and wires the click handlers. It then fires three asynchronous
 * requests through mSProxy: the node list, the country list and the parent's permissions. Their
 * replies arrive as EventBusModel events in onEventMainThread, which fills the permission boxes,
 * the country list and the node list. Account type and country are picked in other activities and
 * come back through onActivityResult; save checks the form in a fixed order, sends addChildAccount
 * and, on success, finishes with result code 55.
 */
package com.fennovel.app.modules.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.CountryInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NodeInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserAuthority;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.user.CountryActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 添加子账号
 */
@ContentView(R.layout.activity_add_child_account)
public class AddChildAccountActivity extends BaseActivity {

    /**
     * Label for the parent-account row; like the other labels, its text comes from mLanguageUtil
     * in onCreate, not from the layout.
     */
    @ViewInject(R.id.account_tv)
    TextView account_tv;
    /**
     * Filled in onCreate from the "parentAccount" extra.
     */
    @ViewInject(R.id.account)
    //上级账号
            EditText account;
    @ViewInject(R.id.account_type)
    //账号类型
            TextView account_type;


    /**
     * onCreate and onActivityResult write the display name of the chosen type code here, not into
     * account_type.
     */
    @ViewInject(R.id.account_type_tv)
    //账号类型 tip
            TextView account_type_tv;
    @ViewInject(R.id.country_tv)
    //国家 tip
            TextView country_tv;
    /**
     * Shows the hint until CountryActivity returns a country, then "nameEn | areaCode", for
     * example "X | 7" for name X and area code 7.
     */
    @ViewInject(R.id.country_content)
    //请选择国家
            TextView country_content;

    @ViewInject(R.id.customer_name_tv)
    //客户姓名
            TextView customer_name_tv;
    @ViewInject(R.id.customer_name)
    //客户姓名
            EditText customer_name;

    @ViewInject(R.id.Login_Account_tv)
    //登录账号
            TextView Login_Account_tv;
    @ViewInject(R.id.Login_Account)
    //登录账号
            EditText Login_Account;

    @ViewInject(R.id.Password_tv)
    //密码
            TextView Password_tv;
    @ViewInject(R.id.Password)
    //密码
            EditText Password;


    @ViewInject(R.id.Phone_tv)
    //手机
            TextView Phone_tv;
    @ViewInject(R.id.Phone)
    //手机
            EditText Phone;

    @ViewInject(R.id.Email_tv)
    //邮箱
            TextView Email_tv;
    @ViewInject(R.id.Email)
    //邮箱
            EditText Email;

    @ViewInject(R.id.Concact_Person_tv)
    //联系人
            TextView Concact_Person_tv;
    @ViewInject(R.id.Concact_Person)
    //联系人
            EditText Concact_Person;

    @ViewInject(R.id.Company_Name_tv)
    //公司名称
            TextView Company_Name_tv;
    @ViewInject(R.id.Company_Name)
    //公司名称
            EditText Company_Name;


    @ViewInject(R.id.permission_tv)
    //服务权限
            TextView permission_tv;
    /**
     * Each of the six permission boxes starts as the parent's getUserAuthority reply allows, and
     * is sent as "1" or "0" when saving.
     */
    @ViewInject(R.id.App_Login_cb)
    //APP登录
            CheckBox App_Login_cb;
    @ViewInject(R.id.App_Login_tv)
    //APP登录
            TextView App_Login_tv;

    @ViewInject(R.id.Web_Login_cb)
    //Web登录
            CheckBox Web_Login_cb;
    @ViewInject(R.id.Web_Login_tv)
    //Web登录
            TextView Web_Login_tv;


    @ViewInject(R.id.Send_Commond_cb)
    //批量发送指令
            CheckBox Send_Commond_cb;
    @ViewInject(R.id.Send_Commond_tv)
    //批量发送指令
            TextView Send_Commond_tv;


    @ViewInject(R.id.Set_Working_Mode_cb)
    //批量设定工作模式
            CheckBox Set_Working_Mode_cb;
    @ViewInject(R.id.Set_Working_Mode_tv)
    //批量设定工作模式
            TextView Set_Working_Mode_tv;

    @ViewInject(R.id.Edit_by_Web_tv)
    //通过WEB端编辑设备属性
            TextView Edit_by_Web_tv;
    @ViewInject(R.id.Edit_by_Web_tv_cb)
    //通过WEB端编辑设备属性
            CheckBox Edit_by_Web_tv_cb;

    @ViewInject(R.id.Edit_by_App_cb)
    //通过APP端编辑设备属性
            CheckBox Edit_by_App_cb;
    @ViewInject(R.id.Edit_by_App_tv)
    //通过APP端编辑设备属性
            TextView Edit_by_App_tv;

    /**
     * Opens AccountTypeActivity; it is disabled when the starting type is "9", so that type cannot
     * be changed from this screen.
     */
    @ViewInject(R.id.account_type_layout)
    RelativeLayout account_type_layout;
    @ViewInject(R.id.save)
    Button save;

    /**
     * Opens CountryActivity; until a country comes back, save refuses to send.
     */
    @ViewInject(R.id.country_layout)
    RelativeLayout country_layout;

    /**
     * Launch extras; they are null when the caller leaves them out. parentId also keys the
     * permission request and is sent as the new account's parentId.
     */
    String parentAccount;
    String parentId;
    String fullPid;
    /**
     * Type code of the account being created, sent as "type"; it starts as the parent's type and
     * is replaced by "8" for unknown codes or by the picker result.
     */
    String accountType;

    /**
     * 账号类型码
     */
    private static int ACCOUNT_TYPE_REQUEST = 100;
    /**
     * 国家
     */
    private static int COUNTRY_REQUEST = 110;

    /**
     * The parent's type as received, kept even after accountType changes, and passed to
     * AccountTypeActivity with the current choice.
     */
    private String parentAccountType;

    /**
     * Set from a successful getCountryList reply.
     */
    private List<CountryInfo> mCountryInfoList;

    /**
     * Stays null until a country is picked; a cancelled pick resets it to null, and save stops
     * with a region hint while it is null.
     */
    private CountryInfo mCurrentCountryInfo = null;

    public static final String REGEX_EMAIL = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";


    /**
     * Node row and its divider; handlerNode shows or hides both together.
     */
    @ViewInject(R.id.setting_sever_node_line)
    View mSeverNodeLine;

    @ViewInject(R.id.setting_sever_node)
    RelativeLayout mSeverNodeLayout;
    @ViewInject(R.id.sever_node_tv)
    TextView mSeverNodeTv;
    @ViewInject(R.id.node_tv)
    TextView mNodeTv;

    /**
     * Node id sent as "nodeId". It is null until a node is picked, or "0" when handlerNode hides
     * the row.
     */
    private String selNodeId;
    /**
     * Node id from the launch extras; a pick that differs from it needs confirmation first.
     */
    private String nodeId;
    /**
     * Set from a successful getNodeList reply; entries line up index for index with the picker's
     * nodeCode labels.
     */
    private List<NodeInfo> mNodeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views are used from the next line on, so this call has to stay first.
        super.onCreate(savedInstanceState);
        // Registering before the requests at the end of onCreate are fired means no reply event
        // can come in unheard.
        EventBus.getDefault().register(this);
        account_tv.setText(mLanguageUtil.getString("superior_account"));
        account_type.setText(mLanguageUtil.getString("account_type"));
        country_tv.setText(mLanguageUtil.getString("login_register_region"));
        country_content.setHint(mLanguageUtil.getString("login_register_choose_region"));
        customer_name.setHint(mLanguageUtil.getString("add_account_input_customer_name"));
        customer_name_tv.setText(mLanguageUtil.getString("customer_name"));
        Login_Account.setHint(mLanguageUtil.getString("add_account_input_login_account"));
        Login_Account_tv.setText(mLanguageUtil.getString("login_account"));
        Password_tv.setText(mLanguageUtil.getString("user_text_psw"));
        Password.setHint(mLanguageUtil.getString("user_input_password"));
        Phone.setHint(mLanguageUtil.getString("please_enter_right_num"));
        Phone_tv.setText(mLanguageUtil.getString("common_tel"));
        Email.setHint(mLanguageUtil.getString("please_enter_email"));
        Email_tv.setText(mLanguageUtil.getString("common_email"));
        Concact_Person.setHint(mLanguageUtil.getString("add_account_input_contact_person"));
        Concact_Person_tv.setText(mLanguageUtil.getString("common_connect_nick"));
        Company_Name.setHint(mLanguageUtil.getString("add_account_input_company_name"));
        Company_Name_tv.setText(mLanguageUtil.getString("company_name"));
        permission_tv.setText(mLanguageUtil.getString("permission"));
        Web_Login_tv.setText(mLanguageUtil.getString("web_login"));
        App_Login_tv.setText(mLanguageUtil.getString("app_login"));
        Send_Commond_tv.setText(mLanguageUtil.getString("send_commond"));
        Set_Working_Mode_tv.setText(mLanguageUtil.getString("set_working_mode"));
        Edit_by_Web_tv.setText(mLanguageUtil.getString("edit_by_web"));
        Edit_by_App_tv.setText(mLanguageUtil.getString("edit_by_app"));
        mSeverNodeTv.setText(mLanguageUtil.getString("common_server_node_text"));
        mNodeTv.setHint(mLanguageUtil.getString("node_selection"));

        save.setText(mLanguageUtil.getString("common_save_text"));

        parentId = getIntent().getStringExtra("parentId");
        parentAccount = getIntent().getStringExtra("parentAccount");
        fullPid = getIntent().getStringExtra("fullPid");
        accountType = getIntent().getStringExtra("accountType");
        nodeId = getIntent().getStringExtra("nodeId");
        Log.e("MainActivity","nodeId : "+nodeId);
        //上级账号类型与本账号相同
        parentAccountType = accountType;
        account.setText(parentAccount);

        // Only "9", "8" and "12" keep the parent's type; any other code, null included, falls to
        // the last branch and becomes "8" with the distributor label.
        if ("9".equals(accountType)) {
            //终端用户 ，新建子户账号只能是终端用户
            account_type_layout.setEnabled(false);
            account_type_tv.setText(mLanguageUtil.getString("end_user"));
        } else if ("8".equals(accountType)) {
            account_type_layout.setEnabled(true);
            account_type_tv.setText(mLanguageUtil.getString("distributor"));
        }else if("12".equals(accountType)){
            account_type_layout.setEnabled(true);
            account_type_tv.setText(mLanguageUtil.getString("add_account_enterprise_user"));
        }
        else {
            //其它用户，子账号默认为经销商
            accountType = "8";
            account_type_layout.setEnabled(true);
            account_type_tv.setText(mLanguageUtil.getString("distributor"));
        }


        account_type_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toAccountType = new Intent(AddChildAccountActivity.this, AccountTypeActivity.class);
                toAccountType.putExtra("accounttype", accountType);
                toAccountType.putExtra("parentAccountType", parentAccountType);
                startActivityForResult(toAccountType, ACCOUNT_TYPE_REQUEST);
            }
        });

        country_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toCountry = new Intent(AddChildAccountActivity.this, CountryActivity.class);
                toCountry.putExtra("page", 1);
                startActivityForResult(toCountry, COUNTRY_REQUEST);
            }
        });

        // Does nothing until a non-empty node list has arrived.
        mSeverNodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNodeInfo != null && mNodeInfo.size() != 0){
                    final String[] node = new String[mNodeInfo.size()];
                    for (int i = 0; i <  mNodeInfo.size();i++){
                        // The dialog lists nodeCode values, so the clicked index "which" maps back
                        // to the same index in mNodeInfo.
                        node[i]= mNodeInfo.get(i).nodeCode;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddChildAccountActivity.this);

                    builder.setItems(node, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int which) {
                            final  String id = String.valueOf(mNodeInfo.get(which).id);
                            // Confirmation is needed only when a launch nodeId exists and differs,
                            // ignoring case; with nodeId "2", picking id 5 asks first, while
                            // picking 2, or having no nodeId, applies at once.
                            if(!TextUtils.isEmpty(nodeId) && !TextUtils.isEmpty(id) && !nodeId.equalsIgnoreCase(id)) {
                                final com.fennovel.app.views.AlertDialog alertDialog = new com.fennovel.app.views.AlertDialog(AddChildAccountActivity.this);
                                alertDialog.createDialog();
                                alertDialog.setMsg(mLanguageUtil.getString("switch_node_hint"));
                                alertDialog.setWarnIconVisibity(true);

                                alertDialog.setOkOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only OK applies the pick; closing the warning another
                                        // way keeps the earlier selection.
                                        selNodeId = id;
                                        mNodeTv.setText(node[which]);
                                        alertDialog.dismiss();
                                    }
                                });
                                alertDialog.show();

                                // Closes the list; return skips the direct apply below, so the
                                // pick waits for the warning's OK.
                                dialog.dismiss();
                                return;

                            }
                            selNodeId = id;
                            mNodeTv.setText(node[which]);

                        }
                    });
                    builder.show();
                }
            }
        });


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String login_account = Login_Account.getText().toString();
                // find with this pattern needs only a letter or digit as the first char: "a_bc"
                // passes and "_abc" fails.
                Pattern pattern2 = Pattern.compile("^[a-zA-Z\\d].*");
                Matcher matcher2 = pattern2.matcher(login_account);
                Pattern pattern4 = Pattern.compile(REGEX_EMAIL);
                Matcher matcher4 = pattern4.matcher(Email.getText().toString());

                // Checks run in this order and the first failure shows its toast and stops, so no
                // request is sent; customer name and login account each need at least 3 chars.
                if (customer_name.getText().toString().equals("") || customer_name.getText().toString() == null) {
                    showToast(mLanguageUtil.getString("customer_name_not_empty"));
                } else if (customer_name.getText().toString().length() < 3) {
                    showToast(mLanguageUtil.getString("customer_name_not_less_than_3"));
                } else if (TextUtils.isEmpty(login_account)) {
                    showToast(mLanguageUtil.getString("user_input_account"));
                } else if (login_account.length() < 3) {
                    showToast(mLanguageUtil.getString("login_account_not_less_than_3"));
                } else if (!matcher2.find()) {
                    showToast(mLanguageUtil.getString("input_num_letter_hint"));
                } else if (Password.getText().toString().equals("") || Password.getText().toString() == null) {
                    showToast(mLanguageUtil.getString("user_pswd__not_null"));
                } else if (Password.getText().toString().length() < 8
                        || !Functions.checkPassword(Password.getText().toString())) {
                    showToast(mLanguageUtil.getString("pwd_length_hint"));
                } else if (!matcher4.matches() && !Email.getText().toString().equals("")) {
                    showToast(mLanguageUtil.getString("phoneOrEamil_error_format"));
                } else if (isShowNode() && TextUtils.isEmpty(selNodeId)) {
                    showToast(mLanguageUtil.getString("node_selection"));
                } else if (mCurrentCountryInfo == null) {
                    showToast(mLanguageUtil.getString("login_register_choose_region"));
                } else {
                    // Not cancelable; it stays until an addChildAccount success or failure event
                    // closes it.
                    showProgressDialog("", false);
                    Map<String, String> map = new HashMap<>();

                    map.put("parentId", parentId);
                    map.put("nickName", customer_name.getText().toString());
                    map.put("account", Login_Account.getText().toString());
                    map.put("type", accountType);
                    map.put("passWord", Password.getText().toString());
                    // Language flag read from shared preferences under "FLAG", or "" if none is
                    // stored.
                    map.put("language", new SPUtil(AddChildAccountActivity.this).getString("FLAG", ""));
                    map.put("phone", Phone.getText().toString());
                    map.put("email", Email.getText().toString());
                    map.put("companyName", Company_Name.getText().toString());
                    map.put("contact", Concact_Person.getText().toString());
                    map.put("fullPid", fullPid);
                    //服务权限
                    map.put("appLogin", App_Login_cb.isChecked() ? "1" : "0");
                    map.put("webLogin", Web_Login_cb.isChecked() ? "1" : "0");
                    map.put("isBatchSendIns", Send_Commond_cb.isChecked() ? "1" : "0");
                    map.put("isBatchSendFM", Set_Working_Mode_cb.isChecked() ? "1" : "0");
                    map.put("updateDevFlag", Edit_by_Web_tv_cb.isChecked() ? "1" : "0");
                    map.put("appUpdateDevFlag", Edit_by_App_cb.isChecked() ? "1" : "0");
                    map.put("countryId", mCurrentCountryInfo.countryId);
                    // The signed-in user's type, as opposed to "type" above, which is the new
                    // account's.
                    map.put("userType", GlobalData.getUser().type);
                    map.put("nodeId", selNodeId);

                    // Asynchronous; the result comes back through onEventMainThread.
                    mSProxy.connectMethod("addChildAccount", map);
                }
            }
        });

        //获取节点列表
        getNodeList();
        //获取国家list
        getCountryList();
        //获取服务权限
        getUserAuthority();

    }

    /**
     * Called only after a non-empty node list arrives; hiding the row also sets selNodeId to "0",
     * the value sent when no node is chosen.
     */
    private void handlerNode() {
        if(isShowNode()) {
            mSeverNodeLayout.setVisibility(View.VISIBLE);
            mSeverNodeLine.setVisibility(View.VISIBLE);
        }else{
            mSeverNodeLayout.setVisibility(View.GONE);
            mSeverNodeLine.setVisibility(View.GONE);
            selNodeId = "0";
        }
    }

    /**
     * Substring test on the user's type, so "11" and "110" both show nodes while "1" does not; a
     * null user or empty type hides them.
     */
    private boolean isShowNode() {
        return (GlobalData.getUser() != null && !TextUtils.isEmpty(GlobalData.getUser().type) && GlobalData.getUser().type.contains("11"));
    }


    private void getNodeList() {
        // The reply arrives as the getNodeList event handled in onEventMainThread.
        mSProxy.Method("getNodeList");
    }



    /**
     * Unchecks all six permission boxes and grays their labels, leaving their enabled state
     * unchanged.
     */
    private void initData() {
        Web_Login_cb.setChecked(false);
        App_Login_cb.setChecked(false);
        Send_Commond_cb.setChecked(false);
        Set_Working_Mode_cb.setChecked(false);
        Edit_by_Web_tv_cb.setChecked(false);
        Edit_by_App_cb.setChecked(false);
        App_Login_tv.setTextColor(getResources().getColor(R.color.color_gray));
        Web_Login_tv.setTextColor(getResources().getColor(R.color.color_gray));
        Send_Commond_tv.setTextColor(getResources().getColor(R.color.color_gray));
        Set_Working_Mode_tv.setTextColor(getResources().getColor(R.color.color_gray));
        Edit_by_Web_tv.setTextColor(getResources().getColor(R.color.color_gray));
        Edit_by_App_tv.setTextColor(getResources().getColor(R.color.color_gray));
    }

    /**
     * Hides the back button and sets the localized title.
     */
    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("title_add_account"));
    }

    //获取用户权限
    private void getUserAuthority() {
        // The dialog is closed by the getUserAuthority success or failure event.
        showProgressDialog("", false);
        mSProxy.Method("getUserAuthority", parentId);
    }

    // 获取国家列表
    private void getCountryList() {
        // Passes "" as its only argument; the reply is handled in onEventMainThread.
        mSProxy.Method("getCountryList", "");
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread. The three if chains below
     * are separate, so each event is tested against every request's success and failure flag.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("getUserAuthority"))) {
            closeProgressDialog();
            // Code 0 carries a UserAuthority; any other code is turned into a message by RetCode.
            if (event.getCode() == 0) {
                UserAuthority userAuthority = (UserAuthority) event.getData().getData();
                //App登录
                if ("1".equals(userAuthority.appLogin)) {
                    App_Login_cb.setChecked(true);
                    App_Login_cb.setEnabled(true);
                    App_Login_tv.setTextColor(getResources().getColor(R.color.common_black));
                } else {
                    App_Login_cb.setChecked(false);
                    App_Login_cb.setEnabled(false);
                    App_Login_tv.setTextColor(getResources().getColor(R.color.color_gray));
                }
                //Web登录
                if ("1".equals(userAuthority.webLogin)) {
                    Web_Login_cb.setEnabled(true);
                    Web_Login_cb.setChecked(true);
                    Web_Login_tv.setTextColor(getResources().getColor(R.color.common_black));
                } else {
                    Web_Login_cb.setEnabled(false);
                    Web_Login_cb.setChecked(false);
                    Web_Login_tv.setTextColor(getResources().getColor(R.color.color_gray));
                }
                //批量发送指令
                if ("1".equals(userAuthority.isBatchSendIns)) {
                    Send_Commond_cb.setEnabled(true);
                    Send_Commond_cb.setChecked(true);
                    Send_Commond_tv.setTextColor(getResources().getColor(R.color.common_black));
                } else {
                    Send_Commond_cb.setEnabled(false);
                    Send_Commond_cb.setChecked(false);
                    Send_Commond_tv.setTextColor(getResources().getColor(R.color.color_gray));
                }
                //批量设定工作模式
                if ("1".equals(userAuthority.isBatchSendFM)) {
                    Set_Working_Mode_cb.setEnabled(true);
                    Set_Working_Mode_cb.setChecked(true);
                    Set_Working_Mode_tv.setTextColor(getResources().getColor(R.color.common_black));
                } else {
                    Set_Working_Mode_cb.setEnabled(false);
                    Set_Working_Mode_cb.setChecked(false);
                    Set_Working_Mode_tv.setTextColor(getResources().getColor(R.color.color_gray));
                }
                //通过Web端编辑设备属性
                if ("1".equals( userAuthority.updateDevFlag)) {
                    Edit_by_Web_tv_cb.setEnabled(true);
                    Edit_by_Web_tv_cb.setChecked(true);
                    Edit_by_Web_tv.setTextColor(getResources().getColor(R.color.common_black));
                } else {
                    Edit_by_Web_tv_cb.setEnabled(false);
                    Edit_by_Web_tv_cb.setChecked(false);
                    Edit_by_Web_tv.setTextColor(getResources().getColor(R.color.color_gray));
                }
                //通过App端编辑设备属性
                if ("1".equals(userAuthority.appUpdateDevFlag)) {
                    Edit_by_App_cb.setEnabled(true);
                    Edit_by_App_cb.setChecked(true);
                    Edit_by_App_tv.setTextColor(getResources().getColor(R.color.common_black));
                } else {
                    Edit_by_App_cb.setEnabled(false);
                    Edit_by_App_cb.setChecked(false);
                    Edit_by_App_tv.setTextColor(getResources().getColor(R.color.color_gray));
                }

            } else {
                showToast(RetCode.getCodeMsg(AddChildAccountActivity.this, event.getCode()));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("getUserAuthority"))) {
            closeProgressDialog();
            handlerFailureFlag(event);
        } else if (event.flag.equals(C.message.getSuccessFlag("getCountryList"))) {
            if (event.getCode() == 0) {
                // Kept for later use; the names built below come from each entry's nameEn.
                mCountryInfoList = (List<CountryInfo>) event.getData().getData();
                List<String> name = new ArrayList<>();
                for (CountryInfo ci : mCountryInfoList) {
                    name.add(ci.nameEn);
                }
            } else {
                showToast(RetCode.getCodeMsg(AddChildAccountActivity.this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("getCountryList"))) {

            handlerFailureFlag(event);
        }

        // Success here means the transport answered; the package's own code decides whether the
        // account was made.
        if (event.flag.equals(C.message.getSuccessFlag("addChildAccount"))) {
            closeProgressDialog();
            PackageModel data = event.getData();
            // Code 0 returns result code 55 to the caller and closes this screen.
            if (data != null && data.code == 0) {
                //新建账号成功
                Intent intent = new Intent();
                setResult(55, intent);
                finish();
            } else if (data != null) {
                int code = data.code;
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), code));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("addChildAccount"))) {
            closeProgressDialog();
            handlerFailureFlag(event);
        }

        if (event.flag.equals(C.message.getSuccessFlag("getNodeList"))) {
            if (event.getCode() == 0) {
                // An empty or null list leaves handlerNode uncalled, so the node row keeps its
                // layout state and selNodeId stays null.
                mNodeInfo = (List<NodeInfo>) event.getData().getData();
                if (mNodeInfo != null && mNodeInfo.size() != 0) {
                    handlerNode();
                }
            } else {
                showToast(RetCode.getCodeMsg(AddChildAccountActivity.this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("getNodeList"))) {
            handlerFailureFlag(event);
        }
    }

    private static long lastClickTime;

    /**
     * Returns true when called within 1000 ms after the last call that returned false; the time is
     * recorded only on false. lastClickTime is static, so every instance shares it.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Calls at 0, 500 and 1200 ms give false, true, false, since 1200 is measured from 0, not
        // 500; a zero or negative gap gives false.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; after this the activity gets no more reply
        // events.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's extra key is "accountype"; a missing or blank value sets "8" but leaves the
        // label text as it was.
        if (resultCode == RESULT_OK && requestCode == ACCOUNT_TYPE_REQUEST) {
            String accounttype = data.getStringExtra("accountype");
            if (accounttype == null || "".equals(accounttype.trim())) {
                accountType = "8";
            } else {
                accountType = accounttype;
                if ("8".equals(accountType)) {
                    account_type_tv.setText(mLanguageUtil.getString("distributor"));
                } else if ("9".equals(accountType)) {
                    account_type_tv.setText(mLanguageUtil.getString("end_user"));
                } else if ("12".equals(accountType)) {
                    account_type_tv.setText(mLanguageUtil.getString("add_account_enterprise_user"));
                }
            }
        }

        // A returned country replaces the selection; a null extra clears the selection but keeps
        // the old label text.
        if (resultCode == RESULT_OK && requestCode == COUNTRY_REQUEST) {
            mCurrentCountryInfo = (CountryInfo) data.getSerializableExtra("countryinfo");
            if (mCurrentCountryInfo != null) {
                country_content.setText(mCurrentCountryInfo.nameEn + " | " + mCurrentCountryInfo.areaCode);
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == COUNTRY_REQUEST) {
            mCurrentCountryInfo = null;
            country_content.setText("");
        }

    }

    /**
     * Two character-class patterns: one digit, and one ASCII letter of either case.
     */
    private final String NUMBERREGEX = "\\d";//包含数字
    private final String CHARACTERRREGEX = "[A-Za-z]";//包含大写/小写字母

}
