/*
 * Lets the user set and confirm a password, either to finish registration (dofunction 1) or to
 * reset a forgotten password (dofunction 2). onCreate reads the mode, phone and validCode from the
 * Intent extras, and initView relabels the shared layout for password entry. The next button
 * checks both fields and sends "reg_setPassword", "reg_resetPassWord" or
 * "reg_resetPasswordForEmailUser". The matching reply arrives in onEventMainThread, which opens
 * RegisterSuccessActivity after registration or restarts at LoginActivity after a reset. EventBus
 * registration spans onCreate to onDestroy.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功 能：设置密码页面
 */
@ContentView(R.layout.user_register_activity)
public class InputPswActivity extends BaseActivity
{
	@ViewInject(R.id.user_enter_account)
	 ContainsEmojiEditText mPwdEdit;
	
	@ViewInject(R.id.user_psw_number)
	 ContainsEmojiEditText mPwdAgainEdit;
	
	@ViewInject(R.id.password_set_error)
	 TextView mError;
	
	@ViewInject(R.id.user_get_code)
	 TextView mBtnGetCode;
	
	@ViewInject(R.id.bt_next)
	 Button mConfirmBt;
	
	@ViewInject(R.id.user_input_page_title_left)
	 TextView mTitleLeft;
	
	@ViewInject(R.id.user_input_page_title_right)
	 TextView mTitleRight;
	
	@ViewInject(R.id.password_forgot_Prompt)
	 TextView tvforgotHint;
	
	//1.注册 2.忘记密码
	public int mDoFunction = 1;
	/**
	 * The phone and code arrive from the previous screen; the phone serves as the account in every
	 * request, and the code is sent only with the reset calls.
	 */
	private String mPhone;
	private String mValidCode;

	@Override
	public void initNavigationBar()
	{
		getNavigation().setNavTitle(mLanguageUtil.getString("user_set_password"));
		getNavigation().setShowBackButton(false);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The starting Intent must carry extras holding dofunction, phone and validCode.
		mDoFunction = getIntent().getExtras().getInt("dofunction");
		mPhone = getIntent().getExtras().getString("phone");
		mValidCode = getIntent().getExtras().getString("validCode");
		// initView runs after these two calls and sets both title colours again, so its colours
		// are the ones shown.
		mTitleLeft.setTextColor(getResources().getColor(R.color.common_color_9b9b9b));
		mTitleRight.setTextColor(getResources().getColor(R.color.theme_color));
        initView();
	}
	
	public void initView(){

		tvforgotHint.setText(mLanguageUtil.getString("password_forgot_Prompt_by_phone"));
		mConfirmBt.setText(mLanguageUtil.getString("user_next_text"));
		mBtnGetCode.setText(mLanguageUtil.getString("user_get_valid_code"));
		// These two hints are replaced further down by the common_input_pwd and
		// common_input_psw_repeat hints.
		mPwdAgainEdit.setHint(mLanguageUtil.getString("user_text_psw"));
		
		mPwdEdit.setHint(mLanguageUtil.getString("user_text_login"));
		mTitleRight.setText(mLanguageUtil.getString("user_set_psw"));
		
		mTitleLeft.setText(mLanguageUtil.getString("user_input_cellphone"));
		
		mTitleLeft.setTextColor(getResources().getColor(R.color.common_black));
		mTitleRight.setTextColor(getResources().getColor(R.color.common_text_1));

		// The layout's code button is hidden, as this step only takes passwords.
		mBtnGetCode.setVisibility(View.GONE);
		mPwdEdit.setHint(mLanguageUtil.getString("common_input_pwd"));
		mPwdEdit.setFilteringChinese(true);
		mPwdAgainEdit.setHint(mLanguageUtil.getString("common_input_psw_repeat"));
		mPwdAgainEdit.setFilteringChinese(true);
		
		mPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mPwdAgainEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		// Mode 1 hides the forgotten-password hint and labels the button for registering; mode 2
		// keeps the hint and labels the button for changing; any other value keeps the
		// user_next_text label.
		switch (mDoFunction)
		{
			case 1:
				tvforgotHint.setVisibility(View.GONE);
				mConfirmBt.setText(mLanguageUtil.getString("user_register"));
				break;
			case 2:
				mConfirmBt.setText(mLanguageUtil.getString("user_modify"));
				break;
		}
	}

