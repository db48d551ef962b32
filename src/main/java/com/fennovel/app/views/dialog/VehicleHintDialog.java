/*
 * Asks the user to choose between appending and covering, showing caller-supplied content above
 * two localized buttons. Append reports "2" and cover reports "1" to an optional listener, and
 * either click then dismisses. The setters return nothing, so they cannot be chained, and both
 * must be called before initView runs.
 */
package com.fennovel.app.views.dialog;

import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class VehicleHintDialog extends JMBaseDialogFragment {

    private String contentStr;
    private OnVehicleHintListener onVehicleHintListener;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public VehicleHintDialog() {
        super();
    }

    public VehicleHintDialog(FragmentActivity activity) {
        super(activity);
    }

    public void setOnVehicleHintListener(OnVehicleHintListener onVehicleHintListener) {
        this.onVehicleHintListener = onVehicleHintListener;
    }


    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }


    @Override
    public void initView(JMBaseDialogFragment fragment, View contentView) {
        TextView content = contentView.findViewById(R.id.content);
        TextView append = contentView.findViewById(R.id.append);
        TextView cover = contentView.findViewById(R.id.cover);
        content.setText(contentStr);
        append.setText(mLanguageUtil.getString("vehicle_append"));
        cover.setText(mLanguageUtil.getString("vehicle_cover"));

        // The codes are fixed, "2" for append and "1" for cover, and the listener is skipped when
        // it is unset.
        setOnClick(append, callback -> {
            if (onVehicleHintListener != null) {
                onVehicleHintListener.onVehicleClick("2");
            }
            dismiss();
        });
        setOnClick(cover, callback -> {
            if (onVehicleHintListener != null) {
                onVehicleHintListener.onVehicleClick("1");
            }
            dismiss();
        });
    }

    @Override
    public void setWindowStyle(Window window) {
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_vehicle_hint;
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
     * Receives "1" or "2" depending on which button was clicked.
     */
    public interface OnVehicleHintListener {
        void onVehicleClick(String data);
    }
}
