/*
 * A bottom dialog for picking the geofence group of a fence. The caller sets the list, the current
 * group id and the listener before showing. initView wraps the list in a FenceGroupAdapter and
 * preselects the current group. Confirm closes the dialog and passes the selected group to the
 * listener. "Add group" closes it and calls onAddGroup, and close only dismisses.
 */
package com.fennovel.app.views.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.GeoFenceGroup;

import java.util.ArrayList;
import java.util.List;

public class FenceGroupDialog extends JMBaseDialogFragment {
    private OnFenceGroupListener listener;
    private List<GeoFenceGroup> data = new ArrayList<>();
    /**
     * Starts as an empty string so notifySel has a non-null id when setGroupId is never called,
     * and passing null here would make notifySel throw.
     */
    private String groupId = "";
    private RecyclerView mChannelRecyclerView;
    private FenceGroupAdapter channelAdapter;
    private LanguageUtil mLanguageUtil = LanguageUtil.getInstance();

    public void setGroupId(String id) {
        groupId = id;
    }

    public interface OnFenceGroupListener {
        void OnFenceGroup(GeoFenceGroup groupModel);

        void onAddGroup();
    }

    public FenceGroupDialog() {
    }

    public FenceGroupDialog(FragmentActivity mActivity) {
        super(mActivity);
    }

    public void setListener(OnFenceGroupListener listener) {
        this.listener = listener;
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_fence_group;
    }

    @Override
    public int bindTheme() {
        return R.style.ChooseDataDialogStyle;
    }

    @Override
    public void onCancel(JMBaseDialogFragment dialog) {

    }

    @Override
    public void onDismiss(JMBaseDialogFragment dialog) {

    }

    @Override
    public void initView(JMBaseDialogFragment dialog, View v) {
        mChannelRecyclerView = v.findViewById(R.id.channelRecyclerView);

        channelAdapter = new FenceGroupAdapter(data);
        // Preselects before the adapter is attached, so no redraw is needed.
        channelAdapter.notifySel(groupId);

        mChannelRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mChannelRecyclerView.setAdapter(channelAdapter);

        TextView confirmTv = v.findViewById(R.id.confirm);
        TextView addGroupTv = v.findViewById(R.id.addGroup);
        confirmTv.setText(mLanguageUtil.getString("common_ok"));
        addGroupTv.setText(mLanguageUtil.getString("fence_add_group"));

        setOnClick(R.id.confirm, o -> {
            dismiss();
            if (listener != null) {
                // getSelBean returns null when no row matches groupId and the user taps none, so
                // the listener must accept null.
                listener.OnFenceGroup(channelAdapter.getSelBean());
            }
        });

        setOnClick(R.id.addGroup, o -> {
            dismiss();
            if (listener != null) {
                listener.onAddGroup();
            }
        });

        setOnClick(R.id.close, o -> dismiss());
    }

    public void setData(List<GeoFenceGroup> data) {
        // A null list keeps the current one; the copy is shallow, so selection flags change the
        // caller's GeoFenceGroup objects.
        if (data == null) return;
        this.data = new ArrayList<>(data);
    }


    @Override
    public void setWindowStyle(Window window) {
        // Places the dialog at the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
    }


}
