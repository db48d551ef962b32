/*
 * Builds a non-cancelable dialog holding one text field for a command password, with a localized
 * title and button labels. Its OK button is wired by the caller, and its cancel button dismisses
 * it. createDialog must run before the listener setter or the password getter, since it creates
 * the views those two read.
 */
package com.fennovel.app.views;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class CommandDialog extends AlertDialog{
    private final Activity context;

    private EditText etCommand;
    private String commandPassword;
    private Button buttonPositive;
	public CommandDialog(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public AlertDialog createDialog() {
		LayoutInflater li = context.getLayoutInflater();
		final View view = li.inflate(R.layout.command_dialog_layout, null);
		etCommand = (EditText) view.findViewById(R.id.et_content);
		buttonPositive = (Button) view.findViewById(R.id.view_positive);
		buttonPositive.setText(LanguageUtil.getInstance().getString("common_ok"));
		((TextView)view.findViewById(R.id.dialog_title)).setText(LanguageUtil.getInstance().getString("command_password"));
		etCommand.setHint(LanguageUtil.getInstance().getString("command_password"));
		setContentView(view);
		// Back press and outside touches do not close it, so the cancel button is the only
		// built-in way out.
		setCancelable(false);
		
		Window window = this.getWindow();
		WindowManager.LayoutParams mAttrs = window.getAttributes();
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		// The dialog is 85% of the screen width, e.g. 918 px on a 1080 px wide display.
		mAttrs.width = (int) (dm.widthPixels * 0.85); 
		Button mButton = (Button)view.findViewById(R.id.views_negative);
		mButton.setText(LanguageUtil.getInstance().getString("common_cancel_text"));
		window.setAttributes(mAttrs);
		//点击取消按钮关闭dialog
		mButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				CommandDialog.this.dismiss();
			}
		});		
		return this;
	}
	
	/**
	 * Attaches the listener to the OK button, not the cancel one; a null listener leaves any
	 * earlier one in place.
	 */
	public void setButtonNegativeClickListener(View.OnClickListener listener) {
		if (listener != null) {
			buttonPositive.setOnClickListener(listener);
		}
	}
	
	public String getCommandPassword() {
		// Trimmed, so an input of only spaces comes back as an empty string.
		commandPassword = etCommand.getText().toString().trim();
		return commandPassword;
	}
}
