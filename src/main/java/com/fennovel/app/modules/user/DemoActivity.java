/*
 * Collects the details for a demo account request, checks them in a fixed order and submits them
 * as the "insertDemoAccountVirtual" call. onCreate calls initView, which builds the five
 * department names and the localised labels, and then hands those names to a picker dialog. The
 * country comes back from CountryActivity through onActivityResult. The save click runs every
 * check, shows the progress dialog and calls request. The reply arrives through EventBus in
 * onEventMainThread, which closes the dialog and then either opens DemoSuccessActivity and
 * finishes this screen, or shows the code's message and keeps the form open. EventBus registration
 * lasts from onCreate to onDestroy.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.Md5Encrypt;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.CountryInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.PrivacyPolicyActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.dialog.ChooseDepartmentDialog;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能：申请演示账号
 */
public class DemoActivity extends NewBaseActivity implements ChooseDepartmentDialog.OnChooseDepartmentListener, CompoundButton.OnCheckedChangeListener

{
	//title
	@ViewInject(R.id.login_Account_title)
	TextView mLoginAccountTitle;

	//用户邮箱
	@ViewInject(R.id.login_Account)
	EditText mLoginAccount;

	//title
	@ViewInject(R.id.password_title)
	TextView mPasswordTitle;

	//密码
	@ViewInject(R.id.password)
	EditText mPassword;


	//密码是否可见
	@ViewInject(R.id.password_sel)
	CheckBox mPasswordSel;

	//title
	@ViewInject(R.id.confirm_password_title)
	TextView mConfirmPasswordTitle;

	//确认密码
	@ViewInject(R.id.confirm_password)
	EditText mConfirmPassword;


	//密码是否可见
	@ViewInject(R.id.confirm_password_sel)
	CheckBox mConfirmPasswordSel;
	//title
	@ViewInject(R.id.country_title)
	TextView mCountryTitle;

	//国家
	@ViewInject(R.id.country)
	TextView mCountry;

	//title
	@ViewInject(R.id.company_title)
	TextView mCompanyTitle;

	//公司名称
	@ViewInject(R.id.company)
	EditText mCompany;

	//title
	@ViewInject(R.id.concact_person_title)
	TextView mConcactPersonTitle;


	//联系人
	@ViewInject(R.id.concact_person)
	EditText mConcactPerson;

	//title
	@ViewInject(R.id.phone_title)
	TextView mPhoneTitle;

	//联系电话
	@ViewInject(R.id.phone)
	EditText mPhone;

	//title
	@ViewInject(R.id.department_title)
	TextView mDepartmentTitle;

	//部门
	@ViewInject(R.id.department)
	TextView mDepartment;

	//选择部门对话框
	private ChooseDepartmentDialog chooseDepartmentDialog;

	//隐私协议和用户协议
	@ViewInject(R.id.privacy_polic)
	TextView mPrivacyPolic;

	//用户协议
	@ViewInject(R.id.user_protocol)
	CheckBox mUserPotocol;

	//确认按钮
	@ViewInject(R.id.save)
	Button mSave;


	//新选择的国家信息
	private CountryInfo mCurrentCountryInfo = null;

	//选择国家的请求码
	private final static int COUNTRY_REQUEST = 110;

	//部门列表
	private List<String> departmentList;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registering before any request can be sent means the reply event for onEventMainThread
		// cannot arrive unheard; onDestroy undoes this.
		EventBus.getDefault().register(this);
		// initView must run before the dialog is built, because it fills departmentList, which
		// setWheelData01 below passes to the wheel.
		initView();

		chooseDepartmentDialog = new ChooseDepartmentDialog(this)
				.setCancelStr(mLanguageUtil.getString("common_cancel_text"))
				.setConfirmStr(mLanguageUtil.getString("common_ok"))
				.setOnChooseDepartmentListener(this);
			chooseDepartmentDialog.setTitleStr("");

		// The wheel shows the same five names as departmentList, so the index given back to
		// onChooseDepartment lines up with that list.
		chooseDepartmentDialog.setWheelData01(departmentList);
		