	@OnClick(R.id.bt_next)
	public void onClick(View view)
	{
		//判断密码
		if (Functions.isEmptys(mPwdEdit.getText().toString(), mPwdAgainEdit.getText().toString()))
		{
			mError.setText(mLanguageUtil.getString("common_input_pwd"));
		}
		//判断密码和确认密码
		else if (!Functions.isEquals(mPwdEdit.getText().toString(), mPwdAgainEdit.getText().toString()))
		{
			mError.setText(mLanguageUtil.getString("user_password_not_equ"));
		}
		//判断密码长度
		else if (mPwdEdit.getText().toString().length() < 8 || !checkPassword(mPwdAgainEdit.getText().toString()))
		{
			mError.setText(mLanguageUtil.getString("pwd_length_hint"));
		}
		else
		{
			mError.setText("");
			showProgressDialog(mLanguageUtil.getString("common_sending_request"));
			switch (mDoFunction)
			{
				case 1://注册
					// Registration sends the phone and the new password as typed.
					mSProxy.Method("reg_setPassword", mPhone, mPwdAgainEdit.getText().toString());
					break;
				case 2://忘记密码
					// In reset mode the call depends on Constant.MAP_TYPE: "baidu", compared
					// ignoring case, selects reg_resetPassWord, and any other value selects
					// reg_resetPasswordForEmailUser. Both send the phone, the new password and the
					// valid code.
					if (Constant.MAP_TYPE.equalsIgnoreCase("baidu"))
					{
						mSProxy.Method("reg_resetPassWord", mPhone, mPwdAgainEdit.getText().toString(), mValidCode);
					}
					else
					{
						mSProxy.Method("reg_resetPasswordForEmailUser", mPhone, mPwdAgainEdit.getText().toString(), mValidCode);
					}
					break;
			}
		}
		// This runs after every branch, so mError also shakes on success, when it has just been
		// cleared.
		Animation shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.common_shake); // 加载动画资源文件
		mError.startAnimation(shake); // 给组件播放动画效果
	}

	public void onEventMainThread(EventBusModel model)
	{
		// The dialog is closed for every EventBusModel delivered, before the flag is inspected.
		closeProgressDialog();
		if (model.flag.equals(C.message.getSuccessFlag("reg_setPassword")))
		{
			// Here a code of 0 means success; other codes become a message through
			// RetCode.getCodeMsg.
			if (0 == model.getCode())
			{
				Bundle bundle = new Bundle();
				bundle.putString("account", mPhone);
				// The phone goes on as "account" and the new password as "pwd" to
				// RegisterSuccessActivity.
				bundle.putString("pwd", mPwdAgainEdit.getText().toString());

				startActivity(RegisterSuccessActivity.class, bundle);
			}
			else
			{
				showToast(RetCode.getCodeMsg(getApplicationContext(), model.getCode()));
			}

		}
		else if (model.flag.equals(C.message.getFailureFlag("reg_setPassword")))
		{
			handlerFailureFlag(model);
		}

		if (model.flag.equals(C.message.getSuccessFlag("reg_resetPassWord")))
		{
			if (0 == model.getCode())
			{
				Intent mIntent = new Intent(this, LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK clears the current task, so LoginActivity
				// becomes its root and back cannot return to the reset screens.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				showToast(mLanguageUtil.getString("modify_password_success"));
				startActivity(mIntent);
			}
			else
			{
				showToast(RetCode.getCodeMsg(getApplicationContext(), model.getCode()));
			}
		}
		else if (model.flag.equals(C.message.getFailureFlag("reg_resetPassWord")))
		{
			handlerFailureFlag(model);
		}

		// The email-user reset reply is handled the same way as reg_resetPassWord.
		if (model.flag.equals(C.message.getSuccessFlag("reg_resetPasswordForEmailUser")))
		{
			if (0 == model.getCode())
			{
				Intent mIntent = new Intent(this, LoginActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				showToast(mLanguageUtil.getString("modify_password_success"));
				startActivity(mIntent);
			}
			else
			{
				showToast(RetCode.getCodeMsg(getApplicationContext(), model.getCode()));
			}
		}
		else if (model.flag.equals(C.message.getFailureFlag("reg_resetPasswordForEmailUser")))
		{
			handlerFailureFlag(model);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * find() succeeds when the pattern matches anywhere in data, not only on the whole string; the
	 * Pattern is compiled anew on each call.
	 */
	private boolean matchPassword(String data, String regex)
	{
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(data);
		if (matcher.find())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns true only when data holds at least one digit and at least one ASCII letter; other
	 * characters are allowed alongside them.
	 */
	private boolean checkPassword(String data)
	{
		if (matchPassword(data, NUMBERREGEX) && matchPassword(data, CHARACTERRREGEX))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private final String NUMBERREGEX = "\\d";
	private final String CHARACTERRREGEX = "[A-Za-z]";

}
