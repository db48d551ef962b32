/*
 * Lets the user type a device search term, keeps up to ten distinct terms per user in a serialized
 * file, and opens DeviceSearchResultActivity with the chosen term. initView ties the history file
 * to the user and onResume reloads mList from it. search appends the term, trims the list to ten
 * and rewrites the file before starting the result screen. clearHistory deletes the file and
 * empties the list. The ListView shows mList newest first, so row positions are mapped back to
 * list indices.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HistroyAdapter;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Description:设备搜索
 **/
@ContentView(R.layout.device_search_activity)
public class DeviceSearchActivity extends BaseActivity {

	@ViewInject(R.id.common_search_rl)
	private LinearLayout common_search_rl;
	@ViewInject(R.id.common_search_back)
	private ImageView common_search_back;
	private EditText mEditText;
	private HistroyAdapter mAdapter;
	private ListView mListView;
	/**
	 * Oldest term sits at index 0 and the newest at the end; search and clearHistory change it,
	 * and it is replaced whenever onResume reads the file successfully.
	 */
	private ArrayList<String> mList = new ArrayList<>();
	/**
	 * One file per user, named after the logged-in user's id or, with no user, the stored account,
	 * under the external app files folder.
	 */
	private File mHistoryFile;    // 历史的文件
	private View mFooterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addListActivitys(this);
		initView();
		String flg=new SPUtil(this).getString("FLAG","");
		// For the FLAG values ar, fa and iw the back icon switches to the alternate selector and
		// the edit text gets a different alignment value.
		if (flg.equals("ar")||flg.equals("fa")||flg.equals("iw")){
			common_search_back.setImageResource(R.drawable.common_back_selector2);
			mEditText.setTextAlignment(17);
		}else{
			common_search_back.setImageResource(R.drawable.common_back_selector);
			mEditText.setTextAlignment(66);
		}
		if (showBarStatus() == StatusBarMode.Screen) {
			setTitleBarMarginTop(common_search_rl);
		}
	}

	public void initView() {
		mListView = (ListView) findViewById(R.id.device_search_listview);
		mEditText = (EditText) findViewById(R.id.common_search_text);
		mEditText.setHint(mLanguageUtil.getString("common_input_imei_five_or_name"));
		UserInfo userInfo = GlobalData.getUser();
		String mUserId;
		if (userInfo != null) {
			mUserId = GlobalData.getUser().id;
		} else {
			mUserId = SharedPre.getInstance(this).getAccount();
		}
		// Built once here, so the history shown belongs to whoever was current when the screen was
		// created.
		mHistoryFile = new File(FileUtil.getExternalAppFilesPath(), mUserId);
		mAdapter = new HistroyAdapter(this);
		mListView.setAdapter(mAdapter);
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Only the keyboard's search action runs a search; returning false for other
				// actions leaves them to default handling.
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					search(mEditText.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		mFooterView = View.inflate(this, R.layout.clean_history_tv, null);
		//清空浏览记录
		((TextView) mFooterView.findViewById(R.id.tv_clear_history)).setText(mLanguageUtil.getString("clean_history_recorder"));
		mListView.addFooterView(mFooterView);
		mListView.setFooterDividersEnabled(false);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearHistory();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Row i maps to index size-1-i; with mList [a, b, c], tapping row 0 searches c.
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// 列表倒序显示
				search(mList.get(mList.size() - 1 - i));
			}
		});
	}

	@OnClick({R.id.common_search_back, R.id.common_search_button, R.id.common_delete_icon})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_search_back:
				finish();
				break;
			case R.id.common_search_button:
				search(mEditText.getText().toString());
				break;
			case R.id.common_delete_icon:
				mEditText.setText("");
				break;
		}
	}

	@Override
	public void initNavigationBar() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the file on every resume so terms added by search appear on return; when the file
		// is missing or unreadable the footer is hidden and the previous mList stays in place.
		if (readObj(mHistoryFile) != null) {
			mList = readObj(mHistoryFile);
			if (mList.size() > 0) {
				mFooterView.setVisibility(View.VISIBLE);
			}
		} else {
			mFooterView.setVisibility(View.GONE);
		}
		mAdapter.setData(mList);
	}

	/**
	 * Both the search button and the keyboard action end here, so trimming happens here for the
	 * button path too.
	 */
	public void search(String key) {
		KeyBoardUtils.closeKeybord(mEditText, this);
		key = key.toString().trim();
		if (key.length() == 0) {
			showToast(mLanguageUtil.getString("please_enter_search_content"));
			return;
		}
		// A term already in history is not added again and keeps its old position.
		boolean isExit = false;
		for (String keyWord : mList) {
			if (key.equals(keyWord)) {
				isExit = true;
			}
		}
		if (!isExit) {
			mList.add(key);
		}
		// At most one term is added per call, so dropping index 0 keeps the cap: ten entries plus
		// a new one gives eleven, and the oldest is removed.
		if (mList.size() > 10) {
			mList.remove(0);
		}
		// Saved before leaving so that onResume sees the new term when the user comes back.
		writeObj(mList, mHistoryFile);
		Bundle bundle = new Bundle();
		bundle.putString("KeyWord", key);
		startActivity(DeviceSearchResultActivity.class, bundle);
	}


	/**
	 * 获取历史记录集合
	 */
	public ArrayList readObj(File file) {
		// Returns the stored list, or null when the file is missing, cannot be read, or holds
		// something other than an ArrayList.
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
			Object object = ois.readObject();
			if (object instanceof ArrayList) {
				ArrayList<String> list = (ArrayList<String>) object;
				ois.close();
				return list;
			} else {
				ois.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存历史记录
	 */
	public void writeObj(ArrayList data, File file) {
		// Replaces the whole file with the serialized list on every call.
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file));
			oos.writeObject(data);
			oos.flush();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除历史记录
	 */
	public void clearHistory() {
		// The adapter gets a fresh empty list rather than mList itself.
		if (mHistoryFile.exists()) {
			mHistoryFile.delete();
		}
		mList.clear();
		mFooterView.setVisibility(View.GONE);
		mAdapter.setData(new ArrayList<String>());
		showToast(mLanguageUtil.getString("clean_history_succ"));
	}
}
