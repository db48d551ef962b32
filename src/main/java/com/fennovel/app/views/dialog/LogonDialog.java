/*
 * Prompts for a password: initView fills the title, hint, field hint and button from LanguageUtil
 * strings, the close view dismisses, and the button hands the trimmed password to OnLogonListener.
 * The password field is emptied in the dismiss callback.
 */
package com.fennovel.app.views.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.views.ContainsEmojiEditText;

public class LogonDialog extends JMBaseDialogFragment {

    private TextView mTitle,mHint;
    private ContainsEmojiEditText mPwd;
    private Button mLogonBt;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    /**
     *
     * @variable
     */
    private OnLogonListener onLogonListener;

    public LogonDialog() {
    }

    public LogonDialog(FragmentActivity activity) {
        super(activity);
    }

    public void setOnLogonListener(OnLogonListener onLogonListener) {
        this.onLogonListener = onLogonListener;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        mTitle = view.findViewById(R.id.title);
        mHint = view.findViewById(R.id.hint);
        mPwd = view.findViewById(R.id.pwd);
        mLogonBt = view.findViewById(R.id.logon_bt);

        mTitle.setText(mLanguageUtil.getString("delete_account_top_hint"));
        mHint.setText(mLanguageUtil.getString("delete_account_bottom_hint"));
        mPwd.setHint(mLanguageUtil.getString("common_input_pwd"));
        mLogonBt.setText(mLanguageUtil.getString("delete_account_button_title"));

        setOnClick(R.id.close, integer -> dismiss());

        // The dialog closes only for a non-empty password, but the listener is called either way,
        // so it receives an empty string when the field is blank or only spaces and must handle
        // that case.
        setOnClick(mLogonBt,integer ->{
            String pwd = mPwd.getText().toString().trim();
            if (!TextUtils.isEmpty(pwd)) {
                dismiss();
            }
            if (onLogonListener != null) onLogonListener.onLogon(pwd);
        });
    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {
        // Empties the password field in this dismiss callback so the same instance shows a blank
        // field next time.
        mPwd.setText("");
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_logon;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void setWindowStyle(Window window) {

    }

    public interface OnLogonListener {
        void onLogon(String pwd);
    }
}
