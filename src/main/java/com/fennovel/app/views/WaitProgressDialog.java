/*
 * Shows one dialog at a time: a spinning progress image with an optional tip text, built from a
 * custom layout and style. show() dismisses any visible dialog and stores a new one in the shared
 * field, which setNewTipText, dismiss and the other setters then act on. isShow, setCancelable and
 * setCanceledOnTouchOutside need show() or setPd to have run first, since they use the field
 * without a null check.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.Functions;

public class WaitProgressDialog  {
	/**
	 * The current dialog; null until show() or setPd assigns it.
	 */
	private Dialog mDailog;
	
	public Dialog getPd(){
		return mDailog;
	}
	
	public void setPd(ProgressDialog pd){
		this.mDailog = pd;
	}
	/**
	 * 显示加载框，Activity 正在结束时不显示
	 * @param context
	 * @param strMsg
	 * @param isCancel
	 */
	public void show(Activity context, CharSequence strMsg, boolean isCancel) {
		if (context.isFinishing()) return;
		// 自定义View，实现布局和主题分离
		// 导入布局
		View v = LayoutInflater.from(context).inflate(R.layout.views_progress_dialog, null);
		// 布局
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.views_dialog_view);
		// 进度图片
		ImageView progressImage = (ImageView) v.findViewById(R.id.views_img);
		// 提示文字
		TextView tipTextView = (TextView) v.findViewById(R.id.views_tip);
		
		// A null message becomes null before the check so toString is never called on null; a null
		// or empty message hides the tip view.
		if(Functions.isEmpty(strMsg == null ? null : strMsg.toString())){
			tipTextView.setVisibility(View.GONE);
		}else {
			tipTextView.setVisibility(View.VISIBLE);
		}
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.view_wait_progress_dialog);
		// 插值器
		animation.setInterpolator(new LinearInterpolator());
		// 开始动画
		progressImage.startAnimation(animation);
		// 提示文字
		tipTextView.setText(strMsg);

		// 创建自定义样式dialog
		if (mDailog != null && mDailog.isShowing()) {
			// Only a dialog still on screen is dismissed; a hidden one is simply replaced.
			mDailog.dismiss();
		}
		// A new Dialog is built on every call so that it belongs to the activity passed in.
		mDailog = new Dialog(context, R.style.views_loading_dialog);
		// 布局
		mDailog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// 是否可以按“返回键”消失
		mDailog.setCancelable(isCancel);
		// 点击加载框以外的区域不消失
		mDailog.setCanceledOnTouchOutside(false);

		// 显示
		mDailog.show();
	}
	/**
	 * 修改提示语句
	 * @param text
	 */
	public void setNewTipText(String text){
		if(mDailog==null) return;
		// The tip view is looked up inside the dialog, so a dialog set through setPd may not have
		// it; in that case the text is dropped.
		TextView tipTextView = (TextView)mDailog.findViewById(R.id.views_tip);
		if(tipTextView!=null){
			tipTextView.setText(text);
		}
	}
	/**
	 * 隐藏
	 */
	public void dismiss() {
		if(mDailog!=null){
			mDailog.dismiss();
		}
	}
	
	/**
	 * 是否显示
	 * @return
	 */
	public boolean isShow(){
		return mDailog.isShowing();
	}
	
	/**
	 * 设置是否可点击返回键取消
	 * @param flag
	 */
	public void setCancelable(boolean flag){
		mDailog.setCancelable(flag);
	}
	
	public void setCanceledOnTouchOutside(boolean flag){
		mDailog.setCanceledOnTouchOutside(flag);
	}
}
