/*
 * Row of four check boxes acting as tabs for a ViewPager, with labels taken from LanguageUtil.
 * Positions 0 to 3 map to the all, online, offline and activation boxes, in that same order, in
 * setTabText, selectTab, onClick and the pager pages. selectTab only moves the check mark, while a
 * click also turns the pager to the matching page. setViewPager must be called before any click or
 * toFirstTab, as both use the pager without a null check.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CustomTabLayout extends LinearLayout implements View.OnClickListener {
	private Context mContext;

	@ViewInject(R.id.cb_tb_all)
	private CheckBox mAll;
	@ViewInject(R.id.cb_tb_online)
	private CheckBox mOnline;
	@ViewInject(R.id.cb_tb_offline)
	private CheckBox mOffline;
	@ViewInject(R.id.cb_tb_activation)
	private CheckBox mActivation;
	
	private ViewPager mViewPager;
	
	public CustomTabLayout(Context context) {
		super(context);
		mContext = context;
		initViews(mContext);
	}
	
	public CustomTabLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initViews(mContext);
	}

	public CustomTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews(mContext);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into this view itself, so its boxes become children of this row.
		inflater.inflate(R.layout.common_custom_tablayout, this);
		// Fills the @ViewInject fields and wires the @OnClick method; it must follow inflation,
		// since the ids are looked up in the inflated tree, and precede the setText calls below.
		ViewUtils.inject(this);
		
		mAll.setText(LanguageUtil.getInstance().getString("main_list_title_all"));
		mOnline.setText(LanguageUtil.getInstance().getString("main_list_title_on"));
		mOffline.setText(LanguageUtil.getInstance().getString("main_list_title_off"));
		mActivation.setText(LanguageUtil.getInstance().getString("main_list_title_active"));
	}
	
	public void setViewPager(ViewPager vp) {
		mViewPager = vp;
	}
	
	/**
	 * 设置某一个tab的文本
	 */
	public void setTabText(int pos, String text) {
		// Any position outside 0 to 3 is ignored.
		switch (pos) {
		case 0:
			mAll.setText(text);
			break;
		case 1:
			mOnline.setText(text);
			break;
		case 2:
			mOffline.setText(text);
			break;
		case 3:
			mActivation.setText(text);
			break;
		}
	}
	
	/**
	 * 选择tab，只改变选中状态。
	 */
	public void selectTab(int pos) {
		// Leaves exactly one box checked for positions 0 to 3 and never touches the pager, so
		// calling it from a page-change handler causes no further page change.
		switch (pos) {
		case 0:
			mAll.setChecked(true);
			mOnline.setChecked(false);
			mOffline.setChecked(false);
			mActivation.setChecked(false);
			break;
		case 1:
			mOnline.setChecked(true);
			mAll.setChecked(false);
			mOffline.setChecked(false);
			mActivation.setChecked(false);
			break;
		case 2:
			mOffline.setChecked(true);
			mAll.setChecked(false);
			mOnline.setChecked(false);
			mActivation.setChecked(false);
			break;
		case 3:
			mActivation.setChecked(true);
			mAll.setChecked(false);
			mOnline.setChecked(false);
			mOffline.setChecked(false);
			break;
		}
	}

	@OnClick({R.id.cb_tb_all, R.id.cb_tb_online, R.id.cb_tb_offline, R.id.cb_tb_activation })
	@Override
	public void onClick(View view) {
		// Re-checks the clicked box, because clicking an already checked box has just toggled it
		// off.
		switch (view.getId()) {
		case R.id.cb_tb_all:
			mAll.setChecked(true);
			mOnline.setChecked(false);
			mOffline.setChecked(false);
			mActivation.setChecked(false);
			// Skips setCurrentItem when the pager already shows that page.
			if(mViewPager.getCurrentItem()!=0){
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.cb_tb_online:
			mOnline.setChecked(true);
			mAll.setChecked(false);
			mOffline.setChecked(false);
			mActivation.setChecked(false);
			if(mViewPager.getCurrentItem()!=1){
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.cb_tb_offline:
			mOffline.setChecked(true);
			mAll.setChecked(false);
			mOnline.setChecked(false);
			mActivation.setChecked(false);
			if(mViewPager.getCurrentItem()!=2){
				mViewPager.setCurrentItem(2);
			}
			break;
		case R.id.cb_tb_activation:
			mActivation.setChecked(true);
			mAll.setChecked(false);
			mOnline.setChecked(false);
			mOffline.setChecked(false);
			if(mViewPager.getCurrentItem()!=3){
				mViewPager.setCurrentItem(3);
			}
			break;
		}
	}
	
	/**
	 * Returns the pager to page 0 without changing the check boxes; a page-change listener or
	 * selectTab must update them.
	 */
	public void toFirstTab() {
		if(mViewPager.getCurrentItem()!=0){
			mViewPager.setCurrentItem(0);
		}
	}

}
