/*
 * Lets the user check items from a string list passed in under selectList and returns the checked
 * ones. mCheckMap maps each list position to its item text and is shared by the check-all button,
 * the row checkboxes and the commit action. Commit wraps the map in a SerializableMap under
 * selectListResult with RESULT_OK. Back finishes without setting a result.
 */
package com.fennovel.app.modules.misc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.SerializableMap;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectListActivity extends BaseActivity implements View.OnClickListener {

	private TextView mBack;
	private TextView mCommit;
	private Button   mCheckAll;
	private ListView mListView;

	private SelectListAdapter mAdapter;
	private List<String> mList;
	/**
	 * Keys are list positions, so the result tells the caller which indexes were checked as well
	 * as their text.
	 */
	private Map<Integer, String> mCheckMap;

	/**
	 * Only the check-all button flips this flag. Changes to individual row checkboxes do not
	 * update it.
	 */
	private boolean mIsAll = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.misc_ui_select_list_page);

		mList = getIntent().getStringArrayListExtra("selectList");
		mCheckMap = new HashMap<>();
		mBack = (TextView) findViewById(R.id.misc_ui_selectlist_title_back);
		mCommit = (TextView) findViewById(R.id.misc_ui_text_selectlist_title_commit);
		mCheckAll = (Button) findViewById(R.id.misc_ui_selectlist_checkall);
		mListView = (ListView) findViewById(R.id.misc_ui_select_list);

		mBack.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mCheckAll.setOnClickListener(this);

		// No ImageHelper is passed, because the rows hold only text and a checkbox.
		mAdapter = new SelectListAdapter(this, null);
		mAdapter.addData(mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.misc_ui_selectlist_checkall:
				// Toggles the check-all state, checks or clears every item, and redraws the rows.
				if (mIsAll) {
					mIsAll = false;
					mCheckMap.clear();
				}else{
					mIsAll = true;
					// With 3 items, check-all puts keys 0, 1 and 2. Pressing it again clears the
					// map.
					for (int i = 0; i < mList.size(); i++) {
						mCheckMap.put(i, mList.get(i));
					}
				}
				// The redraw makes bindDataToView read mCheckMap again, so every checkbox shows
				// the new state.
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.misc_ui_selectlist_title_back:
				finish();
				break;
			case R.id.misc_ui_text_selectlist_title_commit:

				// The map is sent as it is, so an empty map means nothing was checked.
				SerializableMap serializableMap = new SerializableMap();
				serializableMap.setMap(mCheckMap);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectListResult", serializableMap);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

	@Override public void initNavigationBar() {

	}

	public class SelectListAdapter extends BaseViewHolderAdapter<String, ViewHoder> {

		public SelectListAdapter(Context context, ImageHelper imageHelper) {
			super(context, imageHelper);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int position) {
			return SelectListActivity.this.getLayout(R.layout.misc_ui_select_list_item);
		}

		@Override public ViewHoder createAndBindViewHolder(View view, int position) {

			ViewHoder hoder = new ViewHoder();

			hoder.vTv = (TextView) view.findViewById(R.id.misc_ui_text_selectlist_item);
			hoder.vCb = (CheckBox) view.findViewById(R.id.misc_ui_box_selectlist_item);

			return hoder;
		}

		@Override public void bindDataToView(ViewHoder hoder, String item, int position) {

			// The text is read from mList by position rather than from item.
			hoder.vTv.setText(mList.get(position));
			// The listener is cleared before setChecked, so the previous listener of a reused row
			// does not fire.
			hoder.vCb.setOnCheckedChangeListener(null);
			hoder.vCb.setChecked(mCheckMap.containsKey(position));

			// The new listener captures this row's position, so a toggle adds or removes exactly
			// that key. The put and the remove are guarded, so repeated toggles change nothing.
			hoder.vCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {
						if (!mCheckMap.containsKey(position)){
							mCheckMap.put(position, mList.get(position));
						}
					}else{
						if (mCheckMap.containsKey(position)){
							mCheckMap.remove(position);
						}
					}
				}
			});

		}
	}

	private class ViewHoder {
		TextView vTv;
		CheckBox vCb;
	}
}
