/*
 * Shows a one-column wheel of six oil sensor type choices and hands the confirmed entry to a
 * listener. The constructor fills the list with localized names and codes, -1 first and then 1 to
 * 5, and gives it to the base choose dialog as the first wheel's data. initView opens the wheel on
 * the stored list position and applies any custom button labels. On confirm, the base class passes
 * the wheel index, which picks the entry from the same list and is kept as the position for the
 * next time the view is built. getWheelData02 and getWheelData03 return null, so only the first
 * wheel gets data from this class.
 */
package com.fennovel.app.views.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.OilTypeChooseBean;
import com.fennovel.jmuxkit.dialog.JMBaseChooseDialog;

import java.util.ArrayList;
import java.util.List;

public class OilTypeChooseDialog extends JMBaseChooseDialog<OilTypeChooseBean, String, String> {

    private OnOilTypeSelListener       listener;
    private       String               cancelStr;
    private       String               confirmStr;
    private       TextView             mCancel;
    private       TextView             mConfirm;
    private List<OilTypeChooseBean> list              = new ArrayList<>();
    /**
     * Index into list, not a sensor code; it is 0 by default, so the wheel starts on the entry
     * with code -1.
     */
    private       int                currentItem01;

    /** For the fragment manager, which makes the dialog again when its activity is restored. */
    public OilTypeChooseDialog() {
        // Runs the same list setup as the main constructor.
        this(null);
    }

    public OilTypeChooseDialog(FragmentActivity activity) {
        super(activity);
        // Code -1 sits at position 0 and codes 1 to 5 sit at positions 1 to 5, so position 3 holds
        // code 3 but position 0 does not hold code 0.
        this.list.add(getNodeBean(LanguageUtil.getInstance().getString("oil_sensor_type_6"), - 1));
        this.list.add(getNodeBean(LanguageUtil.getInstance().getString("oil_sensor_type_1"), 1));
        this.list.add(getNodeBean(LanguageUtil.getInstance().getString("oil_sensor_type_2"), 2));
        this.list.add(getNodeBean(LanguageUtil.getInstance().getString("oil_sensor_type_3"), 3));
        this.list.add(getNodeBean(LanguageUtil.getInstance().getString("oil_sensor_type_4"), 4));
        this.list.add(getNodeBean(LanguageUtil.getInstance().getString("oil_sensor_type_5"), 5));
        super.setWheelData01(this.list);
    }

    /**
     * Stores a list position as given, with no lookup by code; for codes 1 to 5 a code and its
     * position are the same number.
     */
    public void setCurrentItem01(int currentItem01) {
        this.currentItem01 = currentItem01;
    }

    public OilTypeChooseDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public OilTypeChooseDialog setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
        return this;
    }

    public OilTypeChooseDialog setOnNodeSelListener(OnOilTypeSelListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void confirmClick(int currentItem01, int index02, int index03) {
        // Dismisses before notifying, so the listener runs while the dialog is already closing.
        dismiss();
        OilTypeChooseBean nodeBean = list.get(currentItem01);
        // Remembered so that a later initView reopens the wheel on the confirmed entry.
        this.currentItem01 = currentItem01;
        if (listener != null) {
            listener.onOilTypeClick(nodeBean);
        }
    }

    @Override
    public void initView(com.fennovel.app.views.dialog.JMBaseDialogFragment mDialog, View view) {
        super.initView(mDialog, view);
        mCancel  = view.findViewById(R.id.cancel);
        mConfirm = view.findViewById(R.id.confirm);
        // Opens the wheel on the stored list position, which is 0 unless it was set or a confirm
        // happened.
        wheel_view_01.setCurrentItem(currentItem01);
        // A null or empty label keeps the layout's own text.
        if (!TextUtils.isEmpty(cancelStr)) {
            mCancel.setText(cancelStr);
        }
        if (!TextUtils.isEmpty(confirmStr)) {
            mConfirm.setText(confirmStr);
        }
    }

    private OilTypeChooseBean getNodeBean(String name, int code) {
        return new OilTypeChooseBean(name, code);
    }

    /**
     * Looks up a name by position in this dialog's own list; an index outside 0 to 5 throws
     * IndexOutOfBoundsException.
     */
    public String getAdapter01ItemStr(int index) {
        return list.get(index).name;
    }

    @Override
    protected String getAdapter01ItemStr(List<OilTypeChooseBean> oilTypeChooseBeans, int index) {
        return oilTypeChooseBeans.get(index).name;
    }

    @Override
    protected List<String> getWheelData02(int index, List<OilTypeChooseBean> oilTypeChooseBeans) {
        // No data for the second wheel, so only the first wheel is filled from this class.
        return null;
    }

    @Override
    protected List<String> getWheelData03(int index, List<String> strings) {
        return null;
    }

    @Override
    protected String getAdapter02ItemStr(List<String> strings, int index) {
        return strings.get(index);
    }

    @Override
    protected String getAdapter03ItemStr(List<String> strings, int index) {
        return strings.get(index);
    }

    @Override
    public int bindLayout() {
        // Reuses the department chooser layout, which must contain the cancel and confirm views
        // that initView looks up.
        return R.layout.dialog_choose_department;
    }

    /**
     * Called once per confirm, after dismiss, with the entry at the confirmed wheel position.
     */
    public interface OnOilTypeSelListener {
        void onOilTypeClick(OilTypeChooseBean nodeBean);
    }

}
