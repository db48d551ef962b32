/*
 * A single-column wheel picker built on JMBaseChooseDialog that offers two fixed nodes, each a
 * NodeBean with a localized name, a URL and a number. The constructor builds the list and passes
 * it to the first wheel, while the data hooks for the second and third wheels return null.
 * initView positions the wheel at currentItem01 and applies optional button texts; confirming
 * dismisses, records the chosen index and passes that NodeBean to the listener.
 */
package com.fennovel.app.views.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.NodeBean;
import com.fennovel.jmuxkit.dialog.JMBaseChooseDialog;

import java.util.ArrayList;
import java.util.List;

public class NodeSwitchDialog extends JMBaseChooseDialog<NodeBean, String, String> {

    @Override
    protected String getAdapter01ItemStr(List<NodeBean> ts, int index) {
        // A node's wheel label is its name field.
        return ts.get(index).name;
    }

    @Override
    protected String getAdapter02ItemStr(List<String> ts, int index) {
        return ts.get(index);
    }

    @Override
    protected String getAdapter03ItemStr(List<String> ts, int index) {
        return ts.get(index);
    }

    private TextView mCancel, mConfirm;
    private List<NodeBean> list;
    private OnNodeSelListener listener;
    //默认当钱选中下标
    private int currentItem01;
    private String cancelStr, confirmStr;

    /**
     * Also used as the second node's URL in the list.
     */
    public final String NODE_ML_URL = "https://node-two.example/";

    /** For the fragment manager, which makes the dialog again when its activity is restored. */
    public NodeSwitchDialog() {
        // Delegates with a null activity so the node list is still built.
        this(null);
    }

    public NodeSwitchDialog(FragmentActivity activity) {
        super(activity);
        list = new ArrayList<>();
        // Insertion order fixes the wheel indexes: 0 is the first node and 1 the second, and both
        // currentItem01 and confirmClick's pos01 index into this list.
        list.add(getNodeBean(LanguageUtil.getInstance().getString("node_01"), "https://node-one.example/", 0));
        list.add(getNodeBean(LanguageUtil.getInstance().getString("node_02"), NODE_ML_URL, 5));
        setWheelData01(list);
    }

    @Override
    protected List<String> getWheelData03(int i, List<String> ts) {
        return null;
    }

    @Override
    protected List<String> getWheelData02(int i, List<NodeBean> ts) {
        return null;
    }

    /**
     * 当前选中下标
     *
     * @param currentItem
     */
    public void setCurrentItem01(int currentItem) {
        // Valid indexes are 0 and 1 for the two built-in nodes; the value reaches the wheel only
        // when initView runs.
        this.currentItem01 = currentItem;
    }

    public NodeSwitchDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public NodeSwitchDialog setConfirmStr(String confirmStr) {
        this.confirmStr = confirmStr;
        return this;
    }

    public NodeSwitchDialog setOnNodeSelListener(OnNodeSelListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void confirmClick(int pos01, int i, int i1) {
        // Dismisses first, then list.get(pos01) picks the node; the indexes for the other two
        // wheels are ignored.
        dismiss();
        NodeBean bean = list.get(pos01);
        currentItem01 = pos01;
        if (listener != null) {
            listener.onNodeClick(bean);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_choose_department;
    }

    @Override
    public void initView(com.fennovel.app.views.dialog.JMBaseDialogFragment dialog, View view) {
        // Base setup runs before the wheel is positioned at currentItem01.
        super.initView(dialog, view);
        mCancel = view.findViewById(R.id.cancel);
        mConfirm = view.findViewById(R.id.confirm);
        wheel_view_01.setCurrentItem(currentItem01);
        // Empty or null texts leave the layout's button labels unchanged.
        if (!TextUtils.isEmpty(cancelStr)) mCancel.setText(cancelStr);
        if (!TextUtils.isEmpty(confirmStr)) mConfirm.setText(confirmStr);
    }


    private NodeBean getNodeBean(String name, String url, int jobType) {
        return new NodeBean(name, url, jobType);
    }

    public interface OnNodeSelListener {
        void onNodeClick(NodeBean bean);
    }
}
