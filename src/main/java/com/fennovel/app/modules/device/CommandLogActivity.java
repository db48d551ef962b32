/*
 * Hosts two instruction-log fragments in one frame, switched by two radio buttons, plus a search
 * box that opens CommandSearchResultActivity with the typed keyword. The online fragment is added
 * when the view is built. The offline one is added only on its first selection and is then just
 * shown or hidden, with isFrist recording whether it has been added. A flag read through SPUtil
 * picks the back icon and the search text alignment.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.fennovel.app.R;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 命令记录Actvitiy
 */

@ContentView(R.layout.command_log_activity)
public class CommandLogActivity extends BaseActivity {

	@ViewInject(R.id.device_command_log_btn)
	private RadioButton mOnlineLog;// 在线指令

	@ViewInject(R.id.device_command_off_btn)
	private RadioButton mOfflineLog;//离线指令

	private MineCommandFragmentOnline mFragmentOnline;

	private MineCommandFragmentOffline mFragmentOffline;

	@ViewInject(R.id.common_search_text)
	EditText mSearch;
	@ViewInject(R.id.common_search_back)
	private ImageView common_search_back;
	@ViewInject(R.id.common_search_rl)
	private LinearLayout common_search_rl;
	/**
	 * Stays true until the offline fragment is first added; adding an already added fragment again
	 * would make the transaction throw.
	 */
	private boolean isFrist= true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before initView, which dereferences the injected views and would
		// otherwise hit null fields.
		ViewUtils.inject(this);
		initView();
		String flag = new SPUtil(this).getString("FLAG", "");
		// These three flags pick the mirrored back icon; any other value, including the empty
		// default, takes the else branch.
		if (flag.equals("ar")||flag.equals("fa")||flag.equals("iw")){
			common_search_back.setImageResource(R.drawable.common_back_selector2);
			mSearch.setTextAlignment(17);
		}else {
			common_search_back.setImageResource(R.drawable.common_back_selector);
			mSearch.setTextAlignment(66);
		}
		if(showBarStatus()== StatusBarMode.Screen){
			setTitleBarMarginTop(common_search_rl);
		}
	}

	private void initView() {
		mSearch.setHint(mLanguageUtil.getString("common_input_imei"));
		// Checked by default to match the online fragment, which is the only one added at
		// creation.
		mOnlineLog.setChecked(true);//默认选中在线指令
		mOnlineLog.setText(mLanguageUtil.getString("mine_command_text"));
		mOfflineLog.setText(mLanguageUtil.getString("device_command_off_text"));
		mFragmentOnline = new MineCommandFragmentOnline();
		mFragmentOffline = new MineCommandFragmentOffline();
		FragmentTransaction fragmentTransaction = getSupportFragmentManager() .beginTransaction();
		fragmentTransaction.add(R.id.command_frame_layout,mFragmentOnline,"online");
		fragmentTransaction.commit();

		//在线指令
		mOnlineLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager() .beginTransaction();
				fragmentTransaction.hide(mFragmentOffline);
				fragmentTransaction.show(mFragmentOnline);
				fragmentTransaction.commit();
			}
		});

		//离线指令
		mOfflineLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager() .beginTransaction();
				fragmentTransaction.hide(mFragmentOnline);
				// The first selection adds the fragment; later ones only show it, so it keeps its
				// list between switches.
				if (isFrist){
					fragmentTransaction.add(R.id.command_frame_layout,mFragmentOffline,"offline");
					isFrist =false;
				}
				fragmentTransaction.show(mFragmentOffline);
				fragmentTransaction.commit();
			}
		});

		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search starts.
				return false;
			}
		});
	}

	@OnClick({R.id.common_search_back, R.id.common_search_button})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_search_back:
				finish();
				break;
			case R.id.common_search_button://搜索按钮
				search();
				break;

			default:
				break;
		}
	}

	private void search() {
		KeyBoardUtils.closeKeybord(mSearch, this);
		// The trimmed text is sent even when empty; CommandSearchResultActivity reads it from the
		// "keyword" extra in its onCreate.
		String keywords = mSearch.getText().toString().trim();
		Intent intent = new Intent(CommandLogActivity.this, CommandSearchResultActivity.class);
		intent.putExtra("keyword", keywords);
		startActivity(intent);
	}

	/**
	 * Left empty; the back and search controls are wired in initView and onClick instead.
	 */
	@Override
	public void initNavigationBar() {}

}
