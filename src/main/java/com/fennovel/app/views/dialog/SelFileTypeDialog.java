/*
 * Shows a one-column wheel with three file type choices, named by localized strings and typed 0, 1
 * and 2, and hands the confirmed entry to a listener. setCurrentItem01 takes a type and turns it
 * into a list position, and confirmClick stores the confirmed position. Because of this,
 * getSelNodeBean and the next initView both follow the latest choice. Only the first wheel gets
 * data, and the button labels come from LanguageUtil.
 */
package com.fennovel.app.views.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.NodeBean;
import com.fennovel.jmuxkit.dialog.JMBaseChooseDialog;

import java.util.ArrayList;
import java.util.List;

public class SelFileTypeDialog extends JMBaseChooseDialog<NodeBean, String, String> {

    private LanguageUtil mLanguageUtil= LanguageUtil.getInstance();
    private OnSelTypeListener listener;
    private TextView mCancel;
    private TextView mConfirm;
    private List<NodeBean> list = new ArrayList<>();
    /**
     * A list position, not a type; it is 0 until set.
     */
    private int currentItem01;

    /** For the fragment manager, which makes the dialog again when its activity is restored. */
    public SelFileTypeDialog() {
        this(null);
    }

    public SelFileTypeDialog(FragmentActivity activity) {
        super(activity);
        // Types match positions here, so entry 0 has type 0, entry 1 has type 1 and entry 2 has
        // type 2; every code is an empty string.
        this.list.add(getNodeBean(LanguageUtil.getInstance().getString("alert_setting_only_photo"), "", 0));
        this.list.add(getNodeBean(LanguageUtil.getInstance().getString("alert_setting_only_video"), "",1));
        this.list.add(getNodeBean(LanguageUtil.getInstance().getString("alert_setting_photo_video"), "",2));
        super.setWheelData01(this.list);
    }

    public void setCurrentItem01(int currentItem01) {
        // Searches by type: setCurrentItem01(2) finds the entry at position 2 and stores 2, while
        // an unknown type leaves the previous position unchanged.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type == currentItem01){
                this.currentItem01 = i;
                break;
            }
        }
    }

    public NodeBean getSelNodeBean() {
        // Reflects the last confirm or setCurrentItem01 call, and returns the entry at position 0
        // before either has happened.
        return list.get(currentItem01);
    }

    public SelFileTypeDialog setOnNodeSelListener(OnSelTypeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void confirmClick(int currentItem01, int index02, int index03) {
        // Closes first, then stores the position and calls the listener.
        dismiss();
        NodeBean nodeBean = list.get(currentItem01);
        this.currentItem01 = currentItem01;
        if (listener != null) {
            listener.onSelTypeClick(nodeBean);
        }
    }

    @Override
    public void initView(com.fennovel.app.views.dialog.JMBaseDialogFragment mDialog, View view) {
        super.initView(mDialog, view);
        mCancel = view.findViewById(R.id.cancel);
        mConfirm = view.findViewById(R.id.confirm);
        // Starts the wheel on the stored position, so reopening the dialog shows the last choice.
        wheel_view_01.setCurrentItem(currentItem01);
        mCancel.setText(mLanguageUtil.getString("common_cancel_text"));
        mConfirm.setText(mLanguageUtil.getString("common_text_OK"));
    }

    private NodeBean getNodeBean(String name, String code, int type) {
        return new NodeBean(name, code, type);
    }

    @Override
    protected String getAdapter01ItemStr(List<NodeBean> nodeBeans, int index) {
        return nodeBeans.get(index).name;
    }

    @Override
    protected List<String> getWheelData02(int index, List<NodeBean> nodeBeans) {
        // Returning null here and in getWheelData03 leaves only the first wheel with data.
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
        return R.layout.dialog_choose_department;
    }

    public interface OnSelTypeListener {
        void onSelTypeClick(NodeBean nodeBean);
    }

}
