/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager obtained from
 * the given Context.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {
	/**
	 * 打开软键盘
	 * @param mEditText
	 * @param mContext
	 */
	public static void openKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED marks the keyboard as opened on purpose, so it stays up until it is hidden
		// explicitly.
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
		// 一个不太常见的Api，却可以控制输入法的打开或关闭
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * 关闭软键盘
	 * @param mEditText
	 * @param mContext
	 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Flags of 0 hide the input method attached to the EditText's window, even one that was
		// shown forced.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}
}
