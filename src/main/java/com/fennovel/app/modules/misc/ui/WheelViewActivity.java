/*
 * Generic single-wheel picker. The caller supplies a title in the extra type and the choices in
 * the string list selectData, and the confirmed choice goes back under wheelResult. The wheel
 * listener records the last selected item, and confirming with no selection falls back to the
 * first entry. The container gets the misc_in animation on create and the misc_out animation in
 * finish, before the screen closes.
 */
package com.fennovel.app.modules.misc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.WheelView;

import java.util.ArrayList;

public class WheelViewActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView mCancle, mCommit, mType;
	private LinearLayout mBox;
	private String mTypeString, mSelected;
	private ArrayList<String> mSelectData;

	@Override
	public void initNavigationBar() {
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.msic_wheel_view);
		mTypeString = getIntent().getStringExtra("type");
		mSelectData = getIntent().getStringArrayListExtra("selectData");
		mBox = (LinearLayout) findViewById(R.id.misc_wheeldate_wheel_layout);
		WheelView wv = (WheelView) findViewById(R.id.misc_wheeldate_view);
		mCancle = (TextView) findViewById(R.id.misc_wheeldate__cancle);
		mType = (TextView) findViewById(R.id.misc_wheeldate_type);
		mCommit = (TextView) findViewById(R.id.misc_wheeldate_yes);
		Animation rightInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.misc_in);
		mBox.setAnimation(rightInAnimation);
		mType.setText(mTypeString);
		mCancle.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		wv.setOffset(1);
		// The items come straight from the intent. The caller must pass a non-empty selectData,
		// because confirm reads entry 0 when nothing was selected.
		wv.setItems(mSelectData);
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				mSelected = item;
			}
		});
	}

	@Override
	public void finish() {
		Animation rightOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.misc_out);
		// The out animation is attached before super.finish, so it applies to both cancel and
		// confirm.
		mBox.setAnimation(rightOutAnimation);
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.misc_wheeldate__cancle:
			finish();
			break;
		case R.id.misc_wheeldate_yes:

			if (mSelected == null) {
				mSelected = mSelectData.get(0);
			}
			Intent intent = new Intent();
			intent.putExtra("wheelResult", mSelected);
			setResult(-1, intent);
			finish();
			break;
		default:
			break;
		}
	}
}
