/*
 * Two-button confirmation dialog with an optional close icon. Callers chain setters for the
 * content, button labels, confirm color and listener before initView runs. initView first applies
 * the localized OK and Cancel labels, then replaces them with any non-empty custom text. Confirm
 * always reports true, cancel reports false only when the close icon is enabled, and the close
 * icon dismisses without reporting.
 */
package com.fennovel.app.views.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class TwoHintDialog extends JMBaseDialogFragment {

    private String contentStr;
    private String confirmStr;
    private String cancelStr;
    /**
     * -1 means keep the layout's color. Opaque white (0xFFFFFFFF) is also -1 as an int, so it
     * cannot be chosen through setConfirmColor.
     */
    private int confirmColor = -1;
    private OnTwoConfirmListener onVehicleHintListener;
    /**
     * Set only through the two-argument constructor. It shows the close icon and makes cancel
     * report false.
     */
    private boolean isShowCloseImg = false;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public TwoHintDialog() {
        super();
    }

    public TwoHintDialog(FragmentActivity activity) {
        super(activity);
    }

    public TwoHintDialog(FragmentActivity activity, boolean _isShowCloseImg) {
        super(activity);
        this.isShowCloseImg = _isShowCloseImg;
    }

    public TwoHintDialog setOnTwoConfirmListener(OnTwoConfirmListener onVehicleHintListener) {
        this.onVehicleHintListener = onVehicleHintListener;
        return TwoHintDialog.this;
    }

    public TwoHintDialog setConfirmColor(int color) {
        this.confirmColor = color;
        return TwoHintDialog.this;
    }

    public TwoHintDialog setContentStr(String contentStr) {
        this.contentStr = contentStr;
        return TwoHintDialog.this;
    }

    public TwoHintDialog setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
        return TwoHintDialog.this;
    }


    public TwoHintDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return TwoHintDialog.this;
    }

    @Override
    public void initView(JMBaseDialogFragment fragment, View contentView) {
        TextView content =  contentView.findViewById(R.id.content);
        TextView confirmTv = contentView.findViewById(R.id.confirmTv);
        TextView cancelTv = contentView.findViewById(R.id.cancelTv);
        ImageView closeImg = contentView.findViewById(R.id.closeImg);

        // When the close icon is shown, the content's top margin is cleared to 0; otherwise the
        // layout's margin is kept.
        if (isShowCloseImg) {
            closeImg.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
            layoutParams.topMargin = 0;
            content.setLayoutParams(layoutParams);
        }
        content.setText(contentStr);
        confirmTv.setText(mLanguageUtil.getString("common_ok"));
        cancelTv.setText(mLanguageUtil.getString("common_cancel_text"));
        if (confirmColor != -1) {
            confirmTv.setTextColor(confirmColor);
        }
        // Null and empty custom labels both leave the localized default in place.
        if (!TextUtils.isEmpty(confirmStr)) {
            confirmTv.setText(confirmStr);
        }
        if (!TextUtils.isEmpty(cancelStr)) {
            cancelTv.setText(cancelStr);
        }

        // The listener is optional, and confirm reports true and dismisses even when none is set.
        setOnClick(confirmTv, callback -> {
            if (onVehicleHintListener != null) {
                onVehicleHintListener.onTwoConfirmClick(true);
            }
            dismiss();

        });

        setOnClick(closeImg, callback -> dismiss());

        setOnClick(cancelTv, callback -> {

            // Without the close icon, cancel only dismisses, so the listener never sees false in
            // that case.
            if (isShowCloseImg && onVehicleHintListener != null) {
                onVehicleHintListener.onTwoConfirmClick(false);
            }
            dismiss();
        });

    }

    @Override
    public void setWindowStyle(Window window) {
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_two_hint;
    }

    @Override
    public int bindTheme() {
        return R.style.UpdateEmailDialogStyle;
    }

    @Override
    public void onDismiss(JMBaseDialogFragment fragment) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment fragment) {

    }


    /**
     * Receives true from confirm, and false from cancel only when the close icon is enabled.
     */
    public interface OnTwoConfirmListener {
        void onTwoConfirmClick(boolean confirm);
    }
}
