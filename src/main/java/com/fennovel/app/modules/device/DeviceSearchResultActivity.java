/*
 * Result screen that hosts DeviceSearchResultFragment for the keyword passed under "KeyWord" by
 * the search screen, shows that keyword in its search field, and closes when the field or the back
 * icon is tapped. The fragment is created once from the keyword and does all searching and
 * listing.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.lidroid.xutils.view.annotation.ViewInject;

/***
 *输入搜索后的界面
 *
 */
public class DeviceSearchResultActivity extends BaseActivity {

	private String mKeyWord; // 关键字
	@ViewInject(R.id.common_search_rl)
	private LinearLayout common_search_rl;
	@ViewInject(R.id.common_search_back)
	private ImageView common_search_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.device_search_relult_actvity);
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addListActivitys(this);
		mKeyWord = getIntent().getStringExtra("KeyWord");
		initView();
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the FragmentManager restores the fragment itself, so adding it only on
		// a fresh start avoids a second copy in the frame.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(R.id.frame_layout,DeviceSearchResultFragment.newInstance(mKeyWord));
			transaction.commit();
		}
		String flg=new SPUtil(this).getString("FLAG","");
		// Same FLAG check as the search screen: ar, fa and iw get the alternate back icon.
		if (flg.equals("ar")||flg.equals("fa")||flg.equals("iw")){
			common_search_back.setImageResource(R.drawable.common_back_selector2);
		}else{
			common_search_back.setImageResource(R.drawable.common_back_selector);
		}
		if (showBarStatus() == StatusBarMode.Screen) {
			setTitleBarMarginTop(common_search_rl);
		}
	}

	private void initView() {
		findViewById(R.id.common_search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		EditText et = (EditText) findViewById(R.id.common_search_et);
		et.setHint(mLanguageUtil.getString("common_input_imei_text"));
		et.setText(mKeyWord);
		// The field is not edited on this screen; tapping it finishes the activity, just like the
		// back icon, so a new term is typed on the previous screen.
		et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initNavigationBar() {

	}
}
