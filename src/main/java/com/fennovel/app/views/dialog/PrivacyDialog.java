/*
 * Shows a modal consent prompt whose body text has two clickable phrases, both opening
 * PrivacyPolicyActivity with termsorpolicy set to 2 for one phrase and 1 for the other. Callers
 * set the title, body, phrases, button labels, an optional user id and a listener through chained
 * setters before the view is built, and initView reads them once. Confirm stores the consent flags
 * in preferences, closes the dialog and notifies the listener. Cancel closes it and finishes every
 * activity through JMActivityUtils.
 */
package com.fennovel.app.views.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.device.PrivacyPolicyActivity;
import com.fennovel.jmsmartutils.system.JMActivityUtils;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmuxkit.widget.single.JMButton;

/**
 * 隐私弹窗
 */
public class PrivacyDialog extends JMBaseDialogFragment {
    private OnPrivacyListener onPrivacyListener;
    private String            mContentStr;
    /**
     * Phrase inside mContentStr that becomes a link opening the activity with extra 1.
     */
    private String            mContentZenCeStr;
    /**
     * Phrase inside mContentStr that becomes a link opening the activity with extra 2.
     */
    private String            mContentYinSiStr;
    private String            mCancelStr;
    private String            mConfirmStr;
    private String            mTitleStr;
    /**
     * When set, consent is also stored under a key with this id appended, so each user gets a flag
     * of its own.
     */
    private String            userId;


    public PrivacyDialog() {
        super();
    }

    public PrivacyDialog(FragmentActivity activity) {
        super(activity);
    }

    public PrivacyDialog setTitleStr(String mTitleStr) {
        this.mTitleStr = mTitleStr;
        return this;
    }

    public PrivacyDialog setOnPrivacyListener(OnPrivacyListener onPrivacyListener) {
        this.onPrivacyListener = onPrivacyListener;
        return this;
    }

    public PrivacyDialog setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Argument order is body, then the phrase for extra 2, then the phrase for extra 1; a phrase
     * becomes a link only if it occurs in the body.
     */
    public PrivacyDialog setContentStr(String mContentStr, String mContentYinSiStr, String mContentZenCeStr) {
        this.mContentStr = mContentStr;
        this.mContentYinSiStr = mContentYinSiStr;
        this.mContentZenCeStr = mContentZenCeStr;
        return this;
    }

    public PrivacyDialog setConfirmStr(String mConfirmStr) {
        this.mConfirmStr = mConfirmStr;
        return this;
    }

    public PrivacyDialog setCancelStr(String mCancelStr) {
        this.mCancelStr = mCancelStr;
        return this;
    }

    @Override
    public void initView(JMBaseDialogFragment mDialog, View view) {
        // The user must press a button, because back presses and outside taps do not cancel the
        // dialog.
        setCancelable(false);
        TextView title   = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        JMButton confirm = view.findViewById(R.id.confirm);
        TextView cancel  = view.findViewById(R.id.cancel);

        // With no body there is nothing to agree to, so the dialog closes at once and no click
        // handlers are set.
        if (TextUtils.isEmpty(mContentStr)) {
            dismiss();
            return;
        }

        SpannableString spannableString2 = new SpannableString(mContentStr);
        // String.contains throws on null, so this phrase must be set whenever the body is. indexOf
        // returns the first match, so only the first occurrence is linked: a 14-character phrase
        // at index 20 gets a span from 20 to 34, end exclusive.
        if (!TextUtils.isEmpty(mContentStr) && mContentStr.contains(mContentYinSiStr)) {
            spannableString2.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // Each link is drawn in blue_new and underlined on top of the default link
                    // style.
                    ds.setColor(getResources().getColor(R.color.blue_new));
                    ds.setUnderlineText(true); //下划线
                }

                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getContext(), PrivacyPolicyActivity.class);
                    intent.putExtra("termsorpolicy", 2);
                    startActivity(intent);
                }
            }, mContentStr.indexOf(mContentYinSiStr), mContentStr.indexOf(mContentYinSiStr) + mContentYinSiStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //第一个参数是可点击的内容，第二、三个参数表示点击内容的起止位置

        }
        // This check runs independently of the first one, so the body can end up with zero, one or
        // two links.
        if (!TextUtils.isEmpty(mContentStr) && mContentStr.contains(mContentZenCeStr)) {
            spannableString2.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.blue_new));
                    ds.setUnderlineText(true); //下划线
                }

                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getContext(), PrivacyPolicyActivity.class);
                    intent.putExtra("termsorpolicy", 1);
                    startActivity(intent);
                }
            }, mContentStr.indexOf(mContentZenCeStr), mContentStr.indexOf(mContentZenCeStr) + mContentZenCeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//第一个参数是可点击的内容，第二、三个参数表示点击内容的起止位置
        }

        content.setHighlightColor(Color.TRANSPARENT);  //设置点击后的颜色为透明
        // The spans only respond to taps because LinkMovementMethod is set next.
        content.setText(spannableString2);
        //设置链接可点击
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Unlike the body, these labels are not checked; a null label shows as empty text.
        title.setText(mTitleStr);
        confirm.setText(mConfirmStr);
        cancel.setText(mCancelStr);
        setOnClick(confirm, v -> {
            // The global privacy_status flag is written on every confirm; the per-user key, for
            // example privacy_status42 for user id 42, is written only when a user id was given.
            new SPUtil(getContext()).putBoolean("privacy_status", true);
            if (!TextUtils.isEmpty(userId)) {
                new SPUtil(getContext()).putBoolean("privacy_status" + userId, true);
            }
            // Closes before the callback, so the listener runs while the dialog is already
            // closing.
            dismiss();
            if (onPrivacyListener != null) {
                onPrivacyListener.onPrivacyOk();
            }
        });

        setOnClick(cancel, v -> {
            dismiss();
            // Declining ends the whole activity stack instead of leaving the user on the current
            // screen.
            JMActivityUtils.finishAllActivities();
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sets the width to 80% of the screen, for example 864 px on a 1080 px wide screen;
            // setWindowStyle sets 60% of the same width, so whichever call runs last decides the
            // size.
            dialog.getWindow().setLayout((int) (JMScreen.getWidth() * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void setWindowStyle(Window window) {
        window.setLayout((int) (JMScreen.getWidth() * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_privacy;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void onCancel(JMBaseDialogFragment baseDialogFragment) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment baseDialogFragment) {

    }

    /**
     * Called only after confirm, once the consent flags are stored.
     */
    public interface OnPrivacyListener {
        void onPrivacyOk();
    }
}
