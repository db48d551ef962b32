/*
 * Lets the user pick one of three account types, distributor, end user or enterprise user, whose
 * codes are 8, 9 and 12. initData reads the current type and the parent type from the intent
 * extras, ticks the matching row through chooseType and hides the distributor row when the parent
 * is an enterprise account. Each row click ticks that row and sets an OK result carrying its code
 * under the accountype extra, without finishing the screen.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 账户类型页面 包含经销商/终端用户/企业用户;父级为企业用户时不允许选择经销商
 */
@ContentView(R.layout.activity_account_type)
public class AccountTypeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.distributor_layout) private RelativeLayout distributor_layout;//经销商
	@ViewInject(R.id.enduser_layout) private RelativeLayout enduser_layout;//终端用户
	@ViewInject(R.id.enterprise_user_layout) private RelativeLayout enterprise_user_layout;//企业用户

	@ViewInject(R.id.distributor_tv) private TextView distributor_tv;
	@ViewInject(R.id.enduser_tv) private TextView enduser_tv;
	@ViewInject(R.id.enterprise_user_tv) private TextView enterprise_user_tv;

	@ViewInject(R.id.distributor_iv) private ImageView distributor_iv;
	@ViewInject(R.id.enduser_iv) private ImageView enduser_iv;
	@ViewInject(R.id.enterprise_user_iv) private ImageView enterprise_user_iv;

	/**
	 * Read from the accounttype extra; null or an unknown code leaves every tick hidden.
	 */
	private String mAccountType;
	/**
	 * 父级账号类型
	 */
	private String mParentAccountType;
	/**
	 * Codes are compared with equals against the extras and returned as the result value.
	 */
	private String DISTRIBUTOR="8";//经销商
	private String ENDUSER="9";//终端用户
	private String ENTERPRISE="12";//企业用户

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("account_type"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs after super.onCreate, which fills the annotated views used here.
		initView();
		initData();
	}

	private void initView(){
		distributor_tv.setText(mLanguageUtil.getString("distributor"));
		enduser_tv.setText(mLanguageUtil.getString("end_user"));
		enterprise_user_tv.setText(mLanguageUtil.getString("add_account_enterprise_user"));

		// All ticks start hidden; initData then shows at most one.
		distributor_iv.setVisibility(View.GONE);
		enduser_iv.setVisibility(View.GONE);
		enterprise_user_iv.setVisibility(View.GONE);

		distributor_layout.setOnClickListener(this);
		enduser_layout.setOnClickListener(this);
		enterprise_user_layout.setOnClickListener(this);

	}

	private void initData(){
		mAccountType=getIntent().getStringExtra("accounttype");
		mParentAccountType = getIntent().getStringExtra("parentAccountType");
		// Maps code 8 to row 1, 9 to row 2 and 12 to row 3.
		if(DISTRIBUTOR.equals(mAccountType)){
			chooseType(1);
		}else if(ENDUSER.equals(mAccountType)){
			chooseType(2);
		}else if(ENTERPRISE.equals(mAccountType)){
			chooseType(3);
		}
		// Only the row is hidden; a preselected distributor code is still ticked above.
		if (ENTERPRISE.equals(mParentAccountType)) {//父级帐号是企业用户则不能创建经销商
			distributor_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// A fresh intent per click; since setResult can run several times, the last click before
		// leaving decides the result.
		Intent intent=new Intent();
		switch (view.getId()) {
		case R.id.distributor_layout:
			chooseType(1);
			intent.putExtra("accountype", DISTRIBUTOR);
			setResult(Activity.RESULT_OK, intent);
			break;

		case R.id.enduser_layout:
			chooseType(2);
			intent.putExtra("accountype", ENDUSER);
			setResult(Activity.RESULT_OK, intent);
			break;

		case R.id.enterprise_user_layout:
			chooseType(3);
			intent.putExtra("accountype", ENTERPRISE);
			setResult(Activity.RESULT_OK, intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows exactly one tick for 1, 2 or 3; any other value changes nothing.
	 */
	private void chooseType(int type){
		switch (type) {
		case 1://经销商
			distributor_iv.setVisibility(View.VISIBLE);
			enduser_iv.setVisibility(View.GONE);
			enterprise_user_iv.setVisibility(View.GONE);
			break;

		case 2://终端用户
			distributor_iv.setVisibility(View.GONE);
			enduser_iv.setVisibility(View.VISIBLE);
			enterprise_user_iv.setVisibility(View.GONE);
			break;

		case 3://企业用户
			distributor_iv.setVisibility(View.GONE);
			enduser_iv.setVisibility(View.GONE);
			enterprise_user_iv.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
}