		//注册监听事件
		mPasswordSel.setOnCheckedChangeListener(this);
		// Both checkboxes share onCheckedChanged, which tells them apart by view id.
		mConfirmPasswordSel.setOnCheckedChangeListener(this);

	}

	@Override
	protected void onDestroy()
	{

		// Unregistering before super.onDestroy stops reply events from reaching a screen that is
		// being torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();


	}


	/**
	 * Fills labels and hints from mLanguageUtil, builds the department list and turns the
	 * agreement sentence into text with two tappable links.
	 */
	private void initView()
	{
		departmentList = new ArrayList<>();

		// Loads the keys department_title_1 to department_title_5 in that order, so list index 0
		// holds department_title_1.
		for (int i = 0; i<5; i++){
			departmentList.add(LanguageUtil.getInstance().getString("department_title_"+(i+1)));
		}

		mLoginAccountTitle.setText(mLanguageUtil.getString("login_account"));
		mLoginAccount.setHint(mLanguageUtil.getString("please_enter_email"));
		mPasswordTitle.setText(mLanguageUtil.getString("user_text_psw"));
		mPassword.setHint(mLanguageUtil.getString("common_input_pwd"));
		mConfirmPasswordTitle.setText(mLanguageUtil.getString("common_confirm_pwd"));
		mConfirmPassword.setHint(mLanguageUtil.getString("common_input_psw_repeat"));
		mCountryTitle.setText(mLanguageUtil.getString("login_register_region"));
		mCountry.setHint(mLanguageUtil.getString("login_register_choose_region"));
		mCompany.setHint(mLanguageUtil.getString("add_account_input_company_name"));
		mCompanyTitle.setText(mLanguageUtil.getString("company_name"));
		mConcactPerson.setHint(mLanguageUtil.getString("add_account_input_contact_person"));
		mConcactPersonTitle.setText(mLanguageUtil.getString("common_connect_nick"));
		mPhone.setHint(mLanguageUtil.getString("please_enter_right_num"));
		mPhoneTitle.setText(mLanguageUtil.getString("common_tel"));
		mDepartmentTitle.setText(mLanguageUtil.getString("department_title"));
		mSave.setText(mLanguageUtil.getString("demo_title"));

		// The department field starts on the first entry, so it is never empty even if the picker
		// is never opened.
		mDepartment.setText(departmentList.get(0));


		String register_protocol = mLanguageUtil.getString("login_register_agree_privacy");

		String regid = mLanguageUtil.getString("login_register_agree_privacy_polic");
		String protocolid = mLanguageUtil.getString("login_register_agree_user_agreement");
		String conent = register_protocol;
		SpannableString spStr = null;
		// The whole sentence comes from "login_register_agree_privacy", and the two link phrases
		// are found inside it by text search. A translation must therefore contain each phrase
		// word for word, or that link is not added.
		spStr = new SpannableString(conent);


		// indexOf finds only the first occurrence. For example, a 14-character phrase found at
		// index 11 gets the span 11 to 25, end exclusive. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
		// inserted at either edge outside the span.
		if((conent!=null)&&(conent.length()>0)&&(conent.indexOf(regid) >= 0)){
			spStr.setSpan(new ClickableSpan()
			{
				//单击事件
				@Override
				public void onClick(View widget)
				{
                                  
					//跳转
					Intent intent = new Intent(DemoActivity.this, PrivacyPolicyActivity.class);
					// The privacy-policy link passes 2 under "termsorpolicy" and the
					// user-agreement link below passes 1; this value is the only difference
					// between the two intents.
					intent.putExtra("termsorpolicy", 2);
					startActivity(intent);
				}
				//设置文本的颜色
				@Override
				public void updateDrawState(TextPaint ds)
				{
					// super keeps the default link styling, and the colour is then replaced with
					// blue_new.
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.blue_new));
					//显示下划线
					ds.setUnderlineText(true);
				}

			}, conent.indexOf(regid), conent.indexOf(regid) + regid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		// Each phrase is checked on its own, so a translation that lacks one phrase still gets the
		// other link.
		if((conent!=null)&&(conent.length()>0)&&(conent.indexOf(protocolid) >= 0)){
			spStr.setSpan(new ClickableSpan()
			{
				//单击事件
				@Override
				public void onClick(View widget)
				{

					//跳转
					Intent intent = new Intent(DemoActivity.this, PrivacyPolicyActivity.class);
					intent.putExtra("termsorpolicy", 1);
					startActivity(intent);
				}
				//设置文本的颜色
				@Override
				public void updateDrawState(TextPaint ds)
				{
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.blue_new));
					//显示下划线
					ds.setUnderlineText(true);
				}

			}, conent.indexOf(protocolid), conent.indexOf(protocolid) + protocolid.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		mPrivacyPolic.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
		mPrivacyPolic.setText(spStr);
		// LinkMovementMethod routes taps on the TextView to the ClickableSpan objects; without it
		// their onClick never runs.
		mPrivacyPolic.setMovementMethod(LinkMovementMethod.getInstance());
		
	}

	/**
	 * Wires the department picker, the country screen and the save button; contact person, phone
	 * and department are not validated before sending.
	 */
	@Override
	protected void setListener()
	{
		//选择部门
		setOnClick(R.id.department_layout, (t) ->{

			chooseDepartmentDialog.show();
		});

		//选择国家
		setOnClick(R.id.country_layout, (t) ->{
			// page is set to 1 for CountryActivity, and the choice comes back in onActivityResult
			// under COUNTRY_REQUEST.
			Intent ga = new Intent(DemoActivity.this, CountryActivity.class);
			ga.putExtra("page", 1);
			DemoActivity.this.startActivityForResult(ga, COUNTRY_REQUEST);
		});

		//保存
		setOnClick(R.id.save, (t) ->{


			// The checks run in this order and stop at the first failure with one toast: account
			// present, account format for Constant.MAP_TYPE via Functions.accountMatch, password
			// present, at least 8 characters and accepted by Functions.checkPassword, password
			// equal to the confirmation, country chosen, company present, agreement ticked.
			if (Functions.isEmpty(mLoginAccount.getText().toString().trim()))
			{
				showToast(mLanguageUtil.getString("user_input_account"));
			}
			else
			{
				//账号 邮箱
				if (!Functions.accountMatch(Constant.MAP_TYPE, mLoginAccount.getText().toString().trim()))
				{
					showToast(mLanguageUtil.getString("please_enter_right_mailbox_code"));
				}
				else
					//密码
					if (Functions.isEmptys(mPassword.getText().toString()))
					{
						showToast(mLanguageUtil.getString("common_input_pwd"));
					}
					else
						//密码长度
						if (mPassword.getText().toString().length() < 8 || !Functions.checkPassword(mPassword.getText().toString()))
						{
							showToast(mLanguageUtil.getString("pwd_length_hint"));
						}
						//密码和确认密码
						else
							if (!Functions.isEquals(mPassword.getText().toString(), mConfirmPassword.getText().toString()))
							{
								showToast(mLanguageUtil.getString("user_password_not_equ"));
							}
							//判断国家
							else
								if (Functions.isEmpty(mCountry.getText().toString().trim()))
								{
									showToast(mLanguageUtil.getString("login_register_choose_region"));
								}
								//判断公司
								else
									if (TextUtils.isEmpty(mCompany.getText().toString().trim()))
									{
										showToast(mLanguageUtil.getString("add_account_input_company_name"));
									}
									//协议

								else if(!mUserPotocol.isChecked()){
									showToast(mLanguageUtil.getString("agree_agreement"));
								}
								else{
									// Reached only after every check has passed.
									request();
								}
			}
		});
	}


	//密码明文转换
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		EditText currentEditText = null;
		//判断当前EditText
		if(buttonView.getId() == R.id.password_sel){
			currentEditText = mPassword;
		}else{
			//确认密码
			currentEditText = mConfirmPassword;
		}
		
		// Ticked shows the characters through HideReturnsTransformationMethod; unticked masks them
		// with PasswordTransformationMethod.
		if(!isChecked){
			//转成暗文
			currentEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			//转成明文
			currentEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}


	/**
	 * 提交
	 */
	private void request()
	{
		// The dialog stays up until onEventMainThread sees the success or failure flag for this
		// call.
		showProgressDialog("");
		// Arguments in order: trimmed account, Md5Encrypt.md5 of the trimmed confirmation text
		// (equal to the password after the save checks), country name, company, contact person,
		// phone and department text.
		mSProxy.Method("insertDemoAccountVirtual",mLoginAccount.getText().toString().trim(), Md5Encrypt.md5(mConfirmPassword.getText().toString().trim()),mCountry.getText().toString().trim(),mCompany.getText().toString().trim(),mConcactPerson.getText().toString().trim(),mPhone.getText().toString().trim(),mDepartment.getText().toString().trim());

	}


	@Override
	protected int getRootLayoutResID() {
		return R.layout.activity_demo;
	}
	
	@Override
	protected TopBarType getTopBarType()
	{
		return TopBarType.None;
	}
	
	@Override
	public void initNavigationBar()
	{
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("demo_title"));
	}
	
	@Override
	protected JMBasePresenter<JMBaseView> createPresenter()
	{
		// No presenter is used here; the request goes through mSProxy and the reply comes through
		// EventBus.
		return null;
	}
	

	
	
	
	//请求回调
	public void onEventMainThread(EventBusModel model)
	{

		// Only this call's success and failure flags are handled; any other EventBusModel is
		// ignored here.
		if (model.flag.equals(C.message.getSuccessFlag("insertDemoAccountVirtual")))
		{
			closeProgressDialog();
			// Only the code 10000 counts as success here. Any other code is turned into a message
			// by RetCode.getCodeMsg, and the form stays open for another try.
			if (10000 == model.getCode()) {

				Intent intent = new Intent(DemoActivity.this, DemoSuccessActivity.class);

				startActivity(intent);
				// finish removes the form, so leaving DemoSuccessActivity does not return to it.
				finish();
			}
			else
				showToast(RetCode.getCodeMsg(
						MainApplication.getInstance(), model.getCode()));
		}
		else if (model.flag.equals(C.message.getFailureFlag("insertDemoAccountVirtual")))
		{
			closeProgressDialog();
			handlerFailureFlag(model);
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == COUNTRY_REQUEST)
		{
			// A RESULT_OK reply carries the chosen CountryInfo as the "countryinfo" extra; only
			// its nameEn is shown, and that text is what request sends.
			CountryInfo mCountryInfo = (CountryInfo) data.getSerializableExtra("countryinfo");
			mCurrentCountryInfo = mCountryInfo;
			if (mCountryInfo != null)
			{
				mCountry.setText(mCountryInfo.nameEn);
			}
		}
		else if (resultCode == RESULT_CANCELED && requestCode == COUNTRY_REQUEST)
		{
			// A cancelled pick clears any earlier country, so the save check then asks for a
			// region again.
			mCurrentCountryInfo = null;
			mCountry.setText("");
		}

	}


	@Override
	public void onChooseDepartment(int index) {
		// index comes from the wheel loaded with departmentList, so it must fall in 0..4.
		mDepartment.setText(departmentList.get(index));
	}
}
