/*
 * Full-screen date picker with three wheels for year, month and day. Each wheel's listener stores
 * its latest selection in a field, and the confirm button joins those fields into a year-month-day
 * string returned to the caller under the extra wheelDateResult. A wheel that was never moved
 * leaves its field null, so confirm substitutes the first entry of that wheel's list. Cancel and
 * confirm both leave through finish, which plays the exit animation.
 */
package com.fennovel.app.modules.misc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.WheelView;

import java.util.ArrayList;

public class WheelDateActivity extends BaseActivity implements View.OnClickListener {

	private TextView mCancle,mCommit,mType;
	private String mDate;
	private ArrayList<String> years,months,days;
	private String mYear,mMonth,mDay;
	
	@Override
	public void initNavigationBar() {
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.misc_wheeldate_page);
		WheelView wv_year = (WheelView) findViewById(R.id.misc_wheeldate_year);
		WheelView wv_month = (WheelView) findViewById(R.id.misc_wheeldate_month);
		WheelView wv_day = (WheelView) findViewById(R.id.misc_wheeldate_day);
		mCancle = (TextView) findViewById(R.id.misc_wheeldate__cancle);
		mCancle.setText(mLanguageUtil.getString("common_cancel_text"));
		mType = (TextView) findViewById(R.id.misc_wheeldate_type);
		mType.setText(mLanguageUtil.getString("misc_wheeldate_date"));
		mCommit = (TextView) findViewById(R.id.misc_wheeldate_yes);
		mCommit.setText(mLanguageUtil.getString("common_ok"));
		mCancle.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		getData();
		wv_year.setOffset(1);
		wv_year.setItems(years);
		wv_year.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				mYear = item;
			}
		});
		wv_month.setOffset(1);
		wv_month.setItems(months);
		wv_month.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				mMonth = item;
			}
		});
		wv_day.setOffset(1);
		wv_day.setItems(days);
		wv_day.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				mDay = item;
			}
		});
	}
	
	/**
	 * Builds the wheel entries as unpadded strings: years 2001 to 2050, months 1 to 12, and days 1
	 * to 31 for every month. A result therefore looks like 2001-1-1 rather than 2001-01-01.
	 */
	private void getData() {
		years = new ArrayList<String>();
		months = new ArrayList<String>();
		days = new ArrayList<String>();
		for (int i = 2001; i < 2051; i++) {
			years.add("" + i);
		}
		for (int i = 1; i < 13; i++) {
			months.add("" + i);
		}
		for (int i = 1; i < 32; i++) {
			days.add("" + i);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.misc_wheeldate__cancle:
			finish();
			break;
		case R.id.misc_wheeldate_yes:
			StringBuilder bd = new StringBuilder();
			// A null field means that wheel never reported a selection, and the default is the
			// first entry of its list. Confirming with all three wheels untouched yields 2001-1-1.
			if (mYear == null) {
				bd.append("2001");
			} else {
				bd.append(mYear);
			}
			bd.append("-");
			if (mMonth == null) {
				bd.append("1");
			} else {
				bd.append(mMonth);
			}
			bd.append("-");
			if (mDay == null) {
				bd.append("1");
			} else {
				bd.append(mDay);
			}
			mDate = bd.toString();
			Intent intent = new Intent();
			intent.putExtra("wheelDateResult", mDate);
			// -1 is Activity.RESULT_OK, so the caller's onActivityResult receives the date string
			// as a successful result.
			setResult(-1, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit transition with misc_out. Because cancel and confirm both call
		// finish, both ways of closing get it.
		overridePendingTransition(0, R.anim.misc_out);
	}
}
