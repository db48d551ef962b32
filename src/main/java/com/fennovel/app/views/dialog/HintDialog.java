/*
 * A dialog with one message and one button that closes it. The content and an optional button
 * label are set before showing; the button shows the localized "OK" unless a non-empty label was
 * given.
 */
package com.fennovel.app.views.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class HintDialog extends JMBaseDialogFragment {
    private String contentStr;
    private String confirmStr;

    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public HintDialog() {
    }

    public HintDialog(FragmentActivity mActivity) {
        super(mActivity);
    }


    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }

    public void setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_hint;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View v) {
        TextView mContentTv = v.findViewById(R.id.content);
        TextView mBtnTv = v.findViewById(R.id.btn);

        // A null content shows as empty text.
        mContentTv.setText(contentStr);
        mBtnTv.setText(mLanguageUtil.getString("common_ok"));

        // Overrides the default label set just above only when a non-empty label was given.
        if (!TextUtils.isEmpty(confirmStr)) {
            mBtnTv.setText(confirmStr);
        }

        setOnClick(mBtnTv, o -> dismiss());
    }

    /**
     * Left empty so the theme's window settings apply unchanged.
     */
    @Override
    public void setWindowStyle(Window window) {
    }
}
