/*
 * Transparent activity that shows a menu as a panel sliding in from the bottom. It lists the
 * strings from the "menulist" extra. Tapping an entry returns RESULT_OK with its index in
 * "dialogPosition". The cancel button, a tap on the background layout, or a touch outside the list
 * returns RESULT_CANCELED. Every exit goes through closeWindown, which plays the exit animation
 * and finishes only when it ends.
 */
package com.fennovel.app.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

import java.util.Arrays;

public class ActivityDialogInBottom2 extends BaseActivity {

	private ListView mMenuListview;

	private TextView mCancleButton;

	private String[] mMenuList;

	private DialogMenuAdapter mAdapter;

	private RelativeLayout mMainRl;

	private RelativeLayout mrl;

	private String imei;


	@Override
	public void initNavigationBar() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.misc_dialogbottom);
		// The menulist extra is required; a missing array makes Arrays.asList below throw a
		// NullPointerException.
		mMenuList = getIntent().getStringArrayExtra("menulist");
		imei = getIntent().getStringExtra("imei");
		mMainRl = (RelativeLayout) findViewById(R.id.mrl);
		mrl = (RelativeLayout) findViewById(R.id.rl_atdialog);
		mCancleButton = (TextView) findViewById(R.id.bt_dialogbotoom_cancle);
		mMenuListview = (ListView) findViewById(R.id.lv_dialogbotoom_menu);

		mCancleButton.setText(mLanguageUtil.getString("common_cancel_text"));

		mCancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWindown();
				// Setting the result after closeWindown still counts, because finish only runs
				// once the exit animation ends.
				setResult(RESULT_CANCELED);
			}
		});

		mMainRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				closeWindown();
			}
		});
		// The image helper is null; rows show text only.
		mAdapter = new DialogMenuAdapter(this, null);
		mAdapter.setData(Arrays.asList(mMenuList));
		mMenuListview.setAdapter(mAdapter);

		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.in);
		// 设置弹出时的入场动画
		mrl.setAnimation(animation);
		mMenuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The index matches the menulist array; tapping the second entry returns 1.
				intent.putExtra("dialogPosition", position);
				setResult(RESULT_OK, intent);
				closeWindown();
			}
		});
	}

	/**
	 * finish is deferred to onAnimationEnd so the panel visibly slides out before the activity
	 * closes; the background layout is hidden first.
	 */
	private void closeWindown() {
		// 定义关闭时的动画
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.out);
		mrl.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mMainRl.setVisibility(View.GONE);
				finish();
			}

		});
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(-1, -1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first touch of a gesture is checked, and a touch outside the list is consumed
		// after closing the dialog.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(ActivityDialogInBottom2.this, event)) {
			setResult(RESULT_CANCELED);
			closeWindown();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Compares the touch position with the list's width and height; for example, with a 300 by 400
	 * list, a touch at (320, 100) counts as outside because x exceeds the width.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		final int width = mMenuListview.getWidth();
		final int height = mMenuListview.getHeight();

		return (x > width || y > height);
	}

	/**
	 * Inflates misc_dialogbottom_item for each row and sets its text view to the menu string at
	 * that position.
	 */
	public class DialogMenuAdapter extends BaseViewHolderAdapter<String, ViewHoder> {

		public DialogMenuAdapter(Context context, ImageHelper vInflater) {
			super(context, vInflater);
		}

		@Override
		public View createItemView(LayoutInflater inflater, int position) {
			return getLayout(R.layout.misc_dialogbottom_item);
		}

		@Override
		public ViewHoder createAndBindViewHolder(View itemView, int position) {
			ViewHoder vViewHoder = new ViewHoder();
			vViewHoder.vTV = (TextView) itemView.findViewById(R.id.bt_dialogbotoom_item_menuitem);
			return vViewHoder;
		}

		@Override
		public void bindDataToView(ViewHoder itemViewHolder, String item, int position) {
			itemViewHolder.vTV.setText(item);
		}
	}

	private class ViewHoder {
		TextView vTV;
	}
}
