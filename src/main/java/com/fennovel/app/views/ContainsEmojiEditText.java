/*
 * Edit field that undoes any typed insertion it rejects, restoring the text from before the edit
 * with the cursor at the end and showing a toast. A watcher saves the text and cursor before each
 * change and then checks the change. When Chinese filtering is on it rejects text holding a
 * character in U+4E00 to U+9FA5. It also rejects an insertion of two or more chars that holds a
 * char outside the accepted set, or text holding one of three listed characters. The resetText
 * flag makes the watcher let through the change caused by its own restore.
 */
package com.fennovel.app.views;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContainsEmojiEditText extends EditText {
	private boolean flag                = false;
	private boolean resetText;
	private int     cursorPos;
	private String  inputAfterText;
	private Context mContext;
	
	public ContainsEmojiEditText(Context context) {
		super(context);
		mContext = context; 
		initEditText();
	}
	
	public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context; 
		initEditText();
	}
	
	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context; 
		initEditText();
	}
	
	private void initEditText() {
		this.addTextChangedListener(new TextWatcher() {  
			  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
				// resetText is true only during the restore's own setText, so that change passes
				// and the flag is cleared for the next edit.
				if (!resetText) {  
					// Only pure insertions are checked; deletions and replacements pass untouched.
					if(before != 0){
						return;
					}
					String str = s.toString();
					// Tests the whole current text, not just the inserted part.
					if(flag && isContainChinese(str)){
						replaceChineseOrEmojiByNull();
						ToastUtil.showToast(mContext,LanguageUtil.getInstance().getString("Illegal_character"));
						return;
					}					
					if (count >= 2 || str.contains("\u263a") || str.contains("\u270c") || str.contains("\u270a")) {  
						// The inserted run, located by the cursor saved before the change; e.g.
						// cursor 3 and a two-char surrogate pair give chars 3 to 5.
						String emoji = s.subSequence(cursorPos, cursorPos + count).toString();
						if (ContainsEmojiEditText.containsEmoji(emoji) || str.contains("\u263a") || str.contains("\u270c") || str.contains("\u270a")) {  
							resetText = true; 
							Toast.makeText(mContext,LanguageUtil.getInstance().getString("common_emoil"), Toast.LENGTH_SHORT).show();
							replaceChineseOrEmojiByNull();
							return;  
						}  
					}  
				} else {  
					resetText = false;  
				}
			}
			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
				if (!resetText) {  
					// Skipped while restoring, so the saved pre-edit text is not overwritten by
					// the restore itself.
					cursorPos = getSelectionEnd();
					inputAfterText = s.toString();
				}
			}  
			@Override  
			public void afterTextChanged(Editable s) {  
			}  
		});
	}
	
	/**
	 * 恢复为输入前的文本，去掉中文或表情字符
	 */
	private void replaceChineseOrEmojiByNull() {
		setText(inputAfterText);
		CharSequence text = getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}  
	}
	
	/**
	 * 检测是否有emoji字符  
	 * 
	 * @return 包含表情返回true，否则返回false  
	 */
	public static boolean containsEmoji(String source) {  
		int len = source.length();
		for (int i = 0; i < len; i++) {  
			char codePoint = source.charAt(i);
			// Returns true as soon as any char falls outside the accepted set, e.g. a surrogate
			// half in 0xD800 to 0xDFFF, which every character above U+FFFF is stored as; an empty
			// string gives false.
			if (!isEmojiCharacter(codePoint)) {  
				return true;  
			}  
		}  
		return false;  
	}
	
	public void setFilteringChinese(boolean flag){
		this.flag = flag;
	}
	
	private boolean isContainChinese(String str){
		String CHINESEREGULAR = "[\\u4e00-\\u9fa5]";
		Pattern   p = Pattern.compile(CHINESEREGULAR);
		Matcher m = p.matcher(str);
		if(m.find()){
			return true;
		}
		return false;
	}
	
	/**
	 * True for NUL, tab, line feed, carriage return, 0x20 to 0xD7FF and 0xE000 to 0xFFFD; other
	 * control codes and surrogates give false.
	 */
	private static boolean isEmojiCharacter(char codePoint) {  
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)  
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))  
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));  
	}
}
