/*
 * Edits a do-not-disturb setting passed in as the string array extra "arg": element 2 holds the
 * switch flag, and elements 3 and 4 hold the start and end times, whose hour is the part before
 * ':'. initview fills the checkbox and two hour labels from those elements. Tapping a label shows
 * a 24-row hour list, and a pick writes back into mArgs. Confirm hands the whole array to mSProxy
 * under "SetConfigure", and the reply arrives through EventBus in onEventMainThread; registration
 * made in onCreate is undone in onDestroy.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 免打扰设置
 */
@ContentView(R.layout.disturb_window)
public class DisturbWindow extends BaseActivity
{
	/**
	 * Left empty, so this screen sets up no navigation bar content.
	 */
	@Override
	public void initNavigationBar(){}

	@ViewInject(R.id.confirm)
	Button btConfirm;
	@ViewInject(R.id.common_msg_end_tv)
	TextView tvEndTime;
	@ViewInject(R.id.common_msg_start_tv)
	TextView tvStartTime;
	@ViewInject(R.id.common_msg_notice1_tv)
	TextView tvNoDistub;
	
	/** 免打扰开关，选中时标志位为 0 **/
	@ViewInject(R.id.common_msg_notice1_cb)
	private CheckBox mCheckBox;
	/** 参数数组 */
	private String[] mArgs;
	/** 开始时间 */
	@ViewInject(R.id.common_msg_time_tv1)
	private TextView mStartTime;
	/** 截止时间 */
	@ViewInject(R.id.common_msg_time_tv2)
	private TextView mEndTime;
	/** popupwindow中的view */
	@ViewInject(R.id.disturb_window_bottom_pop)
	private View mPopView;
	/** 时间选择框 */
	@ViewInject(R.id.time_listview)
	private ListView mListview;
	/** 适配器*/
	private ArrayAdapter<String> mAdapter;
	/** 显示时间列表*/
	private ArrayList<String> mShowTimeList;
	/** 提交时间列表*/
	private ArrayList<String> mCommitTimeList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The array is edited in place, so the copy returned in the result carries every change
		// made on this screen.
		mArgs = this.getIntent().getStringArrayExtra("arg");
		initview();
	}

	/** 初始化控件*/
	private void initview()
	{
		btConfirm.setText(mLanguageUtil.getString("common_ok"));
		tvEndTime.setText(mLanguageUtil.getString("common_ends_time_text"));
		tvStartTime.setText(mLanguageUtil.getString("common_start_time_text"));
		tvNoDistub.setText(mLanguageUtil.getString("common_distub_text"));
		// Both lists have 24 entries in the same hour order, so one position maps a shown label to
		// its committed value, e.g. position 7 is shown as "7" and stored as "07:00".
		mShowTimeList = new ArrayList<String>();
		mCommitTimeList = new ArrayList<String>();
		for (int i = 0; i < 24; i++)
		{
			mShowTimeList.add(i + "");
		}
		for (int i = 0; i < 24; i++)
		{
			// Hours below 10 are zero-padded so every committed value has two hour digits, like
			// "09:00"; 10 and up need no pad.
			if (i < 10)
			{
				mCommitTimeList.add("0" + i + ":00");
			} else
			{
				mCommitTimeList.add(i + ":00");
			}
		}
		// A flag of "0" means the switch is on; any other value leaves it unchecked.
		if (mArgs[2].equals("0"))
		{
			mCheckBox.setChecked(true);
		} else
		{
			mCheckBox.setChecked(false);
		}
		// Only the hour before ':' is shown; "00" becomes "0", but "10" keeps both digits because
		// it does not start with 0.
		String workTime = mArgs[3].split(":")[0]; //	开始小时
		//  去掉小时的前导 0，如 03 显示为 3
		if (workTime.startsWith("0") && workTime.length() == 2) 
		{
			workTime = workTime.substring(1, 2);
		}
		String restTime = mArgs[4].split(":")[0];	//	结束小时
		//  去掉小时的前导 0，如 03 显示为 3
		if (restTime.startsWith("0") && restTime.length() == 2) 
		{
			restTime = restTime.substring(1, 2);
		}
		mStartTime.setText(workTime);
		mEndTime.setText(restTime);
		
		mPopView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 阻止事件传递，拦截掉
			}
		});
	}

	@OnClick({ R.id.other_layout, R.id.confirm, R.id.common_msg_time_tv1, R.id.common_msg_time_tv2 })
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.confirm:
			// The checkbox is written back with the same 0-means-on rule used when loading, so an
			// untouched screen resubmits the original flag.
			mArgs[2] = mCheckBox.isChecked() ? "0" : "1";
			// Nothing closes here; the screen waits for the SetConfigure reply in
			// onEventMainThread.
			mSProxy.Method("SetConfigure", mArgs);
			break;
		case R.id.common_msg_time_tv1:
			// A fresh adapter over the same hour labels is built on each tap before showPopup
			// attaches it.
			mAdapter = new ArrayAdapter<String>(this, R.layout.spiner_style, mShowTimeList);
			showPopup(mStartTime, null);
			break;
		case R.id.common_msg_time_tv2:
			mAdapter = new ArrayAdapter<String>(this, R.layout.spiner_style, mShowTimeList);
			showPopup(null, mEndTime);
			break;
		case R.id.other_layout:
			// A tap outside first dismisses an open hour list, and only closes the screen when no
			// list is showing.
			if (mListview.getVisibility() == View.GONE)
			{
				finish();
			} else
			{
				mListview.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Callers pass exactly one non-null label: the start label makes a pick update mArgs[3], and
	 * the end label updates mArgs[4]. The listener is replaced on every call, so an earlier target
	 * is dropped.
	 */
	public void showPopup(final TextView tvStart,final TextView tvEnd)
	{
		mListview.setVisibility(View.VISIBLE);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(tvStart != null)
				{
					mArgs[3] = mCommitTimeList.get(position);
					tvStart.setText(mShowTimeList.get(position));
					mListview.setVisibility(View.GONE);
				}
				if(tvEnd != null)
				{
					mArgs[4] = mCommitTimeList.get(position);
					tvEnd.setText(mShowTimeList.get(position));
					mListview.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 根据事件的Tag,做出相应的事件
	 * @param _eventBusModel 传递过来的模型 
	 */
	public void onEventMainThread(EventBusModel _eventBusModel)
	{
		// Success puts the edited mArgs into the result with RESULT_OK before finishing; failure
		// only shows a toast and keeps the screen open for another try.
		if (_eventBusModel.flag.equals(C.message.getSuccessFlag("SetConfigure")))
		{// 操作成功
			Intent intent = new Intent();
			intent.putExtra("arg", mArgs);
			this.setResult(RESULT_OK, intent);
			finish();
		} else if (_eventBusModel.flag.equals(C.message.getFailureFlag("SetConfigure")))
		{// 操作失败
			showToast(mLanguageUtil.getString("set_fail"));
		}
	}

	/**
	 *  在栈中释放事件
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
