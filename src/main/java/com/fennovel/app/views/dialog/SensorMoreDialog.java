/*
 * Shows a bottom sheet with edit, delete and cancel actions for one item in a list. The caller
 * sets the item's position and a listener before showing the dialog. Edit and delete dismiss the
 * dialog and then call the listener with flag 1 or 2 and that position, while cancel only
 * dismisses.
 */
package com.fennovel.app.views.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

/**
 * 传感器更多操作：编辑、删除
 */
public class SensorMoreDialog extends JMBaseDialogFragment {

    private OnSensorMoreListener onSensorMoreListener;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();


    public void setOnSensorMoreListener(OnSensorMoreListener onSensorMoreListener) {
        this.onSensorMoreListener = onSensorMoreListener;
    }

    /**
     * Handed back unchanged in the callback so the caller knows which item the action is for; it
     * is 0 if never set.
     */
    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public SensorMoreDialog() {
        super();
    }

    public SensorMoreDialog(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public void initView(JMBaseDialogFragment mDialog, View view) {
        TextView edit = view.findViewById(R.id.edit);
        TextView del = view.findViewById(R.id.del);
        TextView close = view.findViewById(R.id.close);

        edit.setText(mLanguageUtil.getString("device_edit"));
        del.setText(mLanguageUtil.getString("common_delete"));
        close.setText(mLanguageUtil.getString("common_cancel_text"));

        setOnClick(close, v -> dismiss());
        setOnClick(edit, v -> {
            dismiss();
            // The listener must be set before any tap on edit or delete, because it is called
            // without a null check.
            onSensorMoreListener.onSensorMore(1, position);
        });
        setOnClick(del, v -> {
            dismiss();
            onSensorMoreListener.onSensorMore(2, position);
        });
    }

    @Override
    public void setWindowStyle(Window window) {
        // Anchors the sheet to the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_sensor_more;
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

    public interface OnSensorMoreListener {
        /**
         * click event
         *
         * @param flag 1.edit 2.delete
         */
        void onSensorMore(int flag, int position);
    }
}
