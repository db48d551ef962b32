/*
 * Shows a bottom-anchored list dialog, 90% of the screen wide, with a row per JMListDialogBean and
 * a cancel button. Callers set the list, type, an optional adapter, the listener and the cancel
 * text or color before it is shown. initView builds a default single- or two-line adapter from
 * type when none was given. A row tap dismisses the dialog and then hands the tapped bean to the
 * listener.
 */
package com.fennovel.jmuxkit.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennovel.app.views.dialog.JMBaseDialogFragment;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmuxkit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表提示框
 */
public class JMListDialog<Data> extends JMBaseDialogFragment {

    private RecyclerView mRecyclerView;
    private TextView mCancel;
    private List<JMListDialogBean<Data>> list;
    private JMListDialogAdapter<Data> adapter;
    private OnJMListDialogListener onJMListDialogListener;
    /**
     * -1 keeps the color from the layout.
     */
    private int cancelTextColor=-1;
    private String cancelStr;
    //列表类型
    //单行：0
    //双行：1
    private int type = 0;

    /** For the fragment manager, which makes the dialog again when its activity is restored. */
    public JMListDialog() {
        // Builds with a null activity.
        this(null);
    }

    public JMListDialog(FragmentActivity activity) {
        super(activity);
    }

    public void setList(List<JMListDialogBean<Data>> list) {
        // A null list is ignored; any other list is copied.
        if (list != null) this.list = new ArrayList<>(list);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnJMListDialogListener(OnJMListDialogListener onJMListDialogListener) {
        this.onJMListDialogListener = onJMListDialogListener;
    }

    /**
     * A custom adapter is used as given, so type has no effect once one is set.
     */
    public void setAdapter(JMListDialogAdapter<Data> adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns this so setters can be chained.
     */
    public JMListDialog setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public JMListDialog setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
        return this;
    }

    @Override
    public int bindTheme() {
        return R.style.PromptDialogStyle;
    }

    @Override
    public int bindLayout() {
        return R.layout.view_dialog_list;
    }

    @Override
    protected void setLayout(Window window) {
        // Example: on a screen 1080 px wide, 1080 × 0.9 = 972 px, with the height following
        // content.
        int width = (int) (JMScreen.getWidth() * 0.9);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(JMBaseDialogFragment prompt) {

    }

    @Override
    public void onCancel(JMBaseDialogFragment prompt) {

    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View view) {
        mCancel = view.findViewById(R.id.cancel);
        // Null or empty text keeps the layout's cancel label.
        if (!TextUtils.isEmpty(cancelStr))mCancel.setText(cancelStr);
        if (cancelTextColor!=-1){
            mCancel.setTextColor(cancelTextColor);
        }
        mRecyclerView = view.findViewById(R.id.recycler_view);

        if (adapter == null) {
            // Type 0 gives single-line rows; any other value gives two-line rows.
            adapter = new JMListDialogAdapter<Data>(type == 0);
        }
        adapter.setList(list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        // The listener receives the whole bean at the tapped position, not only its data, and it
        // runs after dismiss.
        adapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view1, int position) -> {
            dismiss();
            if (onJMListDialogListener != null)
                onJMListDialogListener.onJmList(adapter.getData().get(position));
        });
        setOnClick(mCancel, v -> dismiss());
    }

    @Override
    public void setWindowStyle(Window window) {
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Callback for the tapped row.
     */
    public interface OnJMListDialogListener<Data> {
        void onJmList(Data data);
    }
}
