/*
 * Shows a message with localized Cancel and OK buttons and a warning icon. createDialog must run
 * before any setter, because it inflates the layout and fills the view fields; until then they are
 * null. Cancel dismisses the dialog by default. OK does nothing until setOkOnClickListener is
 * given a listener.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

/**
 * 提示对话框
 */
public class AlertDialog extends Dialog{
	private Activity mContext;
	private TextView msg;
	private Button cancel;
	private Button ok;
	private ImageView imagWarnIcon ;

	/**
	 * Uses the views_alert_dialog style; the two-argument constructor already sets mContext.
	 */
	public AlertDialog(Activity context) {
		this(context,R.style.views_alert_dialog);
		mContext = context;
	}

	public AlertDialog(Activity context, int theme) {
		super(context, theme);
		mContext = context;
	}
	/**
	 * Throws NullPointerException if called before createDialog, as every view setter here does.
	 */
	public void setButtonOkTextColor(int color){
		ok.setTextColor(color);
	}
	public void setButtonCancelTextColor(int color){
		cancel.setTextColor(color);
	}

	public AlertDialog createDialog(){
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root means the layout params of the XML root are not applied.
		View view = layoutInflater.inflate(R.layout.views_alert_dialog, null);
		setContentView(view);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		msg = (TextView) view.findViewById(R.id.views_msg);
		cancel = (Button) view.findViewById(R.id.views_cancel);
		cancel.setText(LanguageUtil.getInstance().getString("common_cancel_text"));
		imagWarnIcon = (ImageView)view.findViewById(R.id.warn_icon);
		ok = (Button) view.findViewById(R.id.views_ok);
		ok.setText(LanguageUtil.getInstance().getString("common_ok"));
		// Only Cancel gets the default listener; OK has no listener until setOkOnClickListener is
		// called.
		cancel.setOnClickListener(mOnClickListener);
		return this;
	}


	public void setMsg(CharSequence cs){
		msg.setText(cs);
	}

	/**
	 * Replacing this listener removes the default dismiss, so the new listener must close the
	 * dialog itself if that is wanted.
	 */
	public void setCancelOnClickListener(View.OnClickListener click){
		cancel.setOnClickListener(click);
	}

	public void setOkOnClickListener(View.OnClickListener click){
		ok.setOnClickListener(click);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every branch falls through to dismiss, so any view using this listener closes the
			// dialog.
			switch (v.getId()) {
			case R.id.views_ok:
				break;
			case R.id.views_cancel:
				break;
			default:
				break;
			}
			dismiss();
		}
	};

	/**
	 * true hides the icon with GONE; false leaves its current visibility unchanged and does not
	 * show it again.
	 */
	public void setWarnIconVisibity(boolean hide){
		if(hide){
			imagWarnIcon.setVisibility(View.GONE);
		}
	}
	
	public void setOkButtonText(String str) {
		ok.setText(str);
	}
}
