/*
 * A bottom-anchored action sheet with two actions and a cancel entry. Type 1, the default, shows
 * tank labels and any other type shows text labels; either action dismisses the sheet and reports
 * 1 for the first view or 2 for the second to the OnTankSelectListener.
 */
package com.fennovel.app.views.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;

public class OilTankDialog extends JMBaseDialogFragment {

    private int type = 1; //1=油箱的设置
    private OnTankSelectListener onSensorMoreListener;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public OilTankDialog() {
    }

    public OilTankDialog(FragmentActivity activity) {
        super(activity);
    }

    public OilTankDialog(FragmentActivity activity, int type) {
        super(activity);
        this.type = type;
    }

    public void setOnTankSelectListener(OnTankSelectListener onSensorMoreListener) {
        this.onSensorMoreListener = onSensorMoreListener;
    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {

        TextView editView = view.findViewById(R.id.edit);
        TextView delView = view.findViewById(R.id.del);
        TextView closeView = view.findViewById(R.id.close);

        // Only type 1 selects tank labels, and the constructors without a type keep the default of
        // 1.
        if (type == 1) {
            editView.setText(mLanguageUtil.getString("create_tank"));
            delView.setText(mLanguageUtil.getString("import_tank"));
        } else {
            editView.setText(mLanguageUtil.getString("create_text"));
            delView.setText(mLanguageUtil.getString("import_text"));
        }

        closeView.setText(mLanguageUtil.getString("common_cancel_text"));

        setOnClick(closeView, integer -> dismiss());

        // Dismisses before calling back; the listener is called without a null check, so
        // setOnTankSelectListener must be called before an action is tapped.
        setOnClick(editView, integer -> {
            dismiss();
            onSensorMoreListener.onTankClick(1);
        });
        // Reports action 2 after dismissing.
        setOnClick(delView, integer -> {
            dismiss();
            onSensorMoreListener.onTankClick(2);
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_oil_tank;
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
    public void setWindowStyle(Window window) {
        // Gravity.BOTTOM places the window along the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
    }

    public interface OnTankSelectListener {
        void onTankClick(int action);
    }
}
