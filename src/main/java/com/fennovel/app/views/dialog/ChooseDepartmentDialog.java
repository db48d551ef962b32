/*
 * A dialog that chooses one item from one column, built on JMBaseChooseDialog, with String data
 * for all three wheels. It returns null for the second and third wheels' data. On confirm it
 * passes only the first wheel's index to the listener and then dismisses. The chained setters
 * store optional button labels, which are read once in initView, so they must be called before the
 * view is built.
 */
package com.fennovel.app.views.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.jmuxkit.dialog.JMBaseChooseDialog;

import java.util.List;

public class ChooseDepartmentDialog extends JMBaseChooseDialog<String, String, String> {
    private OnChooseDepartmentListener onChooseDepartmentListener;
    private String cancelStr, confirmStr;

    private TextView mCancel, mConfirm;

    public interface OnChooseDepartmentListener {
        void onChooseDepartment(int position);
    }

    /** For the fragment manager, which makes the dialog again when its activity is restored. */
    public ChooseDepartmentDialog() {
        this(null);
    }

    /**
     * Holds the activity that the base dialog uses to show and dismiss itself.
     */
    public ChooseDepartmentDialog(FragmentActivity mActivity) {
        super(mActivity);
    }

    /**
     * Stored only; initView reads it, so a call made after the view exists does not change the
     * label.
     */
    public ChooseDepartmentDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public ChooseDepartmentDialog setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
        return this;
    }

    public ChooseDepartmentDialog setOnChooseDepartmentListener(OnChooseDepartmentListener onChooseDepartmentListener) {
        this.onChooseDepartmentListener = onChooseDepartmentListener;
        return this;
    }

    @Override
    protected List<String> getWheelData02(int position, List<String> wheelDatas01) {
        return null;
    }

    @Override
    protected List<String> getWheelData03(int position, List<String> wheelDatas02) {
        return null;
    }

    @Override
    protected String getAdapter01ItemStr(List<String> wheelDatas01, int position) {
        return wheelDatas01.get(position);
    }

    @Override
    protected String getAdapter02ItemStr(List<String> wheelDatas02, int position) {
        return wheelDatas02.get(position);
    }

    @Override
    protected String getAdapter03ItemStr(List<String> wheelDatas03, int position) {
        return wheelDatas03.get(position);
    }

    @Override
    protected void confirmClick(int position01, int position02, int position03) {
        // The listener is optional, and the dialog closes whether or not one is set; position02
        // and position03 are ignored.
        if (null != this.onChooseDepartmentListener) {
            this.onChooseDepartmentListener.onChooseDepartment(position01);
        }
        dismiss();
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_choose_department;
    }

    @Override
    public void initView(com.fennovel.app.views.dialog.JMBaseDialogFragment dialog, View v) {
        // The base setup runs first so the wheels exist before the button labels are changed.
        super.initView(dialog, v);
        mCancel = v.findViewById(R.id.cancel);
        mConfirm = v.findViewById(R.id.confirm);
        // A null or empty label keeps the text from the layout, and the same holds for the confirm
        // label below.
        if (!TextUtils.isEmpty(cancelStr)) {
            mCancel.setText(cancelStr);
        }
        if (!TextUtils.isEmpty(confirmStr)) {
            mConfirm.setText(confirmStr);
        }
    }
}
