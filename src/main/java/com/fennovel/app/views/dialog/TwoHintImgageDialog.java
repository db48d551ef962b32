/*
 * Confirm and cancel dialog built on an image layout with the prompt style. Callers chain setters
 * for the content, confirm label, confirm color and listener before initView runs. initView shows
 * the localized OK and Cancel labels and replaces OK with any non-empty custom label. Only confirm
 * notifies the listener, while cancel just dismisses.
 */
package com.fennovel.app.views.dialog;

import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class TwoHintImgageDialog extends JMBaseDialogFragment {

    private String contentStr;
    private String confirmStr;
    /**
     * -1 keeps the layout's color, so an int color equal to -1 (opaque white) is treated as unset.
     */
    private int confirmColor = -1;
    private OnTwoConfirmListener onVehicleHintListener;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public TwoHintImgageDialog() {
        super();
    }

    public TwoHintImgageDialog(FragmentActivity activity) {
        super(activity);
    }

    public TwoHintImgageDialog setOnTwoConfirmListener(OnTwoConfirmListener onVehicleHintListener) {
        this.onVehicleHintListener = onVehicleHintListener;
        return TwoHintImgageDialog.this;
    }

    public TwoHintImgageDialog setConfirmColor(int color) {
        this.confirmColor = color;
        return TwoHintImgageDialog.this;
    }

    public TwoHintImgageDialog setContentStr(String contentStr) {
        this.contentStr = contentStr;
        return TwoHintImgageDialog.this;
    }

    public TwoHintImgageDialog setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
        return TwoHintImgageDialog.this;
    }

    @Override
    public void initView(JMBaseDialogFragment fragment, View contentView) {
        TextView content =  contentView.findViewById(R.id.content);
        TextView confirmTv = contentView.findViewById(R.id.confirmTv);
        TextView cancelTv = contentView.findViewById(R.id.cancelTv);
        content.setText(contentStr);
        confirmTv.setText(mLanguageUtil.getString("common_ok"));
        cancelTv.setText(mLanguageUtil.getString("common_cancel_text"));
        if (confirmColor != -1) {
            confirmTv.setTextColor(confirmColor);
        }
        // A null or empty confirmStr keeps the localized OK label.
        if (!TextUtils.isEmpty(confirmStr)) {
            confirmTv.setText(confirmStr);
        }

        // The listener is optional, and the dialog dismisses after the click either way.
        setOnClick(confirmTv, callback -> {
            if (onVehicleHintListener != null) {
                onVehicleHintListener.onTwoConfirmClick();
            }
            dismiss();

        });

        setOnClick(cancelTv, callback -> {
            dismiss();
        });

    }

    @Override
    public void setWindowStyle(Window window) {
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_two_image_hint;
    }

    @Override
    public int bindTheme() {
        return R.style.PromptDialogStyle;
    }

    @Override
    public void onDismiss(JMBaseDialogFragment fragment) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment fragment) {

    }


    /**
     * Callback with no arguments, called only by the confirm button.
     */
    public interface OnTwoConfirmListener {
        void onTwoConfirmClick();
    }
}
